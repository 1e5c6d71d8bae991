/*
 * Drives the 项目调试信息统计表 window end to end. open runs the command through Launcher and waits for its
 * frame, widget looks controls up by key in the dialog's component map, and search fills the
 * conditions on the event thread, clicks the search button and reads back column 1 of the result
 * table. The tests check the rows found, the detail fields filled when a row is clicked, the
 * picture dialog, the .xls export and the message-box texts echoed on stdout. Each test opens its
 * own window, and closeWindows disposes every window after it.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class DebugingInfoTest {
	private YSR8_DebugingInfoDlg frame;

	private void open() throws Exception {
		Launcher.start("cn.com.fentevio.ysr.commands.DebugingInfo");
		frame = (YSR8_DebugingInfoDlg) Windows.frame("项目调试信息统计表");
	}

	private Object widget(String name) {
		return frame.dialogUtil.allComponentMap.get(name);
	}

	/**
	 * Sets the project code, one combo box (by name, to the text shown; the others empty) and the
	 * declaration dates from and to, clicks 查询 and returns the rows' dates.
	 */
	private List<String> search(String project, String combo, String shown, String from, String to) throws Exception {
		// Filling and clicking happen in one event-thread call, and the table is read as soon as
		// edt returns, so the test relies on the click having filled the table by then.
		Windows.edt(() -> {
			((iTextField) widget("ysr8_ProjectCode")).setText(project);
			// Each of the four combo boxes is reset to empty first, so a condition from an earlier
			// search in the same test does not carry over.
			for (String name : new String[] { "ysr8_DeptCondition", "ysr8_Province", "c_ysr8_TravelType", "ysr8_Section" }) {
				((JComboBox<?>) widget(name)).setSelectedItem("");
			}
			// A null combo name leaves all four combo boxes empty.
			if (combo != null) {
				((JComboBox<?>) widget(combo)).setSelectedItem(shown);
			}
			((DateButton) widget("ysr8_DeclarationDate2")).setDate(Windows.day(from));
			((DateButton) widget("ysr8_DeclarationDate1")).setDate(Windows.day(to));
			((JButton) widget("b.11.12.12")).doClick();
		});
		List<String> dates = new ArrayList<String>();
		for (String date : Boards.cells(table(), 1)) {
			// Keeps the month and day of the date text, e.g. "2024-03-01 08:30" gives "03-01".
			dates.add(date.substring(5, 10));
		}
		return dates;
	}

	private JTable table() {
		return (JTable) widget("a.31.11.11");
	}

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void projectsWorkHoursAreFoundShownWithTheirPlanAndPictureAndExported() throws Exception {
		// One second earlier, so an export whose file time is stored with coarser precision still
		// counts as written since the start.
		long started = System.currentTimeMillis() - 1000;
		open();
		assertEquals(4, ((JComboBox<?>) widget("ysr8_DeptCondition")).getItemCount());
		assertEquals(List.of("03-01", "03-05"), search("Y2301", null, null, null, null));
		// Compares model columns 1 to 7 of the first row; subList(1, 8) skips column 0.
		assertEquals(List.of("2024-03-01 08:30", "TO2403-001", "调试", "客户现场", "预验收前", "调试部", "10"),
				new ArrayList<Object>(((javax.swing.table.DefaultTableModel) table().getModel()).getDataVector().get(0))
						.subList(1, 8));

		SwingUtilities.invokeAndWait(() -> {
			table().setRowSelectionInterval(0, 0);
			// A single click at (5, 5) after selecting row 0, so the table's mouse listener fills
			// the detail fields that the next assertions read.
			table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		assertEquals("1号线机器人示教", ((JTextArea) widget("ysr8_WorkContent1")).getText());
		assertEquals("张三", ((iTextField) widget("ysr8_ProjectManager")).getText());
		assertEquals("2024-02-26", ((DateButton) widget("ysr8_DebugStartT")).getText());

		// invokeLater lets the test thread go on to find the picture dialog even if the click does
		// not return while that dialog shows.
		SwingUtilities.invokeLater(((JButton) widget("b.11.12.14"))::doClick);
		Dialog pictures = Windows.dialog("查看图片");
		JLabel picture = Windows.find(pictures, JLabel.class).get(0);
		assertEquals("现场照片", picture.getText());
		assertNotNull(picture.getIcon());
		SwingUtilities.invokeAndWait(pictures::dispose);

		JButton export = (JButton) widget("b.11.12.13");
		// The same button is passed as both arguments, so the export waits until that button is
		// enabled again before it looks for the newest 项目调试信息统计表 file with a 14-digit stamp.
		Sheet sheet = Boards.export(export, export, started, "项目调试信息统计表", HSSFWorkbook::new);
		assertEquals("出差委托单号", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals("2024-03-01 08:30", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("Y2301-S01", sheet.getRow(2).getCell(21).getStringCellValue());
		// getLastRowNum is zero-based: a header row plus the two rows found for Y2301.
		assertEquals(2, sheet.getLastRowNum());
	}

	@Test
	void conditionsMatchTheViewsCodesThroughTheListsOfValues() throws Exception {
		open();
		// No condition at all lists every report.
		assertEquals(List.of("03-01", "03-05", "03-10", "04-02"), search("", null, null, null, null));
		assertEquals(List.of("03-01", "03-10"), search("", "ysr8_DeptCondition", "调试部", null, null));
		assertEquals(List.of("03-10"), search("", "ysr8_Province", "上海", null, null));
		assertEquals(List.of("03-01", "03-05", "03-10"), search("", "ysr8_Section", "焊装", null, null));
		assertEquals(List.of("04-02"), search("", "c_ysr8_TravelType", "培训", null, null));
		// ysr8_DeclarationDate2 is the first day, ysr8_DeclarationDate1 the last (from its midnight).
		assertEquals(List.of("03-05", "03-10"), search("", null, null, "2024-03-02", "2024-03-31"));
	}

	@Test
	void picturesNeedARowThatHasThem() throws Exception {
		open();
		// Output copies stdout until try-with-resources closes it, which restores System.out even
		// when an assertion fails.
		try (Windows.Output out = new Windows.Output()) {
			// No row is selected yet, so this click should only print the selection message.
			SwingUtilities.invokeAndWait(((JButton) widget("b.11.12.14"))::doClick);
			out.await("MessageBox 提示: 请选择要查看图片的行！");
			// The first row found for Y2304 has no pictures, which should give the second message.
			search("Y2304", null, null, null, null);
			SwingUtilities.invokeAndWait(() -> {
				table().setRowSelectionInterval(0, 0);
				((JButton) widget("b.11.12.14")).doClick();
			});
			out.await("MessageBox 提示: 没有可查看的图片！");
		}
	}
}
