package framework.common.tools.xls.exp;

import framework.common.exception.FrameworkException;

import java.io.OutputStream;

/**
 * Excel 导出服务
 */
public interface IExcelExportService {

	/**
	 * 导出 Excel 到输出流, 完成后关闭输出流
	 *
	 * @throws FrameworkException 导出失败
	 */
	void exportExcel(OutputStream out) throws FrameworkException;
}
