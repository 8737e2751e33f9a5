/*
 * Renders one FreeMarker template from a directory into a UTF-8 file and reports every failure as
 * an InstantiationException.
 */
package framework.basic.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * FreeMarker 模板工具类
 */
public class FreemarkerUtil {

	/**
	 * 用模板和数据生成文件(UTF-8), 自动创建输出文件的上级目录
	 *
	 * @param templateDir 模板所在目录
	 * @param templateName 模板文件名
	 * @param outputPath 输出文件路径
	 * @param model 数据
	 * @throws InstantiationException 模板读取或生成失败, cause 为原异常
	 */
	public static void process(String templateDir, String templateName, String outputPath, Map<String, Object> model)
			throws InstantiationException {
		try {
			// A fresh configuration is built on each call, so templates are loaded again every
			// time.
			Configuration cfg = new Configuration(Configuration.VERSION_2_3_33);
			cfg.setDirectoryForTemplateLoading(new File(templateDir));
			cfg.setDefaultEncoding("UTF-8");
			Template template = cfg.getTemplate(templateName);
			File out = new File(outputPath);
			// A bare file name has no parent, so no directory is created.
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			// An existing file at the output path is overwritten.
			Writer writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8);
			try {
				template.process(model, writer);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// Any exception, checked or not, is wrapped; the message names the output and template
			// paths, and initCause keeps the original exception.
			InstantiationException ie = new InstantiationException("生成文件失败: " + outputPath + " (模板 " + templateDir
					+ File.separator + templateName + "): " + e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}
}
