package framework.common.tools;

/**
 * 框架常量, 工程路径和名称由 framework.web.InitServlet 启动时设置
 */
public class FrameworkConstants {

	/** 工程(Web应用根目录)的物理路径, 以文件分隔符结尾 */
	public static String PROJECT_PATH = "";

	/** 工程名(上下文路径), 例如 /frame */
	public static String PROJECT_NAME = "";

	/** 默认数据库类型, 取值同 SystemVarConstants.DB_*; H2 按 Oracle 方式执行 SQL */
	public static final String DEFAULT_DB_TYPE = "ORACLE";
}
