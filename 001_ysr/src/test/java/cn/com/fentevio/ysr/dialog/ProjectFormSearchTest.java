/*
 * Checks the acceptance project ledger frame opened by the ProjectFormExport command. search sets
 * the from and to date buttons, clicks 查询, awaits a given output line (the completion line or a
 * message box) and returns the project codes in column 1. The first test searches, edits the
 * selected row's master form, opens it and exports. The second checks export before any search,
 * the empty-condition message, an open-ended range and the amount columns.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.util.DateButton;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class ProjectFormSearchTest {
	private Frame frame;

	private void open() throws Exception {
		Launcher.start("cn.com.fentevio.ysr.commands.ProjectFormExport");
		frame = Windows.frame("验收项目台账");
	}

	/** Sets the two dates, clicks 查询 and waits for the search thread; returns the rows' project codes. */
	private List<String> search(Windows.Output out, String from, String to, String done) throws Exception {
		// The first two date buttons found are taken as from and to.
		List<DateButton> dates = Windows.find(frame, DateButton.class);
		Windows.edt(() -> {
			dates.get(0).setDate(Windows.day(from));
			dates.get(1).setDate(Windows.day(to));
			Windows.button(frame, "查询").doClick();
		});
		out.await(done);
		return Boards.cells(table(), 1);
	}

	private JTable table() {
		return Windows.find(frame, JTable.class).get(0);
	}

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void finishedProjectsAreFoundEditedAndExported() throws Exception {
		// Taken a second before the launch and handed to Boards.export together with the export
		// button.
		long started = System.currentTimeMillis() - 1000;
		open();
		try (Windows.Output out = new Windows.Output()) {
			// Between 2024-03-01 and 2024-05-31 only these two are listed; search-----5 is the
			// line awaited as the end of the search.
			assertEquals(List.of("Y2301-S01", "Y2303-S02"), search(out, "2024-03-01", "2024-05-31", "search-----5"));
		}
		// Both calls are queued in order on the event thread, so the row is selected before 编辑 is
		// clicked, and the test stays free to find the dialog.
		SwingUtilities.invokeLater(() -> table().setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(Windows.button(frame, "编辑")::doClick);
		Dialog edit = Windows.dialog("项目验收信息维护");
		SwingUtilities.invokeAndWait(() -> {
			Windows.find(edit, JComboBox.class).get(0).setSelectedItem("已量产");
			Windows.find(edit, JTextArea.class).get(0).setText("已验收");
			Windows.button(edit, "确定").doClick();
		});
		TCComponentForm form = Windows.masterForm("Y2301-S01_XMQD");
		assertEquals("已量产", form.getProperty("ysr8_ProductionState"));
		assertEquals("已验收", form.getProperty("ysr8_Remark"));
		// Column 17 shows the new production state without another search.
		assertEquals("已量产", table().getValueAt(0, 17));
		try (Windows.Output out = new Windows.Output()) {
			Windows.click(frame, "打开");
			out.await("Open YSR8_ProjectSRevision Master Y2301-S01_XMQD/A");
		}
		// Opening shows a dialog titled with the form's item id and revision.
		Windows.dialog("Y2301-S01_XMQD/A");

		AbstractButton export = Windows.button(frame, "导出");
		Sheet sheet = Boards.export(export, export, started, "验收项目台账", XSSFWorkbook::new);
		assertEquals("Y2301-S01", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("已量产", sheet.getRow(1).getCell(17).getStringCellValue());
		assertEquals("Y2303-S02", sheet.getRow(2).getCell(1).getStringCellValue());
	}

	@Test
	void onlyCategoryTwoSubprojectsInTheRangeAndTheLatestOrdersAmount() throws Exception {
		open();
		try (Windows.Output out = new Windows.Output()) {
			Windows.click(frame, "导出");
			out.await("MessageBox 提示: 没有数据可以导出");
			// With both dates null, the search stops at the condition message.
			search(out, null, null, "MessageBox 提示: 请输入查询条件！");
			// From May on: Y2303-S02 (May 15) and Y2304-S01 (July 1); Y2302 is of category 1.
			assertEquals(List.of("Y2303-S02", "Y2304-S01"), search(out, "2024-04-01", null, "search-----5"));
		}
		// Y2303-S02 has two orders: the later created one's amount, times the acceptance rate 0.65.
		assertEquals("650,000", table().getValueAt(0, 7));
		// 650,000 × 0.65 = 422,500.
		assertEquals("422,500", table().getValueAt(0, 9));
		// Y2304-S01 has no sale order: no amount, so no acceptance payment either.
		assertEquals("0", table().getValueAt(1, 7));
		assertEquals("0", table().getValueAt(1, 9));
	}
}
