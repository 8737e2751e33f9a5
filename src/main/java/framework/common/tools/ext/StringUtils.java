/*
 * Small string helpers: counting non-overlapping occurrences, converting to a string with a
 * default for null, and joining with commas while skipping null parts.
 */
package framework.common.tools.ext;

/**
 * 字符串工具类
 */
public final class StringUtils {

	/** compose 使用的分隔符 */
	public static final String SEPARATOR = ",";

	private StringUtils() {
	}

	/**
	 * 统计子串在文本中(不重叠)出现的次数
	 */
	public static int countString(String text, String sub) {
		if (text == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		// After each match the search resumes past the matched text, so "aaaa" with "aa" counts 2,
		// not 3.
		for (int i = text.indexOf(sub); i >= 0; i = text.indexOf(sub, i + sub.length())) {
			count++;
		}
		return count;
	}

	/**
	 * 值为 null 时返回默认值, 否则返回其字符串形式
	 */
	public static String defaultString(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * 以逗号连接各部分(跳过 null), 数组为 null 时返回 null
	 */
	public static String compose(String[] parts) {
		if (parts == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null) {
				continue;
			}
			// The separator goes only between kept parts, so {"a", null, "b"} gives "a,b" and an
			// all-null array gives "".
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
