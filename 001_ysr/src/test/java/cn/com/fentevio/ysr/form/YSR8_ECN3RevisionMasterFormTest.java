/*
 * Runs an ECN3 form through header fields filled on open, a sub-project combo, a row added by ID
 * and completed by a lookup button, a save refused until the lower table is extracted again, an
 * .xlsx export and a reopen. Stored arrays keep a different order from the displayed rows: DQ001
 * comes first in the store, while the table shows CG001 first.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YSR8_ECN3RevisionMasterFormTest {
	private static final String UPPER = "a.111.11.11";
	private static final String LOWER = "a.151.11.11";

	@AfterEach
	void close() throws Exception {
		Windows.closeAll();
	}

	@Test
	void testRowsAreCompletedCheckedSavedAndExported(@TempDir Path tmp) throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			EcnForm form = EcnForm.open("ECN3-0501", "ECN3-0501/A");
			// The project comes from the folder holding the ECN, its sub-projects from its 视图.
			assertEquals("一汽大众", Windows.call(() -> ((JTextField) form.fu.allComponentMap.get("ysr8_CustomerName")).getText()));
			// The combo lists a blank entry, two sub-project codes and 整体, with SE260501
			// preselected.
			JComboBox<?> sub = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_SubProjectCode");
			assertEquals(List.of("", "SW260501", "SE260501", "整体"), Windows.call(() -> {
				List<Object> items = new ArrayList<Object>();
				for (int i = 0; i < sub.getItemCount(); i++) {
					items.add(sub.getItemAt(i));
				}
				return items;
			}));
			assertEquals("SE260501", Windows.call(sub::getSelectedItem));

			form.click("b.111.12.11");
			// The new row gets its ID in column 1, quantity 3 in column 4 and unit price 12.5 in
			// column 9.
			form.set(UPPER, 0, 1, "CG001");
			form.set(UPPER, 0, 4, "3");
			form.set(UPPER, 0, 9, "12.5");
			// The lookup fills the name and brand columns for both rows, the new CG001 and the
			// DQ001 row.
			form.click("b.111.12.31");
			assertEquals(List.of("气缸", "接近开关"), form.column(UPPER, 2));
			assertEquals(List.of("亚德客", "欧姆龙"), form.column(UPPER, 6));

			form.save();
			// The upper table now has a row the lower one lacks, so the save is refused until
			// b.151.12.11 rebuilds the lower table.
			out.await("上下两表中货品ID不一致，请核对后再进行保存");
			form.clickLater("b.151.12.11");
			Windows.click(Windows.dialog("提示", "确定"), "确定");
			assertEquals(List.of("CG001", "DQ001"), form.column(LOWER, 1));
			form.save();
			TCComponentForm stored = Windows.masterForm("ECN3-0501");
			assertEquals(List.of("DQ001", "CG001"), Arrays.asList(stored.getFormTCProperty("ysr8_MaterialID").getStringArrayValue()));
			// The subtotal adds the row amounts shown on reopen: 3 × 12.5 = 37.5 for CG001 plus
			// 380 for DQ001 gives 417.5.
			assertEquals(417.5, stored.getDoubleProperty("ysr8_SubTotalExpense"));
			assertEquals("P260501", stored.getProperty("ysr8_ProjectCode"));

			File folder = tmp.resolve("out").toFile();
			folder.mkdir();
			// The export opens a folder chooser, and the chooser is answered inside the clickModal
			// callback.
			form.clickModal("b.111.12.41", () -> Windows.choose(folder));
			try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(tmp.resolve("out\\260501-JG 调试整改.xlsx").toFile()))) {
				// The workbook's file name also appears as text in row 6, cell 4.
				assertEquals("260501-JG 调试整改", book.getSheetAt(0).getRow(6).getCell(4).getStringCellValue());
				assertEquals("CG001", book.getSheetAt(0).getRow(11).getCell(1).getStringCellValue());
			}

			// Stored rows open in the sorter's order (by 货品ID), as added rows are shown.
			EcnForm again = form.reopen("ECN3-0501");
			assertEquals(List.of("CG001", "DQ001"), again.column(UPPER, 1));
			assertEquals(List.of("37.5", "380"), again.column(UPPER, 10));
		}
	}
}
