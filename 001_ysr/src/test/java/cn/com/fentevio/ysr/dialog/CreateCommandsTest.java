/*
 * Runs the create commands end to end through the launcher: each test starts a command on a target
 * folder or BOM line, fills the dialog's controls, presses its buttons and then reads back the
 * created items, master forms and relations through the session. Controls are found by key in the
 * dialog's component map, or by type and button text with the Windows helpers. The same helpers
 * wait for frames, dialogs, file choosers and message-box output. `closeWindows` runs after every
 * test so that windows one test leaves open, including after a failed assertion, do not carry into
 * the next. The last test calls the drawing-list sort helpers directly, with no dialog.
 */
package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;
import cn.com.fentevio.ysr.handlers.YSR8_TravelORDENCreateHandler;
import cn.com.fentevio.ysr.util.CreateDialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/** Work hours, travel order and drawing list: created from the launcher. */
class CreateCommandsTest {
	/**
	 * Package prefix of the command classes; `Launcher.start` takes the full command name and,
	 * optionally, the name of the target to select.
	 */
	private static final String CMD = "cn.com.fentevio.ysr.commands.";

	/**
	 * A fresh directory for each test; here it holds the picture attached to the work-hours
	 * report.
	 */
	@TempDir
	File dir;

	@AfterEach
	void closeWindows() throws Exception {
		Windows.closeAll();
	}

	/**
	 * Polls until the model has exactly `rows` rows. The `assertEquals` after the wait reports
	 * both counts if the wait ends without them matching. Also used by `ImportEditCommandsTest`.
	 */
	static void awaitRows(TableModel model, int rows) throws Exception {
		Windows.until(() -> model.getRowCount() == rows);
		assertEquals(rows, model.getRowCount());
	}

	@Test
	void testWorkHoursReportIsCreatedInTheFolderWithItsFormAndPicture() throws Exception {
		// The target is the "工作日报" folder, which the command requires (see the next test).
		AbstractAIFUIApplication app = Launcher.start(CMD + "WorkHoursCreate", "工作日报");
		TCSession session = (TCSession) app.getSession();
		// `allComponentMap` is keyed by form property names such as "ysr8_Applicant" and by layout
		// keys such as "b.61.12".
		CreateDialogUtil u = ((YSR8_WorkHoursCreateDialog) Windows.frame("工作日报创建")).dialogUtil;
		File pic = new File(dir, "现场.jpg");
		// A real 4×4 JPEG, so that the file chooser has an image to hand back for attaching.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		// A one-element array lets the lambda running on the event thread pass the generated id
		// back to the test thread.
		String[] id = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// The item id is already filled in when the dialog opens, before anything is saved.
			id[0] = ((JTextField) u.allComponentMap.get("Item_ID")).getText();
			((JTextField) u.allComponentMap.get("ysr8_Applicant")).setText("张三");
			((JTextField) u.allComponentMap.get("ysr8_WorkdayHours")).setText("8");
			((JTextField) u.allComponentMap.get("ysr8_OvertimeHours")).setText("1.5");
			((JComboBox<?>) u.allComponentMap.get("ysr8_WorkPlace")).setSelectedItem("厂内");
			// The project's travel orders are offered (found by the query SearchTravelORDEN).
			((JComboBox<?>) u.allComponentMap.get("ysr8_TravelORDCode")).setSelectedItem("YSR2401-20260302-01-DQK");
		});
		// `invokeLater` rather than `invokeAndWait`, because the button opens a modal file
		// chooser. `invokeAndWait` would block until the chooser closed, and it is
		// `Windows.choose` on the test thread that closes it.
		SwingUtilities.invokeLater(((JButton) u.allComponentMap.get("b.61.12"))::doClick);
		Windows.choose(pic);
		// Attaching the picture adds exactly one row to the attachment table.
		awaitRows(((JTable) u.allComponentMap.get("a.71.12.11")).getModel(), 1);
		// The save button; `invokeAndWait` returns only after the save handler has finished.
		SwingUtilities.invokeAndWait(((JButton) u.allComponentMap.get("b.11.15"))::doClick);

		// The generated id starts with the project code and a romanised form of the applicant's
		// name.
		assertTrue(id[0].startsWith("YSR2401-zhangsan-"));
		TCComponentItem item = TCUtil.findItemByID(session, id[0]);
		assertEquals("YSR8_WorkHours", item.getProperty("object_type"));
		TCComponentForm form = Windows.masterForm(id[0]);
		assertEquals("张三", form.getProperty("ysr8_Applicant"));
		// The total is worked out on save: 8 workday hours plus 1.5 overtime hours gives 9.5,
		// stored with two decimals.
		assertEquals("9.50", form.getProperty("ysr8_TotalHours"));
		assertEquals("厂内", form.getProperty("ysr8_WorkPlace"));
		assertEquals("YSR2401-20260302-01-DQK", form.getProperty("ysr8_TravelORDCode"));
		// The declaration date defaults to today. Both sides are compared at day precision, so the
		// time of day does not matter.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				new SimpleDateFormat("yyyy-MM-dd").format(form.getDateProperty("ysr8_DeclarationDate")));
		// The new item is placed in the contents of the target folder.
		assertTrue(Arrays.asList(((TCComponent) app.getTargetComponent()).getRelatedComponents("contents")).contains(item));
		TCComponent[] pictures = item.getLatestItemRevision().getRelatedComponents("IMAN_specification");
		// The picture hangs off the latest revision under IMAN_specification, as a JPEG dataset
		// named after the file.
		assertEquals("现场.jpg JPEG", pictures[0].getProperty("object_name") + " " + pictures[0].getType());
		// Searched again by its id.
		assertEquals(1, TCUtil.query(session, "Item ID", new String[] { "ItemID" }, new String[] { "YSR2401-zhangsan-*" }).length);
	}

	@Test
	void testWorkHoursNeedAFolderAnApplicantAndForOffSiteWorkTheProjectsChecks() throws Exception {
		// `Output` captures console text while it is open. Message boxes appear there as
		// "MessageBox title: text", which `await` waits for.
		try (Windows.Output out = new Windows.Output()) {
			// Without a folder target, the command refuses to open its dialog.
			Launcher.start(CMD + "WorkHoursCreate");
			out.await("MessageBox 创建位置选择: 请选择工作日报文件夹进行创建！");

			Launcher.start(CMD + "WorkHoursCreate", "工作日报");
			YSR8_WorkHoursCreateDialog d = (YSR8_WorkHoursCreateDialog) Windows.frame("工作日报创建");
			JButton save = (JButton) d.dialogUtil.allComponentMap.get("b.11.15");
			// Saving an empty dialog stops at the first required field, the applicant.
			SwingUtilities.invokeAndWait(save::doClick);
			out.await("MessageBox 提示: 必须填写[申报人]，否则无法保存！");
			// Off site in the debugging phase: the project's construction sheet (ysr8_Check2) is not checked.
			SwingUtilities.invokeAndWait(() -> {
				((JTextField) d.dialogUtil.allComponentMap.get("ysr8_Applicant")).setText("张三");
				((JComboBox<?>) d.dialogUtil.allComponentMap.get("ysr8_WorkPlace")).setSelectedItem("厂外");
				((JComboBox<?>) d.dialogUtil.allComponentMap.get("ysr8_DebugPhase")).setSelectedItem("设备调试");
				save.doClick();
			});
			// Off-site work in the debugging phase is refused, and the dialog stays open so the
			// entries can be corrected.
			out.await("MessageBox 提示: 施工确认单未通过审核，不能提交厂外设备调试工作日报!");
			assertTrue(d.isDisplayable());
			// In another phase only the shipping documents (ysr8_Check1 = 1) count: it saves.
			SwingUtilities.invokeAndWait(() -> {
				((JComboBox<?>) d.dialogUtil.allComponentMap.get("ysr8_DebugPhase")).setSelectedItem("预调试");
				save.doClick();
			});
			// A successful save closes the dialog.
			assertFalse(d.isDisplayable());
			// `newItem` holds the item the save created, so its id can be used to look up the
			// master form.
			assertEquals("预调试", Windows.masterForm(d.dialogUtil.newItem.getProperty("item_id")).getProperty("ysr8_DebugPhase"));
		}
	}

	@Test
	void testTravelOrdersAreCreatedForEachTickedDepartmentWithTheProjectTeam() throws Exception {
		// The target is the travel-order folder; any other folder is refused (see the next test).
		AbstractAIFUIApplication app = Launcher.start(CMD + "TravelORDENCreate", "8、出差委托单");
		TCSession session = (TCSession) app.getSession();
		YSR8_TravelORDENCreateDialog d = (YSR8_TravelORDENCreateDialog) Windows.frame("出差委托单创建");
		// The department table. Column 0 ticks a department, column 2 is the receipt, column 4 the
		// travel date and column 6 the purpose. Row 0 gives the "-GCYK" order and row 2 the "-DQK"
		// order.
		JTable table = (JTable) d.dialogUtil.allComponentMap.get("t.041.41");
		SwingUtilities.invokeAndWait(() -> {
			// The customer name is filled from the project before the user types anything.
			assertEquals("一汽大众", ((JTextField) d.dialogUtil.allComponentMap.get("ysr8_CustomerName")).getText());
			table.setValueAt(true, 0, 0);
			table.setValueAt("夹具调整", 0, 6);
			table.setValueAt(true, 2, 0);
			table.setValueAt(true, 2, 2);
			table.setValueAt("2026-05-10", 2, 4);
			table.setValueAt("电柜调试", 2, 6);
		});
		// `Windows.click` presses the button named "创建".
		Windows.click(d, "创建");

		// Each order id is the project code, today as yyyyMMdd, the day's sequence number "-01"
		// and one department suffix per ticked row.
		String prefix = "YSR2401-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-01";
		TCComponentForm first = Windows.masterForm(prefix + "-GCYK");
		TCComponentForm elec = Windows.masterForm(prefix + "-DQK");
		for (TCComponentForm f : new TCComponentForm[] { first, elec }) {
			// Every order gets the same ticks (ysr8_Part1 and ysr8_Part3 for rows 0 and 2) and the
			// same project team roles.
			assertEquals("true true 张三 李四 王五 王五 李四 一汽大众", String.join(" ", f.getProperties(new String[] { "ysr8_Part1",
					"ysr8_Part3", "ysr8_Principal", "ysr8_ElecDebug", "ysr8_Purcher", "ysr8_ProjectManager", "ysr8_Planner",
					"ysr8_CustomerName" })));
			// The summary lists each ticked department's purpose on its own line, and every order
			// carries the whole list.
			assertEquals("工程一科：夹具调整\n电气科：电柜调试\n", f.getProperty("ysr8_WorkSummary"));
		}
		// Purpose, receipt and travel date are per order: row 0 was left without a receipt and
		// without a date.
		assertEquals("夹具调整 false", first.getProperty("ysr8_Purpose") + " " + first.getProperty("ysr8_Receipt"));
		assertEquals("电柜调试 true 2026-05-10", elec.getProperty("ysr8_Purpose") + " " + elec.getProperty("ysr8_Receipt") + " "
				+ elec.getProperty("ysr8_TravelDate"));
		TCComponentItem item = TCUtil.findItemByID(session, prefix + "-DQK");
		// The new item is assigned to the project.
		assertEquals("YSR2401", item.getProperty("project_ids"));
		assertTrue(Arrays.asList(((TCComponent) app.getTargetComponent()).getRelatedComponents("contents")).contains(item));
		assertFalse(d.isDisplayable());
		// The work-hours report's query finds the new orders with the seeded one.
		assertEquals(3, TCUtil.query(session, "SearchTravelORDEN", new String[] { "ysr8_ProjectCode" }, new String[] { "YSR2401" }).length);

		// A second order of the day takes the next number.
		new YSR8_TravelORDENCreateHandler().execute(null);
		// Running the handler again on the same target opens a fresh dialog; one ticked row is
		// enough to create an order.
		YSR8_TravelORDENCreateDialog again = (YSR8_TravelORDENCreateDialog) Windows.frame("出差委托单创建");
		SwingUtilities.invokeAndWait(() -> ((JTable) again.dialogUtil.allComponentMap.get("t.041.41")).setValueAt(true, 2, 0));
		Windows.click(again, "创建");
		// The date part has no hyphens, so `replace` only changes the sequence:
		// "YSR2401-20260302-01" becomes "YSR2401-20260302-02".
		assertEquals("YSR8_TravelORDEN", TCUtil.findItemByID(session, prefix.replace("-01", "-02") + "-DQK").getProperty("object_type"));
	}

	@Test
	void testTravelOrderNeedsItsFolderAPrivilegedUserOrThePlannerAndADepartment() throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			// A folder of the wrong kind is refused, just as a missing one is.
			Launcher.start(CMD + "TravelORDENCreate", "工作日报");
			out.await("MessageBox 创建位置选择: 请选择出差委托单文件夹进行创建！");

			AbstractAIFUIApplication app = Launcher.start(CMD + "TravelORDENCreate", "8、出差委托单");
			YSR8_TravelORDENCreateDialog d = (YSR8_TravelORDENCreateDialog) Windows.frame("出差委托单创建");
			JTable table = (JTable) d.dialogUtil.allComponentMap.get("t.041.41");
			// 工程一科 and 工程二科 exclude each other.
			SwingUtilities.invokeAndWait(() -> {
				// Ticking row 1 unticks row 0. Unticking row 1 then leaves no department ticked,
				// which `getValueAt(0, 0)` confirms.
				table.setValueAt(true, 0, 0);
				table.setValueAt(true, 1, 0);
				table.setValueAt(false, 1, 0);
			});
			assertEquals(false, table.getValueAt(0, 0));
			Windows.click(d, "创建");
			// Creating with no department ticked is refused, and the dialog stays open.
			out.await("MessageBox 错误: 请选择出差科室!");
			assertTrue(d.isDisplayable());
			SwingUtilities.invokeAndWait(d::dispose);

			TCSession session = (TCSession) app.getSession();
			TCComponentProject project = TCUtil.findProjectByID(session, "YSR2401");
			// Without the privilege, the handler stops before opening any dialog.
			project.remove("project_privileged_users", session.getUser());
			new YSR8_TravelORDENCreateHandler().execute(null);
			out.await("MessageBox 错误: 您不是该项目的特权用户，请与计划员联系！");
			// The project's administrator (planner) may create them without the privilege.
			project.setReferenceProperty("project_administrator", session.getUser());
			new YSR8_TravelORDENCreateHandler().execute(null);
			// Finding the frame is the assertion: the administrator gets the dialog.
			Windows.frame("出差委托单创建");
		}
	}

	@Test
	void testDrawingListIsBuiltFromTheBomAndCreatedUnderThePart() throws Exception {
		// The target "bom:ME001" selects a BOM line. The part must be a mechanical sub-project of
		// a project and have one revision of each part (see the later tests).
		AbstractAIFUIApplication app = Launcher.start(CMD + "DrawingListCreate", "bom:ME001");
		TCSession session = (TCSession) app.getSession();
		Dialog d = Windows.dialog("图样目录");
		JTable table = Windows.find(d, JTable.class).get(0);
		Windows.click(d, "提取BOM");
		// The BOM is read on a thread of its own, which gives the button its text back at the end.
		Windows.until(() -> Windows.find(d, JButton.class).stream().anyMatch(b -> b.getText().equals("提取BOM")));
		// Five numbered drawings plus one repeat row make six.
		awaitRows(table.getModel(), 6);
		List<String> rows = new ArrayList<String>();
		for (Object row : ((javax.swing.table.DefaultTableModel) table.getModel()).getDataVector()) {
			// The cells of each row are joined with spaces; `trim` drops the trailing space left
			// by empty last cells.
			rows.add(String.join(" ", (Vector<String>) row).trim());
		}
		// The part first, then each drawing with its quantity, its total through the BOM and its
		// assembly; a repeat of a part (SD0201 under ME001) gets no number and no total.
		assertEquals(Arrays.asList("1 A ME001 KH-100 前地板焊接夹具 1 1", "2 A SW0101 KH-101 夹具底板组件 2 2 ME001",
				"3 A SD0201  定位销 4 10 SW0101", "4 A ST0301  压紧块 1 2 SW0101", "5 A SC0401  支座 3 3 ME001 外购",
				"A SD0201  定位销 2  ME001"), rows);
		// A successful save closes the dialog.
		Windows.click(d, "保存");
		assertFalse(d.isDisplayable());

		// The list's id is the part id followed by "_TM01".
		TCComponentItem list = TCUtil.findItemByID(session, "ME001_TM01");
		TCComponentItemRevision part = TCUtil.findItemByID(session, "ME001").getLatestItemRevision();
		// The list is the only object attached to the part's latest revision under
		// YSR8_FixtureDocument.
		assertEquals(Arrays.asList(list), Arrays.asList(part.getRelatedComponents("YSR8_FixtureDocument")));
		TCComponentForm form = TCUtil.getItemRevisionMasterForm(list.getLatestItemRevision());
		// Parts counted once each (SD, ST, SC; not the SW assembly): 10 + 2 + 3; cylinders (A01…): 2.
		assertEquals("ME001 YSR2401 一汽大众 全部图纸 格式一 15 2 1", String.join(" ", form.getProperties(new String[] { "ysr8_AssemNo",
				"ysr8_ProjectCode", "ysr8_CustomerName", "ysr8_Classfication", "ysr8_Format", "ysr8_PartQuantity",
				"ysr8_CylindersQuantity", "ysr8_SDParts" })));
		// The drawing numbers are stored comma-joined in table order, including the repeated
		// SD0201.
		assertEquals("ME001,SW0101,SD0201,ST0301,SC0401,SD0201", form.getProperty("ysr8_DrawingNo"));
		assertEquals(1, TCUtil.query(session, "零组件 ID", new String[] { "ItemID" }, new String[] { "ME001_TM*" }).length);
	}

	@Test
	void testDrawingListWithABoardLengthThatIsNoNumberSaysSoAndStaysOpen() throws Exception {
		Launcher.start(CMD + "DrawingListCreate", "bom:ME001");
		Dialog d = Windows.dialog("图样目录");
		Windows.click(d, "提取BOM");
		Windows.until(() -> Windows.find(d, JButton.class).stream().anyMatch(b -> b.getText().equals("提取BOM")));
		awaitRows(Windows.find(d, JTable.class).get(0).getModel(), 6);
		// The third `iTextField` is the board-length field, which must parse as a number.
		Windows.edt(() -> Windows.find(d, iTextField.class).get(2).setText("长"));
		try (Windows.Output out = new Windows.Output()) {
			Windows.click(d, "保存");
			// The error names the property and the rejected text, and nothing is created.
			out.await("MessageBox 错误: ysr8_BoardLength: 长");
		}
		assertTrue(d.isDisplayable());
	}

	@Test
	void testDrawingListNeedsAMechanicalSubProjectInAProjectWithOneRevisionOfEachPart() throws Exception {
		try (Windows.Output out = new Windows.Output()) {
			// Each refusal comes as a message box before any dialog opens: SW0101 is not a
			// mechanical sub-project, ME003 has no parent project, and ME002 holds two revisions
			// of SD0201.
			Launcher.start(CMD + "DrawingListCreate", "bom:SW0101");
			out.await("MessageBox 提示: 请选择系机械子项目导出图样目录！");
			Launcher.start(CMD + "DrawingListCreate", "bom:ME003");
			out.await("MessageBox 提示: 未指派到父项目，请核对！");
			Launcher.start(CMD + "DrawingListCreate", "bom:ME002");
			out.await("MessageBox 多个版本: 存在同一零部件多个版本的情况，请检查:SD0201");
		}
		// The pause gives a dialog time to appear, if one were going to, before the check that
		// none is showing.
		Thread.sleep(300);
		for (Window w : Window.getWindows()) {
			assertFalse(w.isShowing() && w instanceof Dialog && "图样目录".equals(((Dialog) w).getTitle()));
		}
	}

	/**
	 * Builds a minimal list row with just the two keys the sort helpers read: the drawing code and
	 * the install value.
	 */
	private static Map<String, String> row(String code, String install) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("图样代号", code);
		row.put("安装", install);
		return row;
	}

	@Test
	void testDrawingListSortsByKindOfDrawingThenCodeAndDropsRepeatedRows() {
		Vector<Map<String, String>> rows = new Vector<Map<String, String>>(Arrays.asList(row("ST01", "2"), row("SD02", "1"),
				row("SW9", "1"), row("SW10", "2"), row("SD02", "1"), row("SC05", "1"), row("XX01", "1")));
		// Kinds in the order SW, SC, SD, ST (an unknown kind ranks as SW); within a kind the rest
		// compares as text, so XX01 and SW10 come before SW9.
		List<String> codes = new ArrayList<String>();
		YSR8_DrawingListSortUtil.sortDC(rows).forEach(r -> codes.add(r.get("图样代号")));
		assertEquals(Arrays.asList("XX01", "SW10", "SW9", "SC05", "SD02", "ST01"), codes);
		codes.clear();
		// `sortOS` orders by install value first, then by the whole code as text, so SC, SD, SW
		// and XX follow each other within install "1". It too keeps only one of the two identical
		// SD02 rows: six out of seven.
		YSR8_DrawingListSortUtil.sortOS(rows).forEach(r -> codes.add(r.get("安装") + r.get("图样代号")));
		assertEquals(Arrays.asList("1SC05", "1SD02", "1SW9", "1XX01", "2ST01", "2SW10"), codes);
	}
}
