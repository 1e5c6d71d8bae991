/*
 * Runs an ECN4 form: drawing revisions are extracted into both tables, one lower row is linked to
 * a problem, and a machining plan date is set only for rows without a linked problem. It then
 * saves, checks the stored versions and total, exports an .xls workbook and reopens. The upper
 * table shows rows sorted by code, while the lower table and the stored arrays keep JG001 first.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YSR8_ECN4RevisionMasterFormTest {
	private static final String UPPER = "a.111.11.11";
	private static final String LOWER = "a.151.11.11";

	@AfterEach
	void close() throws Exception {
		Windows.closeAll();
	}

	@Test
	void testDrawingsAreExtractedLinkedSavedAndExported(@TempDir Path tmp) throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			EcnForm form = EcnForm.open("ECN4-0501", "ECN4-0501/A");
			assertEquals(List.of("JG001"), form.column(UPPER, 2));
			assertEquals(List.of("2026-05-28"), form.column(LOWER, 6));
			assertEquals(List.of("否"), form.column(LOWER, 10));

			// The revisions under 加工图纸 replace both tables (shown sorted by code).
			form.click("b.111.12.31");
			assertEquals(List.of("ASM01", "JG001"), form.column(UPPER, 2));
			assertEquals(List.of("A", "B"), form.column(UPPER, 1));
			assertEquals(List.of("JG001", "ASM01"), form.column(LOWER, 2));

			// Lower row 1 (ASM01) is linked through the 关联问题 dialog, and its column 6 then shows
			// the same date as row 0.
			form.select(LOWER, 1);
			form.clickLater("b.151.12.61");
			Windows.click(Windows.dialog("关联问题", "确定"), "确定");
			assertEquals("2026-05-28", form.column(LOWER, 6).get(1));
			// Row 1 is still selected, and the plan-date button refuses any selection that
			// contains a linked row.
			form.clickLater("b.151.12.41");
			out.await("选中行中包含指定问题行，无法指定加工计划完成时间");
			// Selecting only row 0 lets the 加工计划完成时间 dialog open.
			form.select(LOWER, 0);
			form.clickLater("b.151.12.41");
			Dialog plan = Windows.dialog("加工计划完成时间", "确定");
			EcnForm.date(plan, "2026-06-01");
			Windows.click(plan, "确定");
			assertEquals("2026-06-01", form.column(LOWER, 6).get(0));

			// JG001 gets quantity 2 and unit price 150.5, so its amount is 2 × 150.5 = 301. That
			// is the stored subtotal, column 7 on reopen and the text "301" in the export.
			form.set(UPPER, 1, 4, "2");
			form.set(UPPER, 1, 6, "150.5");
			form.save();
			// The stored versions follow the lower table's order (JG001 = B, ASM01 = A), not the
			// sorted upper one.
			assertEquals(List.of("B", "A"), Arrays.asList(Windows.masterForm("ECN4-0501").getFormTCProperty("ysr8_Version").getStringArrayValue()));
			assertEquals(301.0, Windows.masterForm("ECN4-0501").getDoubleProperty("ysr8_SubTotalExpense"));

			File folder = tmp.resolve("out").toFile();
			folder.mkdir();
			form.clickLater("b.111.12.41");
			Windows.choose(folder);
			// The export button is polled until it is enabled again before the file is read.
			Windows.until(() -> Windows.call(form.fu.allComponentMap.get("b.111.12.41")::isEnabled));
			try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(tmp.resolve("out\\ECN4-0501.xls").toFile()))) {
				assertEquals("调试整改加工单", book.getSheetName(0));
				assertEquals("301", book.getSheetAt(0).getRow(4).getCell(5).getStringCellValue());
			}

			// Stored rows open in the sorter's order (by 代号), as extracted rows are shown.
			EcnForm again = form.reopen("ECN4-0501");
			assertEquals(List.of("ASM01", "JG001"), again.column(UPPER, 2));
			assertEquals(List.of("", "301"), again.column(UPPER, 7));
			// Only the linked row shows the problem code in lower column 4.
			assertEquals(List.of("", "PR260501"), again.column(LOWER, 4));
		}
	}
}
