/*
 * Exercises a form's table and its linked combos. The use combo picks the list that structure
 * types come from, and the edits are saved and stored as list values. An export in the first
 * format is refused with a message, while the second format writes a workbook through a file
 * chooser. The reopened form shows the saved structure type and customer name.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class YSR8_DrawingListRevisionMasterFormTest {
	@Test
	void drawingListFollowsItsUseSavesExportsItsFormatAndReopens() throws Exception {
		YSR8_DrawingListRevisionMasterForm form = Forms.open("SW2026-100-TY01", "SW2026-100-TY01/A");
		Dialog window = Forms.dialogOf(form);
		JTable table = (JTable) form.fu.allComponentMap.get("a.061.11.11");
		JComboBox<?> use = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_Use");
		JComboBox<?> structure = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_StructureType");
		JComboBox<?> format = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_Format");
		assertEquals("", table.getValueAt(2, 0)); // serial number 0 is not shown
		assertEquals("固定式", structure.getSelectedItem());
		// Format starts disabled; the test still sets its index in code, which works on a disabled
		// combo.
		assertFalse(format.isEnabled());

		// The use names the list of values its structure types come from.
		SwingUtilities.invokeAndWait(() -> {
			// Use is set before structure because the structure list depends on the use; the other
			// order could look for 通止规 in the list of the old use.
			use.setSelectedItem("检具");
			structure.setSelectedItem("通止规");
			((iTextField) form.fu.allComponentMap.get("ysr8_CustomerName")).setText("一汽轿车股份");
			// Column 8 of row 1 is stored as element 1 of the ysr8_Note array.
			table.setValueAt("换型", 1, 8);
			Windows.button(window, "保存").doClick();
		});
		TCComponentForm stored = (TCComponentForm) form.getComponent();
		// The stored use is the name of a value list, and the stored structure type is that list's
		// value "2" rather than the text shown.
		assertEquals("YSR8_DL_StructureType2_LOV", stored.getProperty("ysr8_Use"));
		assertEquals("2", stored.getProperty("ysr8_StructureType"));
		assertEquals("换型", stored.getTCProperty("ysr8_Note").getStringArrayValue()[1]);

		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				// With format index 0 the export stops with the BOM message and opens no chooser.
				format.setSelectedIndex(0);
				Windows.button(window, "导出Excel").doClick();
			});
			out.await("MessageBox 提示: BOM提取失败，无法进行保存，请重试...");
		}
		File dir = Files.createTempDirectory("dl").toFile();
		File chosen = new File(dir, "out");
		// Index 1 is the format whose export goes on to the file chooser.
		SwingUtilities.invokeAndWait(() -> format.setSelectedIndex(1));
		// The export writes the file once the chooser has closed.
		Windows.clickModal(Windows.button(window, "导出Excel"), () -> Windows.choose(chosen));
		// The code joins the folder and the file name with a backslash, which is not a separator
		// here: the file lands beside the folder chosen, its name starting with the folder's.
		File[] written = dir.listFiles(f -> f.getName().matches("out\\\\图样目录\\d{14}\\.xlsx"));
		// Exactly one file must match, so a leftover file from another run would fail the test.
		assertEquals(1, written.length);
		try (InputStream in = new FileInputStream(written[0])) {
			Workbook book = new XSSFWorkbook(in);
			// Sheets are named by page, and a separate sheet holds the other attributes.
			Sheet page = book.getSheet("第1页");
			assertEquals("图样目录（A3横）", page.getRow(0).getCell(0).getStringCellValue());
			assertEquals("SW2026-101", page.getRow(5).getCell(2).getStringCellValue());
			assertEquals("换型", page.getRow(4).getCell(13).getStringCellValue());
			assertEquals("", page.getRow(6).getCell(2).getStringCellValue()); // the WG part is left out
			assertEquals("侧围夹具总成", page.getRow(23).getCell(3).getStringCellValue());
			assertEquals("P2026001", page.getRow(23).getCell(12).getStringCellValue());
			assertEquals("王五", page.getRow(24).getCell(1).getStringCellValue());
			// The footer counts pages: a single page here.
			assertEquals("共 1 页  第 1 页", page.getRow(26).getCell(12).getStringCellValue());
			assertEquals("检具", book.getSheet("其他属性").getRow(2).getCell(1).getStringCellValue());
		}

		// Reopens the form component itself, as the drawing-list form keeps no item id here.
		YSR8_DrawingListRevisionMasterForm again = Forms.reopen(form);
		assertEquals("通止规", ((JComboBox<?>) again.fu.allComponentMap.get("ysr8_StructureType")).getSelectedItem());
		assertEquals("一汽轿车股份", ((iTextField) again.fu.allComponentMap.get("ysr8_CustomerName")).getText());
		Windows.closeAll();
	}
}
