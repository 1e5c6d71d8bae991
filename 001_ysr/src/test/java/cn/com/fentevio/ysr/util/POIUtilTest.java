/*
 * Tests the Excel helpers POIUtil and POIUtil07 against a small template built in memory: a title
 * row, a styled data row and a footer row. Row insertion is checked for both .xls and .xlsx
 * workbooks, and cell writing is checked for which values become numbers. The export is checked
 * along its whole path: the template is stored as a dataset under item POIUTIL_TEMPLATE, the
 * export fills it from a JTable, writes a file whose name ends in a 14-digit stamp, and that file
 * is read back.
 */
package cn.com.fentevio.ysr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class POIUtilTest {

	/** A template as the exports use: title row 0, a bordered data row 1, a footer row 2. */
	private static CellStyle template(Workbook wb) {
		// Only row 1 has a style and a height, so rows inserted there show whether both are
		// copied. Rows 0 and 2 only mark where the title and the footer end up.
		Sheet sheet = wb.createSheet("台账");
		sheet.createRow(0).createCell(0).setCellValue("标题");
		CellStyle style = wb.createCellStyle();
		style.setBorderBottom(BorderStyle.THIN);
		Row data = sheet.createRow(1);
		data.setHeight((short) 600);
		data.createCell(0).setCellStyle(style);
		data.createCell(1).setCellStyle(style);
		sheet.createRow(2).createCell(0).setCellValue("合计");
		return style;
	}

	@Test
	void insertRowMovesTheRowsBelowDownAndCopiesTheTemplateRowsStyle() {
		for (Workbook wb : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			CellStyle style = template(wb);
			Sheet sheet = wb.getSheetAt(0);
			if (wb instanceof XSSFWorkbook) {
				// Inserting 3 rows at row 1 moves the footer from row 2 to row 5. Rows 1 to 4 (the
				// three new rows plus the original data row) all carry the data row's height, its
				// two cells and its style.
				POIUtil07.insertRow((XSSFWorkbook) wb, (XSSFSheet) sheet, 1, 3);
			} else {
				POIUtil.insertRow(sheet, 1, 3);
			}
			assertEquals("标题", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("合计", sheet.getRow(5).getCell(0).getStringCellValue());
			for (int r = 1; r <= 4; r++) {
				Row row = sheet.getRow(r);
				assertEquals(600, row.getHeight());
				assertEquals(2, row.getPhysicalNumberOfCells());
				assertEquals(style.getIndex(), row.getCell(1).getCellStyle().getIndex());
			}
			// Past the last row there is nothing to copy: the new rows are empty.
			POIUtil.insertRow(sheet, 8, 2);
			// Row 9 is the second of the two rows inserted at row 8, beyond the last row of the
			// sheet.
			assertEquals(0, sheet.getRow(9).getPhysicalNumberOfCells());
		}
	}

	@Test
	void setCellDataWritesNumbersAsNumbersAndEverythingElseAsText() {
		XSSFRow row = new XSSFWorkbook().createSheet().createRow(0);
		// Integers, and strings that read as plain decimals with a sign or a fraction, are written
		// as numbers. A leading zero, a percent sign, a thousands separator or letters keep the
		// value as text. A Boolean becomes a boolean cell, and null becomes a blank cell.
		Object[] values = { 3, "12.5", "-0.5", "007", "12%", "1,000", "A-01", Boolean.TRUE, null };
		for (int i = 0; i < values.length; i++) {
			POIUtil07.setCellData(POIUtil07.getCell(i, row), values[i]);
		}
		assertEquals(3, row.getCell(0).getNumericCellValue());
		assertEquals(12.5, row.getCell(1).getNumericCellValue());
		assertEquals(-0.5, row.getCell(2).getNumericCellValue());
		assertEquals("007", row.getCell(3).getStringCellValue());
		assertEquals("12%", row.getCell(4).getStringCellValue());
		assertEquals("1,000", row.getCell(5).getStringCellValue());
		assertEquals("A-01", row.getCell(6).getStringCellValue());
		assertTrue(row.getCell(7).getBooleanCellValue());
		assertEquals(CellType.BLANK, row.getCell(8).getCellTypeEnum());
	}

	@Test
	void outputFillsTheTemplateFromRowOneAndWritesAFileThatReadsBack() throws Exception {
		// The second row's quantity is empty, while P-01's quantity of 5 should come back as the
		// number 5.
		JTable table = new JTable(new Object[][] { { "P-01", "5" }, { "P-02", "" } }, new Object[] { "编号", "数量" });
		for (boolean xlsx : new boolean[] { false, true }) {
			// Each format gets its own session, template file, MSExcel dataset, and relation under
			// the latest revision of POIUTIL_TEMPLATE.
			TCSession session = new TCSession();
			Workbook tpl = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
			template(tpl);
			File tplFile = File.createTempFile("tpl", xlsx ? ".xlsx" : ".xls");
			try (OutputStream out = new FileOutputStream(tplFile)) {
				tpl.write(out);
			}
			TCComponentDataset dataset = ((TCComponentDatasetType) session.getTypeComponent("Dataset")).create("模板", "", "MSExcel");
			dataset.setFiles(new String[] { tplFile.getPath() }, new String[] { "excel" });
			Windows.item(session, "POIUTIL_TEMPLATE").getLatestItemRevision().add("IMAN_specification", dataset);

			// The last argument is the file name's prefix. It is followed by 14 digits and the
			// extension of the chosen format.
			File file = xlsx ? POIUtil.outputXlsx(session, table, "YSR8_POIUtilTestTemplate", "导出测试模板", "导出测试")
					: POIUtil.outputExcel(session, table, "YSR8_POIUtilTestTemplate", "导出测试模板", "导出测试");
			assertTrue(file.getName().matches("导出测试\\d{14}\\.xlsx?"));
			try (InputStream in = new FileInputStream(file)) {
				Sheet sheet = (xlsx ? new XSSFWorkbook(in) : new HSSFWorkbook(in)).getSheetAt(0);
				assertEquals("标题", sheet.getRow(0).getCell(0).getStringCellValue());
				// The two table rows land in rows 1 and 2, which pushes the footer down from row 2
				// to row 4.
				assertEquals("P-01", sheet.getRow(1).getCell(0).getStringCellValue());
				assertEquals(5, sheet.getRow(1).getCell(1).getNumericCellValue());
				assertEquals("P-02", sheet.getRow(2).getCell(0).getStringCellValue());
				// The template's own data row stays under the data, and the footer under it.
				assertEquals("合计", sheet.getRow(4).getCell(0).getStringCellValue());
			}
			Files.delete(file.toPath());
			Files.delete(tplFile.toPath());
		}
	}
}
