/*
 * Gathers shared constants. Most are configuration key names for looking up settings such as the
 * initial password, login lockout, upload size and path, SMS and log format. Alongside them are
 * default values paired with some of those keys, status codes, message keys, and a
 * development-mode flag cached from ExceptionFilter. Several public fields are non-final and
 * deprecated, so any code may reassign them at run time.
 */
package framework.basic.web;

import framework.basic.filter.ExceptionFilter;

public class SystemVarConstants {
    /** SQLSERVER */
    @Deprecated
    public static final String DB_SQLSERVER = "SQLSERVER";

    /** MYSQL */
    @Deprecated
    public static final String DB_MYSQL = "MYSQL";

    /** ORACLE */
    @Deprecated
    public static final String DB_ORACLE = "ORACLE";

    /** 绝对的项目物理路径 */
    @Deprecated
    public static String PROJECT_PATH = "";

    /** 项目名 例如frame */
    @Deprecated
    public static String PROJECT_NAME = "";

    @Deprecated
    public static String WEB_PROJECT_PATH = "";

    /** 根据工程路径获取war文件路径 */
    @Deprecated
    public static final String WEB_PROJECT_PATH_KEY = "webPath";

    /** 初始密码 */
    public static final String INIT_PASSWORD = "initPwd";
    /** 允许失败次数 */
    public static final String FAULT_LOGIN_TIMES = "faultLoginTimes";
    /** 停止登录的间隔秒数 */
    public static final String STOP_LOGIN_SECONDS = "stopLoginSecond";
    /** 上传文件大小配置 */
    public static final String UPLOAD_MAX_SIZE = "upload.size";
   /** 上传文件保存方式：1http服务器本地存储，2通过ftp存储*/
    public static String UPLOAD_TYPE = "1";
    /** windows 上传文件配置 */
    public static final String UPLOAD_PATH = "upload.path";
    /** linux 上传文件配置 */
    public static final String Linux_UPLOAD_PATH = "linux.upload.path";
    /** 日志格式配置项 */
    public static final String LOGFORMAT = "logFormat";

    /**
     * 100 * 1024 * 1024L = 104857600 bytes, i.e. 100 MiB; the L on the last factor makes the
     * product a long.
     */
    public static final long DEFAULT_MAX_UPLOAD_SIZE = 100 * 1024 * 1024L;
    /** 默认禁止登录的时间 */
    public static final int DEFAULT_STOP_LOGIN_SECONDS = 3 * 60;
    /** 默认允许登录失败 */
    public static final int DEFAULT_FAULT_LOGIN_TIMES = 5;

    /** 开发模式 */
    private static Boolean DEVMODE = null;

    /**
     * The flag is read from ExceptionFilter on the first call only and cached; later calls return
     * the cached value even if ExceptionFilter's answer changes.
     */
    public static boolean getDevMode() {
        if (DEVMODE == null) {
            DEVMODE = ExceptionFilter.getDevMode();
        }
        return DEVMODE;
    }

    @Deprecated
    public static String MODE_KEY = "deploy.mode";

    public static final String NONCE_KEY = "nonce";

    /** 超级管理员菜单名称 */
    public static final String SUPER_ADMIN_MENU_NAME = "super.admin.menu.name";

    /** 短信相关 */
    public static final String SMS_ACCOUNT = "smsaccount";

    /** 短信精灵配置 */
    public static final String SMS_DEBUG = "smsdebug";

    /**
     * Like SMS_USERID below, this is the key name under which the value is configured, not the
     * value itself.
     */
    public static final String SMS_PASSWORD = "smspassword";

    public static final String SMS_USERID = "smsuserid";
    
    /** 手机api白名单 */
    public static final String PRIVILEGE_IMEI = "privilegeImei";

    /** 系统版本 */
    public static final String SYSTEM_VER = "bossVer";

    /**
     * Integer status values, unlike the key-name strings above: 0 is invalid, 1 draft and 2
     * published.
     */
    public static final int STATUS_DRAFT = 1;

    public static final int STATUS_INVALID = 0;

    public static final int STATUS_PUBLISH = 2;

    /** 邮件消息ID */
    /** 任务接受通知 */
    public static final String MSG_KEY_SEND_TASK = "msg.key.sendTask";
    /** 驳回邮件 */
    public static final String MSG_KEY_SEND_REJECTIVE = "msg.key.sendRejective";
    /** 催办 */
    public static final String MSG_KEY_SEND_URGE = "msg.key.sendUrge";
    
    /**
     * Unlike the keys above, this is a literal identifier value, not a setting name to look up.
     */
    public static final String BIZ_STATUS_CODE_PARENT_ID = "0b04aa63-9e60-4826-9389-e5812e7cab60";
}
