/*
 * Fetches the data a task works on, driven by the string held in content. "table:" builds a
 * full-table select, "SQL:" or any text without "script:" runs as native SQL, and otherwise the
 * text is evaluated as a Groovy script. SQL results come back as a list with each row copied into
 * a DriveMap. The DAO is taken lazily from the Spring context, and named parameters are bound from
 * the parameter map.
 */
package framework.basic.task.event;

import framework.common.dao.extend.ISQLSupportDAO;
import framework.web.InitServlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

/**
 * 数据源策略：按表、SQL 或脚本取数
 */
public class DriveSource extends Strategy {

	private ISQLSupportDAO sQLSupportDAO;

	/**
	 * Values for named SQL parameters; a key here matches a $name placeholder in the query.
	 */
	private Map<String, Object> parameter = new HashMap<String, Object>();

	/**
	 * 执行查询数据策略
	 */
	public Object runPickUpEngine() throws Exception {
		if (getContent() instanceof String) {
			String sql = "";
			String key = (String) getContent();
			// Example: "table:ORDERS" becomes "select t.* from ORDERS t ", taking everything after
			// the first colon as the table name.
			if (key.indexOf("table:") != -1) {
				sql = "select t.* from " + key.substring(key.indexOf(":") + 1, key.length()) + " t ";
			} else {
				sql = key.replaceFirst("^SQL:", "");
			}
			// The script branch is reached only when the text contains "script:" and contains
			// neither "table:" nor "SQL:".
			if (key.indexOf("table:") != -1 || key.indexOf("SQL:") != -1 || key.indexOf("script:") == -1) {
				if (sQLSupportDAO == null) {
					sQLSupportDAO = ((ISQLSupportDAO) InitServlet.context.getBean("sQLSupportDAO"));
				}
				// Turns $name placeholders into JPA-style :name parameters, e.g. "where id = $id"
				// becomes "where id = :id". Every "$" in the text is rewritten.
				sql = sql.replaceAll("\\$", ":");
				List<Map> result = sQLSupportDAO.findMapListByNativeSQL(sql, this.parameter);
				List r = new ArrayList();
				// Each row map is copied into a DriveMap so that downstream code receives that
				// type.
				for (int i = 0; i < result.size(); i++) {
					DriveMap driveMap = new DriveMap();
					driveMap.putAll(result.get(i));
					r.add(driveMap);
				}

				if (r != null) {
					return r;
				}
				return result;
			} else if (key.indexOf("script:") != -1) {
				Object result = null;
				try {
					// The engine comes from getScriptEngine, which binds result and any keyword
					// beans. A script error is printed and then rethrown to the caller.
					result = getScriptEngine().eval(key);
				} catch (ScriptException e) {
					e.printStackTrace();
					throw e;
				}
				return result;
			}

		}
		// Returned when content is not a String.
		return null;
	}

	public Map<String, Object> getParameter() {
		return parameter;
	}

	public void setParameter(Map<String, Object> parameter) {
		this.parameter = parameter;
	}

}
