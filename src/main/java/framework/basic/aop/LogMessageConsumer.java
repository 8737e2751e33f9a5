/*
 * Persists each received Logger record through the logger service. The setter must run before
 * receive is called.
 */
package framework.basic.aop;

import framework.basic.domain.Logger;
import framework.basic.service.ILoggerService;

import org.springframework.beans.factory.annotation.Autowired;

public class LogMessageConsumer {
	private ILoggerService loggerService;

	public void receive(Logger logger){
		loggerService.saveLogger(logger);
	}
	
	@Autowired
	public void setLoggerService(ILoggerService loggerService) {
		this.loggerService = loggerService;
	}
}
