package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentACL;
import com.teamcenter.rac.kernel.TCComponentACLType;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class PMSBRevisionSearchTest {
	private YSR8_PMSBRevisionSearchDialog frame;

	private void open() throws Exception {
		Launcher.start("cn.com.fentevio.ysr.commands.PMSBRevisionSearch");
		frame = (YSR8_PMSBRevisionSearchDialog) Windows.frame("项目管理台账");
	}

	/** Fills the conditions (code, manager, date type, dates) and clicks 查询; returns the rows' project codes. */
	private List<String> search(String manager, String dateName, String from, String to) throws Exception {
		Windows.edt(() -> {
			((iTextField) frame.fu.allComponentMap.get("c_ysr8_ProjectManager")).setText(manager);
			((JComboBox<?>) frame.fu.allComponentMap.get("DateName")).setSelectedItem(dateName);
			((DateButton) frame.fu.allComponentMap.get("c_ysr8_Date1")).setDate(Windows.day(from));
			((DateButton) frame.fu.allComponentMap.get("c_ysr8_Date2")).setDate(Windows.day(to));
			((JButton) frame.fu.allComponentMap.get("b.11.12.11")).doClick();
		});
		// Column 2 holds the project code.
		return Boards.cells(table(), 2);
	}

	private JTable table() {
		return (JTable) frame.fu.allComponentMap.get("a.21.11.11");
	}

	private Object cell(int row, String column) {
		// Columns are looked up by heading through frame.col, not by a fixed index.
		return table().getValueAt(row, frame.col.get(column));
	}

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void managersProjectsAreFoundEditedAndExported() throws Exception {
		long started = System.currentTimeMillis() - 1000;
		open();
		assertEquals(5, ((JComboBox<?>) frame.fu.allComponentMap.get("DateName")).getItemCount());
		// 张三 also manages the project lists other jobs seed (YS2401).
		List<String> found = search("张三", "", null, null);
		// Only the last two rows are compared, because earlier rows belong to other seeded
		// projects.
		assertEquals(List.of("Y2301-S01", "Y2303-S02"), found.subList(found.size() - 2, found.size()));
		int row = found.indexOf("Y2301-S01");
		// 1,800,000.00 at ratio 1.5, so the base amount is 1,200,000.00.
		assertEquals("1,800,000.00", cell(row, "折算金额"));

		// Both tasks are queued in order, so the row is selected before the edit button is
		// clicked.
		SwingUtilities.invokeLater(() -> table().setRowSelectionInterval(row, row));
		SwingUtilities.invokeLater(((JButton) frame.fu.allComponentMap.get("b.11.12.12"))::doClick);
		Dialog edit = Windows.dialog("修改");
		List<iTextField> fields = Windows.find(edit, iTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// Field 0 holds the ratio and field 3 the remark.
			assertEquals("1.5", fields.get(0).getText());
			fields.get(0).setText("2");
			fields.get(3).setText("客户延期");
			Windows.button(edit, "保存").doClick();
		});
		TCComponentForm psForm = Windows.masterForm("Y2301-S01_XMQD");
		assertEquals("2", psForm.getProperty("ysr8_Ratio"));
		assertEquals("客户延期", psForm.getProperty("ysr8_ProjectSRemark"));
		assertEquals("2", frame.pfForms.get(row).getProperty("ysr8_Coefficient"));
		// The same base at the new ratio: 1,200,000.00 × 2 = 2,400,000.00.
		assertEquals("2,400,000.00", cell(row, "折算金额"));
		// The amount before delivery stays the contract amount times its rate, as the search gives it.
		assertEquals("360,000.00", cell(row, "发货前金额"));

		Sheet sheet = Boards.export((JButton) frame.fu.allComponentMap.get("b.11.12.13"),
				(JButton) frame.fu.allComponentMap.get("b.11.12.12"), started, "项目管理台账", HSSFWorkbook::new);
		assertEquals("项目号", sheet.getRow(0).getCell(2).getStringCellValue());
		// Sheet row 0 is the heading, so table row n is sheet row n + 1.
		assertEquals("Y2301-S01", sheet.getRow(row + 1).getCell(2).getStringCellValue());
		assertEquals("Y2303-S02", sheet.getRow(row + 2).getCell(2).getStringCellValue());
	}

	@Test
	void searchWithoutConditionsOrWithoutDateTypeIsRefused() throws Exception {
		open();
		try (Windows.Output out = new Windows.Output()) {
			assertEquals(List.of(), search("", "", null, null));
			out.await("MessageBox 提示: 请输入查询条件！");
			// A date without a date type is refused as well.
			assertEquals(List.of(), search("", "", "2024-03-01", null));
			out.await("MessageBox 提示: 请选择日期类型！");
			// Editing with no row selected only gives a message.
			SwingUtilities.invokeAndWait(((JButton) frame.fu.allComponentMap.get("b.11.12.12"))::doClick);
			out.await("MessageBox 提示: 请选择要编辑的数据！");
		}
	}

	@Test
	void rowsTakeCountsFromTheBomAndAmountsFromTheOrderOrElseTheSaleProject() throws Exception {
		open();
		// 发货完成 compares the plain finishing day: March and April.
		assertEquals(List.of("Y2301-S01", "Y2302"), search("", "发货完成", "2024-03-01", "2024-04-30"));
		// Jigs 2, others 3, fence 1 (no quantity counts 1), positioner 1; the standard part is not counted.
		assertEquals(List.of("2", "3", "1", "1"), List.of(table().getValueAt(0, 14), table().getValueAt(0, 15),
				table().getValueAt(0, 16), table().getValueAt(0, 17)));
		// Only the released revisions of the task starts count: A of TS-Y2301-01 and of TS-Y2301-02.
		assertEquals("焊接,搬运,打磨", table().getValueAt(0, 42));
		assertEquals("6", table().getValueAt(0, 43));
		assertEquals("OK", table().getValueAt(0, 29));
		// Y2302 has no sale order: amount and cost of its sale project, its own ratio, late delivery.
		assertEquals("800,000.00", cell(1, "合同金额"));
		assertEquals("560,000.00", cell(1, "订单成本"));
		assertEquals("1.2", cell(1, "系数"));
		// 800,000.00 × 1.2 = 960,000.00.
		assertEquals("960,000.00", cell(1, "折算金额"));
		assertEquals("240,000.00", cell(1, "发货前金额"));
		assertEquals("NG", table().getValueAt(1, 29));

		// A user out of the sale order ACL does not see the cost.
		TCSession session = (TCSession) AIFUtility.getCurrentApplication().getSession();
		TCComponentACL acl = ((TCComponentACLType) session.getTypeComponent("AM_ACL")).find("YSR8_SaleOrder_acl");
		// The current user is taken out of the sale order ACL's accessors, and the same search is
		// run again.
		acl.remove("accessors", session.getUser());
		search("", "发货完成", "2024-03-01", "2024-04-30");
		assertEquals("-", cell(1, "订单成本"));
	}
}
