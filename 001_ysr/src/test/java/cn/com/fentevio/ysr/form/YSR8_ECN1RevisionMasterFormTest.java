/*
 * Tests a change-notice form through EcnForm. It checks stored rows in the upper and lower tables
 * and that BOM extraction is refused while rows exist. It checks extraction once both upper rows
 * are deleted, linking a question to a lower row, and a save that is refused until a reason is
 * given. It then checks the relations a successful save writes, export to a chosen folder, and the
 * total expense computed on screen. UPPER and LOWER are the keys of the two tables in
 * fu.allComponentMap.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.util.DateButton;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YSR8_ECN1RevisionMasterFormTest {
	private static final String UPPER = "ecn1.141.11.11";
	private static final String LOWER = "a.151.11.11";

	@AfterEach
	void close() throws Exception {
		Windows.closeAll();
	}

	@Test
	void testBomIsExtractedLinkedSavedAndExported(@TempDir Path tmp) throws Exception {
		// One Output covers the whole test, so out.await can wait for messages from any step.
		try (Windows.Output out = new Windows.Output()) {
			EcnForm form = EcnForm.open("ECN1-0501", "ECN1-0501/A");
			// Stored rows; the lower table's required date is the plan plus the 3 days technology
			// finished late, and the part arrived before it.
			assertEquals(List.of("CG001", "DQ001"), form.column(UPPER, 1));
			assertEquals(List.of("2026-05-23", ""), form.column(LOWER, 6));
			assertEquals(List.of("否", ""), form.column(LOWER, 9));
			// A freshly opened form reports no changes; this is read on the event thread through
			// Windows.call.
			assertFalse(Windows.call(form.fu::isRenderingModified));

			// Extraction refuses to run while the upper table already holds rows.
			form.click("b.141.12.11");
			out.await("整改明细已有内容，不再提取BOM数据！");
			// Rows are deleted bottom first. Deleting row 0 first would move the second row up,
			// and selecting row 1 would then find nothing.
			for (int row : new int[] { 1, 0 }) {
				form.select(UPPER, row);
				form.click("b.141.12.31");
			}
			// SW260501 from A to B: purchased parts by quantity added, the WG part left out, the
			// two _P variants summed, the screw counted at both install positions.
			form.click("b.141.12.11");
			assertEquals(List.of("BZ001", "CG001", "CG002", "DQ001"), form.column(UPPER, 1));
			assertEquals(List.of("6", "1", "2", "1"), form.column(UPPER, 4));
			assertEquals(List.of("BZ001", "CG001", "CG002", "DQ001"), form.column(LOWER, 1));

			form.select(LOWER, 1);
			// clickLater is used because the button opens a modal dialog; Windows.dialog then
			// finds that dialog by its title and button, and its OK button is clicked.
			form.clickLater("b.151.12.61");
			Windows.click(Windows.dialog("关联问题", "确定"), "确定");
			assertEquals("PR260501", form.column(LOWER, 4).get(1));
			assertEquals("2026-05-23", form.column(LOWER, 6).get(1));

			form.set(UPPER, 1, 9, "850");
			// Setting the purchase finish date makes the reason analysis required. The first save
			// is refused, and the stored material ids keep their two old rows.
			Windows.edt(() -> ((DateButton) form.fu.allComponentMap.get("ysr8_PurchFinishDate")).setDate("2026-05-30"));
			form.save();
			out.await("所以必须填写“原因分析”");
			assertEquals(List.of("CG001", "DQ001"), Arrays.asList(Windows.masterForm("ECN1-0501").getFormTCProperty("ysr8_MaterialID").getStringArrayValue()));

			Windows.edt(() -> ((JTextField) form.fu.allComponentMap.get("ysr8_PurchReasonDesc")).setText("到货延迟"));
			form.save();
			TCComponent ecn = Windows.item("ECN1-0501");
			// The successful save relates the notice to the latest revision of the changed part,
			// and the linked question to the notice's revision.
			assertTrue(Arrays.asList(Windows.item("SW260501").getLatestItemRevision().getRelatedComponents("YSR8_ChangeRecord")).contains(ecn));
			assertEquals("PR260501", ecn.getReferenceProperty("revision_list").getRelatedComponent("YSR8_SolvedQuestions").getProperty("item_id"));

			File folder = tmp.resolve("out").toFile();
			folder.mkdir();
			// clickModal presses export, picks the folder in the chooser and waits for the export
			// to return before the file is read.
			form.clickModal("b.141.12.61", () -> Windows.choose(folder));
			try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(tmp.resolve("out\\260501-JA 设计整改.xlsx").toFile()))) {
				XSSFSheet sheet = book.getSheetAt(0);
				assertEquals("ECN1-0501", sheet.getRow(7).getCell(2).getStringCellValue());
				assertEquals("CG001", sheet.getRow(11).getCell(1).getStringCellValue());
				assertEquals("申请人：", sheet.getRow(14).getCell(0).getStringCellValue());
			}

			// Reopening shows the four extracted rows, the price in row 1, the reason text and the
			// question id in element 1 of its array.
			EcnForm again = form.reopen("ECN1-0501");
			assertEquals(List.of("BZ001", "CG001", "CG002", "DQ001"), again.column(UPPER, 1));
			assertEquals(List.of("", "850", "", ""), again.column(UPPER, 10));
			assertEquals("到货延迟", Windows.call(() -> ((JTextField) again.fu.allComponentMap.get("ysr8_PurchReasonDesc")).getText()));
			assertArrayEquals(new String[] { "", "PR260501", "", "" }, Windows.masterForm("ECN1-0501").getFormTCProperty("ysr8_Ecn1SolveQueId").getStringArrayValue());
		}
	}

	@Test
	void testTotalCountsThisNoticeOnce() throws Exception {
		EcnForm form = EcnForm.open("ECN1-0501", "ECN1-0501/A");
		// 1 × 850 + 2 × 120 on screen; ECN1-0501 itself is the only stored notice of P260501.
		form.click("b.061.16");
		// 850 plus 240 gives 1090, read from the field on the event thread.
		assertEquals("1090", Windows.call(() -> ((JTextField) form.fu.allComponentMap.get("ysr8_TotalExpense")).getText()));
	}
}
