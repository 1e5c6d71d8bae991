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

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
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
	private final String tmpdir = System.getProperty("java.io.tmpdir");
	private final TimeZone zone = TimeZone.getDefault();
	private TCSession session;
	private MachiningDynamicsManageDialog board;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		System.setProperty("java.io.tmpdir", tmpdir);
		TimeZone.setDefault(zone);
	}

	/** The board from the launcher, searched for project P2024001's plan tasks. */
	private JTable open(String project, String state) throws Exception {
		session = (TCSession) Launcher.start("cn.com.fentevio.ysr.commands.MachiningDynamicsManage").getSession();
		board = (MachiningDynamicsManageDialog) Windows.frame("加工动态管理");
		ui(() -> {
			((iTextField) board.fu.allComponentMap.get("XMH")).setText(project);
			((JComboBox<?>) board.fu.allComponentMap.get("JGZT")).setSelectedItem(state);
			((JCheckBox) board.fu.allComponentMap.get("XMJH")).setSelected(true);
		});
		return search();
	}

	private JTable search() throws Exception {
		run(Windows.button(board, "查询"));
		return (JTable) board.fu.allComponentMap.get("a.41.11.11");
	}

	/** Clicks the search button, which searches on a thread of its own, and waits for its end. */
	static void run(AbstractButton search) throws Exception {
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		java.beans.PropertyChangeListener end = e -> done.compareAndSet(false, "查询中...".equals(e.getOldValue()));
		search.addPropertyChangeListener("text", end);
		ui(search::doClick);
		waitFor(done::get);
		search.removePropertyChangeListener("text", end);
	}

	/** Selects the row of table 1 and releases the mouse on it, as a click does. */
	private void pick(JTable table, int row) throws Exception {
		ui(() -> {
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		});
	}

	private TCComponent task(String project, String name, String use) throws Exception {
		TCComponentQuery q = (TCComponentQuery) ((TCComponentQueryType) session.getTypeComponent("ImanQuery"))
				.find("SearchSchedulTask-SZBPX");
		return q.execute(new String[] { "名称", "项目 ID", "任务用途" }, new String[] { name, project, use })[0];
	}

	@Test
	void boardSearchesChecksArrivalCompletesTaskRemarksAndExports() throws Exception {
		// The site runs at GMT+8: the caller takes 8 hours off the finish time it sends.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		System.setProperty("java.io.tmpdir", tmp + File.separator);
		try (Windows.Output out = new Windows.Output()) {
			JTable table = open("P2024001", "");
			assertEquals(5, ((JComboBox<?>) board.fu.allComponentMap.get("JGZT")).getItemCount());
			assertEquals(4, ((JComboBox<?>) board.fu.allComponentMap.get("JGC")).getItemCount());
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
			ui(() -> {
				arriving.setText("11");
				Windows.find(edit, DateButton.class).get(2).setDate(finish);
				Windows.button(edit, "确定").doClick();
			});
			out.await("MessageBox 提示: 未满足：“本次到货数量”+“已到货数量”<=“数量”");
			ui(() -> {
				arriving.setText("10");
				Windows.button(edit, "确定").doClick();
			});
			waitFor(() -> !edit.isShowing());
			TCComponent t1 = task("P2024001", "【加工】JG1001-01-001", "2");
			assertEquals(finish, t1.getDateProperty("actual_finish_date"));
			assertTrue(out.text().contains("web service updateScheduleTaskActualFinishDate: true"));
			assertEquals("10", t1.getStringProperty("ysr8_ArrivedQuantity"));
			assertEquals("已报检", table.getValueAt(0, 18));
			// The piping line task of the same part has its parts now.
			assertEquals("已到货", task("P2024001", "【加工】JG1001-01-001", "6").getProperty("ysr8_TaskManuState"));

			pick(table, 0);
			SwingUtilities.invokeLater(Windows.button(board, "编辑备注")::doClick);
			Dialog remark = Windows.dialog("编辑备注");
			ui(() -> {
				Windows.find(remark, JTextArea.class).get(0).setText("已全部到货");
				Windows.button(remark, "确定").doClick();
			});
			assertEquals("已全部到货", t1.getStringProperty("ysr8_PurchRemark"));

			table = search();
			assertEquals("已全部到货", table.getValueAt(0, 17));
			assertEquals("2024-05-18", table.getValueAt(0, 14));
			assertEquals("10", table.getValueAt(0, 16));

			ui(Windows.button(board, "导出当前列表到模板")::doClick);
			out.await(".xls");
			waitFor(() -> Windows.button(board, "导出当前列表到模板").isEnabled());
			File[] files = tmp.toFile().listFiles((d, n) -> n.startsWith("加工动态2"));
			assertEquals(1, files.length);
			try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(files[0]))) {
				HSSFSheet sheet = wb.getSheetAt(0);
				assertEquals("图号最新版本", sheet.getRow(0).getCell(6).getStringCellValue());
				assertEquals(2, sheet.getLastRowNum());
				for (int r = 0; r < 2; r++) {
					assertEquals(table.getValueAt(r, 6), sheet.getRow(r + 1).getCell(6).getStringCellValue());
					assertEquals(table.getValueAt(r, 17), sheet.getRow(r + 1).getCell(17).getStringCellValue());
				}
			}
		}
	}

	static void ui(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call(), "waited ten seconds");
	}
}
