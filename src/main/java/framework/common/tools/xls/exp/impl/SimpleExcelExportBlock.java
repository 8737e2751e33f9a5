/*
 * Writes one table into a jxl sheet: an optional bold title merged across all columns, a header
 * row, and then one row per data item directly below the header. Rows and columns are given
 * 1-based. A column's value is the running row number for SEQ_TOKEN, otherwise a Map key or a
 * nested bean property.
 */
package framework.common.tools.xls.exp.impl;

import framework.common.tools.xls.IExcelBlock;
import framework.common.tools.xls.IExcelCell;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import jxl.CellView;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 简单的列表区块: 标题行、表头行和数据行(每个数据项一行)
 */
public class SimpleExcelExportBlock implements IExcelBlock {

	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final IExcelCell[] cells;

	private final int titleRow;

	private final int headerRow;

	private final int startColumn;

	private final Object data;

	private final boolean showTitle;

	private final String title;

	/**
	 * 行号、列号从 1 起计(同 Excel 中所见: 第1行, 第1列即 A 列)。如 (cells, 1, 3, 1, data, true, title):
	 * 标题在第1行(跨全部列合并居中), 第3行为表头, 数据从第4行起, 各列从 A 列起。
	 *
	 * @param cells 各列
	 * @param titleRow 标题所在行
	 * @param headerRow 表头所在行, 数据行紧随其后
	 * @param startColumn 第一列所在列
	 * @param data 数据: Collection 或数组(每项一行, 项为 bean 或 Map), 其它对象作为单独一行, null 无数据行
	 * @param showTitle 是否输出标题行
	 * @param title 标题
	 */
	public SimpleExcelExportBlock(IExcelCell[] cells, int titleRow, int headerRow, int startColumn, Object data,
			boolean showTitle, String title) {
		this.cells = cells;
		this.titleRow = titleRow;
		this.headerRow = headerRow;
		this.startColumn = startColumn;
		this.data = data;
		this.showTitle = showTitle;
		this.title = title;
	}

	@Override
	public void write(WritableSheet sheet) throws WriteException {
		// jxl indexes from 0, so startColumn 1 becomes column 0 (A); rows are shifted the same way
		// below.
		int col0 = startColumn - 1;
		if (showTitle && title != null) {
			WritableCellFormat f = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD));
			f.setAlignment(Alignment.CENTRE);
			f.setVerticalAlignment(VerticalAlignment.CENTRE);
			sheet.addCell(new Label(col0, titleRow - 1, title, f));
			// The merge runs from the first to the last column, so 3 columns from A merge A to C;
			// a single column needs no merge.
			if (cells.length > 1) {
				sheet.mergeCells(col0, titleRow - 1, col0 + cells.length - 1, titleRow - 1);
			}
		}
		for (int c = 0; c < cells.length; c++) {
			sheet.addCell(new Label(col0 + c, headerRow - 1, cells[c].getHeaderText(), cells[c].getHeaderFormat()));
		}
		int seq = 0;
		for (Object item : rows()) {
			seq++;
			// With headerRow 3, seq 1 goes to 0-based row 3, which is Excel row 4.
			int row = headerRow - 1 + seq;
			for (int c = 0; c < cells.length; c++) {
				IExcelCell cell = cells[c];
				Object value = IExcelCell.SEQ_TOKEN.equals(cell.getFieldToken()) ? Integer.valueOf(seq)
						: getValue(item, cell.getFieldToken());
				// Numbers are written as numeric cells through their double value; dates and all
				// other values become text through toText.
				if (value instanceof Number) {
					sheet.addCell(new jxl.write.Number(col0 + c, row, ((Number) value).doubleValue(), cell.getCellFormat()));
				} else {
					sheet.addCell(new Label(col0 + c, row, toText(value), cell.getCellFormat()));
				}
			}
		}
		for (int c = 0; c < cells.length; c++) {
			// Each used column is set to autosize while the rest of its existing view is kept.
			CellView view = sheet.getColumnView(col0 + c);
			view.setAutosize(true);
			sheet.setColumnView(col0 + c, view);
		}
	}

	/** 数据的各行 */
	private Collection<?> rows() {
		if (data == null) {
			return Collections.emptyList();
		}
		if (data instanceof Collection) {
			return (Collection<?>) data;
		}
		// Arrays, primitive ones included, are read element by element through reflection, so an
		// int[] becomes a list of boxed values.
		if (data.getClass().isArray()) {
			Object[] items = new Object[Array.getLength(data)];
			for (int i = 0; i < items.length; i++) {
				items[i] = Array.get(data, i);
			}
			return Arrays.asList(items);
		}
		// Any other object, a single Map included, becomes a one-row list.
		return Collections.singletonList(data);
	}

	/** 按取值标记读取数据项的值: Map 取键, bean 取(嵌套)属性, 中间为 null 时得 null */
	private static Object getValue(Object item, String token) {
		if (item == null || token == null) {
			return null;
		}
		if (item instanceof Map) {
			return ((Map<?, ?>) item).get(token);
		}
		try {
			// A token like "dept.name" reads the nested property; a null in between gives an empty
			// cell, while other read errors name the token and class.
			return PropertyUtils.getNestedProperty(item, token);
		} catch (NestedNullException e) {
			return null;
		} catch (Exception e) {
			throw new IllegalArgumentException("无法读取属性 " + token + " : " + item.getClass().getName(), e);
		}
	}

	private static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			// A new SimpleDateFormat for each value means no instance of that non-thread-safe
			// class is shared.
			return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
		}
		return value.toString();
	}
}
