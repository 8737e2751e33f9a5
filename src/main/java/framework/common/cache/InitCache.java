/*
 * Startup callback: implementations load their data once the servlet context exists and signal
 * failure with FrameworkException.
 */
package framework.common.cache;

import framework.common.exception.FrameworkException;

import javax.servlet.ServletContext;

/**
 * 启动时初始化缓存的接口, 由 InitServlet 调用所有实现类
 */
public interface InitCache {

	void init(ServletContext context) throws FrameworkException;
}
