/*
 * Evaluates the content text as a Groovy boolean condition, with result and any keyword beans
 * bound, and returns the outcome.
 */
package framework.basic.task.event;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * 判断策略
 * 
 */
public class JudgeStrategy extends Strategy {

	/**
	 * 执行判断影响
	 */
	public Boolean runJudgeEngine() throws Exception {
		if (getContent() instanceof String) {
			ScriptEngine scriptEngine = getScriptEngine();
			if (((String) getContent()).indexOf("script:") != -1) {
				// Removes the prefix. Assigning through setContent also applies the $result
				// rewrite again.
				setContent(((String) getContent()).replaceAll("script:", ""));
			}
			Boolean result = false;
			try {
				if (!(getContent() instanceof String)) {
					return result;
				}
				// Example: content result.get("n") > 0 becomes if (result.get("n") > 0){return
				// true;}else{ return false; }.
				String judgeScript = "if (" + getContent() + ")" + "{" + "return true;" + "}else{ return false; }";
				result = (Boolean) scriptEngine.eval(judgeScript);
			} catch (ScriptException e) {
				// Script errors are only printed, so the method then returns false.
				e.printStackTrace();
			}

			return result;
		}
		return false;
	}

}
