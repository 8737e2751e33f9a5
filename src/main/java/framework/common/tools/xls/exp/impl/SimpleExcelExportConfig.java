package framework.common.tools.xls.exp.impl;

import framework.common.tools.xls.IExcelBlock;

/**
 * Excel 导出配置: 区块和模板文件
 */
public class SimpleExcelExportConfig {

	private final IExcelBlock[] blocks;

	private final String templatePath;

	/**
	 * @param blocks 依次写入模板第一个工作表的区块
	 * @param templatePath 模板 .xls 文件路径, 导出内容写在它的副本上
	 */
	public SimpleExcelExportConfig(IExcelBlock[] blocks, String templatePath) {
		this.blocks = blocks;
		this.templatePath = templatePath;
	}

	public IExcelBlock[] getBlocks() {
		return blocks;
	}

	public String getTemplatePath() {
		return templatePath;
	}
}
