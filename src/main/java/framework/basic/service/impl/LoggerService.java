/*
 * Records operation log entries for intercepted method calls, and offers CRUD and paged queries
 * over stored log entries and their formats through two DAOs. interceptBefore acts only on the
 * method named by logoutName, and interceptAfter acts on every other method. Both look up a
 * LogFormat by "declaringClass.methodName" in the logFormats cache, build the text with getContent
 * and wrap it in a Logger with createLogger. A one-shot daemon Timer then stores the entry after
 * 10 ms, either through the "loggerService" bean or through the "logMessageProducer" bean,
 * depending on IS_DB. The cache is filled on the first lookup, or on every lookup in dev mode.
 */
package framework.basic.service.impl;

import framework.basic.aop.LogMessageProducer;
import framework.basic.dao.ILogFormatDAO;
import framework.basic.dao.ILoggerDAO;
import framework.basic.domain.LogFormat;
import framework.basic.domain.Logger;
import framework.basic.service.IAccountAdapter;
import framework.basic.service.ILoggerService;
import framework.basic.web.SimpleUserView;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.web.ui.UIComponents;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.beanutils.WrapDynaBean;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.util.HtmlUtils;

@Service
public class LoggerService implements ILoggerService {
	protected ILogFormatDAO logFormatDAO;
	protected ILoggerDAO loggerDAO;
	private IAccountAdapter accountAdapter;
	/**
	 * Method name that sends a call through interceptBefore instead of interceptAfter; only the
	 * name is compared, so a method of this name in any class matches.
	 */
	private String logoutName = "logout";
	/**
	 * Content equal to this exact string makes both intercept methods drop the entry without
	 * storing it.
	 */
	private static String NO_INSERT = "noInsert";
	
	/**
	 * Static switch shared by every instance: true saves entries through the "loggerService" bean,
	 * false hands them to the "logMessageProducer" bean.
	 */
	public static boolean IS_DB = true;
	
	private LogMessageProducer logMessageProducer = null;
	

	/**
	 * Runs the named query "getAllLogFormat" with an empty parameter map; initLogFormats uses the
	 * result to fill the cache.
	 */
	public List<LogFormat> getAllLogFormat() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		List<LogFormat> logFormatList = logFormatDAO.findByNamedQuery("getAllLogFormat", parameters);
		return logFormatList;
	}

	/**
	 * Asks for a one-row first page sorted on operatorTime, and returns that row or null when
	 * nothing matches the class and method.
	 */
	public Logger getLastLoggersByMethod(String operatorClass, String operatorMethod) {
		List<Logger> loggers = loggerDAO.findByExample(loggerExample(operatorClass, operatorMethod), 1, 1, IBaseDAO.Order.create("operatorTime", false));
		return loggers.isEmpty() ? null : loggers.get(0);
	}

	public List<LogFormat> getLogFormatByClassAndMethodName(String operatorClass, String operatorMethod) {
		LogFormat example = new LogFormat();
		example.setClassName(operatorClass);
		example.setMethodName(operatorMethod);
		return logFormatDAO.findByExample(example, 0, 0);
	}

	public List<Logger> getLoggersByExample(Logger queryExample, int pageSize, int pageNum, IBaseDAO.Order... orders) {
		return loggerDAO.findByExample(queryExample,pageSize,pageNum,orders);
	}

	public List<Logger> getLoggersList(String operatorClass, String operatorMethod) {
		return loggerDAO.findByExample(loggerExample(operatorClass, operatorMethod), 0, 0);
	}

	/** 按类与方法查日志的样例 */
	private static Logger loggerExample(String operatorClass, String operatorMethod) {
		Logger example = new Logger();
		example.setOperatorClass(operatorClass);
		example.setOperatorMethod(operatorMethod);
		return example;
	}


	public PaginationObject<Logger> getLoggerPaginationObjectByParams4HQL(Map<String, Object> parameters, PaginationParam paginParam) {
		return loggerDAO.getLoggerPaginationObjectByParams4HQL(parameters, paginParam);
	}

	/**
	 * rollbackFor Exception makes checked exceptions roll back too, not only runtime ones; the
	 * other format write methods below use the same setting.
	 */
	@Transactional(rollbackFor = { Exception.class })
	public void deleteLoggerByIds(String... ids) {
		loggerDAO.removeById(ids);
	}

	/**
	 * The timer tasks reach this method through the "loggerService" bean rather than by a direct
	 * call, so the save goes through the Spring bean and its transaction.
	 */
	@Transactional
	public void saveLogger(Logger logger) {
		loggerDAO.save(logger);
	}

	@Autowired
	public void setLogFormatDAO(ILogFormatDAO logFormatDAO) {
		this.logFormatDAO = logFormatDAO;
	}
	
	@Autowired
	public void setLoggerDAO(ILoggerDAO loggerDAO) {
		this.loggerDAO = loggerDAO;
	}
	
	public ILoggerDAO getLoggerDAO() {
		return loggerDAO;
	}
	
	/**
	 * Loads the stored row by id, copies the incoming values onto it with UIComponents.transform,
	 * then updates the stored instance, not the one passed in.
	 */
	@Transactional
	public Logger updateLogger(Logger logger) {
		Logger storedLogger = loggerDAO.get(logger.getId());
		storedLogger = (Logger)UIComponents.transform(logger, storedLogger);
		return loggerDAO.update(storedLogger);
	}

	public PaginationObject<LogFormat> getLogFormatPaginationObjectByParams4HQL(Map<String, Object> parameters,
			PaginationParam paginParam) {
		return logFormatDAO.getLogFormatPaginationObjectByParams4HQL(parameters, paginParam);
	}
	
	@Transactional(rollbackFor = { Exception.class })
	public LogFormat saveLogFormat(LogFormat logFormat) {
		return logFormatDAO.save(logFormat);
	}
	
	@Transactional(rollbackFor = { Exception.class })
	public LogFormat updateLogFormat(LogFormat logFormat) {
		return logFormatDAO.update(logFormat);
	}
	
	@Transactional(rollbackFor = { Exception.class })
	public void deleteLogFormatByIds(String... ids) {
		logFormatDAO.removeById(ids);
	}

	public LogFormat getLogFormatById(String id) {
		return logFormatDAO.get(id);
	}

	public LogFormat getLogFormat(Method method) {
		// Builds the cache key; e.g. method save of a.b.Foo gives "a.b.Foo.save", so a LogFormat
		// className must hold the fully qualified declaring class name.
		String key = method.getDeclaringClass().getName() + "." + method.getName();
		return getLogFormat(key);
	}

	public void interceptBefore(final Method method, final Object[] args) {
		// 判断当前方法是否是登出方法,如果是登出需要先处理，因为当前用户信息已经被清除
		if (!isLogoutMethod(method))
			return;
		// The logout call has not run yet here, so content is built with a null return value.
		LogFormat format = getLogFormat(method);
		if (format == null)
			return;
		String content = getContent(format, args, null);
		// The Logger, including its operator fields, is built on the calling thread; only the save
		// or send is deferred to the timer.
		final Logger logger = createLogger(method, format, content);
		if(logger==null)return;
		// The NO_INSERT check comes after createLogger, so a suppressed entry is still built but
		// never stored.
		if (content != null && content.equals(NO_INSERT))
			return;
		if (IS_DB){
			// A new daemon timer per call, so it cannot keep the JVM alive; the task cancels its
			// own timer, which ends the thread after the single run 10 ms later.
			final Timer timer = new Timer("Logger Schedule Timer", true);
			timer.schedule(new TimerTask() {
				public void run() {
					ILoggerService loggerService = (ILoggerService) InitServletBase.getBean("loggerService");
					loggerService.saveLogger(logger);
					timer.cancel();// 任务执行完即结束定时器线程
				}
			}, 10);
		}else{
			final Timer timer = new Timer("Logger Schedule Timer", true);
			timer.schedule(new TimerTask() {
				public void run() {
					LogMessageProducer logMessageProducer = (LogMessageProducer) InitServletBase.getBean("logMessageProducer");
					logMessageProducer.send(logger);
					timer.cancel();// 任务执行完即结束定时器线程
				}
			}, 10);
		}
	}

	public void interceptAfter(final Method method, final Object[] args, final Object returnValue) {
		// 如果不是登出方法，需要后判断
		if (isLogoutMethod(method))
			return;
		// Unlike interceptBefore, the method has already returned here, so its return value
		// reaches the format as "r".
		LogFormat format = getLogFormat(method);
		if (format == null)
			return;
		String content = getContent(format, args, returnValue);
		final Logger logger = createLogger(method, format, content);
		if(logger==null)return;
		if (content != null && content.equals(NO_INSERT))
			return;
		if (IS_DB){
			final Timer timer = new Timer("Logger Schedule Timer", true);
			timer.schedule(new TimerTask() {
				public void run() {
					ILoggerService loggerService = (ILoggerService) InitServletBase.getBean("loggerService");
					loggerService.saveLogger(logger);
					timer.cancel();// 任务执行完即结束定时器线程
				}
			}, 10);
		}else{
			final Timer timer = new Timer("Logger Schedule Timer", true);
			timer.schedule(new TimerTask() {
				public void run() {
					LogMessageProducer logMessageProducer = (LogMessageProducer) InitServletBase.getBean("logMessageProducer");
					logMessageProducer.send(logger);
					timer.cancel();// 任务执行完即结束定时器线程
				}
			}, 10);
		}
	}

	/**
	 * With a logged-in user (non-blank accountId), fills org, operator id, name (falling back to
	 * loginName) and IP from the user view. Otherwise it takes the operator id from between the
	 * first two "loggerAccount" markers in the content. Example: "deleted
	 * loggerAccountu42loggerAccount item" gives operatorId "u42" and content "deleted  item".
	 */
	public Logger createLogger(Method method, LogFormat format, String content) {
		Logger logger = new Logger();
		SimpleUserView simpleUserView = accountAdapter.getSimpleUserView();
		if (simpleUserView != null && StringUtils.isNotBlank(simpleUserView.getAccountId())) {
			logger.setOperatorOrgId(simpleUserView.getCompId());
			logger.setOperatorOrgName(simpleUserView.getCompName());
			logger.setOperatorId(simpleUserView.getAccountId());
			if (!StringUtils.isBlank(simpleUserView.getName()))
				logger.setOperatorName(simpleUserView.getName());
			else
				logger.setOperatorName(simpleUserView.getLoginName());
			logger.setOperatorIP(simpleUserView.getRemoteAddr());
		} else {
			// 无登录用户时，从内容中 loggerAccount...loggerAccount 标记之间取操作人
			if(framework.common.tools.ext.StringUtils.countString(content, "loggerAccount")>1){
				int i = content.indexOf("loggerAccount");
				String str = content.substring(i+"loggerAccount".length(), content.length());
				i = str.indexOf("loggerAccount");
				str = str.substring(0, i);
				logger.setContent(content);
				// Repeats the replace until no marker-wrapped id remains, including any that a
				// removal brings together.
				while(logger.getContent().contains("loggerAccount"+str+"loggerAccount")){
					logger.setContent(logger.getContent().replace("loggerAccount"+str+"loggerAccount", ""));
				}
				logger.setOperatorId(str);
			}
		}
		// The class name gets ".java" appended, e.g. "a.b.Foo.java", unlike the cache key.
		logger.setOperatorClass(method.getDeclaringClass().getName() + ".java");
		logger.setOperatorMethod(method.getName());
		if (logger.getContent() == null)// 已去掉操作人标记的内容不再覆盖
			logger.setContent(content);
		logger.setOperatorType(format.getOperatorType());
		logger.setModule(format.getModuleName());
		logger.setOperatorTime(new Date());
		// Every entry made here gets log type "2".
		logger.setLogType("2");
		return logger;
	}

	public String getContent(LogFormat format, Object[] args, Object returnValue) {
		String content = null;
		// A null or whitespace-only parameterIndexs selects the Groovy script; any other value
		// selects placeholder substitution.
		if (format.getParameterIndexs() == null || StringUtils.isEmpty(format.getParameterIndexs().trim())) {
			content = getContent4Groovy(format, args, returnValue);
		} else {
			content = getContent4Reflect(format, args, returnValue);
		}
		return content;
	}

	/**
	 * synchronized because the shared HashMap is filled here. devMode is re-read from
	 * SystemVarConstants on every call, overriding setDevMode. In dev mode every lookup reloads
	 * formats from the database, so edits show up at once. Otherwise it loads only while the map
	 * is empty, which means an empty format table is queried again on each lookup.
	 */
	private synchronized LogFormat getLogFormat(String key) {
		devMode = SystemVarConstants.getDevMode();
		if (devMode) {
			initLogFormats();
		} else if (logFormats.isEmpty()) {
			initLogFormats();
		}
		return logFormats.get(key);
	}

	/**
	 * Keyed by className + "." + methodName; later rows with the same key overwrite earlier ones.
	 */
	public Map<String, LogFormat> logFormats = new HashMap<String, LogFormat>();

	private void initLogFormats() {
		List<LogFormat> logFormatList = getAllLogFormat();
		for (LogFormat logFormat : logFormatList) {
			// Stored formats are HTML-escaped, so they are unescaped once when loaded, on the
			// cached entity itself.
			logFormat.setFormat(HtmlUtils.htmlUnescape(logFormat.getFormat()));
			logFormats.put(logFormat.getClassName() + "." + logFormat.getMethodName(), logFormat);
		}
	}

	/**
	 * Overwritten from SystemVarConstants by each getLogFormat call, so a value set through
	 * setDevMode lasts only until the next lookup.
	 */
	public boolean devMode = false;

	private ScriptEngine scriptEngine;

	/**
	 * Binds the arguments as p0, p1, … and the return value as r. The script must evaluate to a
	 * String or null. Example: format "'saved ' + p0.name", with p0 named "X", yields "saved X".
	 */
	private String getContent4Groovy(LogFormat format, Object[] args, Object returnValue) {
		ScriptEngine engine = getScriptEngine();
		Bindings bindings = engine.createBindings();// 每次求值各用一份变量, 并发调用互不覆盖
		String content = null;
		for (int i = 0; i < args.length; i++) {
			bindings.put("p" + i, args[i]);
		}
		bindings.put("r", returnValue);
		try {
			content = (String) engine.eval(HtmlUtils.htmlUnescape(format.getFormat()), bindings);
		} catch (ScriptException e) {
			// A script error becomes the log text instead of failing the intercepted call, cut to
			// at most 2000 characters.
			content = "脚本解析错误:" + e.toString();
			if (content.length() > 2000) {
				content = content.substring(0, 2000);
			}
		}

		return content;
	}

	/**
	 * parameterIndexs is a comma list such as "1.name,r". The first character of each entry is an
	 * argument index or "r", so only indexes 0–9 work. The rest of the entry, if not empty, is a
	 * separator character plus a bean property name. Example: format "User {1.name} got {r}" with
	 * parameterIndexs "1.name,r" replaces "{1.name}" with args[1]'s name and "{r}" with the return
	 * value's toString.
	 */
	private String getContent4Reflect(LogFormat format, Object[] args, Object returnValue) {
		String content = format.getFormat().substring(0);
		String[] parameterIndexs = null;
		Object parameter = null;
		String indexAndProperty = null;
		String index = null;
		String property = null;
		String value = null;
		// The literal "null" means the format has no placeholders and is used as is.
		if ("null".equals(format.getParameterIndexs()))
			return content;
		parameterIndexs = format.getParameterIndexs().split(",");
		for (int i = 0; i < parameterIndexs.length; i++) {
			indexAndProperty = parameterIndexs[i];
			index = indexAndProperty.substring(0, 1);
			property = indexAndProperty.substring(1);
			if ("r".equals(index))
				parameter = returnValue;
			else
				parameter = args[Integer.valueOf(index)];
			if ("".equals(property))
				value = parameter == null ? null : parameter.toString();
			else
				value = getPropertyValue(parameter, property.substring(1));
			// commons-lang replace leaves the text unchanged when the value is null, so a null
			// argument keeps its placeholder visible.
			content = StringUtils.replace(content, "{" + indexAndProperty + "}", value);
		}
		return content;
	}

	private boolean isLogoutMethod(Method method) {
		if (logoutName.equals(method.getName()))
			return true;
		else
			return false;
	}

	private String getPropertyValue(Object obj, String property) {
		// WrapDynaBean reads the property through the bean's getter, and throws
		// IllegalArgumentException when no such property exists.
		WrapDynaBean dynaBean = new WrapDynaBean(obj);
		return framework.common.tools.ext.StringUtils.defaultString(dynaBean.get(property), "[空值]");
	}

	/**
	 * Created lazily on the first Groovy format. getEngineByName returns null when no engine named
	 * "groovy" is on the classpath.
	 */
	private ScriptEngine getScriptEngine() {
		if (scriptEngine == null) {
			ScriptEngineManager factory = new ScriptEngineManager();
			scriptEngine = factory.getEngineByName("groovy");
		}
		return scriptEngine;
	}

	public IAccountAdapter getAccountAdapter() {
		return accountAdapter;
	}

	public void setAccountAdapter(IAccountAdapter accountAdapter) {
		this.accountAdapter = accountAdapter;
	}

	public boolean isDevMode() {
		return devMode;
	}

	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}
}
