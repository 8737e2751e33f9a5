/*
 * Column definition whose header and data formats both have thin borders on all sides. The header
 * is 10pt bold Arial, centred, on a 25% grey background; data cells are centred vertically. Each
 * format is built on first request and then reused.
 */
package framework.common.tools.xls.exp.impl.cell;

import framework.common.tools.xls.IExcelCell;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * 带细边框的列; 表头加粗、居中、灰底
 */
public class BorderExcelCell implements IExcelCell {

	private final String fieldToken;

	private final String headerText;

	/**
	 * Built lazily and then shared by every header cell this column writes; cellFormat works the
	 * same way for data cells.
	 */
	private WritableCellFormat headerFormat;

	private WritableCellFormat cellFormat;

	/**
	 * @param fieldToken 取值标记, 见 {@link IExcelCell#getFieldToken()}
	 * @param headerText 表头文字
	 */
	public BorderExcelCell(String fieldToken, String headerText) {
		this.fieldToken = fieldToken;
		this.headerText = headerText;
	}

	@Override
	public String getFieldToken() {
		return fieldToken;
	}

	@Override
	public String getHeaderText() {
		return headerText;
	}

	@Override
	public WritableCellFormat getHeaderFormat() throws WriteException {
		// The format setters can throw WriteException, which is why both getters declare it.
		if (headerFormat == null) {
			WritableCellFormat f = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
			f.setBorder(Border.ALL, BorderLineStyle.THIN);
			f.setAlignment(Alignment.CENTRE);
			f.setVerticalAlignment(VerticalAlignment.CENTRE);
			f.setBackground(Colour.GREY_25_PERCENT);
			headerFormat = f;
		}
		return headerFormat;
	}

	@Override
	public WritableCellFormat getCellFormat() throws WriteException {
		if (cellFormat == null) {
			WritableCellFormat f = new WritableCellFormat();
			f.setBorder(Border.ALL, BorderLineStyle.THIN);
			f.setVerticalAlignment(VerticalAlignment.CENTRE);
			cellFormat = f;
		}
		return cellFormat;
	}
}
