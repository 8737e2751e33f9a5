/*
 * Exports Excel by copying the .xls template named in the config with JExcelAPI. Each configured
 * block writes into the copy's first sheet in order, and the workbook is then written to the
 * stream. Any failure becomes a FrameworkException, and the output stream is closed before
 * returning or throwing.
 */
package framework.common.tools.xls.exp.impl;

import framework.common.exception.FrameworkException;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.exp.IExcelExportService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 基于 JExcelAPI(jxl) 的 Excel 导出: 复制模板工作簿, 把各区块写入第一个工作表
 */
public class JxlExcelExportService implements IExcelExportService {

	private final SimpleExcelExportConfig config;

	public JxlExcelExportService(SimpleExcelExportConfig config) {
		this.config = config;
	}

	private static WorkbookSettings settings() {
		WorkbookSettings ws = new WorkbookSettings();
		// Stops jxl from invoking System.gc() while reading and writing.
		ws.setGCDisabled(true);
		return ws;
	}

	@Override
	public void exportExcel(OutputStream out) throws FrameworkException {
		Workbook template = null;
		WritableWorkbook book = null;
		try {
			template = Workbook.getWorkbook(new File(config.getTemplatePath()), settings());
			// 写入用新的设置: 读模板时 jxl 会把模板的 WriteAccess 记录(可能含非 ASCII 字节)放进读设置, 写出时会越界
			book = Workbook.createWorkbook(out, template, settings());
			WritableSheet sheet = book.getSheet(0);
			if (config.getBlocks() != null) {
				for (IExcelBlock block : config.getBlocks()) {
					block.write(sheet);
				}
			}
			book.write();
			book.close();
			// Clearing book after a successful close keeps the finally block from closing it
			// again; only a workbook left open by an error is closed there.
			book = null;
		} catch (Exception e) {
			throw new FrameworkException("framework-000", e);
		} finally {
			if (book != null) {
				try {
					book.close();
				} catch (Exception ignore) {
					// 已出错, 关闭失败可忽略
				}
			}
			if (template != null) {
				template.close();
			}
			try {
				out.close();
			} catch (IOException ignore) {
				// 关闭失败可忽略
			}
		}
	}
}
