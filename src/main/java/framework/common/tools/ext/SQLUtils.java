package framework.common.tools.ext;

/**
 * 与数据库类型相关的 SQL 片段工具类
 */
public final class SQLUtils {

	private SQLUtils() {
	}

	/**
	 * 生成字符串连接表达式, 空白的部分按空串字面量 '' 处理
	 *
	 * @param dbType 数据库类型, 取值同 SystemVarConstants.DB_*: MYSQL 用 concat(..), SQLSERVER 用 +,
	 *            ORACLE 及其它用标准的 ||
	 * @param parts 各部分表达式
	 * @return 连接表达式, 如 ORACLE 下 {"content", ""} 得 content||''
	 */
	public static String getConcatFunction(String dbType, String[] parts) {
		if (parts == null || parts.length == 0) {
			return "''";
		}
		String[] exprs = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			exprs[i] = parts[i] == null || parts[i].trim().length() == 0 ? "''" : parts[i];
		}
		if ("MYSQL".equalsIgnoreCase(dbType)) {
			return "concat(" + join(exprs, ", ") + ")";
		}
		if ("SQLSERVER".equalsIgnoreCase(dbType)) {
			return join(exprs, "+");
		}
		return join(exprs, "||");
	}

	private static String join(String[] exprs, String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < exprs.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(exprs[i]);
		}
		return sb.toString();
	}
}
