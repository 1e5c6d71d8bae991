/*
 * Runs three commands from the launcher. Batch import lists the .xlsx and .txt files of a chosen
 * folder, one tab per file type. Rectification import loads an arrival sheet, checks each row
 * against its purchase order and writes the accepted rows to the order's form. The schedule-task
 * edit dialog edits one or several tasks. `sheet` builds a fresh .xlsx in the test's temporary
 * directory for each import test, and `task` and `template` read and set schedule-task values. As
 * in `CreateCommandsTest`, every test ends by closing all windows.
 */
package cn.com.fentevio.ysr.dialog;

import static cn.com.fentevio.ysr.dialog.CreateCommandsTest.awaitRows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Batch import, rectification purchase import and schedule task edit, from the launcher. */
class ImportEditCommandsTest {
	private static final String CMD = "cn.com.fentevio.ysr.commands.";

	@TempDir
	File dir;

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void testBatchImportListsTheExcelAndTextFilesOfTheChosenFolder() throws Exception {
		// Three empty files; only the .xlsx and .txt ones are expected in the list, not the .pdf.
		for (String name : new String[] { "清单.xlsx", "说明.txt", "图纸.pdf" }) {
			new File(dir, name).createNewFile();
		}
		Launcher.start(CMD + "KBatchImport");
		Windows.choose(dir);
		Dialog d = Windows.dialog("导入文件");
		JTabbedPane tabs = Windows.find(d, JTabbedPane.class).get(0);
		List<String> shown = new ArrayList<String>();
		// Each tab holds a `JList` whose first element is a `KBatchImportBean` carrying the file
		// path.
		for (JList<?> list : Windows.find(d, JList.class)) {
			shown.add(new File(((KBatchImportBean) list.getModel().getElementAt(0)).getPath()).getName());
		}
		assertEquals("*.xlsx *.txt", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1));
		assertEquals(Arrays.asList("清单.xlsx", "说明.txt"), shown);

		// With both listed files gone, the folder has nothing to import, and a message box reports
		// it.
		try (Windows.Output out = new Windows.Output()) {
			new File(dir, "清单.xlsx").delete();
			new File(dir, "说明.txt").delete();
			Launcher.start(CMD + "KBatchImport");
			Windows.choose(dir);
			out.await("MessageBox 提示: 该路径下没有找到xxx文件");
		}
	}

	/** An arrival sheet: a heading row, then part, purchase id, order, name, quantity and date. */
	private File sheet(Object[]... rows) throws Exception {
		// The workbook is built in memory with POI and written out only at the end.
		XSSFWorkbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("到货");
		Row head = sheet.createRow(0);
		for (String title : new String[] { "零部件编号", "采购ID", "整改采购单", "物料名称", "完成数量", "完成日期" }) {
			// The cell count serves as the next column index, so the six titles land in columns 0
			// to 5.
			head.createCell(head.getPhysicalNumberOfCells()).setCellValue(title);
		}
		for (Object[] values : rows) {
			// Data rows are appended after the heading, at rows 1, 2 and so on.
			Row row = sheet.createRow(sheet.getLastRowNum() + 1);
			for (int c = 0; c < values.length; c++) {
				// Numbers become numeric cells (the quantity); every other value is cast to
				// `String`, so only these two kinds are accepted.
				if (values[c] instanceof Number) {
					row.createCell(c).setCellValue(((Number) values[c]).doubleValue());
				} else {
					row.createCell(c).setCellValue((String) values[c]);
				}
			}
		}
		// The file name is fixed, so each call overwrites the previous sheet.
		File file = new File(dir, "到货.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		return file;
	}

	@Test
	void testRectificationImportWritesTheCheckedArrivalsIntoThePurchaseOrder() throws Exception {
		File file = sheet(new Object[] { "SW0101", "ZG001-01", "ZG001", "底板", 10, "2026-04-01" },
				new Object[] { "SW0102", "ZG001-02", "ZG001", "压板", 1, "2026-04-02" },
				new Object[] { "SW0103", "ZG001-03", "ZG001", "支架", 9, "2026-04-03" },
				new Object[] { "SW0104", "ZG999-01", "ZG999", "销", 1, "2026-04-04" });
		Launcher.start(CMD + "RectificationPurchasingImport");
		RectificationPurchasingImportDialog d = (RectificationPurchasingImportDialog) Windows.frame("整改采购件到货数据导入");
		// `invokeLater` because the button opens a modal file chooser, which `Windows.choose` then
		// answers.
		SwingUtilities.invokeLater(Windows.button(d, "选择文件")::doClick);
		Windows.choose(file);
		TableModel model = ((JTable) d.fu.allComponentMap.get("a.21.11.11")).getModel();
		awaitRows(model, 4);
		Windows.click(d, "检查");
		List<String> checks = new ArrayList<String>();
		for (int r = 0; r < 4; r++) {
			checks.add(model.getValueAt(r, 5) + "/" + model.getValueAt(r, 6) + " " + model.getValueAt(r, 9) + model.getValueAt(r, 10));
		}
		// Arrived so far plus this arrival against the quantity ordered for the line (serial no.).
		assertEquals(Arrays.asList("10/10 √", "3/5 √到货数量之和小于要求数量...", "9/4 ×到货数量之和超出要求数量，请确认！",
				"/ ×找不到匹配的整改采购单！"), checks);

		try (Windows.Output out = new Windows.Output()) {
			Windows.click(d, "导入");
			// Only the rows marked √ are imported: two of the four.
			out.await("MessageBox 导入结果: 导入完成,共导入2条数据");
		}
		TCComponentForm form = Windows.masterForm("ZG001");
		// A line that arrived in full also gets its finish date.
		assertEquals("10,3,0", form.getProperty("ysr8_FinishQuantity"));
		assertEquals("2026-04-01 00:00,,", form.getProperty("ysr8_SubPurchFinishDate"));
	}

	@Test
	void testRectificationImportAddsUpTwoArrivalsOfOnePurchaseLine() throws Exception {
		File file = sheet(new Object[] { "SW0102", "ZG001-02", "ZG001", "压板", 1, "2026-04-02" },
				new Object[] { "SW0102", "ZG001-02", "ZG001", "压板", 2, "2026-04-05" });
		Launcher.start(CMD + "RectificationPurchasingImport");
		RectificationPurchasingImportDialog d = (RectificationPurchasingImportDialog) Windows.frame("整改采购件到货数据导入");
		SwingUtilities.invokeLater(Windows.button(d, "选择文件")::doClick);
		Windows.choose(file);
		awaitRows(((JTable) d.fu.allComponentMap.get("a.21.11.11")).getModel(), 2);
		Windows.click(d, "检查");
		try (Windows.Output out = new Windows.Output()) {
			Windows.click(d, "导入");
			out.await("MessageBox 导入结果: 导入完成,共导入2条数据");
		}
		// 2 arrived before, then 1 and 2: both arrivals count.
		assertEquals("0,5,0", Windows.masterForm("ZG001").getProperty("ysr8_FinishQuantity"));
	}

	@Test
	void testRectificationImportStopsAtAPurchaseIdWithoutItsSerialNumber() throws Exception {
		File file = sheet(new Object[] { "SW0101", "ZG001-A", "ZG001", "底板", 10, "2026-04-01" });
		Launcher.start(CMD + "RectificationPurchasingImport");
		RectificationPurchasingImportDialog d = (RectificationPurchasingImportDialog) Windows.frame("整改采购件到货数据导入");
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeLater(Windows.button(d, "选择文件")::doClick);
			Windows.choose(file);
			// The serial number is taken from the trailing digits of the purchase id; "ZG001-A"
			// has none, so loading fails.
			out.await("MessageBox 提示: 出错了：\n无法从字符串中提取末尾数字：A");
		}
		// A failed load leaves the check button disabled.
		assertEquals(false, Windows.button(d, "检查").isEnabled());
	}

	private static String task(TCComponent task) throws Exception {
		// Joins five task properties with spaces; an empty workflow template shows as a trailing
		// space.
		return String.join(" ", task.getProperties(new String[] { "object_name", "ysr8_PartNumber", "ysr8_TaskUse", "fnd0status",
				"workflow_template" }));
	}

	/** Picks the seeded workflow template in the template box. */
	private static void template(JComboBox<?> box) {
		// There is no break, so if the text matched twice the last match would be the one
		// selected. Items are compared by their string form.
		for (int i = 0; i < box.getItemCount(); i++) {
			if (String.valueOf(box.getItemAt(i)).equals("夹具设计评审")) {
				box.setSelectedIndex(i);
			}
		}
	}

	@Test
	void testScheduleTaskEditSavesTheTasksValuesAndShowsThemAgain() throws Exception {
		// The target is the schedule task "夹具设计", whose name appears in the dialog title.
		AbstractAIFUIApplication app = Launcher.start(CMD + "ScheduleTaskEdit", "夹具设计");
		TCComponent target = (TCComponent) app.getTargetComponent();
		Dialog d = Windows.dialog("时间表属性编辑--夹具设计");
		List<JTextField> fields = Windows.find(d, JTextField.class);
		List<JComboBox> boxes = Windows.find(d, JComboBox.class);
		SwingUtilities.invokeAndWait(() -> {
			// Field 0 is the count and field 1 the name; box 0 is the use, box 1 the status and
			// box 2 the workflow template.
			assertEquals("12 夹具设计 设计 未开始", fields.get(0).getText() + " " + fields.get(1).getText() + " "
					+ boxes.get(0).getSelectedItem() + " " + boxes.get(1).getSelectedItem());
			fields.get(0).setText("20");
			fields.get(1).setText("夹具设计（一期）");
			boxes.get(0).setSelectedItem("制造");
			template(boxes.get(2));
		});
		try (Windows.Output out = new Windows.Output()) {
			Windows.click(d, "确认保存");
			out.await("MessageBox 提示: 数据保存完成！");
		}
		// The labels shown in the boxes are stored as internal values: "制造" is saved as "make" and
		// "未开始" as "not_started".
		assertEquals("夹具设计（一期） 20 make not_started 夹具设计评审", task(target));

		// Opened again, the dialog shows the saved values.
		SwingUtilities.invokeLater(new ScheduleTaskEditDialog(app, (TCSession) app.getSession()));
		Dialog again = Windows.dialog("时间表属性编辑--夹具设计（一期）");
		assertEquals("20", Windows.find(again, JTextField.class).get(0).getText());
	}

	@Test
	void testScheduleTaskEditOfSeveralTasksKeepsTheFieldsLeftBlank() throws Exception {
		AbstractAIFUIApplication app = Launcher.start(CMD + "ScheduleTaskEdit", "夹具设计");
		// The single-task dialog is discarded, and the two tasks of the same schedule become the
		// targets.
		Windows.edt(Windows.dialog("时间表属性编辑--夹具设计")::dispose);
		TCComponent[] tasks = ((TCComponent) app.getTargetComponent()).getReferenceProperty("schedule_tag")
				.getRelatedComponents("schedule_tasks");
		app.setTargetComponents(tasks);
		SwingUtilities.invokeLater(new ScheduleTaskEditDialog(app, (TCSession) app.getSession()));
		Dialog d = Windows.dialog("时间表属性编辑（选中2个对象）");
		// Only the status box is set; every other control is left blank.
		SwingUtilities.invokeAndWait(() -> Windows.find(d, JComboBox.class).get(1).setSelectedItem("已完成"));
		try (Windows.Output out = new Windows.Output()) {
			Windows.click(d, "确认保存");
			out.await("MessageBox 提示: 数据保存完成！");
		}
		// Only the status was chosen: names, counts, uses and finish dates stay each task's own.
		assertEquals("夹具设计 12 design complete ", task(tasks[0]));
		assertEquals("夹具制造 12 make complete ", task(tasks[1]));
		// The finish date of the second task is left unchanged.
		assertEquals("2026-08-31", String.format("%tF", tasks[1].getDateProperty("finish_date")));
	}

	@Test
	void testScheduleTaskEditWantsAWholeCountAndBindsAWorkflowOnlyToATaskNotStarted() throws Exception {
		AbstractAIFUIApplication app = Launcher.start(CMD + "ScheduleTaskEdit", "夹具设计");
		TCComponent target = (TCComponent) app.getTargetComponent();
		Dialog d = Windows.dialog("时间表属性编辑--夹具设计");
		List<JTextField> fields = Windows.find(d, JTextField.class);
		List<JComboBox> boxes = Windows.find(d, JComboBox.class);
		try (Windows.Output out = new Windows.Output()) {
			// A count with a fraction is rejected before anything is written, as the next
			// assertion shows.
			SwingUtilities.invokeAndWait(() -> fields.get(0).setText("1.5"));
			Windows.click(d, "确认保存");
			out.await("MessageBox 提示: 数量请输入整数");
			assertEquals("夹具设计 12 design not_started ", task(target));
			// The status is written first, so the task is no longer "not started" for the template.
			SwingUtilities.invokeAndWait(() -> {
				// A blank count is saved as 0, as the final assertion shows.
				fields.get(0).setText("");
				boxes.get(1).setSelectedItem("进行中");
				template(boxes.get(2));
			});
			Windows.click(d, "确认保存");
			out.await("MessageBox 提示: 数据保存完成！");
		}
		assertEquals("夹具设计 0 design in_progress ", task(target));
	}
}
