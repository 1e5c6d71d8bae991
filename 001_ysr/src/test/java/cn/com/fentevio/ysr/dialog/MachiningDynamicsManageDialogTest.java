/*
 * Tests the machining-dynamics board. It searches tasks by project and state, edits arrivals
 * through the update dialog, edits remarks and exports the list to an .xls template; it also
 * checks the colour renderer on its own. `start` sets the shared `session` and `board` fields, and
 * `open` and `search` build on it, so each board test calls one of them first. Edits go through
 * `pick`, which selects a row and releases the mouse on it, then through the board's buttons. One
 * test changes the default time zone and `java.io.tmpdir`; `close` puts back the values captured
 * when the test instance was built, so later tests see the JVM's own.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class MachiningDynamicsManageDialogTest {
	@TempDir
	Path tmp;
	/**
	 * Captured when the test instance is created, before any test changes it.
	 */
	private final String tmpdir = System.getProperty("java.io.tmpdir");
	private final TimeZone zone = TimeZone.getDefault();
	private TCSession session;
	private MachiningDynamicsManageDialog board;

	@AfterEach
	void close() throws Exception {
		Windows.closeAll();
		System.setProperty("java.io.tmpdir", tmpdir);
		TimeZone.setDefault(zone);
	}

	/** The board from the launcher. */
	private void start() throws Exception {
		// The command needs no target; the board opens as a frame.
		session = (TCSession) Launcher.start("cn.com.fentevio.ysr.commands.MachiningDynamicsManage").getSession();
		board = (MachiningDynamicsManageDialog) Windows.frame("加工动态管理");
	}

	/** The board from the launcher, searched for project P2024001's plan tasks. */
	private JTable open(String project, String state) throws Exception {
		start();
		// Fills the project pattern, selects a state and ticks the first task category before
		// searching.
		Windows.edt(() -> {
			((iTextField) board.fu.allComponentMap.get("XMH")).setText(project);
			((JComboBox<?>) board.fu.allComponentMap.get("JGZT")).setSelectedItem(state);
			((JCheckBox) board.fu.allComponentMap.get("XMJH")).setSelected(true);
		});
		return search();
	}

	private JTable search() throws Exception {
		// `Boards.search` presses the search button; the result table is read from the component
		// map afterwards.
		Boards.search(Windows.button(board, "查询"));
		return (JTable) board.fu.allComponentMap.get("a.41.11.11");
	}

	/** Selects the row of table 1 and releases the mouse on it, as a click does. */
	private void pick(JTable table, int row) throws Exception {
		Windows.edt(() -> {
			table.setRowSelectionInterval(row, row);
			// A mouse release at (5, 5) with one click is sent after the selection, so the board's
			// mouse handling sees the selected row.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		});
	}

	/** Opens the edit dialog on the rows picked and confirms it as it opens. */
	private void confirmEdit() throws Exception {
		// `invokeLater` because the edit dialog is modal and would block `invokeAndWait` until it
		// closed.
		SwingUtilities.invokeLater(Windows.button(board, "编辑")::doClick);
		Dialog edit = Windows.dialog("加工动态更新");
		Windows.edt(() -> Windows.button(edit, "确定").doClick());
		// Returns only once the dialog has closed, so the caller reads values saved by the
		// confirm.
		Windows.waitFor(() -> !edit.isShowing());
	}

	private TCComponent task(String project, String name, String use) throws Exception {
		TCComponentQuery q = (TCComponentQuery) ((TCComponentQueryType) session.getTypeComponent("ImanQuery"))
				.find("SearchSchedulTask-SZBPX");
		// The first hit of the saved query for name, project and task use; it throws if nothing
		// matches.
		return q.execute(new String[] { "名称", "项目 ID", "任务用途" }, new String[] { name, project, use })[0];
	}

	@Test
	void boardSearchesChecksArrivalCompletesTaskRemarksAndExports() throws Exception {
		// The site runs at GMT+8: the caller takes 8 hours off the finish time it sends.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// The export is written under the temporary directory, where it is looked up by name
		// afterwards.
		System.setProperty("java.io.tmpdir", tmp + File.separator);
		try (Windows.Output out = new Windows.Output()) {
			JTable table = open("P2024001", "");
			assertEquals(5, ((JComboBox<?>) board.fu.allComponentMap.get("JGZT")).getItemCount());
			assertEquals(6, ((JComboBox<?>) board.fu.allComponentMap.get("JGC")).getItemCount());
			// Neither the other project's task nor the aborted one.
			assertEquals(2, table.getRowCount());
			assertEquals("JG1001-01-001", table.getValueAt(0, 6));
			assertEquals("P2024001", table.getValueAt(1, 1));
			assertEquals("未到货", table.getValueAt(0, 18));
			assertEquals("张三", table.getValueAt(0, 8));
			assertEquals("2024-03-28", table.getValueAt(0, 9));
			assertEquals("总装一厂", table.getValueAt(0, 4));

			pick(table, 0);
			SwingUtilities.invokeLater(Windows.button(board, "编辑")::doClick);
			Dialog edit = Windows.dialog("加工动态更新");
			iTextField arriving = Windows.find(edit, iTextField.class).get(1);
			Date finish = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-18 09:30");
			Windows.edt(() -> {
				arriving.setText("11");
				Windows.find(edit, DateButton.class).get(2).setDate(finish);
				Windows.button(edit, "确定").doClick();
			});
			// 11 on top of what had already arrived exceeds the ordered quantity of 10, so the
			// dialog stays open.
			out.await("MessageBox 提示: 未满足：“本次到货数量”+“已到货数量”<=“数量”");
			Windows.edt(() -> {
				arriving.setText("10");
				Windows.button(edit, "确定").doClick();
			});
			Windows.waitFor(() -> !edit.isShowing());
			TCComponent t1 = task("P2024001", "【加工】JG1001-01-001", "2");
			assertEquals(finish, t1.getDateProperty("actual_finish_date"));
			// The finish time is also sent to the web service, and its result is logged to the
			// console.
			assertTrue(out.text().contains("web service updateScheduleTaskActualFinishDate: true"));
			assertEquals("10", t1.getStringProperty("ysr8_ArrivedQuantity"));
			// A full arrival moves the row's state from "未到货" to "已报检".
			assertEquals("已报检", table.getValueAt(0, 18));
			// The piping line task of the same part has its parts now.
			assertEquals("已到货", task("P2024001", "【加工】JG1001-01-001", "6").getProperty("ysr8_TaskManuState"));

			pick(table, 0);
			SwingUtilities.invokeLater(Windows.button(board, "编辑备注")::doClick);
			Dialog remark = Windows.dialog("编辑备注");
			Windows.edt(() -> {
				Windows.find(remark, JTextArea.class).get(0).setText("已全部到货");
				Windows.button(remark, "确定").doClick();
			});
			assertEquals("已全部到货", t1.getStringProperty("ysr8_PurchRemark"));

			table = search();
			// After a fresh search: column 17 is the remark, column 14 the finish day and column
			// 16 the arrived quantity.
			assertEquals("已全部到货", table.getValueAt(0, 17));
			assertEquals("2024-05-18", table.getValueAt(0, 14));
			assertEquals("10", table.getValueAt(0, 16));

			Windows.click(board, "导出当前列表到模板");
			// The export prints the file path, so waiting for ".xls" waits for the file.
			out.await(".xls");
			// The export button is disabled while the export runs; waiting for it to come back
			// avoids reading a half-written file.
			Windows.waitFor(() -> Windows.button(board, "导出当前列表到模板").isEnabled());
			File[] files = tmp.toFile().listFiles((d, n) -> n.startsWith("加工动态2"));
			assertEquals(1, files.length);
			try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(files[0]))) {
				HSSFSheet sheet = wb.getSheetAt(0);
				// Row 0 is the template's heading and the data starts at row 1, so a last row
				// index of 2 means two data rows.
				assertEquals("图号最新版本", sheet.getRow(0).getCell(6).getStringCellValue());
				assertEquals(2, sheet.getLastRowNum());
				for (int r = 0; r < 2; r++) {
					assertEquals(table.getValueAt(r, 6), sheet.getRow(r + 1).getCell(6).getStringCellValue());
					assertEquals(table.getValueAt(r, 17), sheet.getRow(r + 1).getCell(17).getStringCellValue());
				}
			}
		}
	}

	@Test
	void editIsRefusedForDoneRowsAndOthersRows() throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			// Every project of this board's seed data (the store holds other boards' tasks too).
			JTable table = open("P2024*", "");
			// Three rows across both seeded projects, including the inspected one.
			assertEquals(3, table.getRowCount());
			// The project ID of the inspected row (已检验) is green, the others' white.
			assertEquals(List.of(Color.WHITE, Color.WHITE, new Color(158, 234, 106)), Windows.call(() -> {
				List<Color> colours = new ArrayList<Color>();
				for (int r = 0; r < 3; r++) {
					colours.add(table.prepareRenderer(table.getCellRenderer(r, 1), r, 1).getBackground());
				}
				return colours;
			}));
			assertEquals("已检验", table.getValueAt(2, 18));
			pick(table, 2);
			Windows.click(board, "编辑");
			// An inspected row cannot be edited; only rows that have not arrived or arrived in
			// part can.
			out.await("MessageBox 提示: 任务状态为[未到货]或[分批]的数据才能进行编辑！");
			// 李四's row: 张三 is neither the machining manager nor on duty.
			pick(table, 1);
			Windows.click(board, "编辑");
			out.await("MessageBox 提示: 必须是加工主管或加工负责人或值班人员才能进行编辑！");
		}
	}

	@Test
	void partArrivalSplitsTheTaskEvenWhenTheServiceIsNotConfigured() throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			JTable table = open("P2024001", "");
			// Points the service preference at port 1, where nothing answers.
			session.getPreferenceService().setStringValues("YSR_webservices", new String[] { "http://127.0.0.1:1/" });
			pick(table, 0);
			SwingUtilities.invokeLater(Windows.button(board, "编辑")::doClick);
			Dialog edit = Windows.dialog("加工动态更新");
			Windows.edt(() -> {
				Windows.find(edit, iTextField.class).get(1).setText("4");
				Windows.button(edit, "确定").doClick();
			});
			Windows.waitFor(() -> !edit.isShowing());
			// The service failure is reported after the dialog closes, yet the arrival itself is
			// still saved.
			assertTrue(out.text().contains("MessageBox 提示: 首选项“YSR_webservices”配置不正确，请联系系统管理员"));
			TCComponent t1 = task("P2024001", "【加工】JG1001-01-001", "2");
			// 4 of 10 is a partial arrival: the task's state is stored as the code "5", and the
			// other task of the part and the table both show "分批".
			assertEquals("5", t1.getStringProperty("ysr8_TaskManuState"));
			assertEquals("4", t1.getStringProperty("ysr8_ArrivedQuantity"));
			assertEquals("分批", task("P2024001", "【加工】JG1001-01-001", "6").getProperty("ysr8_TaskManuState"));
			assertEquals("分批", table.getValueAt(0, 18));
		}
	}

	@Test
	void arrivedStateSearchKeepsArrivalsInTheDateRange() throws Exception {
		// The "已到货" state together with a date range from 2024-05-05 to 2024-05-31.
		start();
		Windows.edt(() -> {
			((iTextField) board.fu.allComponentMap.get("XMH")).setText("P2024*");
			((JComboBox<?>) board.fu.allComponentMap.get("JGZT")).setSelectedItem("已到货");
			((JCheckBox) board.fu.allComponentMap.get("XMJH")).setSelected(true);
			((DateButton) board.fu.allComponentMap.get("c_ysr8_Date1")).setDate(Windows.day("2024-05-05"));
			((DateButton) board.fu.allComponentMap.get("c_ysr8_Date2")).setDate(Windows.day("2024-05-31"));
		});
		JTable table = search();
		// Of the arrived tasks, P2024002's arrived on 2024-05-02.
		assertEquals(1, table.getRowCount());
		assertEquals("JG1001-02-001", table.getValueAt(0, 6));
	}

	@Test
	void drawingListRemarkIsSavedThroughTheUserService() throws Exception {
		start();
		Windows.edt(() -> {
			((iTextField) board.fu.allComponentMap.get("XMH")).setText("P2024*");
			((JCheckBox) board.fu.allComponentMap.get("THZJ")).setSelected(true);
		});
		JTable table = search();
		assertEquals(1, table.getRowCount());
		assertEquals("追加替换DL2024001-01", table.getValueAt(0, 6));
		assertEquals("李四", table.getValueAt(0, 8));
		pick(table, 0);
		SwingUtilities.invokeLater(Windows.button(board, "编辑备注")::doClick);
		Dialog remark = Windows.dialog("编辑备注");
		JTextArea text = Windows.find(remark, JTextArea.class).get(0);
		// The dialog opens with the remark already stored.
		assertEquals("待外协报价", text.getText());
		Windows.edt(() -> {
			text.setText("外协厂已报价");
			Windows.button(remark, "确定").doClick();
		});
		Windows.waitFor(() -> !remark.isShowing());
		assertEquals("外协厂已报价", search().getValueAt(0, 17));
	}

	@Test
	void aManagersEditOfSeveralTasksWritesEachItsOwnCounts() throws Exception {
		JTable table = open("P2024001", "");
		// The preference makes the logged-in user a machining manager, so edits are not limited to
		// the user's own rows.
		session.getPreferenceService().setStringValues("YSR8_MachiningDynamics_MachiningManager", new String[] { "张三" });
		pick(table, 0);
		// Extends the selection to both rows after the pick, so one confirm edits two tasks.
		Windows.edt(() -> table.setRowSelectionInterval(0, 1));
		confirmEdit();
		// 张三 leads the first task, which takes its whole quantity; 李四's task keeps its counts.
		assertEquals("10", task("P2024001", "【加工】JG1001-01-001", "2").getStringProperty("ysr8_ArrivedQuantity"));
		TCComponent other = task("P2024001", "【加工】JG1001-02-001", "2");
		assertEquals("2 2", other.getStringProperty("ysr8_ArrivingQuantity") + " " + other.getStringProperty("ysr8_ArrivedQuantity"));
	}

	@Test
	void aManagersEditOfADrawingListKeepsItsDrawingReleaseDate() throws Exception {
		start();
		session.getPreferenceService().setStringValues("YSR8_MachiningDynamics_MachiningManager", new String[] { "张三" });
		Windows.edt(() -> {
			((iTextField) board.fu.allComponentMap.get("XMH")).setText("P2024*");
			((JCheckBox) board.fu.allComponentMap.get("THZJ")).setSelected(true);
		});
		pick(search(), 0);
		confirmEdit();
		// The drawing list's form holds one date, not one for each row.
		assertEquals(Windows.day("2024-04-12"), Windows.masterForm("DL2024001-01").getDateProperty("ysr8_DrawingReleaseDate"));
	}

	@Test
	void aRectificationRowWithoutARemarkStartsEmpty() throws Exception {
		start();
		session.getPreferenceService().setStringValues("YSR8_MachiningDynamics_MachiningManager", new String[] { "张三" });
		Windows.edt(() -> {
			((iTextField) board.fu.allComponentMap.get("XMH")).setText("P260501");
			((JCheckBox) board.fu.allComponentMap.get("ZG")).setSelected(true);
		});
		search();
		JTable table = (JTable) board.fu.allComponentMap.get("a.61.11.11");
		assertEquals("ECN4-0501", table.getValueAt(0, 1));
		pick(table, 0);
		SwingUtilities.invokeLater(Windows.button(board, "编辑备注")::doClick);
		Dialog remark = Windows.dialog("编辑备注");
		assertEquals("", Windows.find(remark, JTextArea.class).get(0).getText());
		Windows.edt(() -> Windows.button(remark, "确定").doClick());
		Windows.waitFor(() -> !remark.isShowing());
		// Confirming an empty remark stores an empty string.
		assertEquals("", Windows.masterForm("ECN4-0501").getProperty("ysr8_PurchRemark"));
	}

	/** A plan date cell turns red when its finish date, or today without one, is later. */
	@Test
	void latePlanDatesTurnRed() {
		// Every cell starts as "-", so each column without a date set here counts as having no
		// date.
		javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(1, 27);
		for (int c = 0; c < 27; c++) {
			model.setValueAt("-", 0, c);
		}
		// Plan 2024-01-01 with a finish date of 2024-01-03: the finish is later, so column 15 is
		// red.
		model.setValueAt("2024-01-01", 0, 15);
		model.setValueAt("2024-01-03", 0, 16);
		// Plan and finish are the same day, 2024-01-05, which is not later, so column 18 is not
		// red.
		model.setValueAt("2024-01-05", 0, 18);
		model.setValueAt("2024-01-05", 0, 19);
		// Plan 2999-01-01 with no finish date is compared with today, which is earlier, so column
		// 21 is not red.
		model.setValueAt("2999-01-01", 0, 21);
		// Plan 2000-01-01 with no finish date: today is later, so column 25 is red.
		model.setValueAt("2000-01-01", 0, 25);
		JTable table = new JTable(model);
		MachiningDynamicsColorRender render = new MachiningDynamicsColorRender();
		java.util.function.IntPredicate red = c -> java.awt.Color.RED
				.equals(render.getTableCellRendererComponent(table, model.getValueAt(0, c), false, false, 0, c).getBackground());
		assertTrue(red.test(15));
		// Column 16 holds a finish date and stays uncoloured.
		assertTrue(!red.test(18) && !red.test(21) && !red.test(16));
		assertTrue(red.test(25));
	}
}
