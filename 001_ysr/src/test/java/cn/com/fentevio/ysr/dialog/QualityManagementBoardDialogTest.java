/*
 * Tests the quality management board opened by the QualityManagementBoard command, for project
 * QM2401 with both BJ and SJ checked. openAndSearch fills these conditions and searches, which
 * fills the parts table and the spare parts table; the tests read them through column and
 * Boards.rows. select presses a table before choosing rows, because the edit button (b.11.17) and
 * the create button (b.21.15) work on that table. The tests cover factory filtering, the
 * inspection update dialog's quantity checks and multi-row update, record creation with its
 * checks, the yes/no prompt and workflow, and the two-sheet .xls export.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jxl.Sheet;
import jxl.Workbook;
import standin.Launcher;

class QualityManagementBoardDialogTest {
	/**
	 * Kept from the launch for the inspection folder query in the creation test.
	 */
	private TCSession session;
	/**
	 * The board's components by key; the tables, fields and buttons below are all looked up here.
	 */
	private Map<String, Component> c;
	private JTable parts;
	private JTable spareParts;

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	/** Opens the board and searches the project's parts and spare parts. */
	private void openAndSearch() throws Exception {
		session = (TCSession) Launcher.start("cn.com.fentevio.ysr.commands.QualityManagementBoard").getSession();
		c = Windows.frame(QualityManagementBoardDialog.class).fu.allComponentMap;
		parts = (JTable) c.get("a.41.11.11");
		spareParts = (JTable) c.get("a.61.11.11");
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) c.get("XMH")).setText("QM2401");
			((JCheckBox) c.get("BJ")).setSelected(true);
			((JCheckBox) c.get("SJ")).setSelected(true);
		});
		search();
	}

	/** Clicks 查询 and waits for the search thread to put the button's text back. */
	private void search() throws Exception {
		Boards.search((JButton) c.get("b.11.16"));
	}

	/** The column's texts, row by row. */
	private static List<String> column(JTable table, int column) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (List<String> row : Boards.rows(table)) {
			texts.add(row.get(column));
		}
		return texts;
	}

	/** Selects rows of the table as a click does (the board acts on the table last pressed). */
	private static void select(JTable table, int... rows) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The press comes first, then the old selection is cleared, so only the rows given end
			// up selected in the pressed table.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			table.clearSelection();
			for (int r : rows) {
				// One interval per row, so the rows need not be adjacent.
				table.addRowSelectionInterval(r, r);
			}
		});
	}

	private static String[] formValues(String itemId, String property) throws Exception {
		// These form properties hold one value per order row, in order, and the tests compare them
		// as lists.
		return Windows.masterForm(itemId).getFormTCProperty(property).getStringArrayValue();
	}

	@Test
	void testSearchWithConditionsAndAnEditTheNextSearchShows() throws Exception {
		openAndSearch();
		JComboBox<?> factory = (JComboBox<?>) c.get("JGC");
		assertEquals(6, factory.getItemCount());
		// Parts: the machining tasks reported (3) or in batches (5), not the one not arrived nor the
		// other project's; and the replaced drawing. Spare parts: the change orders' reported rows
		// (not the part not arrived) and the inspection record reported again (not the one inspected).
		assertEquals(List.of("【加工】QM2401-01-底板", "【加工】QM2401-02-立柱", "替换追加QM2401-01_TH01"), column(parts, 2));
		// Column 4 holds the part codes of the spare part rows.
		assertEquals(List.of("QM2401-11", "QM2401-13", "QM2401-31", "QM2401-21"), column(spareParts, 4));
		SwingUtilities.invokeAndWait(() -> factory.setSelectedItem("苏州精工"));
		search();
		assertEquals(List.of("【加工】QM2401-02-立柱"), column(parts, 2));
		// The factory may be either of a part's two.
		assertEquals(List.of("QM2401-13", "QM2401-31"), column(spareParts, 4));
		// The factory is cleared again, so the later searches in this test are not filtered by it.
		SwingUtilities.invokeAndWait(() -> factory.setSelectedItem(""));
		search();

		select(spareParts, 0);
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.11.17")).doClick());
		Dialog edit = Windows.dialog("质检更新");
		// Fields of the dialog are looked up by their label.
		JTextField quantity = (JTextField) Boards.field(edit, "本次检验数量：");
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				((JComboBox<?>) Boards.field(edit, "质检结论：")).setSelectedItem("不合格");
				Windows.button(edit, "保存").doClick();
			});
			// An empty quantity is refused before the range check below.
			out.await("MessageBox 提示: 本次检验数量不可为空");
			// 5 arrived, none inspected yet: at most 5 can be inspected now.
			SwingUtilities.invokeAndWait(() -> {
				quantity.setText("6");
				Windows.button(edit, "保存").doClick();
			});
			// 6 breaks that limit, so the save is refused and the dialog stays open for the next
			// try.
			out.await("MessageBox 提示: 需满足：“本次检验数量” <= “已到货数量”-“已检验数量”");
		}
		SwingUtilities.invokeAndWait(() -> {
			quantity.setText("2");
			Windows.button(edit, "保存").doClick();
		});
		// The save ran inside invokeAndWait, so the dialog is already closed when this is checked.
		assertFalse(edit.isShowing());
		// ECN2-QM01's first row, QM2401-11, now has 2 inspected; its other rows keep 0 and 1.
		assertEquals(List.of("2", "0", "1"), Arrays.asList(formValues("ECN2-QM01", "ysr8_ExaminedQuantity")));
		search();
		// After the re-search, columns 10 and 11 both show 2 and column 13 shows the conclusion.
		assertEquals(List.of("QM2401-11", "2", "2", "不合格"),
				List.of(column(spareParts, 4).get(0), column(spareParts, 10).get(0), column(spareParts, 11).get(0),
						column(spareParts, 13).get(0)));

		// A part's task: the edit clears its finish date (0001-01-01), which the board shows blank.
		select(parts, 0);
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.11.17")).doClick());
		Dialog partEdit = Windows.dialog("质检更新");
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) Boards.field(partEdit, "本次检验数量：")).setText("1");
			((JComboBox<?>) Boards.field(partEdit, "质检结论：")).setSelectedItem("合格");
			Windows.button(partEdit, "保存").doClick();
		});
		search();
		// The finish column is found by its header, and the conclusion sits in the column right
		// after it.
		int finished = parts.getColumnModel().getColumnIndex("质检完成时间");
		assertEquals(List.of("【加工】QM2401-01-底板", "合格", ""),
				List.of(column(parts, 2).get(0), column(parts, finished + 1).get(0), column(parts, finished).get(0)));
	}

	@Test
	void testRecordCreatedFromAnInspectedRowWithADetailAddedStartsItsWorkflow() throws Exception {
		openAndSearch();
		// Row 2 is ECN4-QM01's row for QM2401-31.
		select(spareParts, 2);
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.21.15")).doClick());
		Dialog create = Windows.dialog("散部件检验记录");
		JTable details = Windows.find(create, JTable.class).get(0);
		// The row of the change order: its part, the quantity reported, its id as the repair number.
		List<String> first = Boards.rows(details).get(0);
		// Column 20 of the details table holds the repair number.
		assertEquals(List.of("QM2401-31", "调整垫片", "2", "ECN4-QM01"), List.of(first.get(0), first.get(1), first.get(2), first.get(20)));
		assertEquals("赵六", ((JTextField) Boards.field(create, "计划员：")).getText());

		// invokeLater, because the click opens 编辑不合格项, which the test must reach while the click
		// is still running.
		SwingUtilities.invokeLater(() -> Windows.button(create, "添加").doClick());
		Dialog detail = Windows.dialog("编辑不合格项");
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> Windows.button(detail, "确定").doClick());
			out.await("MessageBox 提示: 必须填写[零部件图号]！");
		}
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) Boards.field(detail, "零部件图号：")).setText("QM2401-01");
			((JTextField) Boards.field(detail, "不合格数量：")).setText("1");
			((JTextField) Boards.field(detail, "加工厂自检数量：")).setText("0");
			Windows.button(detail, "确定").doClick();
		});
		// Waits until the added row appears instead of reading the table at once.
		Windows.until(() -> details.getRowCount() >= 2);
		// The name comes from the part item found by the code entered.
		List<String> added = Boards.rows(details).get(1);
		assertEquals(List.of("QM2401-01", "底板", "1"), List.of(added.get(0), added.get(1), added.get(3)));

		JTextField tester = (JTextField) Boards.field(create, "检验员：");
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				((JTextField) Boards.field(create, "不合格数量：")).setText("1");
				tester.setText("");
				// A blank tester is checked with the unqualified quantity set to 1.
				Windows.button(create, "创建").doClick();
			});
			out.await("MessageBox 错误: [检验员]必须填写，请检查...");
		}
		SwingUtilities.invokeAndWait(() -> tester.setText("张三"));
		// invokeLater again, because the create click waits on the yes/no question until it is
		// answered below.
		SwingUtilities.invokeLater(() -> Windows.button(create, "创建").doClick());
		JOptionPane confirm = confirm();
		// With unqualified parts the id gets "FX-"; the number follows the highest of both kinds.
		assertEquals("散部件检验记录FX-QM2401-ZJ0004已创建，是否直接发起流程？", confirm.getMessage());
		// Setting the value answers the pane as a click on Yes would.
		SwingUtilities.invokeAndWait(() -> confirm.setValue(JOptionPane.YES_OPTION));
		Windows.until(() -> !create.isShowing());
		assertFalse(create.isShowing());

		TCComponentItem record = Windows.item("FX-QM2401-ZJ0004");
		TCComponentItemRevision revision = record.getLatestItemRevision();
		TCComponentForm form = (TCComponentForm) revision.getRelatedComponent("IMAN_master_form_rev");
		assertEquals("散部件检验记录", record.getProperty("object_type"));
		// TestNumber 2 matches the quantity on the change order's row, and UnqualifiedQuantity is
		// the 1 entered.
		assertEquals(List.of("QM2401", "散件", "华东机加厂", "张三", "2", "1"), List.of(form.getProperty("ysr8_ProjectCode"),
				form.getProperty("ysr8_PartType"), form.getProperty("ysr8_ManuFactory1"), form.getProperty("ysr8_Tester"),
				form.getProperty("ysr8_TestNumber"), form.getProperty("ysr8_UnqualifiedQuantity")));
		// Part codes keep the table's order: the change order's row first, then the added detail.
		assertEquals(List.of("QM2401-31", "QM2401-01"), Arrays.asList(formValues("FX-QM2401-ZJ0004", "ysr8_PartCode")));
		assertEquals(List.of("调整垫片", "底板"), Arrays.asList(formValues("FX-QM2401-ZJ0004", "ysr8_PartName")));
		// The record is filed in the project's 散件检验记录 folder, found by the SearchINSPFolder query
		// on project id and name.
		TCComponent folder = TCUtil.query(session, "SearchINSPFolder", new String[] { "项目 ID", "名称" },
				new String[] { "QM2401", "散件检验记录" })[0];
		assertTrue(Arrays.asList(folder.getRelatedComponents("contents")).contains(record));
		// A process stage on the revision shows the workflow was started by the Yes answer.
		TCComponent process = revision.getRelatedComponent("process_stage_list");
		assertNotNull(process);
		assertEquals("散部件检验审核", process.getProperty("object_name"));

		// The change order's row now carries the inspection date, on the next search too.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// startsWith is used because the stored value may carry more than the date.
		assertTrue(formValues("ECN4-QM01", "ysr8_SubQualityFinishDate")[0].startsWith(today));
		search();
		// The row is found by its part code, not by a fixed index.
		assertEquals(today, column(spareParts, 12).get(column(spareParts, 4).indexOf("QM2401-31")));
	}

	private static JOptionPane confirm() throws Exception {
		// Polls the windows until a yes/no pane shows. Hidden windows are skipped, so a pane
		// already answered is not picked up again.
		return Windows.await("question asked", () -> {
			for (Window w : Window.getWindows()) {
				for (JOptionPane pane : w.isShowing() ? Windows.find(w, JOptionPane.class) : List.<JOptionPane>of()) {
					if (pane.getOptionType() == JOptionPane.YES_NO_OPTION) {
						return pane;
					}
				}
			}
			return null;
		});
	}

	@Test
	void testCreationRefusesRowsWithoutOrWithMixedConclusions() throws Exception {
		openAndSearch();
		try (Windows.Output out = new Windows.Output()) {
			select(spareParts, 0);
			// Row 0, QM2401-11, has no conclusion in this test, so creation is refused.
			SwingUtilities.invokeAndWait(() -> ((JButton) c.get("b.21.15")).doClick());
			out.await("MessageBox 提示: 质检结论为空的行不允许创建");
			// 不合格 (the debugging order's part) with 合格 (the inspection record's).
			select(spareParts, 2, 3);
			SwingUtilities.invokeAndWait(() -> ((JButton) c.get("b.21.15")).doClick());
			out.await("MessageBox 提示: 质检结论不允许选择的行中同时存在“合格”及其他内容");
		}
	}

	@Test
	void testCreationFromATaskWhoseNameHasNoSubProjectDashOpensTheRecord() throws Exception {
		openAndSearch();
		// Entry 0 of allObjectMap1 is given a name with no dash and the conclusion 合格, so creation
		// is allowed from it.
		TCComponent task = (TCComponent) Windows.frame(QualityManagementBoardDialog.class).allObjectMap1.get(0);
		task.setStringProperty("object_name", "【加工】底板");
		task.setStringProperty("ysr8_SubQualityResult", "合格");
		search();
		// After the re-search, the row is found by its new name.
		select(parts, column(parts, 2).indexOf("【加工】底板"));
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.21.15")).doClick());
		assertTrue(Windows.dialog("散部件检验记录").isShowing());
	}

	@Test
	void testEditOfSeveralRowsMarksEachFullyInspected() throws Exception {
		openAndSearch();
		select(spareParts, 0, 1);
		SwingUtilities.invokeLater(() -> ((JButton) c.get("b.11.17")).doClick());
		Dialog edit = Windows.dialog("质检更新");
		SwingUtilities.invokeAndWait(() -> {
			// With several rows selected the quantity cannot be typed, and each row is set to its
			// full arrived quantity.
			assertFalse(((JTextField) Boards.field(edit, "本次检验数量：")).isEditable());
			((JComboBox<?>) Boards.field(edit, "质检结论：")).setSelectedItem("合格");
			Windows.button(edit, "保存").doClick();
		});
		// Rows 0 and 2 of the order: 5 and 4 arrived, 0 and 1 inspected before.
		assertEquals(List.of("5", "0", "4"), Arrays.asList(formValues("ECN2-QM01", "ysr8_ExaminedQuantity")));
		// The examining quantity is the arrived count minus those inspected before: 5 − 0 = 5 and
		// 4 − 1 = 3.
		assertEquals(List.of("5", "0", "3"), Arrays.asList(formValues("ECN2-QM01", "ysr8_ExaminingQuantity")));
		// The middle row was not selected, so its conclusion stays empty.
		assertEquals(List.of("合格", "", "合格"), Arrays.asList(formValues("ECN2-QM01", "ysr8_SubQualityResult")));
	}

	@Test
	void testExportWritesBothTablesAsShown(@TempDir Path dir) throws Exception {
		openAndSearch();
		// The code puts the file name right after the temp folder's path, as a Windows temp path
		// ending in a separator expects.
		String tmp = System.getProperty("java.io.tmpdir");
		// Redirected only for the export, and put back in the finally block below even if the wait
		// fails.
		System.setProperty("java.io.tmpdir", dir + File.separator);
		File[] written = new File[1];
		try {
			SwingUtilities.invokeAndWait(() -> ((JButton) c.get("b.21.14")).doClick());
			Windows.until(() -> {
				// The file name is 加工动态 followed by fourteen digits, then .xls.
				File[] files = dir.toFile().listFiles((d, name) -> name.matches("加工动态\\d{14}\\.xls"));
				written[0] = files.length == 1 ? files[0] : null;
				// Waits both for the file and for the button to be enabled again.
				return written[0] != null && c.get("b.21.14").isEnabled();
			});
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
		Workbook wb = Workbook.getWorkbook(written[0]);
		JTable[] tables = { parts, spareParts };
		// Sheet 0 holds the parts table and sheet 1 the spare parts table.
		for (int s = 0; s < 2; s++) {
			Sheet sheet = wb.getSheet(s);
			List<List<String>> rows = Boards.rows(tables[s]);
			// One header row sits above the data rows.
			assertEquals(rows.size() + 1, sheet.getRows());
			assertEquals(tables[s].getColumnName(2), sheet.getCell(2, 0).getContents());
			for (int r = 0; r < rows.size(); r++) {
				for (int col = 0; col < rows.get(r).size(); col++) {
					// Each cell equals the shown text, one row down because of the header.
					assertEquals(rows.get(r).get(col), sheet.getCell(col, r + 1).getContents());
				}
			}
		}
		assertEquals(List.of("加工动态", "散件加工动态"), Arrays.asList(wb.getSheetNames()));
		wb.close();
	}
}
