/*
 * Drives the piping line planning dialog opened by its command through Launcher. open fills the
 * project and task state fields and searches, search re-runs the query and returns the result
 * table, and task maps a shown row back to its schedule task. open sets session and plans, so it
 * must run before search or task. One test covers the wiring submit check, the edit dialog, a
 * re-search and the .xls export; the other covers row colours.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.iTextField;

import java.awt.Color;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jxl.Sheet;
import jxl.Workbook;
import standin.Launcher;

class PipingLinePlanningManagementDialogTest {
	@TempDir
	Path tmp;
	/**
	 * Read when the test instance is made, so close can put back the temp folder that the export
	 * test replaces.
	 */
	private final String tmpdir = System.getProperty("java.io.tmpdir");
	private TCSession session;
	private PipingLinePlanningManagementDialog plans;

	@AfterEach
	void close() throws Exception {
		Windows.closeAll();
		// Restored after every test, even when an assertion failed, so the redirected folder does
		// not reach later tests.
		System.setProperty("java.io.tmpdir", tmpdir);
	}

	private JTable open(String project, String state) throws Exception {
		session = (TCSession) Launcher.start("cn.com.fentevio.ysr.commands.PipingLinePlanningManagement").getSession();
		plans = (PipingLinePlanningManagementDialog) Windows.frame("配管线计划管理");
		// Both fields are set on the event thread. With both empty, the colour test gets three
		// rows from two projects.
		Windows.edt(() -> {
			((iTextField) plans.fu.allComponentMap.get("XMH")).setText(project);
			((JComboBox<?>) plans.fu.allComponentMap.get("ysr8_TaskManuState")).setSelectedItem(state);
		});
		return search();
	}

	private JTable search() throws Exception {
		Boards.search(Windows.button(plans, "查询"));
		return (JTable) plans.fu.allComponentMap.get("a.31.11.11");
	}

	private TCComponent task(JTable table, int row) {
		// Column 0 shows a 1-based row number, so 1 is subtracted to index allObjectMap1; a row
		// showing "2" maps to entry 1.
		return (TCComponent) plans.allObjectMap1.get(Integer.parseInt(table.getValueAt(row, 0).toString()) - 1);
	}

	@Test
	void plansSearchEditSubmitWiringAndExport() throws Exception {
		// The trailing separator lets a file name appended straight after the temp path land
		// inside tmp, where the export is looked for.
		System.setProperty("java.io.tmpdir", tmp + File.separator);
		try (Windows.Output out = new Windows.Output()) {
			JTable table = open("P2024001", "");
			assertEquals(6, ((JComboBox<?>) plans.fu.allComponentMap.get("ysr8_TaskManuState")).getItemCount());
			// Project P2024001's two piping line tasks, the one whose parts arrived first on top.
			assertEquals(2, table.getRowCount());
			assertEquals("P2024001", table.getValueAt(1, 1));
			assertEquals("【加工】JG1001-02-001", table.getValueAt(0, 2));
			assertEquals("2", table.getValueAt(0, 8));
			assertEquals("分批", table.getValueAt(0, 22));
			assertEquals("张三", table.getValueAt(0, 3));

			// 2 arrived, 1 wired: at most 1 more can be wired.
			Windows.edt(() -> table.setRowSelectionInterval(0, 0));
			// invokeLater, not invokeAndWait, because the click opens the 编辑 dialog and the test
			// thread must stay free to find and drive it.
			SwingUtilities.invokeLater(Windows.button(plans, "提交报检")::doClick);
			Dialog wiring = Windows.dialog("编辑");
			JTextField number = Windows.find(wiring, JTextField.class).get(0);
			Windows.edt(() -> {
				number.setText("2");
				Windows.button(wiring, "确定").doClick();
			});
			// 2 is over that limit, so the message appears and the dialog stays open for the
			// second try with 1.
			out.await("MessageBox 提示: 配管线数量不可大于（“已到货数量”-“已配管线数量”）");
			Windows.edt(() -> {
				number.setText("1");
				Windows.button(wiring, "确定").doClick();
			});
			out.await("MessageBox 提示: 报检成功！");
			TCComponentScheduleTask p2 = (TCComponentScheduleTask) task(table, 0);
			// The wired quantity goes from 1 to 2, and the state becomes "5".
			assertEquals("2", p2.getStringProperty("ysr8_WiredQuantity"));
			assertEquals("5", p2.getStringProperty("ysr8_TaskManuState"));

			Windows.edt(() -> table.setRowSelectionInterval(1, 1));
			SwingUtilities.invokeLater(Windows.button(plans, "编辑")::doClick);
			Dialog edit = Windows.dialog("配管线任务编辑");
			Windows.edt(() -> {
				Windows.find(edit, iTextField.class).get(0).setText("配线三队");
				Windows.find(edit, iTextField.class).get(3).setText("等待到货");
				Windows.button(edit, "保存").doClick();
			});
			// Waiting for the dialog to close keeps the property check after the save.
			Windows.waitFor(() -> !edit.isShowing());
			assertEquals("配线三队", task(table, 1).getStringProperty("ysr8_WiringPerson"));

			JTable again = search();
			assertEquals("配线三队", again.getValueAt(1, 5));
			assertEquals("等待到货", again.getValueAt(1, 20));
			// Row 0 still shows the wired count of 2 from the submit, in column 11.
			assertEquals("2", again.getValueAt(0, 11));

			Windows.click(plans, "导出");
			// Done when the button is enabled again and exactly one 加工动态 file exists in tmp.
			Windows.waitFor(() -> Windows.button(plans, "导出").isEnabled()
					&& tmp.toFile().listFiles((d, n) -> n.startsWith("加工动态")).length == 1);
			Workbook book = Workbook.getWorkbook(tmp.toFile().listFiles((d, n) -> n.startsWith("加工动态"))[0]);
			Sheet sheet = book.getSheet(0);
			assertEquals(3, sheet.getRows());
			assertEquals("配管线队", sheet.getCell(5, 0).getContents());
			for (int r = 0; r < 2; r++) {
				for (int c = 0; c < again.getColumnCount(); c++) {
					// Sheet row r + 1 holds table row r, because sheet row 0 is the header.
					assertEquals(String.valueOf(again.getValueAt(r, c)), sheet.getCell(c, r + 1).getContents());
				}
			}
			book.close();
		}
	}

	/** Green when all is wired and inspected, else yellow while wiring, else orange when parts wait. */
	@Test
	void rowColoursFollowWiringState() throws Exception {
		JTable table = open("", "");
		// P2024001's task without parts yet is now wired in full and inspected.
		TCComponent p1 = task(table, 2);
		p1.setStringProperty("ysr8_WiredQuantity", "10");
		p1.setStringProperty("ysr8_TaskManuState", "3");
		// Searching again reloads the rows, so the renderer sees the changed quantity and state.
		search();
		Color[] shown = new Color[3];
		Windows.edt(() -> {
			for (int r = 0; r < 3; r++) {
				// The renderer is called with "x" in column 1 for each row; the colours asserted
				// below follow the row's state.
				shown[r] = table.getCellRenderer(r, 1).getTableCellRendererComponent(table, "x", false, false, r, 1)
						.getBackground();
			}
		});
		// P2024002's task: 6 parts arrived, wiring not started.
		assertEquals(new Color(249, 116, 7), shown[0]);
		// P2024001's task being wired: started, not finished.
		assertEquals(Color.YELLOW, shown[1]);
		assertEquals(Color.GREEN, shown[2]);
	}
}
