/*
 * Drives one ECN2 form from open to reopen through the EcnForm helper and the Windows utilities.
 * It extracts BOM rows into the upper and lower tables, edits one row through a dialog, saves,
 * exports an .xls workbook and reads the stored values back. Windows.Output captures the messages
 * the form shows, so each await confirms a rejection before the input is corrected. The order of
 * steps matters: removing an upper row makes the tables disagree, and the save succeeds only after
 * the lower table is extracted again.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YSR8_ECN2RevisionMasterFormTest {
	/**
	 * Keys of the two tables; the helpers take a key plus row and column indexes, so set(UPPER, 2,
	 * 7, ...) is read back as column(UPPER, 7).get(2).
	 */
	private static final String UPPER = "a.141.11.11";
	private static final String LOWER = "a.151.11.11";

	@AfterEach
	void close() throws Exception {
		// Every window is closed after each test so no dialog from one run is still open in the
		// next.
		Windows.closeAll();
	}

	@Test
	void testBomChangeIsExtractedEditedSavedAndExported(@TempDir Path tmp) throws Exception {
		// The try block ends the output capture even when an assertion fails.
		try (Windows.Output out = new Windows.Output()) {
			EcnForm form = EcnForm.open("ECN2-0501", "ECN2-0501/A");
			// The project fields come from the problem report that names this ECN.
			assertEquals("SW260501", Windows.call(() -> ((JTextField) form.fu.allComponentMap.get("ysr8_SubProjectCode")).getText()));
			assertEquals("2026-05-25", Windows.call(() -> ((JTextField) form.fu.allComponentMap.get("ysr8_PurchPlanDate")).getText()));

			// The sub-project itself, then made parts by quantity added (same revision) or whole
			// (new revision), and the standard part not turned into a purchase.
			form.click("b.141.12.11");
			assertEquals(List.of("ASM01", "BZ002", "JG001", "SW260501"), form.column(UPPER, 2));
			assertEquals(List.of("A", "A", "B", "B"), form.column(UPPER, 1));
			assertEquals(List.of("1", "6", "2", "1"), form.column(UPPER, 5));
			assertEquals(List.of("ASM01", "BZ002", "JG001", "SW260501"), form.column(LOWER, 2));

			// Row 2 is JG001; columns 7 and 14 are filled before the row is selected, so the edit
			// dialog opens on a completed row.
			form.set(UPPER, 2, 7, "原件修改");
			form.set(UPPER, 2, 14, "工程科");
			form.select(UPPER, 2);
			// The button opens the 元件修改 dialog, so the click goes through clickLater and the
			// dialog is then found by its title.
			form.clickLater("b.141.12.61");
			Dialog edit = Windows.dialog("元件修改");
			// An empty date is refused with a message and the dialog stays open, which lets the
			// same dialog be saved again with a real date.
			EcnForm.date(edit, "");
			Windows.click(edit, "保存");
			out.await("没有选择时间，无法保存");
			EcnForm.date(edit, "2026-06-03");
			Windows.click(edit, "保存");
			// The chosen date lands in column 11 of row 2 with a midnight time added.
			assertEquals("2026-06-03 00:00:00", form.column(UPPER, 11).get(2));
			assertEquals(List.of("1", "1", "3", "1"), form.column(UPPER, 18));

			// Removing row 0 (ASM01) from the upper table only makes the two tables' code lists
			// differ, so the next save is refused.
			form.select(UPPER, 0);
			form.click("b.141.12.31");
			form.save();
			out.await("上下两表中代号不一致，请核对后再进行保存");
			// Extracting the lower table again asks for confirmation under 提示; after 确定 both
			// tables match and the save goes through.
			form.clickLater("b.151.12.11");
			Windows.click(Windows.dialog("提示", "确定"), "确定");
			form.save();
			TCComponentForm stored = Windows.masterForm("ECN2-0501");
			// The stored codes are the three rows left after ASM01 was removed.
			assertEquals(List.of("BZ002", "JG001", "SW260501"), Arrays.asList(stored.getFormTCProperty("ysr8_MaterialID").getStringArrayValue()));
			// Index 1 of the stored dates is JG001, the edited row, which moved from row 2 to row
			// 1 after the removal.
			assertEquals("2026-06-03 00:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stored.getFormTCProperty("ysr8_SubPurchFinishDate").getDateValueArray()[1]));
			// Saving keeps the rectification drawings in step with the rows: code and version.
			assertEquals("[BZ002/A;平垫圈, JG001/B;压板, SW260501/B;左侧围焊装夹具]",
					Arrays.toString(Windows.item("ECN2-0501").getLatestItemRevision().getRelatedComponents("YSR8_ChangePicture")));

			File folder = tmp.resolve("out").toFile();
			folder.mkdir();
			form.clickLater("b.141.12.51");
			Windows.choose(folder);
			File xls = tmp.resolve("out\\ECN2-0501.xls").toFile();
			// The export button is polled until it is enabled again, and that is taken as the sign
			// that the workbook has been written.
			Windows.until(() -> Windows.call(form.fu.allComponentMap.get("b.141.12.51")::isEnabled));
			try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
				assertEquals("图纸整改单", book.getSheetName(0));
				// The sheet's header cell holds the project code P260501, not the sub-project
				// code.
				assertEquals("P260501", book.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
				assertEquals("JG001", book.getSheetAt(0).getRow(4).getCell(2).getStringCellValue());
			}

			EcnForm again = form.reopen("ECN2-0501");
			assertEquals(List.of("BZ002", "JG001", "SW260501"), again.column(UPPER, 2));
			// After reopening, only the edited row has text in column 7, and its date shows in
			// column 7 of the lower table.
			assertEquals(List.of("", "原件修改", ""), again.column(UPPER, 7));
			assertTrue(again.column(LOWER, 7).get(1).startsWith("2026-06-03"));
		}
	}
}
