/*
 * Reverses JavaScript escape(): %uXXXX becomes one UTF-16 char, %XX one char from 0 to 255, and
 * anything else is copied.
 */
package framework.web;

/**
 * 与 JavaScript escape() 对应的解码
 */
public final class Escape {

	private Escape() {
	}

	/**
	 * JavaScript escape() 的逆运算: %XX 和 %uXXXX 解码为字符, 不合法的 % 序列原样保留
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char ch = src.charAt(i);
			if (ch == '%') {
				// The %u form is tried first and consumes six chars; "%41%zz" gives "A%zz" because
				// "%zz" fails both checks and the '%' is kept.
				if (i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
					sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				if (isHex(src, i + 1, 2)) {
					sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			sb.append(ch);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int len) {
		// Stops reading past the end, so a trailing "%4" is kept as it is.
		if (from + len > s.length()) {
			return false;
		}
		for (int k = from; k < from + len; k++) {
			if (Character.digit(s.charAt(k), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
