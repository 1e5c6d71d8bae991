/*
 * Exercises the 采购查询看板 window. open launches the command and waits for its frame. search fills
 * 采购单号 and 项目号 through the keys of frame.fu.allComponentMap, clicks the search button and reads
 * columns 1 and 2 of the result table as "order/line". The tests check the rows found, a whole
 * model row, the .xls export, the message for empty conditions and how the two conditions combine,
 * and closeWindows disposes every window after each test.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.util.iTextField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class MaterialPurchasingSearchTest {
	private MaterialPurchasingSearchDialog frame;

	private void open() throws Exception {
		Launcher.start("cn.com.fentevio.ysr.commands.MaterialPurchasingSearch");
		frame = (MaterialPurchasingSearchDialog) Windows.frame("采购查询看板");
	}

	/** Fills 采购单号 and 项目号, clicks 查询 and returns each row's order and line. */
	private List<String> search(String order, String project) throws Exception {
		// Filling both fields and clicking happen in one event-thread call, and the rows are read
		// right after edt returns.
		Windows.edt(() -> {
			((iTextField) frame.fu.allComponentMap.get("CGDID")).setText(order);
			((iTextField) frame.fu.allComponentMap.get("XMH")).setText(project);
			((JButton) frame.fu.allComponentMap.get("b.11.15")).doClick();
		});
		List<String> lines = new ArrayList<String>();
		for (int r = 0; r < table().getRowCount(); r++) {
			// Gives, for example, "CG20240301/1" for the first line of that order.
			lines.add(table().getValueAt(r, 1) + "/" + table().getValueAt(r, 2));
		}
		return lines;
	}

	private JTable table() {
		return (JTable) frame.fu.allComponentMap.get("a.21.11.11");
	}

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	@Test
	void projectsPurchasesAreFoundAndExported() throws Exception {
		long started = System.currentTimeMillis() - 1000;
		open();
		// An empty order leaves the project as the only condition.
		assertEquals(List.of("CG20240301/1", "CG20240301/2", "CG20240302/1"), search("", "Y2301-S01"));
		// Compares the whole first model row, column 0 included.
		assertEquals(List.of("1", "CG20240301", "1", "Y2301-S01", "M-1001", "伺服电机", "SGM7J-08A", "4.00", "台",
				"上海安川电机", "2024-03-01", "2024-03-20", "已到货"), new ArrayList<Object>(
						((javax.swing.table.DefaultTableModel) table().getModel()).getDataVector().get(0)));

		JButton export = (JButton) frame.fu.allComponentMap.get("b.11.16");
		// The export button is passed as both arguments, so the helper waits for it to be enabled
		// again before it reads the newest 采购查询看板 file.
		Sheet sheet = Boards.export(export, export, started, "采购查询看板", HSSFWorkbook::new);
		assertEquals("采购单号", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("伺服电机", sheet.getRow(1).getCell(5).getStringCellValue());
		assertEquals("CG20240302", sheet.getRow(3).getCell(1).getStringCellValue());
		// getLastRowNum is zero-based: a header row plus the three rows found.
		assertEquals(3, sheet.getLastRowNum());
	}

	@Test
	void theProcedureAppliesBothConditionsFromTheFieldMap() throws Exception {
		open();
		try (Windows.Output out = new Windows.Output()) {
			// With both fields empty the search finds no rows and prints the message instead.
			assertEquals(List.of(), search("", ""));
			out.await("MessageBox 提示: 请输入查询条件！");
		}
		// The order and the project together; the project through LIKE, as the preference says.
		assertEquals(List.of("CG20240301/1", "CG20240301/2"), search("CG20240301", "Y2301-S01"));
		// "Y230%" works as a LIKE pattern, so it also finds CG20240305, which the exact project
		// code did not.
		assertEquals(List.of("CG20240301/1", "CG20240301/2", "CG20240302/1", "CG20240305/1"), search("", "Y230%"));
		// A quote in the input stays inside the condition's text.
		assertEquals(List.of(), search("CG'1", ""));
	}
}
