/*
 * Base class for the task strategies. It holds the content text (SQL or script), a result object
 * exposed to scripts, and a keyword naming Spring beans. Both setContent and getScriptEngine
 * rewrite $result.name references into result.get("name") calls. getScriptEngine builds a fresh
 * Groovy engine on each call, binds result and the keyword beans, and may substitute keyword
 * aliases into content.
 */
package framework.basic.task.event;

import framework.web.InitServlet;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.commons.lang.StringUtils;

/**
 * 各功能类的基类
 * 
 */
public class Strategy {

	@Deprecated
	public static final String TYPE_LISTENER_POLICY = "3";

	@Deprecated
	public static final String TYPE_JUDGE_POLICY = "1";

	@Deprecated
	public static final String TYPE_DO_POLICY = "2";

	private Object content;

	public Object result;
	private String keyword;

	public Object getContent() {
		return content;
	}

	/**
	 * String content is rewritten through makeResult; if that rewrite fails, content becomes an
	 * empty string.
	 */
	public void setContent(Object content) {
		if (content instanceof String) {
			try {
				this.content = makeResult((String) content);
			} catch (Exception e) {
				this.content = "";
			}
		} else {
			this.content = content;
		}

	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	// 将 $result.name 形式的引用改写为 result.get("name")
	public String makeResult(String result) throws Exception {
		result = result.replaceAll("\\$result.", "\\$result.get(\"");
		char[] chars = result.toCharArray();
		String scanned = "";
		String converted = "";
		Boolean inReference = false;
		for (int i = 0; i < chars.length; i++) {
			scanned = scanned + chars[i];
			if (scanned.lastIndexOf("$result.get(\"") != -1) {
				if (index.indexOf(chars[i]) != -1) {

				} else {
					if (scanned.substring(scanned.lastIndexOf("$result.get(\""), scanned.length()).equals("$result.get(\"")) {
						inReference = true;
						converted = converted + chars[i];
						continue;
					} else if (inReference) {
						converted = converted + "\")" + chars[i];
						inReference = false;
						continue;
					}
				}
			}
			converted = converted + chars[i];
		}
		if (inReference) {
			converted = converted + "\")";
		}
		converted = converted.replaceAll("\\$result", "result");
		return converted;
	}

	/**
	 * Characters treated as part of a referenced name; any other character ends a reference.
	 */
	public String index = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_";

	public ScriptEngine getScriptEngine() throws Exception {
		// ScriptEngineManager returns null when no Groovy engine is on the classpath, which makes
		// the following put fail.
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine scriptEngine = factory.getEngineByName("groovy");
		scriptEngine.put("result", this.result);
		if (this.content instanceof String) {
			// Running the rewrite again leaves already converted text unchanged, because no
			// "$result" remains in it.
			this.content = makeResult((String) this.content);
		}
		// A keyword containing "$" gets a trailing comma so that even a single entry goes through
		// the list branch that substitutes aliases.
		if (StringUtils.isNotBlank(this.getKeyword()) && this.getKeyword().indexOf("$") != -1) {
			this.setKeyword(this.getKeyword() + ",");
		}
		if (StringUtils.isNotBlank(this.getKeyword()) && this.getKeyword().indexOf(",") != -1) {
			String[] keywords = this.getKeyword().split(",");
			for (int i = 0; i < keywords.length; i++) {
				String key = keywords[i];

				// Example: "$svc=orderService" replaces "$svc" in content with orderService and
				// binds the bean orderService under that name.
				if (keywords[i].split("=").length > 1) {

					key = keywords[i].split("=")[1];
					if (StringUtils.isNotBlank(String.valueOf(this.content)))
						this.content = String.valueOf(this.content).replaceAll("\\" + keywords[i].split("=")[0], key);
				}
				// For "bean.method" the bean is bound only under the part before the first dot.
				if (key.split("\\.").length > 1) {
					scriptEngine.put(key.split("\\.")[0], InitServlet.getBean(key.split("\\.")[0]));
				} else {
					scriptEngine.put(key, InitServlet.getBean(key));
				}

			}
			return scriptEngine;
		} else if (StringUtils.isNotBlank(this.getKeyword())) {
			// A single keyword without commas is bound as a bean under its full text.
			scriptEngine.put(this.getKeyword(), InitServlet.getBean(this.getKeyword()));
		}

		return scriptEngine;
	}
}
