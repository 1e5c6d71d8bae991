package cn.com.fentevio.ysr.util;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 描述：Excel 2007(.xlsx)读写公共类，规则同POIUtil
 */
public class POIUtil07 {

	/**
	 * 获取单元格，不存在则创建
	 * @param col
	 * @param row
	 * @return
	 */
	public static XSSFCell getCell(int col, XSSFRow row) {
		// The cast holds because a cell taken from or created in an XSSFRow is an XSSFCell.
		return (XSSFCell) POIUtil.getCell(col, row);
	}

	/**
	 * 按值的类型写单元格（见POIUtil.setCellData）
	 * @param cell
	 * @param value
	 */
	public static void setCellData(XSSFCell cell, Object value) {
		POIUtil.setCellData(cell, value);
	}

	/**
	 * 在startRow处插入rows行（见POIUtil.insertRow）
	 * The workbook is told to recalculate its formulas when it is opened, since the shifted rows
	 * and the data written into them leave the cached results of the template's formulas stale.
	 * @param wb
	 * @param sheet
	 * @param startRow
	 * @param rows
	 */
	public static void insertRow(XSSFWorkbook wb, XSSFSheet sheet, int startRow, int rows) {
		POIUtil.insertRow(sheet, startRow, rows);
		// This is set after the rows move, and it takes effect the next time the saved workbook is
		// opened.
		wb.setForceFormulaRecalculation(true);
	}
}
