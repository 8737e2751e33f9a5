/*
 * Declares the logging service used around intercepted method calls: interceptBefore receives the
 * Method and its arguments, and interceptAfter also receives the return value. A LogFormat is
 * looked up per method. getContent builds the log text from that format, the arguments and the
 * return value, and createLogger combines method, format and content into a Logger. It also
 * exposes create, update, delete and paged queries for Logger and LogFormat records, and holds an
 * account adapter that supplies the current user.
 */
package framework.basic.service;

import framework.basic.dao.ILoggerDAO;
import framework.basic.domain.LogFormat;
import framework.basic.domain.Logger;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public interface ILoggerService {

    List<LogFormat> getAllLogFormat();

    Logger getLastLoggersByMethod(String objectClass, String objectMethod);

    List<LogFormat> getLogFormatByClassAndMethodName(String objectClass, String objectMethod);

    /**
     * pageSize and pageNum page the example query, and the trailing IBaseDAO.Order varargs may be
     * left out.
     */
    List<Logger> getLoggersByExample(Logger example, int pageSize, int pageNum, IBaseDAO.Order... orders);

    List<Logger> getLoggersList(String objectClass, String objectMethod);

    void saveLogger(Logger logger);

    Logger updateLogger(Logger logger);

    void deleteLoggerByIds(String... ids);

    LogFormat saveLogFormat(LogFormat logFormat);

    LogFormat updateLogFormat(LogFormat logFormat);

    void deleteLogFormatByIds(String... ids);

    PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(Map<String, Object> paramMap, PaginationParam paginationParam);

    PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(Map<String, Object> paramMap, PaginationParam paginationParam);

    LogFormat getLogFormatById(String id);

    /**
     * @param method 拦截的方法
     * @return LogFormat 返回LogFormat
     */
    LogFormat getLogFormat(Method method);

    /**
     * @return LoggerDAO 返回LoggerDao
     */
    ILoggerDAO getLoggerDAO();

    /**
     * @param method 拦截的方法
     * @param logFormat logformat
     * @param content 日志内容
     * @return Logger 返回记录日志信息
     */
    Logger createLogger(Method method, LogFormat logFormat, String content);

    IAccountAdapter getAccountAdapter();

    void setAccountAdapter(IAccountAdapter accountAdapter);

    String getContent(LogFormat logFormat, Object[] args, Object ret);

	void interceptBefore(Method method, Object[] args);

	void interceptAfter(Method method, Object[] args, Object ret);
}
