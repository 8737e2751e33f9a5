package framework.common.tools.xls;

import jxl.write.WritableSheet;
import jxl.write.WriteException;

/**
 * Excel 导出的一个区块(标题、表头和数据行)
 */
public interface IExcelBlock {

	/** 将区块写入工作表 */
	void write(WritableSheet sheet) throws WriteException;
}
