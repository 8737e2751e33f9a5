package framework.basic.service;

import framework.common.exception.FrameworkException;

/**
 * Single-method reporting interface. exportExcel returns where the exported report was written.
 */
public interface IReportService {
	
	/**
     * exportExcel <br>
     * 使用POI方式导出Excel报表
     *
     * @param fieldTokens 字段
     * @param headerTexts 列标题
     * @param data 导出对象
     * @param title 标题
     * @return String 导出报表所在位置
     * @throws FrameworkException 框架异常
     */
	public String exportExcel(String[] fieldTokens, String[] headerTexts, Object data, String title) throws FrameworkException;

}
