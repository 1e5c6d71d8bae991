/*
 * Drives a form's welder type list, which depends on the welder brand, and a robot model chosen in
 * a modal dialog. It then saves and checks the stored properties. It downloads the second file of
 * the revision's specification dataset and checks the values written into its cells. Finally it
 * reopens the form and checks that brand and type are still selected. Widgets are reached by
 * property name through fu.allComponentMap, or by their position in the dialog.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class YSR8_DesignTaskRevisionMasterFormTest {
	@Test
	void designTaskFollowsBrandsPicksARobotSavesIntoItsWorkbookAndReopens() throws Exception {
		YSR8_DesignTaskRevisionMasterForm form = Forms.open("DT2026-001", "DT2026-001/A");
		Dialog window = Forms.dialogOf(form);
		JComboBox<?> brand = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_WelderBrand");
		JComboBox<?> type = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_WelderType");
		JTable robots = (JTable) form.fu.allComponentMap.get("a111311111");
		assertEquals("松下", brand.getSelectedItem());
		assertEquals("YD-500GR3", type.getSelectedItem());
		assertEquals(4, type.getItemCount()); // blank, 待定 and the brand's two welders

		SwingUtilities.invokeAndWait(() -> {
			brand.setSelectedItem("OTC");
			type.setSelectedItem("XD500");
			((JCheckBox) form.fu.allComponentMap.get("ysr8_3DDrawing")).setSelected(true);
			// Row 1 is selected so that the robot model picked next is written into that row.
			robots.setRowSelectionInterval(1, 1);
		});
		// After the brand change the list shrinks to 3: blank, 待定 and the single welder listed for
		// the new brand.
		assertEquals(3, type.getItemCount());

		// The click that opened the dialog fills the row once the dialog has closed.
		Windows.clickModal(Windows.button(window, "选择机器人型号"), () -> {
			// Fields in the pick dialog are found by position: the first combo chooses the robot
			// series and the first table lists its models.
			Dialog pick = Windows.dialog("选择机器人型号");
			Windows.edt(() -> {
				((JComboBox<?>) Windows.find(pick, JComboBox.class).get(0)).setSelectedItem("MS系列点焊机器人");
				JTable models = Windows.find(pick, JTable.class).get(0);
				models.setRowSelectionInterval(0, 0);
				Windows.button(pick, "确定").doClick();
			});
		});
		// Row 1 column 0 holds the picked model, read after clickModal has returned.
		assertEquals("MS165", robots.getValueAt(1, 0));

		SwingUtilities.invokeAndWait(() -> {
			// The second table in the window, found by position, gets the control count 4 in row
			// 0, column 1; it is stored as the int array [4].
			Windows.find(window, JTable.class).get(1).setValueAt("4", 0, 1);
			Windows.button(window, "保存").doClick();
		});
		TCComponentForm stored = (TCComponentForm) form.getComponent();
		// The brand is stored as its list value WELDER_OTC while OTC is what the combo shows.
		assertEquals("WELDER_OTC", stored.getProperty("ysr8_WelderBrand"));
		assertEquals("XD500", stored.getProperty("ysr8_WelderType"));
		// Row 0 keeps its stored model and row 1 holds the model just picked, stored in table
		// order.
		assertArrayEquals(new String[] { "MA1440", "MS165" }, stored.getTCProperty("ysr8_MotomanModel").getStringArrayValue());
		assertArrayEquals(new int[] { 4 }, stored.getTCProperty("ysr8_ControlNumber").getIntArrayValue());

		// The specification workbook gets the form's values in its named cells, as a new file.
		TCComponentItemRevision revision = (TCComponentItemRevision) stored.whereReferenced()[0].getComponent();
		TCComponentTcFile[] files = ((TCComponentDataset) revision.getRelatedComponents("IMAN_specification")[0]).getTcFiles();
		// The save adds a file, so the dataset now holds two, and the test reads files[1] as the
		// workbook the save wrote.
		assertEquals(2, files.length);
		File book = files[1].getFile(Files.createTempDirectory("sjsy").toString());
		try (InputStream in = new FileInputStream(book)) {
			Sheet sheet = new XSSFWorkbook(in).getSheetAt(0);
			assertEquals("OTC", sheet.getRow(2).getCell(1).getStringCellValue());
			assertEquals("XD500", sheet.getRow(2).getCell(3).getStringCellValue());
			assertEquals("MS165", sheet.getRow(6).getCell(1).getStringCellValue());
			assertEquals(2, sheet.getRow(5).getCell(2).getNumericCellValue());
			// Each listed entry in these cells is followed by two spaces, the last one included.
			assertEquals("工件三维图  技术协议  布置图  ", sheet.getRow(10).getCell(1).getStringCellValue());
			assertEquals("YSR-500H:1个  无:0个  ", sheet.getRow(11).getCell(1).getStringCellValue());
		}

		// This reopen takes the form component itself rather than an item id.
		YSR8_DesignTaskRevisionMasterForm again = Forms.reopen(form);
		assertEquals("OTC", ((JComboBox<?>) again.fu.allComponentMap.get("ysr8_WelderBrand")).getSelectedItem());
		assertEquals("XD500", ((JComboBox<?>) again.fu.allComponentMap.get("ysr8_WelderType")).getSelectedItem());
		// The test class has no after-each hook, so the test closes its windows itself.
		Windows.closeAll();
	}
}
