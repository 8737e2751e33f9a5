/*
 * Turns a string into an array of one-letter strings. ASCII letters and digits pass through
 * unchanged, and other ASCII characters are dropped. Each non-ASCII character is looked up with
 * pinyin4j and contributes the first letter of its first reading, if it has one. Every kept letter
 * is then upper- or lower-cased according to the flag.
 */
package framework.common.tools.ext;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字拼音工具类(pinyin4j)
 */
public final class PinyinUtils {

	private PinyinUtils() {
	}

	/**
	 * 取字符串的拼音首字母: 每个汉字取其(第一个读音的)拼音首字母, 英文字母和数字原样保留, 其它字符忽略
	 *
	 * @param text 字符串
	 * @param isCapital 首字母及英文字母是否转为大写, false 时转为小写
	 * @return 每个保留字符对应一个元素; text 为 null 时返回 null
	 */
	public static String[] getHeadByString(String text, boolean isCapital) {
		if (text == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		List<String> heads = new ArrayList<String>();
		for (char ch : text.toCharArray()) {
			String head = null;
			// Characters below 128 never reach pinyin4j; for example "a1-" with isCapital true
			// gives {"A", "1"}, and the '-' is skipped.
			if (ch < 128) {
				if (Character.isLetterOrDigit(ch)) {
					head = String.valueOf(ch);
				}
			} else {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch, format);
					// A null or empty result means the character has no reading, so it adds
					// nothing to the output.
					if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
						head = pinyins[0].substring(0, 1);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// The format is fixed as lowercase without tone, and the checked exception is
					// rethrown unchecked so callers need not declare it.
					throw new IllegalStateException(e);
				}
			}
			if (head != null) {
				heads.add(isCapital ? head.toUpperCase() : head.toLowerCase());
			}
		}
		return heads.toArray(new String[heads.size()]);
	}
}
