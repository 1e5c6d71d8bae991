/*
 * Runs an inspection record form: a finding is added through the 编辑不合格项 dialog, where an invalid
 * part number is refused and a valid one is accepted. A save with a negative test number is
 * refused without writing anything. A repair sheet is generated, its .xlsx content is checked, and
 * a second generation is refused because the sheet already exists. Forms.open and Forms.dialogOf
 * give the form and its window, Windows.Output captures message boxes, and the reopened table
 * shows the added row.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class YSR8_INSPRecordRevisionMasterFormTest {
	@Test
	void inspectionRecordAddsAFindingChecksSavesMakesTheRepairSheetAndReopens() throws Exception {
		YSR8_INSPRecordRevisionMasterForm form = Forms.open("IR2026-0001", "IR2026-0001/A");
		Dialog window = Forms.dialogOf(form);
		// The findings table; row 0 is already stored when the form opens.
		JTable table = (JTable) form.fu.allComponentMap.get("a.41.12.11");
		assertEquals("IR2026-0001", ((iTextField) form.fu.allComponentMap.get("Item_ID")).getText());
		assertEquals("孔距超差0.5mm", table.getValueAt(0, 8));
		assertEquals("2026-04-15 00:00:00", table.getValueAt(0, 17));

		try (Windows.Output out = new Windows.Output()) {
			// The click that opened the dialog adds the row once the dialog has closed.
			Windows.clickModal(Windows.button(window, "添加"), () -> {
				Dialog edit = Windows.dialog("编辑不合格项");
				// Fields are found by position: index 2 feeds table column 10, and index 4 feeds
				// column 7.
				List<iTextField> fields = Windows.find(edit, iTextField.class);
				// Widgets are changed through Windows.edt so they are touched on the Swing event
				// thread.
				Windows.edt(() -> {
					fields.get(0).setText("SW2026-999");
					Windows.button(edit, "确定").doClick();
				});
				// The invalid number keeps the dialog open, so the same field list is reused for
				// the second try.
				out.await("MessageBox 提示: 零部件图号不是有效图号，请修改成正确图号！");
				Windows.edt(() -> {
					List<JComboBox> boxes = Windows.find(edit, JComboBox.class);
					fields.get(0).setText("SW2026-102");
					fields.get(2).setText("２"); // full-width digits are read as ASCII ones
					fields.get(4).setText("1");
					// Combo 0 gives the defect type seen in column 2 on reopen; combo 9 gives the
					// disposal written to cell 10 of the sheet.
					boxes.get(0).setSelectedItem("焊接缺陷");
					boxes.get(9).setSelectedItem("报废");
					Windows.button(edit, "确定").doClick();
				});
			});
			assertEquals(2, table.getRowCount());
			assertEquals("加强筋", table.getValueAt(1, 0)); // the part's own name
			assertEquals("2", table.getValueAt(1, 10));
			assertEquals("1", table.getValueAt(1, 7));

			iTextField testNumber = (iTextField) form.fu.allComponentMap.get("ysr8_TestNumber");
			// The save is clicked in the same event-thread task that sets the value, so it reads
			// -1.
			SwingUtilities.invokeAndWait(() -> {
				testNumber.setText("-1");
				Windows.button(window, "保存").doClick();
			});
			out.await("MessageBox 提示: [检验数量]不可为负数");
			TCComponentForm stored = (TCComponentForm) form.getComponent();
			// The stored part codes still hold one entry, which shows the refused save wrote
			// nothing.
			assertEquals(1, stored.getTCProperty("ysr8_PartCode").getStringArrayValue().length);
			SwingUtilities.invokeAndWait(() -> {
				testNumber.setText("25");
				Windows.button(window, "保存").doClick();
			});
			assertEquals(25, stored.getIntProperty("ysr8_TestNumber"));
			// Index 1 of the stored arrays is the added finding.
			assertEquals("加强筋", stored.getTCProperty("ysr8_PartName").getStringArrayValue()[1]);

			Windows.click(window, "生成返修单");
			out.await("MessageBox 提示: 生成返修单完成!");
			// The sheet is a dataset under IMAN_specification of the revision that references the
			// form. Its name joins two names from the record with _, then adds the item id and a
			// 14-digit time stamp.
			TCComponentItemRevision revision = (TCComponentItemRevision) stored.whereReferenced()[0].getComponent();
			TCComponent[] specs = revision.getRelatedComponents("IMAN_specification");
			assertEquals("精工机械_华远钣金IR2026-0001 20260408103000", specs[0].getProperty("object_name"));
			// getFile writes the dataset's file into a fresh temporary directory.
			File sheetFile = ((TCComponentDataset) specs[0]).getTcFiles()[0].getFile(Files.createTempDirectory("fxd").toString());
			try (InputStream in = new FileInputStream(sheetFile)) {
				Sheet sheet = new XSSFWorkbook(in).getSheetAt(0);
				assertEquals("精工机械，华远钣金", sheet.getRow(3).getCell(4).getStringCellValue());
				assertEquals("SW2026-102", sheet.getRow(7).getCell(0).getStringCellValue());
				// The quantity typed in full-width digits is written as the number 2.
				assertEquals(2, sheet.getRow(7).getCell(2).getNumericCellValue());
				assertEquals("报废", sheet.getRow(7).getCell(10).getStringCellValue());
			}
			// A second generation finds the dataset by name and only reports that it exists.
			Windows.click(window, "生成返修单");
			out.await("MessageBox 提示: 返修单已存在：精工机械_华远钣金IR2026-0001 20260408103000");

			Dialog reopened = Forms.dialogOf(Forms.reopen(form));
			JTable again = Windows.find(reopened, JTable.class).get(0);
			assertEquals(2, again.getRowCount());
			assertEquals("焊接缺陷", again.getValueAt(1, 2));
		}
		// Windows are closed outside the try, after output capture has ended.
		Windows.closeAll();
	}
}
