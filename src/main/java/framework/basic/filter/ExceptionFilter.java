/*
 * Servlet filter wrapping the rest of the chain: any Throwable thrown downstream is logged, turned
 * into an error code and message, stored in the session, and answered with either a JSON error
 * body or a redirect to the configured error page. In dev mode details go only to the log;
 * otherwise a Logger entity holding the trace is also saved through the ILoggerService bean from
 * the web application context. devMode is static and read from default properties at init, so all
 * instances share the value last read; errorPage comes from the filter's init parameter.
 */
package framework.basic.filter;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import framework.basic.service.ILoggerService;
import framework.common.exception.ExceptionHelper;
import framework.common.exception.FrameworkException;
import framework.common.exception.FrameworkRuntimeException;
import framework.common.tools.prop.PropertiesUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 拦截所有的系统异常并进行处理的过滤器
 * 
 *
 */
public class ExceptionFilter implements Filter {

    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(ExceptionFilter.class);

    /**
     * 异常处理的模式，true为开发环境
     */
    private static boolean devMode = false;

    // 定向至异常页面的配置
    private String errorPage = null;

    /**
     * @return Returns the devMode.
     */
    public static boolean getDevMode() {
        // Readable statically by other code; false until some instance's init has run.
        return devMode;
    }

    /**
     * 通过配置获得是否是开发环境，以及异常页面的配置
     *
     * @param filterConfig
     * @throws ServletException
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        // Only the exact string "true" enables dev mode; a missing property or any other value
        // leaves it false.
        devMode = "true".equals(PropertiesUtils.getDefaultPropertiesValue("devMode"));
        // The path is appended to the context path on redirect, so "/error.jsp" under context
        // "/app" becomes "/app/error.jsp".
        errorPage = filterConfig.getInitParameter("errorPage");
    }

    /**
     * 捕获系统全部异常，并根据是否开发环境进行处理 1.生产环境：异常日志入数据库
     * 2.开发环境：打印异常的全部堆栈信息
     *
     * @param request
     * @param response
     * @param chain
     * @throws IOException
     * @throws ServletException
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            // Anything thrown downstream, errors included, is caught below.
            chain.doFilter(request, response);
        } catch (Throwable e) {
            e.printStackTrace();
            // After wrapping, e.getCause() is non-null from here on: a cause-less exception
            // becomes the cause of a new Throwable, while one that already has a cause keeps it,
            // so a framework exception wrapped one level deep supplies the code.
            if (e.getCause() == null) {// 无 cause 时以异常本身作为 cause 处理
                e = new Throwable(e);
            }
            // 获取从外界到controler的异常信息
            String errorCode = getErrorCode(e);
            String errorInfo = getErrorInfo(e);

            // Message fallback: the framework cause's message, then the text ExceptionHelper
            // registers for the code, then the cause's toString; the literal "null" is treated as
            // blank too.
            if (StringUtils.isBlank(errorInfo) || errorInfo.equals("null")) {
                errorInfo = ExceptionHelper.getErrorInfo(errorCode);
            }
            if (StringUtils.isBlank(errorInfo) || errorInfo.equals("null")) {
                errorInfo = String.valueOf(e.getCause());
            }
            // 捕获e的cause信息,即uncheck的具体异常信息
            String cause = String.valueOf(e.getCause());
            if (cause != null
                    && cause.indexOf("save the transient instance before flushing : ") != -1) {
                // For Hibernate's transient-instance message, a note is inserted before each arrow
                // saying all property values of the object were empty, naming the object type
                // after it.
                cause = cause.replaceAll("->",
                        "对象的所有属性值都为空，所以保存出错，对象类型 ->");
            }
            // 根据是否是开发环境的isDev配置决定是否显示堆栈信息
            if (devMode) {
                String msg = "";
                if (e.getCause() != null) {
                    // 打印controler异常层的流水
                    ExceptionHelper.printStackTrace(new Throwable(e.getCause()), cause + ":"
                            + errorInfo);
                    msg = e.getCause().getMessage();
                }
                // In dev mode the failure is only logged; nothing is saved to the database.
                LOG.error(cause + ":" + errorInfo + "\n" + msg, e.getCause());

            } else {
                // 打印异常的全部堆栈信息
                LOG.error(cause + ":" + errorInfo + "\n" + e.getCause().getMessage(), e.getCause());

                // 添加异常日志入数据库操作
                framework.basic.domain.Logger logger = createLogger(errorCode, errorInfo, e);
                // The context is reached through the request's session, which getSession() creates
                // if none exists.
                WebApplicationContext applicationContext = WebApplicationContextUtils
                        .getWebApplicationContext(((HttpServletRequest) request).getSession()
                                .getServletContext());
                ILoggerService loggerService = applicationContext
                        .getBean(ILoggerService.class);
                // Any exception from saving escapes the filter, and the response below is not
                // written.
                loggerService.saveLogger(logger);
            }
            // Once the response is committed, headers and redirects can no longer change, so
            // session attributes and the reply are set only while nothing has been sent.
            if (!response.isCommitted()) {
                HttpServletRequest req = (HttpServletRequest) request;
                // 将异常code设置到session中传到异常页面
                req.getSession(true).setAttribute("exception.error_code", errorCode);
                req.getSession(true).setAttribute("exception.error_info", errorInfo);
                req.getSession(true).setAttribute("exception.error_cause", e.getCause());
                HttpServletResponse resp = (HttpServletResponse) response;
                String contentType = req.getContentType();
                // The request's content type decides the reply: application/json or
                // application/x-www-form-urlencoded requests get JSON, others a redirect.
                if (contentType != null && contentType.startsWith("application")) {
                    resp.setContentType("application/json;charset=UTF-8");
                    PrintWriter writer = resp.getWriter();
                    // Double quotes in the cause become single quotes before JSON encoding.
                    cause = cause.replaceAll("\"", "\'");
                    JsonStringEncoder json = JsonStringEncoder.getInstance();// 引号、反斜杠、换行等按JSON转义
                    // quoteAsString escapes quotes, backslashes and control characters and returns
                    // a char array, hence new String; the body looks like
                    // {"jsonArray":"error","errorInfo":"...","errorCode":"framework-000","cause":"..."}.
                    writer.print("{\"jsonArray\":\"error\",\"errorInfo\":\"" + new String(json.quoteAsString(errorInfo))
                            + "\",\"errorCode\":\"" + new String(json.quoteAsString(errorCode)) + "\",\"cause\":\"" + new String(json.quoteAsString(cause)) + "\"}");
                } else {
                    resp.sendRedirect(req.getContextPath() + errorPage);
                }
            }
        }
    }

    /**
     * 构造Logger
     */
    private framework.basic.domain.Logger createLogger(String errorCode, String errorInfo, Throwable e) {
        // 生产环境的异常入库操作
        framework.basic.domain.Logger logger = new framework.basic.domain.Logger();
        // Layout: "info(code)," then "cause by :" with the cause, then the frames ExceptionHelper
        // picks from the cause, a marker line, then the cause's full stack.
        StringBuffer content = new StringBuffer();
        content.append(errorInfo);
        content.append("(");
        content.append(errorCode);
        content.append(")");
        content.append(",\n");
        content.append("cause by :" + e.getCause().toString());
        content.append("\n");
        // 获取controler层的异常信息
        List<StackTraceElement> stes = ExceptionHelper.getStackTrace(e.getCause());
        for (StackTraceElement ste : stes) {
            content.append(ste);
            content.append("\n");
        }
        content.append("**----more information next----**\n");
        StackTraceElement[] elements = e.getCause().getStackTrace();
        for (StackTraceElement ste : elements) {
            content.append(ste);
            content.append("\n");
        }
        // 单个Throwable堆栈信息记录最大4000字符
        if (content.length() > 4000) {
            // The full text is logged before being cut, so the complete trace still reaches the
            // log.
            LOG.error(content.toString());
            // Keeps the first 3999 minus errorInfo length minus 10 characters; with a 20-character
            // errorInfo that is 3969.
            logger.setContent(content.toString().substring(0, 3999 - errorInfo.length() - 10));
        } else {
            logger.setContent(content.toString());
        }

        // The time recorded is when the filter handles the failure.
        logger.setOperatorTime(new Date());
        logger.setLogType("1");
        return logger;
    }

    /**
     * 获取异常的ERROR_CODE
     */
    private String getErrorCode(Throwable e) {
        // Only the direct cause is inspected, not the wrapper or deeper causes.
        String errorCode = null;
        if (e.getCause() instanceof FrameworkException) {
            errorCode = ((FrameworkException) e.getCause()).getErrorCode();

        } else if (e.getCause() instanceof FrameworkRuntimeException) {
            errorCode = ((FrameworkRuntimeException) e.getCause()).getErrorCode();
        } else {
            errorCode = "framework-000";
        }
        return errorCode;
    }

    /**
     * Returns the framework cause's message, or an empty string for any other cause so the caller
     * falls back to the code's registered text.
     */
    private String getErrorInfo(Throwable e) {
        String errorInfo = null;
        if (e.getCause() instanceof FrameworkException) {
            errorInfo = ((FrameworkException) e.getCause()).getMessage();

        } else if (e.getCause() instanceof FrameworkRuntimeException) {
            errorInfo = ((FrameworkRuntimeException) e.getCause()).getMessage();
        } else {
            return "";
        }
        return errorInfo;
    }

    /**
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
    }

    /** @return the errorPage */
    public String getErrorPage() {
        return errorPage;
    }

    /** @param errorPage the errorPage to set */
    public void setErrorPage(String errorPage) {
        this.errorPage = errorPage;
    }
}
