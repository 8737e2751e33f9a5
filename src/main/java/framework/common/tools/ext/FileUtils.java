/*
 * Splits a file name at the last dot that comes after the last path separator, inserts a suffix
 * before the extension, and wraps UTF-8 text in an in-memory stream.
 */
package framework.common.tools.ext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件名及文件流工具类
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * 取文件扩展名(不含点)
	 *
	 * @return 扩展名, 没有扩展名时为空串
	 */
	public static String getFileNameSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		// A dot before the last / or \ belongs to a directory name, so "dir.v2/readme" gives an
		// empty string, while ".bashrc" gives "bashrc" because dot 0 lies after separator -1.
		if (dot <= sep) {
			return "";
		}
		return fileName.substring(dot + 1);
	}

	/**
	 * 在扩展名前插入后缀, 如 ("a.txt", "2") 得 "a_2.txt", ("a", "2") 得 "a_2"
	 */
	public static String appendSuffix(String fileName, String suffix) {
		if (fileName == null || suffix == null || suffix.length() == 0) {
			return fileName;
		}
		String ext = getFileNameSuffix(fileName);
		if (ext.length() == 0) {
			// A trailing dot yields an empty extension, so "a." becomes "a_2." rather than "a._2".
			return fileName.endsWith(".") ? fileName.substring(0, fileName.length() - 1) + "_" + suffix + "."
					: fileName + "_" + suffix;
		}
		String base = fileName.substring(0, fileName.length() - ext.length() - 1);
		return base + "_" + suffix + "." + ext;
	}

	/**
	 * 字符串(UTF-8)转为输入流, null 得空流
	 */
	public static InputStream stringToStream(String text) {
		byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		return new ByteArrayInputStream(bytes);
	}
}
