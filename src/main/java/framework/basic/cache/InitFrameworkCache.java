/*
 * Startup hook that looks up the system variable service from the root Spring context. It then
 * stores the form path in the framework cache under "form.path".
 */
package framework.basic.cache;

import framework.basic.config.ConfigManager;
import framework.basic.service.ISystemVarService;
import framework.common.cache.InitCache;
import framework.common.exception.FrameworkException;
import framework.web.InitServlet;

import java.io.File;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

public class InitFrameworkCache implements InitCache{

	private ISystemVarService systemVarService;
	
	public Logger logger = LoggerFactory.getLogger(getClass());
	@Override
	public void init(ServletContext context) throws FrameworkException {
		// The root WebApplicationContext must already be started; otherwise appContext is null and
		// the next line fails.
		ApplicationContext appContext = (WebApplicationContext) context.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);		
		this.systemVarService = appContext.getBean(ISystemVarService.class);

		// In a configured path, each literal "$p" is replaced by InitServlet.PROJECT_PATH; for
		// example, "$pforms/" with PROJECT_PATH "/app/" gives "/app/forms/". With no configured
		// path, the default is PROJECT_PATH + "attachment" + separator.
		String formPath = ConfigManager.getFormPath() != null? ConfigManager.getFormPath().replaceAll("\\$p", InitServlet.PROJECT_PATH):InitServlet.PROJECT_PATH + "attachment" + File.separator;
		CacheUtils.addChacheValue("form.path", formPath);
		
		// Reads the value back through the cache, so this logs null when no cache manager bean
		// stored it.
		logger.info("初始化表单路径：" + CacheUtils.getChacheValue("form.path"));
		logger.info("初始化日志格式...");
	}
	/**
	 * @return the systemVarService
	 */
	public ISystemVarService getSystemVarService() {
		return systemVarService;
	}
	/**
	 * @param systemVarService the systemVarService to set
	 */
	public void setSystemVarService(ISystemVarService systemVarService) {
		this.systemVarService = systemVarService;
	}

}
