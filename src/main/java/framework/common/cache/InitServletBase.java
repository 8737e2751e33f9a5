/*
 * Static holder for the Spring and servlet contexts, giving non-Spring code bean lookup by name.
 */
package framework.common.cache;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.springframework.context.ApplicationContext;

/**
 * 启动Servlet的基类: 保存Spring上下文和Servlet上下文, 供静态取得Bean
 */
public class InitServletBase extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public static ServletContext SERVLET_CONTEXT;

	public static ApplicationContext context;

	/**
	 * 按名称取得Spring Bean, 上下文未启动时返回null
	 */
	public static Object getBean(String name) {
		// Null means only that the context is unset; an unknown name makes Spring throw instead.
		return context == null ? null : context.getBean(name);
	}
}
