/*
 * Startup servlet that stores the servlet and Spring contexts and records the web root path (with
 * a trailing separator) and context path in static constants. It then puts an empty concurrent
 * queue under "ONLINE_USERS" and instantiates and runs each InitCache implementation found by
 * ClassUtil. Any failure in those stops startup with a ServletException.
 */
package framework.web;

import framework.basic.util.ClassUtil;
import framework.basic.web.SimpleUserView;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitCache;
import framework.common.cache.InitServletBase;
import framework.common.tools.FrameworkConstants;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 启动Servlet: 保存Spring上下文, 设置工程路径和名称, 初始化在线用户队列, 执行所有InitCache实现
 */
public class InitServlet extends InitServletBase {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(InitServlet.class);

	public static String PROJECT_PATH = "";

	@Override
	public void init() throws ServletException {
		start(getServletContext());
	}

	/**
	 * Being static, it can be called with any ServletContext, not only from init().
	 */
	public static void start(ServletContext servletContext) throws ServletException {
		SERVLET_CONTEXT = servletContext;
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		// getRealPath returns null when the container cannot map the root to a file system path;
		// the working directory is used then.
		String path = servletContext.getRealPath("/");
		if (path == null) {
			path = new File("").getAbsolutePath();
		}
		// Ensures one trailing separator, e.g. "/opt/app" becomes "/opt/app/"; Path.getProjectPath
		// strips it again.
		PROJECT_PATH = path.endsWith(File.separator) ? path : path + File.separator;
		String name = servletContext.getContextPath();
		FrameworkConstants.PROJECT_PATH = PROJECT_PATH;
		FrameworkConstants.PROJECT_NAME = name;
		SystemVarConstants.PROJECT_PATH = PROJECT_PATH;
		SystemVarConstants.PROJECT_NAME = name;
		servletContext.setAttribute("ONLINE_USERS", new ConcurrentLinkedQueue<SimpleUserView>());
		try {
			// Each cache class needs an accessible no-argument constructor for newInstance; the
			// contexts and paths are already set when its init runs.
			List<Class<?>> caches = ClassUtil.getImplementsClasses(InitCache.class.getName());
			if (caches != null) {
				for (Class<?> cls : caches) {
					((InitCache) cls.newInstance()).init(servletContext);
				}
			}
		} catch (Exception e) {
			throw new ServletException(e);
		}
		logger.info("工程路径: " + PROJECT_PATH);
	}
}
