package framework.common.tools.xls;

import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

/**
 * Excel 导出的一列: 取值标记、表头文字和格式
 */
public interface IExcelCell {

	/** 行序号的取值标记 */
	String SEQ_TOKEN = "_SEQ";

	/** 取值标记: 数据对象的属性名(可嵌套, 如 a.b)或 Map 的键; {@link #SEQ_TOKEN} 为行序号 1..n */
	String getFieldToken();

	/** 表头文字 */
	String getHeaderText();

	/** 表头单元格格式 */
	WritableCellFormat getHeaderFormat() throws WriteException;

	/** 数据单元格格式 */
	WritableCellFormat getCellFormat() throws WriteException;
}
