/*
 * Builds an Excel workbook from the given data with a leading sequence column plus one bordered
 * column per field token, using a Blank.xls template in the tmp folder. It writes the workbook to
 * a uniquely named file under the project tmp directory and returns that file's path.
 */
package framework.basic.service.impl;

import framework.basic.service.IReportService;
import framework.basic.web.SystemVarConstants;
import framework.common.exception.FrameworkException;
import framework.common.tools.prop.Path;
import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.IExcelCell;
import framework.common.tools.xls.exp.IExcelExportService;
import framework.common.tools.xls.exp.impl.JxlExcelExportService;
import framework.common.tools.xls.exp.impl.SimpleExcelExportBlock;
import framework.common.tools.xls.exp.impl.SimpleExcelExportConfig;
import framework.common.tools.xls.exp.impl.cell.BorderExcelCell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.stereotype.Service;

@Service
public class ReportService implements IReportService {

	// 上次导出所用的时间; 同一毫秒内的导出顺延一毫秒, 文件不重名
	private static final AtomicLong LAST_TIME = new AtomicLong();
	
	public String exportExcel(String[] fieldTokens, String[] headerTexts, Object data,
			String title) throws FrameworkException {
		IExcelCell[] cells = new IExcelCell[1];
		cells[0] = 
			new BorderExcelCell("_SEQ", "序号");
		// headerTexts is indexed alongside fieldTokens, so it must have at least as many entries;
		// both are trimmed.
		for(int i = 0; i < fieldTokens.length; i++){
			cells = (IExcelCell[]) ArrayUtils.add(cells, new BorderExcelCell(fieldTokens[i].trim(), headerTexts[i].trim()));
		}
		String tmpPath = SystemVarConstants.PROJECT_PATH + "tmp";
		SimpleExcelExportConfig excelConfig = new SimpleExcelExportConfig(
				new IExcelBlock[] { 
						new SimpleExcelExportBlock(cells, 1, 3, 1, data, true, title),
				}, tmpPath + File.separator + "Blank.xls");
		IExcelExportService exportService = new JxlExcelExportService(excelConfig);
		String xlsFilePath = Path.getProjectPath() + "/" + "tmp" + "/"
				+ "exportExcel" + LAST_TIME.updateAndGet(last -> Math.max(last + 1, new Date().getTime())) + ".xls";
		try {
			exportService.exportExcel(new FileOutputStream(new File(xlsFilePath)));
			return xlsFilePath;
		} catch (FileNotFoundException e) {
			// Failure to open the output file surfaces as a FrameworkException with code
			// framework-000.
			throw new FrameworkException("framework-000", e);
		}
	}

}
