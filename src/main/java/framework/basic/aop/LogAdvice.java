/*
 * Spring advice that forwards each intercepted call to the logger service twice: once before the
 * target runs and once after it returns normally. Before each forward it hands the configured
 * account adapter to the service. It also copies isDb into the static LoggerService.IS_DB flag, so
 * the most recent advice call sets that flag for every user of LoggerService.
 */
package framework.basic.aop;

import framework.basic.service.IAccountAdapter;
import framework.basic.service.ILoggerService;
import framework.basic.service.impl.LoggerService;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.AfterReturningAdvice;
import org.springframework.aop.MethodBeforeAdvice;
import org.springframework.beans.factory.annotation.Autowired;

public class LogAdvice implements AfterReturningAdvice, MethodBeforeAdvice {

    private static final Logger LOG = LoggerFactory.getLogger(LogAdvice.class);
    /**
     * Normally injected by Spring, though setLoggerService can also set it. Both advice methods
     * need it to be non-null.
     */
    @Autowired
    private ILoggerService loggerService;

    private boolean devMode = false;
    
    private boolean isDb = true;

    private IAccountAdapter accountAdapter;

    @Override
    public void before(Method method, Object[] args, Object target) throws Throwable {
        // This is set on every call rather than once, so the service logs with this advice's
        // adapter and isDb value at that moment.
        loggerService.setAccountAdapter(accountAdapter);
        // The flag is static, so this write affects all LoggerService users, not just this advice.
        LoggerService.IS_DB = isDb;
        loggerService.interceptBefore(method, args);
    }

    @Override
    public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
        loggerService.setAccountAdapter(accountAdapter);
        LoggerService.IS_DB = isDb;
        // Runs only after a normal return, with the target's result passed along for logging.
        loggerService.interceptAfter(method, args, returnValue);
    }

    public void setLoggerService(ILoggerService loggerService) {
        this.loggerService = loggerService;
    }

    public IAccountAdapter getAccountAdapter() {
        return accountAdapter;
    }

    public void setAccountAdapter(IAccountAdapter accountAdapter) {
        this.accountAdapter = accountAdapter;
    }

    public boolean getDevMode() {
        return devMode;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

	public boolean isDb() {
		return isDb;
	}

	/**请使用{@link #setIsDb(boolean)}方法*/
	@Deprecated
	public void setDb(boolean isDb) {
		this.isDb = isDb;
	}
	
	public void setIsDb(boolean isDb) {
		this.isDb = isDb;
	}
    
}
