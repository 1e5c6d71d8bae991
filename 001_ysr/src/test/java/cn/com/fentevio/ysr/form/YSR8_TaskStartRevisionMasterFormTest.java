/*
 * Runs a task start form. Its table opens with two rows; choosing a sub-project renames the
 * selected row, a row is added through the 添加 dialog and row 0 is removed. The form is then saved,
 * exported to an .xlsx file named with a time stamp, and reopened. Stored arrays and the reopened
 * table hold only the two rows left after the removal.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class YSR8_TaskStartRevisionMasterFormTest {
	@Test
	void taskStartFormAddsRemovesSavesExportsAndReopens() throws Exception {
		YSR8_TaskStartRevisionMasterForm form = Forms.open("P2026001_WW01", "P2026001_WW01/A");
		Dialog window = Forms.dialogOf(form);
		JTable table = (JTable) form.fu.allComponentMap.get("a.031.11.11");
		JComboBox<?> sub = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_SubProjectCode");
		assertEquals(2, table.getRowCount());
		assertEquals("长春精工", table.getValueAt(0, 8));
		assertEquals(3, sub.getItemCount()); // the blank entry and the two sub-projects of the view folder

		// Picking a sub-project names the selected row after it.
		SwingUtilities.invokeAndWait(() -> {
			// The row is selected before the combo changes, so the rename goes to row 1.
			table.setRowSelectionInterval(1, 1);
			sub.setSelectedItem("P2026001-M01");
		});
		assertEquals("侧围焊装夹具", table.getValueAt(1, 1));

		Windows.click(window, "添加");
		Dialog add = Windows.dialog("添加");
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = Windows.find(add, JTextField.class);
			((JComboBox<?>) Windows.find(add, JComboBox.class).get(0)).setSelectedItem("P2026001-E01");
			fields.get(1).setText("3");
			fields.get(2).setText("工期紧");
			Windows.button(add, "确定").doClick();
		});
		assertEquals(3, table.getRowCount());
		assertEquals("侧围电控系统", table.getValueAt(2, 1));
		assertEquals("机械设计", table.getValueAt(2, 3)); // the LOV's first entry, as its display text

		// Removing row 0 and saving in one task stores the old row 1 (count 1) and the added row
		// (count 3).
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			Windows.button(window, "移除").doClick();
			Windows.button(window, "保存").doClick();
		});
		TCComponentForm stored = (TCComponentForm) form.getComponent();
		assertArrayEquals(new String[] { "1", "3" }, stored.getTCProperty("ysr8_Count").getStringArrayValue());
		assertArrayEquals(new String[] { "侧围焊装夹具", "侧围电控系统" }, stored.getTCProperty("ysr8_TaskEquipName").getStringArrayValue());

		// Going back one second keeps a file written in the same second as this line newer than
		// the cut-off; exports then matches the name with its 14-digit stamp.
		long before = System.currentTimeMillis() - 1000;
		Windows.click(window, "导出Excel");
		List<File> exported = Windows.exports(before, "外委启动审批单\\d{14}\\.xlsx");
		assertEquals(1, exported.size());
		try (InputStream in = new FileInputStream(exported.get(0))) {
			Sheet sheet = new XSSFWorkbook(in).getSheetAt(0);
			assertEquals("P2026001", sheet.getRow(2).getCell(3).getStringCellValue());
			assertEquals("侧围焊装夹具", sheet.getRow(5).getCell(2).getStringCellValue());
			assertEquals("工期紧", sheet.getRow(6).getCell(5).getStringCellValue());
			// The sheet also carries the form's header values; row 5, cell 2 holds the first task
			// name and row 6, cell 5 holds the second task's remark.
			assertEquals("赵六", sheet.getRow(12).getCell(1).getStringCellValue());
		}
		// The export does not go to a temporary directory, so the file is deleted here.
		exported.get(0).delete();

		Dialog reopened = Forms.dialogOf(Forms.reopen(form));
		JTable again = Windows.find(reopened, JTable.class).get(0);
		assertEquals(2, again.getRowCount());
		// The added row's remark is in column 4 of row 1 after reopening.
		assertEquals("工期紧", again.getValueAt(1, 4));
		Windows.closeAll();
	}
}
