package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import cn.com.fentevio.ysr.Windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.util.DateButton;

import standin.Launcher;

class ProblemBoardDialogTest {
	private Map<String, Component> c;
	private JTable table;

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	private void open() throws Exception {
		Launcher.start("cn.com.fentevio.ysr.commands.ProblemBoard");
		ProblemBoardDialog board = Windows.frame(ProblemBoardDialog.class);
		// Widgets are found by their keys in the component map.
		c = board.dialogUtil.allComponentMap;
		table = (JTable) c.get("a.31.11.11");
	}

	private void click(String button) throws Exception {
		// Waits for the click to finish. This only suits buttons that open no modal dialog.
		SwingUtilities.invokeAndWait(() -> ((JButton) c.get(button)).doClick());
	}

	/** The problem numbers of the rows shown. */
	private List<String> problems() throws Exception {
		List<String> numbers = new ArrayList<String>();
		for (List<String> row : Boards.rows(table)) {
			// Column 1 holds the problem number.
			numbers.add(row.get(1));
		}
		return numbers;
	}

	@Test
	void testSearchShowsTheProjectsOpenProblemsTheirPicturesAndTheExport(@TempDir Path dir) throws Exception {
		open();
		JComboBox<?> status = (JComboBox<?>) c.get("c_ysr8_ProblemStatus");
		assertEquals(3, status.getItemCount());
		try (Windows.Output out = new Windows.Output()) {
			click("b.11.12.31");
			// Asking for pictures with no row selected is refused with a message.
			out.await("MessageBox 提示: 请选择要查看图片的行！");
		}
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) c.get("c_ysr8_ProjectCode")).setText("PB2401");
			status.setSelectedItem("处理中");
		});
		click("b.11.12.11");
		// Of the project's problems the closed one is left out, and the one never sent through a
		// workflow; the other project's problem too. Rows are in order of importance (低 before 高).
		assertEquals(List.of("PB2401-003", "PB2401-001"), problems());
		assertEquals("王五", ((JTextField) c.get("ysr8_ProjectManager")).getText());
		assertEquals("赵六", ((JTextField) c.get("ysr8_Planner")).getText());

		// A click on a row shows its first twelve cells in the detail table.
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(1, 1);
			// The detail table follows a mouse click, not a selection change, so a click is
			// dispatched after the row is selected.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		assertEquals(List.of(Boards.rows(table).get(1).subList(0, 12)), Boards.rows((JTable) c.get("a.21.11.11")));
		// invokeLater, because the picture dialog is modal.
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.11.12.31")).doClick());
		Dialog pictures = Windows.dialog("查看图片");
		List<String> shown = new ArrayList<String>();
		for (JLabel label : Windows.find(pictures, JLabel.class)) {
			// Each label gives its text and, if it has an icon, the icon's width. "48" below is
			// that width.
			shown.add(label.getText() + (label.getIcon() == null ? "" : " " + label.getIcon().getIconWidth()));
		}
		assertEquals(List.of("PB2401-001现场照片 48"), shown);
		SwingUtilities.invokeAndWait(pictures::dispose);

		File out = dir.resolve("out").toFile();
		out.mkdir();
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.11.12.21")).doClick());
		Windows.choose(out);
		// The code joins folder and name with a Windows separator, so here the file lands beside
		// the chosen folder, its name starting with the folder's.
		File[] written = new File[1];
		Windows.until(() -> {
			File[] files = dir.toFile().listFiles((d, name) -> name.startsWith("out\\问题综合看板"));
			written[0] = files.length == 1 ? files[0] : null;
			// Lets queued event-thread work run before the button's state is read.
			Windows.edt(() -> { });
			return written[0] != null && c.get("b.11.12.21").isEnabled();
		});
		File file = written[0];
		List<List<String>> rows = Boards.rows(table);
		try (InputStream in = new FileInputStream(file); XSSFWorkbook wb = new XSSFWorkbook(in)) {
			for (int r = 0; r < rows.size(); r++) {
				Row row = wb.getSheetAt(0).getRow(r + 1);
				// Column 0 of the sheet numbers the rows from 1, as text.
				assertEquals(String.valueOf(r + 1), row.getCell(0).getStringCellValue());
				// Starts at 1, because column 0 is the numbering checked above.
				for (int col = 1; col < rows.get(r).size(); col++) {
					// A picture column comes after column 8.
					assertEquals(rows.get(r).get(col), row.getCell(col > 8 ? col + 1 : col).getStringCellValue());
				}
			}
			// PB2401-003 has two pictures, PB2401-001 one.
			assertEquals(3, wb.getAllPictures().size());
		}
	}

	private Color background(int row, int column) {
		return table.getCellRenderer(row, column)
				.getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column).getBackground();
	}

	@Test
	void testRowsCarryTheStepResultsAndTheRendererColoursThem() throws Exception {
		open();
		click("b.11.12.11");
		List<String> numbers = problems();
		List<List<String>> rows = Boards.rows(table);
		// Looked up by number, because without conditions the rows' order is not fixed here.
		int pr1 = numbers.indexOf("PB2401-001");
		int pr2 = numbers.indexOf("PB2401-002");
		int pr3 = numbers.indexOf("PB2401-003");
		// PB2401-001, purchase change order: technical step 5 days late (NG); the purchase of its own
		// material (M-001, not the other problem's M-002) done within its 10 planned days after it (OK).
		assertEquals(List.of("D-001", "2024-03-18", "NG", "10", "OK", "OK", "有"),
				List.of(rows.get(pr1).get(12), rows.get(pr1).get(19), rows.get(pr1).get(35), rows.get(pr1).get(37),
						rows.get(pr1).get(38), rows.get(pr1).get(44), rows.get(pr1).get(46)));
		// Class, part and project go through the chained lists of values.
		assertEquals(List.of("机械", "夹具", "定位销"), rows.get(pr1).subList(31, 34));
		// PB2401-002 has no change order: a technical plan date alone makes the step NG.
		assertEquals(List.of("-", "4", "NG", "无"),
				List.of(rows.get(pr2).get(12), rows.get(pr2).get(34), rows.get(pr2).get(35), rows.get(pr2).get(46)));
		// PB2401-003, drawing change order: technical step early, machining before its plan date.
		assertEquals(List.of("OK", "OK"), List.of(rows.get(pr3).get(35), rows.get(pr3).get(41)));

		// Renderers are asked on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(Color.RED, background(pr1, 15));
			assertNotEquals(Color.RED, background(pr1, 18));
			assertEquals(Color.RED, background(pr1, 2));
			assertEquals(Color.PINK, background(pr1, 5));
			assertEquals(Color.RED, background(pr1, 27));
			assertNotEquals(Color.GREEN, background(pr1, 0));
			assertEquals(Color.GREEN, background(pr2, 0));
			assertEquals(Color.YELLOW, background(pr2, 2));
			assertEquals(Color.RED, background(pr2, 15));
			assertNotEquals(Color.PINK, background(pr2, 5));
			assertEquals(Color.GREEN, background(pr3, 2));
			assertNotEquals(Color.RED, background(pr3, 15));
		});
	}

	@Test
	void testAProblemWithADocumentBesideItsPictureIsStillShown() throws Exception {
		open();
		// Before its photo, PB2401-001 now holds an item, not a dataset, under its specifications.
		TCComponentItemRevision problem = Windows.item("PB2401-001").getLatestItemRevision();
		// Before the change the problem has only its photo under this relation.
		TCComponent photo = problem.getRelatedComponent("IMAN_specification");
		problem.remove("IMAN_specification", photo);
		// The item goes before the photo, so the picture is not the first related object.
		problem.add("IMAN_specification", new TCComponent[] { Windows.item("PB2401"), photo });
		click("b.11.12.11");
		List<String> row = Boards.rows(table).get(problems().indexOf("PB2401-001"));
		assertEquals(List.of("OP10", "有"), List.of(row.get(8), row.get(46)));
	}

	@Test
	void testDateRangeKeepsTheProblemsRaisedWithinIt() throws Exception {
		open();
		// DateButtons are set on the event thread.
		Windows.edt(() -> {
			((DateButton) c.get("c_ysr8_ProblemDate1")).setDate(Windows.day("2024-03-07"));
			((DateButton) c.get("c_ysr8_ProblemDate2")).setDate(Windows.day("2024-04-01"));
		});
		click("b.11.12.11");
		// Both ends count whole days: raised 03-05, 03-07, 04-01 and 05-06.
		assertEquals(List.of("PB2401-002", "PB2401-003"), problems());
	}
}
