/*
 * Drives the quotation ledger dialog through its search, edit and export buttons and checks the
 * rows, the stored item properties and the exported sheet. open() starts the command and takes the
 * window titled 报价委托台账 into frame. widget() then finds each control by its key in the dialog's
 * component map, and search() uses it to fill the filters, press 查询 and read column 1 of the
 * result table. Every test calls open() itself, and closeWindows shuts all windows afterwards.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class QERevisionSearchTest {
	/**
	 * Set only by open(); widget() and table() dereference it, so each test must call open()
	 * before touching any control.
	 */
	private YSR8_QERevisionSearchDialog frame;

	private void open() throws Exception {
		Launcher.start("cn.com.fentevio.ysr.commands.QERevisionSearch");
		frame = (YSR8_QERevisionSearchDialog) Windows.frame("报价委托台账");
	}

	private Object widget(String name) {
		// Keys such as "b.11.12.11" are the map's own keys and are used exactly as they stand.
		return frame.dialogUtil.allComponentMap.get(name);
	}

	/** Fills manager, status, date type and dates, clicks 查询 and returns the rows' quotation numbers. */
	private List<String> search(String manager, String status, String dateName, String from, String to) throws Exception {
		// All five filters are set and the button is pressed inside this one call, so the search
		// sees the full set of conditions; a null date is passed straight to setDate, which the
		// refusal test uses to leave a date unset.
		Windows.edt(() -> {
			((iTextField) widget("c_ysr8_ProjectManager")).setText(manager);
			((JComboBox<?>) widget("QuotationStatus")).setSelectedItem(status);
			((JComboBox<?>) widget("DateName")).setSelectedItem(dateName);
			((DateButton) widget("c_ysr8_Date1")).setDate(Windows.day(from));
			((DateButton) widget("c_ysr8_Date2")).setDate(Windows.day(to));
			((JButton) widget("b.11.12.11")).doClick();
		});
		// Column 1 holds the quotation number, the same column the export writes to cell 1.
		return Boards.cells(table(), 1);
	}

	private JTable table() {
		return (JTable) widget("a.21.11.11");
	}

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void managersQuotationsAreFoundEditedAndExported() throws Exception {
		// Taken one second before the dialog opens and handed to Boards.export with the dialog
		// title.
		long started = System.currentTimeMillis() - 1000;
		open();
		// Searches below select the empty entry here, which leaves the status unfiltered.
		assertEquals(5, ((JComboBox<?>) widget("QuotationStatus")).getItemCount());
		// Only the manager is set, so the date type is empty and both dates are null; the two 2401
		// rows come before the 2311 one.
		assertEquals(List.of("Q2401-CN-001-汽车-焊接", "Q2401-JP-002-家电-搬运", "Q2311-CN-004-汽车-焊接"),
				search("张三", "", "", null, null));

		// invokeLater is used rather than invokeAndWait because pressing edit opens a dialog, and
		// doClick may not return while it is open; Windows.dialog("") waits for that untitled
		// dialog instead.
		SwingUtilities.invokeLater(() -> table().setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(((JButton) widget("b.11.12.12"))::doClick);
		Dialog edit = Windows.dialog("");
		SwingUtilities.invokeAndWait(() -> {
			// The edit dialog's first text field, first combo and first text area hold
			// possibility, status and remarks, as the property checks below confirm.
			Windows.find(edit, iTextField.class).get(0).setText("80");
			Windows.find(edit, JComboBox.class).get(0).setSelectedItem("已中标");
			Windows.find(edit, JTextArea.class).get(0).setText("合同谈判中");
			Windows.button(edit, "确定").doClick();
		});
		TCComponentItem item = Windows.item("Q2401-CN-001-汽车-焊接");
		assertEquals("80", item.getProperty("ysr8_Possibility"));
		assertEquals("已中标", item.getProperty("ysr8_QuotationStatus"));
		assertEquals("合同谈判中", item.getProperty("ysr8_QuotationRemarks"));
		// The estimated date is not edited, so it keeps its stored 2024-06-01.
		assertEquals("2024-06-01", new SimpleDateFormat("yyyy-MM-dd").format(item.getDateProperty("ysr8_EstimatedDate")));
		// Column 18 shows the entered 80 with a % appended, and column 19 shows the new status.
		assertEquals("80%", table().getValueAt(0, 18));
		assertEquals("已中标", table().getValueAt(0, 19));

		Sheet sheet = Boards.export((JButton) widget("b.11.12.13"), (JButton) widget("b.11.12.12"), started, "报价委托台账",
				HSSFWorkbook::new);
		assertEquals("Q2401-CN-001-汽车-焊接", sheet.getRow(1).getCell(1).getStringCellValue());
		// The possibility goes to the sheet as a number; the table shows it with its % again.
		assertEquals(80, sheet.getRow(1).getCell(18).getNumericCellValue());
		// Row 0 is the header, so the three result rows land in rows 1 to 3 in table order.
		assertEquals("Q2311-CN-004-汽车-焊接", sheet.getRow(3).getCell(1).getStringCellValue());
		// The export leaves the table's display unchanged.
		assertEquals("80%", table().getValueAt(0, 18));
	}

	@Test
	void theQuotationsProjectManagerMayEditItWithoutBeingAnEditor() throws Exception {
		open();
		// Only another user is listed as editor, so opening the edit dialog below depends on the
		// searched manager owning the row.
		frame.dialogUtil.session.getPreferenceService().setStringValues("YSR8_PMSB_Editor", new String[] { "李四" });
		// 张三 manages the first quotation; its sales person is 王芳.
		search("张三", "", "", null, null);
		SwingUtilities.invokeLater(() -> table().setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(((JButton) widget("b.11.12.12"))::doClick);
		// Returning from Windows.dialog is the whole check: the edit dialog opened for the
		// manager.
		Windows.dialog("");
	}

	@Test
	void searchWithoutConditionsOrWithoutDateTypeIsRefused() throws Exception {
		open();
		try (Windows.Output out = new Windows.Output()) {
			search("", "", "", null, null);
			// Every filter empty gives the "no conditions" message.
			out.await("MessageBox 提示: 请输入查询条件！");
			// An end date without a date type gives the date type message.
			search("", "", "", null, "2024-01-31");
			out.await("MessageBox 提示: 请选择日期类型！");
			// With no row selected, edit shows a message and opens no dialog, so invokeAndWait
			// cannot block here.
			SwingUtilities.invokeAndWait(((JButton) widget("b.11.12.12"))::doClick);
			out.await("MessageBox 提示: 请选择要编辑的数据！");
		}
	}

	@Test
	void rowsFollowTheDateRangeAndStatusAndDeriveTheirColumns() throws Exception {
		open();
		// Filtering on the acceptance date type for January 2024 returns only the two 2401
		// quotations.
		assertEquals(List.of("Q2401-CN-001-汽车-焊接", "Q2401-JP-002-家电-搬运"),
				search("", "", "受理时间", "2024-01-01", "2024-01-31"));
		// Industry, country and use come from the parts of the quotation number.
		assertEquals(List.of("汽车", "CN", "焊接"),
				List.of(table().getValueAt(0, 5), table().getValueAt(0, 6), table().getValueAt(0, 7)));
		// Finished on or before the planned day is OK, after it NG.
		assertEquals("OK", table().getValueAt(0, 14));
		assertEquals("NG", table().getValueAt(1, 14));
		// Amounts in columns 20 and 22 are shown with thousands separators.
		assertEquals("3,200,000", table().getValueAt(0, 20));
		assertEquals("2,560,000", table().getValueAt(0, 22));
		// A status on the item narrows the rows; an empty one falls back to the project started from it.
		assertEquals(List.of("Q2401-JP-002-家电-搬运"), search("张三", "未中标", "", null, null));
		// Switching the date type to 报价完成时限 for November 2023 finds only the 2311 quotation.
		assertEquals(List.of("Q2311-CN-004-汽车-焊接"), search("", "", "报价完成时限", "2023-11-01", "2023-11-30"));
		assertEquals("Y2302", table().getValueAt(0, 19));
	}
}
