/*
 * Drives form dialogs the way a user would and checks three behaviours: exports that grow or split
 * into more pages as rows are added, input checks that refuse bad quantities and missing names,
 * and read-only opening of a form nobody has checked out. Each test opens a form with Forms.open
 * and changes its widgets on the event dispatch thread. It then checks the workbook read back with
 * POI, the messages captured by Windows.Output, or the properties stored on the form component.
 * The after-each hook calls Windows.closeAll so dialogs left open by one test do not meet the
 * next.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Rules the second group of form renderings rest on. */
class SecondGroupRulesTest {
	/**
	 * None of the three tests closes its last dialog itself, so this hook is what clears them
	 * between tests.
	 */
	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	/**
	 * XSSFWorkbook reads the whole package from the stream while it is being built, so closing the
	 * stream on leaving the try does not affect the returned workbook.
	 */
	private static Workbook read(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			return new XSSFWorkbook(in);
		}
	}

	@Test
	void exportsGrowTheTemplateOrAddPagesForMoreRows() throws Exception {
		// Task start: more than four tasks push the approval block down.
		YSR8_TaskStartRevisionMasterForm start = Forms.open("P2026001_WW01", "P2026001_WW01/A");
		Dialog tasks = Forms.dialogOf(start);
		// The cutoff is taken one second before the clicks and handed to Windows.exports together
		// with the timestamped name pattern, to select the workbook this export wrote.
		long before = System.currentTimeMillis() - 1000;
		// Adding rows, saving and exporting run as one task on the event thread, in that order, so
		// the export runs after the save with the four added rows in place.
		SwingUtilities.invokeAndWait(() -> {
			DefaultTableModel model = (DefaultTableModel) ((JTable) start.fu.allComponentMap.get("a.031.11.11")).getModel();
			// Four rows, named with the numbers 3 to 6, are added on top of the stored ones; the
			// last of them, with the number 6, is the one the export check looks for.
			for (int i = 3; i <= 6; i++) {
				// Twelve cells per row; only the task name and a count of 1 are filled, and every
				// other cell is an empty string.
				model.addRow(new Object[] { "", "任务" + i, "1", "", "", "", "", "", "", "", "", "" });
			}
			Windows.button(tasks, "保存").doClick();
			Windows.button(tasks, "导出Excel").doClick();
		});
		// get(0) throws if no matching export was written after the cutoff, which fails the test.
		File exported = Windows.exports(before, "外委启动审批单\\d{14}\\.xlsx").get(0);
		Sheet sheet = read(exported).getSheetAt(0);
		assertEquals("任务6", sheet.getRow(10).getCell(2).getStringCellValue());
		// Column B of that row was left empty in the added row, so its text is filled by the
		// export itself.
		assertEquals("侧围焊装线", sheet.getRow(10).getCell(1).getStringCellValue());
		// Rows 13 and 14 hold the approval block, which has moved down below the extra task rows.
		assertEquals("部门", sheet.getRow(13).getCell(0).getStringCellValue());
		assertEquals("赵六", sheet.getRow(14).getCell(1).getStringCellValue());
		// Deleted after checking so that it does not stay among the matching exports.
		exported.delete();

		// Inspection record: seven findings a page, each page numbered.
		YSR8_INSPRecordRevisionMasterForm insp = Forms.open("IR2026-0001", "IR2026-0001/A");
		Dialog record = Forms.dialogOf(insp);
		// The Output is opened before the click so that out.await can wait for the message the
		// click posts.
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				DefaultTableModel model = (DefaultTableModel) ((JTable) insp.fu.allComponentMap.get("a.41.12.11")).getModel();
				// Seven findings are added. The asserts expect eight in all, so at seven a page
				// that makes 2 pages, and the last added finding is the first row on page 2.
				for (int i = 2; i <= 8; i++) {
					// All 20 cells start as empty strings; only the finding number in column 1 is
					// set, for example SW2026-102 when i is 2.
					Object[] row = new Object[20];
					Arrays.fill(row, "");
					row[1] = "SW2026-10" + i;
					model.addRow(row);
				}
				Windows.button(record, "生成返修单").doClick();
			});
			out.await("MessageBox 提示: 生成返修单完成!");
		}
		// The generated sheet is read from the revision that references the form. The revision's
		// first IMAN_specification dataset is downloaded into a new temporary folder.
		TCComponent revision = (TCComponent) insp.getComponent().whereReferenced()[0].getComponent();
		File sheetFile = ((TCComponentDataset) revision.getRelatedComponents("IMAN_specification")[0]).getTcFiles()[0]
				.getFile(Files.createTempDirectory("fxd").toString());
		Workbook book = read(sheetFile);
		assertEquals(2, book.getNumberOfSheets());
		assertEquals("第1页 共2页", book.getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
		assertEquals("第2页 共2页", book.getSheetAt(1).getRow(1).getCell(1).getStringCellValue());
		assertEquals("SW2026-108", book.getSheetAt(1).getRow(6).getCell(0).getStringCellValue());
		assertEquals("B", book.getSheetAt(1).getRow(2).getCell(5).getStringCellValue()); // every page has the header
	}

	@Test
	void inspectionRecordRefusesWrongCountsAndNames() throws Exception {
		YSR8_INSPRecordRevisionMasterForm form = Forms.open("IR2026-0001", "IR2026-0001/A");
		Dialog record = Forms.dialogOf(form);
		// Fields are found by their property names in fu.allComponentMap.
		iTextField tester = (iTextField) form.fu.allComponentMap.get("ysr8_Tester");
		iTextField unqualified = (iTextField) form.fu.allComponentMap.get("ysr8_UnqualifiedQuantity");
		iTextField assemblies = (iTextField) form.fu.allComponentMap.get("ysr8_AssemNumber");
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				// A decimal quantity is refused when saving, before any other check runs.
				unqualified.setText("1.5");
				Windows.button(record, "保存").doClick();
			});
			out.await("MessageBox 提示: [不合格数量]请填写整数");
			SwingUtilities.invokeAndWait(() -> {
				unqualified.setText("３"); // full width
				tester.setText("");
				Windows.button(record, "保存").doClick();
			});
			out.await("MessageBox 错误: [检验员]必须填写，请检查...");
			// The full-width digit has been turned into an ordinary 3 in the field, even though
			// the save was then refused because the tester was empty. The stored tester keeps its
			// old value, which shows nothing was written.
			assertEquals("3", unqualified.getText());
			assertEquals("张三", ((TCComponent) form.getComponent()).getProperty("ysr8_Tester"));

			// Leaving the assembly count: ".5" is completed, text that is not a number is cleared.
			SwingUtilities.invokeAndWait(() -> {
				assemblies.setText(".5");
				// The focus-lost handler is called directly with a made-up event because the field
				// never had focus. The form's handler is taken to be the last listener registered.
				assemblies.getFocusListeners()[assemblies.getFocusListeners().length - 1]
						.focusLost(new FocusEvent(assemblies, FocusEvent.FOCUS_LOST));
			});
			assertEquals("0.5", assemblies.getText());
			SwingUtilities.invokeAndWait(() -> {
				assemblies.setText("两个");
				assemblies.getFocusListeners()[assemblies.getFocusListeners().length - 1]
						.focusLost(new FocusEvent(assemblies, FocusEvent.FOCUS_LOST));
			});
			out.await("MessageBox 错误: 数量属性必须填写数字");
			assertEquals("", assemblies.getText());

			// invokeLater is used because the add button opens a modal dialog, and invokeAndWait
			// would block until that dialog closed. Windows.dialog then picks up the edit dialog
			// while it is open.
			SwingUtilities.invokeLater(() -> Windows.button(record, "添加").doClick());
			Dialog edit = Windows.dialog("编辑不合格项");
			SwingUtilities.invokeAndWait(() -> {
				// Fields in the edit dialog are found by position: 0 is the finding number, 2 is
				// the unqualified count and 4 is the self-check count, as the messages that follow
				// show.
				Windows.find(edit, iTextField.class).get(0).setText("SW2026-101");
				Windows.find(edit, iTextField.class).get(2).setText("-2");
				Windows.button(edit, "确定").doClick();
			});
			out.await("MessageBox 提示: 不合格数量不可为负数");
			SwingUtilities.invokeAndWait(() -> {
				Windows.find(edit, iTextField.class).get(2).setText("2");
				Windows.find(edit, iTextField.class).get(4).setText("全部");
				Windows.button(edit, "确定").doClick();
			});
			out.await("MessageBox 提示: 加工厂自检数量请填写整数");
			// A refused entry leaves the edit dialog open so the entry can be corrected.
			assertTrue(edit.isShowing());
		}
	}

	@Test
	void formsNotCheckedOutOpenReadOnlyButStillExport() throws Exception {
		YSR8_TaskStartRevisionMasterForm first = Forms.open("P2026001_WW01", "P2026001_WW01/A");
		TCComponent form = first.getComponent();
		Forms.close(first);
		// With checked_out_user cleared, the form opened again by OpenCommand counts as not
		// checked out.
		form.setReferenceProperty("checked_out_user", null);
		new OpenCommand(AIFUtility.getActiveDesktop(), form).executeModeless();
		// The new dialog has the same title as the closed one, so Forms.rendering finds the fresh
		// rendering.
		YSR8_TaskStartRevisionMasterForm rendering = Forms.rendering("P2026001_WW01/A");
		Dialog window = Forms.dialogOf(rendering);
		assertFalse(Windows.button(window, "保存").isEnabled());
		assertFalse(Windows.button(window, "添加").isEnabled());
		assertFalse(((iTextField) rendering.fu.allComponentMap.get("ysr8_ProjectName")).isEditable());
		// Only export stays enabled; save, add and text editing are all switched off.
		assertTrue(Windows.button(window, "导出Excel").isEnabled());
	}
}
