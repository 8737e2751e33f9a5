/*
 * Reads framework.properties from the classpath as UTF-8 on first use, keeps it in a volatile
 * field and serves trimmed values. load also reads any other classpath resource, and returns an
 * empty Properties when the resource is missing.
 */
package framework.common.tools.prop;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读取框架默认配置文件(classpath 下的 framework.properties, UTF-8)
 */
public final class PropertiesUtils {

	private static final Logger LOG = LoggerFactory.getLogger(PropertiesUtils.class);

	/** 框架默认配置文件 */
	public static final String DEFAULT_PROPERTIES = "framework.properties";

	private static volatile Properties defaultProperties;

	private PropertiesUtils() {
	}

	/**
	 * 取默认配置文件中的配置值
	 *
	 * @return 配置值(去掉首尾空白), 未配置时为 null
	 */
	public static String getDefaultPropertiesValue(String key) {
		String value = getDefaultProperties().getProperty(key);
		return value == null ? null : value.trim();
	}

	private static Properties getDefaultProperties() {
		// The first call loads the file and later calls reuse it, so changes to the file after
		// that are not seen.
		if (defaultProperties == null) {
			defaultProperties = load(DEFAULT_PROPERTIES);
		}
		return defaultProperties;
	}

	/**
	 * 读取 classpath 下的配置文件(UTF-8), 不存在时为空
	 */
	public static Properties load(String resource) {
		Properties props = new Properties();
		InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			LOG.warn("classpath 中没有 " + resource);
			return props;
		}
		try {
			// Reading through a UTF-8 reader, unlike Properties.load(InputStream), which reads
			// ISO-8859-1, lets values hold non-Latin text directly.
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			// A read error is only logged; any keys read before it stay in the returned object.
			LOG.error("读取" + resource + "出错", e);
		} finally {
			try {
				in.close();
			} catch (Exception ignore) {
				// 关闭失败可忽略
			}
		}
		return props;
	}
}
