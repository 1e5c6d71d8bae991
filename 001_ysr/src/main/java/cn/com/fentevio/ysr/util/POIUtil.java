package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 描述：Excel(POI)读写公共类
 */
public class POIUtil {

	/**
	 * A text that reads as a plain decimal number: an optional minus, no leading zeros and at most
	 * 15 digits before the point, which is as many as Excel keeps. "12", "-0.5" and "3.25" match;
	 * "007", "1,000", "1e5" and "12%" do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9]\\d{0,14})(\\.\\d+)?");

	/**
	 * 获取单元格，不存在则创建
	 * @param col
	 * @param row
	 * @return
	 */
	public static Cell getCell(int col, Row row) {
		Cell cell = row.getCell(col);
		if (cell == null) {
			cell = row.createCell(col);
		}
		return cell;
	}

	/**
	 * 按值的类型写单元格
	 * The cell keeps its style. null leaves the cell blank; numbers, booleans and dates are
	 * written as such; a text that reads as a plain number (see NUMBER) is written as that
	 * number, any other value as its text.
	 * @param cell
	 * @param value
	 */
	public static void setCellData(Cell cell, Object value) {
		if (value == null) {
			// The cast picks the String overload, and a null String there leaves the cell blank.
			cell.setCellValue((String) null);
		} else if (value instanceof Number) {
			// Every number is stored as a double, so a long above 2^53 loses digits;
			// 9007199254740993 is written as 9007199254740992.
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
		} else {
			String text = value.toString();
			if (NUMBER.matcher(text).matches()) {
				cell.setCellValue(Double.parseDouble(text));
			} else {
				cell.setCellValue(text);
			}
		}
	}

	/**
	 * 在startRow处插入rows行
	 * The row at startRow and every row below it move down by rows, and rows new rows take their
	 * place. Each new row takes the height and the row style of the row that was at startRow, and
	 * one empty cell, in the same cell style, for each cell of that row. So a template's styled
	 * data row grows into as many rows as needed, and whatever stood under it moves down.
	 * @param sheet
	 * @param startRow
	 * @param rows
	 */
	public static void insertRow(Sheet sheet, int startRow, int rows) {
		if (rows <= 0) {
			return;
		}
		if (startRow <= sheet.getLastRowNum()) {
			// Only rows at or below startRow move. Moved rows keep their heights, and when
			// startRow is past the last row nothing moves.
			sheet.shiftRows(startRow, sheet.getLastRowNum(), rows, true, false);
		}
		// The template row, now below the new ones; null when nothing stood at startRow.
		Row sourceRow = sheet.getRow(startRow + rows);
		for (int i = 0; i < rows; i++) {
			// After the shift no row stands here, so creating one replaces nothing.
			Row targetRow = sheet.createRow(startRow + i);
			if (sourceRow == null) {
				continue;
			}
			targetRow.setHeight(sourceRow.getHeight());
			if (sourceRow.getRowStyle() != null) {
				targetRow.setRowStyle(sourceRow.getRowStyle());
			}
			// Only cells that exist in the template row are copied; gaps get no cell.
			for (Cell sourceCell : sourceRow) {
				targetRow.createCell(sourceCell.getColumnIndex()).setCellStyle(sourceCell.getCellStyle());
			}
		}
	}

	/**
	 * 按模板导出表格到Excel(.xls)
	 * @param session
	 * @param table
	 * @param templeteCfgName 存放模板Item ID的首选项
	 * @param templeteName
	 * @param fileName 导出文件名（不含时间和扩展名）
	 * @return 导出的文件，失败时为null
	 */
	public static File outputExcel(TCSession session, JTable table, String templeteCfgName, String templeteName,
			String fileName) {
		return output(session, table, templeteCfgName, templeteName, fileName, false);
	}

	/**
	 * 按模板导出表格到Excel(.xlsx)
	 * @param session
	 * @param table
	 * @param templeteCfgName 存放模板Item ID的首选项
	 * @param templeteName
	 * @param fileName 导出文件名（不含时间和扩展名）
	 * @return 导出的文件，失败时为null
	 */
	public static File outputXlsx(TCSession session, JTable table, String templeteCfgName, String templeteName,
			String fileName) {
		return output(session, table, templeteCfgName, templeteName, fileName, true);
	}

	/**
	 * The template is the dataset that the preference templeteCfgName points at (see
	 * TCUtil.findTemplete). Its first sheet keeps row 0 as the title row; the table goes below it
	 * from row 1, as the table shows it (view order, every column), through insertRow and
	 * setCellData, so rows follow the template's first data row and what stood below moves down.
	 * The result is saved in the temp directory as fileName plus a yyyyMMddHHmmss stamp and
	 * opened with the system's program; the downloaded template is deleted.
	 */
	private static File output(TCSession session, JTable table, String templeteCfgName, String templeteName,
			String fileName, boolean xlsx) {
		File tempFile = TCUtil.findTemplete(session, templeteCfgName, templeteName);
		if (tempFile == null) {
			return null;
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// The stamp has one-second resolution, so two exports of the same fileName within one
		// second overwrite each other.
		File outFile = new File(System.getProperty("java.io.tmpdir"), fileName + time + (xlsx ? ".xlsx" : ".xls"));
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(tempFile);
			// The template must match the chosen format; a mismatch throws here and ends in the
			// error message.
			Workbook wb = xlsx ? new XSSFWorkbook(input) : new HSSFWorkbook(input);
			Sheet sheet = wb.getSheetAt(0);
			int rowCount = table.getRowCount();
			int columnCount = table.getColumnCount();
			// For an empty table nothing is inserted or written, and the template rows stay as
			// they are.
			insertRow(sheet, 1, rowCount);
			for (int i = 0; i < rowCount; i++) {
				// This row exists because insertRow created it.
				Row row = sheet.getRow(1 + i);
				for (int j = 0; j < columnCount; j++) {
					// getValueAt takes view indices, so sorted rows and moved columns are written
					// as shown, from sheet column 0.
					setCellData(getCell(j, row), table.getValueAt(i, j));
				}
			}
			output = new FileOutputStream(outFile);
			wb.write(output);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post("导出Excel失败：" + e.toString(), "出错了", 1);
			// Returning here still runs finally, so the template is deleted on failure as well.
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}
			tempFile.delete();
		}

		// 用系统默认程序打开文件
		try {
			// A failure to open the file is only printed; the file is still returned.
			Desktop.getDesktop().open(outFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outFile;
	}
}
