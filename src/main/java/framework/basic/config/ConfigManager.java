package framework.basic.config;

import framework.common.tools.prop.PropertiesUtils;

/**
 * 框架配置项(framework.properties)
 */
public class ConfigManager {

	/** 表单路径的配置键, 值中的 $p 代表工程路径 */
	public static final String FORM_PATH_KEY = "form.path";

	/**
	 * 取表单路径
	 *
	 * @return 配置值, 未配置或为空时返回 null
	 */
	public static String getFormPath() {
		String path = PropertiesUtils.getDefaultPropertiesValue(FORM_PATH_KEY);
		return path == null || path.length() == 0 ? null : path;
	}
}
