/*
 * Builds a parameter map from a "{key:value,...}" content string, evaluating each value as a
 * Groovy expression. It then either calls a Spring bean method named as "bean.method" in
 * driveStrategyMethod, or by default sends the map to the ESB service
 * TaskOrderWebService.createTaskOrder. The judge flag tells JobExecuter whether to run this step
 * at all.
 */
package framework.basic.task.event;

import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.exception.FrameworkException;
import framework.unity.front.agent.EsbAgent;
import framework.unity.front.agent.convert.DefaultResponseJsonConvert;
import framework.web.InitServlet;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngine;

import org.apache.commons.lang.StringUtils;

public class DriveStrategy extends Strategy {

	private ISQLSupportDAO sQLSupportDAO;

	/**
	 * JobExecuter calls runDoEngine only while this is true; it defaults to true.
	 */
	private Boolean judge = true;

	private String runMethod = "";

	private String driveStrategyMethod = "";
	
	// 将 "{key:value,...}" 形式的配置解析为 Map
	private Map makeDriveStrategy(String config) throws Exception {
		// Keeps the text after the first "{" and cuts off the last character, so a closing brace
		// is expected at the end. With no "{", indexOf gives -1 and the cut starts at 0.
		config = config.substring(config.indexOf("{") + 1,
				config.length() - 1);
		String[] str = config.split(",");
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < str.length; i++) {
			if (str[i].indexOf(":") != -1) {
				if (str[i].split(":").length > 1) {
					String v = "";
					for (int j = 1; j < str[i].split(":").length; j++) {
						if (j == str[i].split(":").length - 1) {
							v = v + str[i].split(":")[j];
						} else {
							v = v + str[i].split(":")[j] + ":";
						}

					}
					v = v.trim();
					if (v.equals("\"\"")) {
						v = "";

					}
					if (v.split("\"").length == 1
							&& v.indexOf("\"") == 0
							&& v.lastIndexOf("\"") == v.length() - 1) {
						m.put(str[i].split(":")[0].trim(),
								v.substring(v.indexOf("\"") + 1,
										v.lastIndexOf("\"")));
					} else {
						m.put(str[i].split(":")[0].trim(), v);

					}
				} else {
					m.put(str[i].split(":")[0].trim(), "");

				}

			}

		}
		return m;

	}

	/**
	 * Shared by makeParm, which sets it, and runDoEngine, which reuses it so that both work with
	 * the same bindings.
	 */
	public ScriptEngine scriptEngine = null;

	public Map<String, Object> makeParm() throws Exception {
		if (getContent() instanceof String) {
			scriptEngine = getScriptEngine();
			Map<String, Object> cr = makeDriveStrategy((String) getContent());
			if (cr != null) {
				for (String ckey : cr.keySet()) {
					try {
						// Each raw value is run as Groovy and stored back as a string, e.g. "1+1"
						// becomes "2" and a null result becomes "null". Replacing values of
						// existing keys does not change the map's structure, so iterating keySet
						// stays valid.
						cr.put(ckey, String.valueOf(scriptEngine.eval(String
								.valueOf(cr.get(ckey)))));
					} catch (Exception e) {
						// The error names the key and its unevaluated expression.
						throw new FrameworkException("驱动策略参数" + ckey + "取值失败: " + cr.get(ckey), e);
					}
				}
				return cr;
			} else {
				return cr;
			}
		}
		return null;
	}

	public Object runDoEngine() throws Exception {
		Map<String, Object> parmap = makeParm();
		if (parmap != null) {
			if (scriptEngine == null) {
				scriptEngine = getScriptEngine();
			}

			// Example: "orderService.create" binds the bean orderService under that name and
			// parmap, then evaluates "orderService.create(parmap)".
			if (StringUtils.isNotBlank(this.driveStrategyMethod)
					&& this.driveStrategyMethod.indexOf(".") != -1) {
					scriptEngine.put("parmap", parmap);
					scriptEngine.put(
							this.driveStrategyMethod.split("\\.")[0],
							InitServlet.getBean(this.driveStrategyMethod
									.split("\\.")[0]));
					return scriptEngine
							.eval(this.driveStrategyMethod + "(parmap)");
			}else{
				//默认执行方法
				EsbAgent agent = new EsbAgent(new DefaultResponseJsonConvert());
				// Fallback when no "bean.method" is configured; the ESB response is converted to a
				// String.
				return (String) agent.call("TaskOrderWebService.createTaskOrder", parmap, String.class);
			}
		}
		// Returned when content is not a String, so no action runs.
		return null;
	}

	public Boolean getJudge() {
		return judge;
	}

	public void setJudge(Boolean judge) {
		this.judge = judge;
	}

	public String getDriveStrategyMethod() {
		return driveStrategyMethod;
	}

	public void setDriveStrategyMethod(String driveStrategyMethod) {
		this.driveStrategyMethod = driveStrategyMethod;
	}

}
