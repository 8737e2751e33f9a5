/*
 * Returns the web root's physical path from FrameworkConstants.PROJECT_PATH, falling back to the
 * working directory, with trailing slashes or backslashes removed.
 */
package framework.common.tools.prop;

import framework.common.tools.FrameworkConstants;

import java.io.File;

/**
 * 工程路径
 */
public final class Path {

	private Path() {
	}

	/**
	 * 取工程(Web应用根目录)的物理路径, 即启动时 InitServlet 设置的 FrameworkConstants.PROJECT_PATH, 不含结尾的分隔符;
	 * 未启动时取当前工作目录
	 */
	public static String getProjectPath() {
		String path = FrameworkConstants.PROJECT_PATH;
		if (path == null || path.length() == 0) {
			path = new File("").getAbsolutePath();
		}
		// The length check keeps a bare root such as "/" intact.
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
