package com.galledex.designchicklist.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentTaskType;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * "编辑检查表" from the launcher. A robot thread plays the user on the SWT display while the
 * launcher runs the command (and ChickList's own event loop) on the test thread.
 */
class SampleHandlerTest {
	static final String CMD = "com.galledex.designchicklist.commands.editChickList";
	/** The checklist's database, as the preference of the seed data names it. */
	static final String DB = "jdbc:oracle:thin:@127.0.0.1:1521:chicklist";
	Display display = Display.getDefault();

	@Test
	void checkSaveExportAndReopenFromTheWorkflowTask(@TempDir Path dir) throws Exception {
		File export = dir.resolve("检查表").toFile();
		CompletableFuture<Void> robot = CompletableFuture.runAsync(() -> robot(() -> {
			Shell shell = shell("编辑检查表");
			// The type is the workflow's, the step that of its current task; no round saved yet.
			assertEquals(List.of("结构设计检查", "第 1 次", "工艺审查检查"), ui(() -> texts(shell)));
			click(shell, "确  定");
			Table table = ui(() -> all(shell, Table.class).get(0));
			// The check items of the step, in TYPENUM order, passed by default.
			assertEquals(List.of("1|孔位尺寸齐全|通过", "2|加工基准明确|通过", "3|表面处理已注明|通过"), ui(() -> rows(table, 0, 2, 4)));
			edit(table, 0, 4, null);
			edit(table, 0, 5, "孔距超差");
			edit(table, 0, 6, "已改图");
			assertEquals("不通过|孔距超差|已改图", ui(() -> rows(table, 4, 5, 6).get(0)));
			// IsSave asks first; cancelled, nothing is written.
			click(shell, "保 存");
			click(shell("确认保存"), "取消");
			assertEquals(0, records().size());
			click(shell, "保 存");
			click(shell("确认保存"), "确定");
			swing("提示", "保存完毕");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			assertTrue(records().contains("孔位尺寸齐全|不通过|孔距超差|已改图|1|" + today), records().toString());
			assertEquals(3, records().size());
			// The export writes the saved round into a copy of the template.
			HSSFSheet sheet = export(shell, "输 出", export);
			assertEquals("结构设计检查", sheet.getRow(0).getCell(2).getStringCellValue());
			List<String> lines = new ArrayList<String>();
			for (int r = 6; r <= sheet.getLastRowNum(); r++) {
				lines.add(sheet.getRow(r).getCell(3) + "|" + sheet.getRow(r).getCell(7) + "|"
						+ sheet.getRow(r).getCell(8) + "|" + sheet.getRow(r).getCell(11));
			}
			assertTrue(lines.contains("孔位尺寸齐全|不通过|孔距超差|已改图"), lines.toString());
			click(shell, "取 消");
			// Reopened: round 2 starts from what round 1 saved.
			Shell again = shell("编辑检查表");
			assertEquals("第 2 次", ui(() -> texts(again).get(1)));
			click(again, "确  定");
			Table table2 = ui(() -> all(again, Table.class).get(0));
			assertEquals("1|孔位尺寸齐全|不通过|孔距超差|已改图", ui(() -> rows(table2, 0, 2, 4, 5, 6).get(0)));
			click(again, "取 消");
			// With the item revision selected, ChickList lists the check types saved for it and shows
			// a round saved earlier, which no one can change there.
			Shell forRevision = shell("编辑检查表");
			List<Combo> combos = ui(() -> all(forRevision, Combo.class));
			assertEquals(List.of("结构设计检查"), ui(() -> Arrays.asList(combos.get(0).getItems())));
			choose(combos.get(0), "结构设计检查");
			choose(combos.get(2), "标准化检查");
			click(forRevision, "确  定");
			Table saved = ui(() -> all(forRevision, Table.class).get(0));
			assertEquals(List.of("1|标题栏填写完整|通过||", "2|标准件选用正确|不通过|螺栓规格不符|已改M8螺栓"),
					ui(() -> rows(saved, 0, 2, 4, 5, 6)));
			assertEquals(List.of("结构设计检查", "第 1 次", "标准化检查"), ui(() -> texts(forRevision)));
			assertFalse(ui(() -> button(forRevision, "保 存").getEnabled()));
			click(forRevision, "取 消");
		}));
		Launcher.start(CMD, "工艺审查");
		if (!robot.isCompletedExceptionally()) {
			Launcher.start(CMD, "工艺审查");
		}
		if (!robot.isCompletedExceptionally()) {
			Launcher.start(CMD, "CHK001");
		}
		robot.join();
	}

	@Test
	void filteringExportingAndReloadingKeepTheRowsAsEntered(@TempDir Path dir) throws Exception {
		File export = dir.resolve("当前检查").toFile();
		// Long enough to wrap many times in the suggestion column, in glyphs wider than 12 px.
		String advice = "孔距超差需返修".repeat(100);
		clearRecords();
		CompletableFuture<Void> robot = CompletableFuture.runAsync(() -> robot(() -> {
			Shell shell = shell("编辑检查表");
			List<Combo> combos = ui(() -> all(shell, Combo.class));
			click(shell, "确  定");
			Table table = ui(() -> all(shell, Table.class).get(0));
			edit(table, 1, 4, null);
			edit(table, 1, 5, advice);
			// The filter numbers the failed rows from 1; cleared, the rows have their own numbers.
			tick(shell, "过滤不通过项", true);
			assertEquals(List.of("1|加工基准明确|不通过"), ui(() -> rows(table, 0, 2, 4)));
			tick(shell, "过滤不通过项", false);
			assertEquals(List.of("1|孔位尺寸齐全|通过", "2|加工基准明确|不通过", "3|表面处理已注明|通过"), ui(() -> rows(table, 0, 2, 4)));
			// The current check goes to the sheet as entered, without the lines the table wraps it in.
			HSSFSheet sheet = export(shell, "输出当前检查", export);
			List<String> advices = new ArrayList<String>();
			for (int r = 6; r <= sheet.getLastRowNum(); r++) {
				advices.add(String.valueOf(sheet.getRow(r).getCell(8)));
			}
			assertTrue(advices.contains(advice), advices.toString());
			// The other step's round, filtered; then the own step again, confirmed and saved.
			choose(combos.get(2), "标准化检查");
			click(shell, "确  定");
			tick(shell, "过滤不通过项", true);
			assertEquals(List.of("1|标准件选用正确|不通过"), ui(() -> rows(table, 0, 2, 4)));
			choose(combos.get(2), "工艺审查检查");
			click(shell, "确  定");
			edit(table, 0, 4, null);
			click(shell, "保 存");
			click(shell("确认保存"), "确定");
			swing("提示", "保存完毕");
			List<String> saved = records();
			assertEquals(3, saved.size(), saved.toString());
			assertTrue(saved.get(0).startsWith("孔位尺寸齐全|不通过|"), saved.toString());
			click(shell, "取 消");
		}));
		try {
			Launcher.start(CMD, "工艺审查");
			finish(robot);
		} finally {
			clearRecords();
		}
	}

	@Test
	void theRootTaskOfTheWorkflowShowsAStepWithoutSaving() throws Exception {
		CompletableFuture<Void> robot = CompletableFuture.runAsync(() -> robot(() -> {
			Shell shell = shell("编辑检查表");
			Combo step = ui(() -> all(shell, Combo.class).get(2));
			choose(step, ui(() -> step.getItem(0)));
			assertFalse(ui(() -> button(shell, "保 存").getEnabled()));
			click(shell, "取 消");
		}));
		Launcher.start(CMD, "结构设计检查");
		robot.join();
	}

	@Test
	void aWorkflowWithoutAStartedTaskShowsAStepWithoutSaving() throws Exception {
		AbstractAIFUIApplication app = Launcher.start(CMD);
		swing("错误提示", "请选择目标");
		TCComponentTaskType tasks = (TCComponentTaskType) ((TCSession) app.getSession()).getTypeComponent("EPMTask");
		tasks.find("工艺审查").setProperty("state", "1");
		app.setTargetComponents(new InterfaceAIFComponent[] { tasks.find("结构设计检查") });
		CompletableFuture<Void> robot = CompletableFuture.runAsync(() -> robot(() -> {
			Shell shell = shell("编辑检查表");
			choose(ui(() -> all(shell, Combo.class).get(2)), "工艺审查检查");
			assertFalse(ui(() -> button(shell, "保 存").getEnabled()));
			click(shell, "确  定");
			Table table = ui(() -> all(shell, Table.class).get(0));
			waitFor(() -> ui(() -> table.getItemCount() == 3 ? true : null));
			click(shell, "取 消");
		}));
		run();
		finish(robot);
	}

	@Test
	void theItemRevisionListsEachWorkflowAndShowsAStepNeverChecked() throws Exception {
		clearRecords();
		// A second workflow on CHK001/A, whose uid is part of the first one's.
		update("insert into KdesignChicklistRecord (ID, CHICKTYPE, CHECKSTEP, CHECKCONTENT, RESULT, TUID, ITEMID, CHECKTIME)"
				+ " values (SYS_GUID(), '电气设计检查', '接线检查', '线号齐全', '通过', 'chkFlo', 'chkPartA', 1)");
		CompletableFuture<Void> robot = CompletableFuture.runAsync(() -> robot(() -> {
			Shell shell = shell("编辑检查表");
			List<Combo> combos = ui(() -> all(shell, Combo.class));
			assertEquals(List.of("电气设计检查", "结构设计检查"), ui(() -> Arrays.asList(combos.get(0).getItems())));
			// A type typed in by hand matches no entry.
			ui(() -> {
				combos.get(0).setText("结构");
				return null;
			});
			choose(combos.get(0), "结构设计检查");
			// A step with no saved round shows its check items, unchecked.
			choose(combos.get(2), "工艺审查检查");
			click(shell, "确  定");
			Table table = ui(() -> all(shell, Table.class).get(0));
			List<String> items = List.of("1|孔位尺寸齐全|", "2|加工基准明确|", "3|表面处理已注明|");
			assertEquals(items, waitFor(() -> ui(() -> table.getItemCount() == 3 ? rows(table, 0, 2, 4) : null)));
			tick(shell, "显示历史记录", true);
			tick(shell, "显示历史记录", false);
			assertEquals(items, ui(() -> rows(table, 0, 2, 4)));
			click(shell, "取 消");
		}));
		try {
			Launcher.start(CMD, "CHK001");
			finish(robot);
		} finally {
			update("delete from KdesignChicklistRecord where TUID = 'chkFlo'");
		}
	}

	@Test
	void mistakesTheCodeChecksShowItsMessages() throws Exception {
		AbstractAIFUIApplication app = Launcher.start(CMD);
		swing("错误提示", "请选择目标");
		TCSession session = (TCSession) app.getSession();
		InterfaceAIFComponent item = ((TCComponentItemType) session.getTypeComponent("Item")).find("CHK001");
		app.setTargetComponents(new InterfaceAIFComponent[] { item });
		run();
		swing("错误提示", "请选择正确零组件版本或流程");
		app.setTargetComponents(new InterfaceAIFComponent[] { ((com.teamcenter.rac.kernel.TCComponentItem) item).getLatestItemRevision() });
		java.lang.reflect.Field values = TCPreferenceService.class.getDeclaredField("values");
		values.setAccessible(true);
		((Map<?, ?>) values.get(session.getPreferenceService())).remove("design_chicklist_dbconnet");
		run();
		swing("错误提示", "数据库信息未配置");
	}

	@AfterEach
	void closeAll() throws Exception {
		for (Shell s : display.getShells()) {
			s.dispose();
		}
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/** Runs the command again on the application as it now is, as picking the menu does. */
	static void run() throws Exception {
		CommandManager manager = new CommandManager();
		Command command = manager.getCommand(CMD);
		command.define("编辑检查表", null, manager.getCategory("c"));
		new SampleHandler().execute(new ExecutionEvent(command, Collections.emptyMap(), null, null));
	}

	// ---- the database ----

	/** The saved rows of the step 工艺审查 (the seed holds a round of another step). */
	static List<String> records() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection(DB, "chicklist", "chicklist");
				ResultSet rs = c.createStatement().executeQuery("select * from KdesignChicklistRecord where CHECKSTEP = '工艺审查检查'")) {
			while (rs.next()) {
				rows.add(rs.getString("CHECKCONTENT") + "|" + rs.getString("RESULT") + "|" + rs.getString("QUESTIONANDADVICE")
						+ "|" + rs.getString("SUGGESTION") + "|" + rs.getInt("CHECKTIME") + "|" + rs.getString("CHECKDATE").split(" ")[0]);
			}
		}
		return rows;
	}

	/** Deletes the saved rows of the step 工艺审查, so that no round of it is saved. */
	static void clearRecords() throws Exception {
		update("delete from KdesignChicklistRecord where CHECKSTEP = '工艺审查检查'");
	}

	static void update(String sql) throws Exception {
		Class.forName("oracle.jdbc.driver.OracleDriver");
		try (Connection c = DriverManager.getConnection(DB, "chicklist", "chicklist")) {
			c.createStatement().executeUpdate(sql);
		}
	}

	// ---- the robot: SWT through the display, Swing through its windows ----

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Waits for the robot once the dialog's loop has ended. The loop ends with its shell open only
	 * when a listener threw: the robot then meets a closed shell.
	 */
	void finish(CompletableFuture<Void> robot) {
		Arrays.stream(display.getShells()).forEach(Shell::dispose);
		while (!robot.isDone()) {
			display.readAndDispatch();
		}
		robot.join();
	}

	/** Plays the steps; if one fails, closes every shell so that the launcher returns. */
	void robot(Step steps) {
		try {
			steps.run();
		} catch (Throwable t) {
			display.asyncExec(() -> Arrays.stream(display.getShells()).forEach(Shell::dispose));
			throw new AssertionError(t);
		}
	}

	<T> T ui(Callable<T> call) {
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] != null) {
			throw new AssertionError((Throwable) result[1]);
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static <T> T waitFor(Callable<T> find) throws Exception {
		for (int i = 0; i < 400; i++) {
			T t = find.call();
			if (t != null) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not shown");
	}

	Shell shell(String title) throws Exception {
		return waitFor(() -> ui(() -> Arrays.stream(display.getShells())
				.filter(s -> s.isVisible() && s.getText().equals(title)).findFirst().orElse(null)));
	}

	static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(all((Composite) c, type));
			}
		}
		return found;
	}

	static Button button(Shell shell, String text) {
		return all(shell, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	/** Presses the button later, as its handler may open a dialog and wait there. */
	void click(Shell shell, String text) {
		Button b = ui(() -> button(shell, text));
		display.asyncExec(() -> b.notifyListeners(SWT.Selection, new Event()));
	}

	/** Picks the combo's item as the user does: its modify and selection listeners run. */
	void choose(Combo combo, String item) {
		ui(() -> {
			combo.select(Arrays.asList(combo.getItems()).indexOf(item));
			combo.notifyListeners(SWT.Modify, new Event());
			combo.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Presses the export button, saves the file under the name given and reads its sheet. */
	HSSFSheet export(Shell shell, String button, File file) throws Exception {
		click(shell, button);
		JFileChooser chooser = waitFor(() -> find(JFileChooser.class));
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		swing("提示", "汇总输出已完成！");
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file + ".xls"))) {
			return book.getSheet("sheet1");
		}
	}

	/** Ticks or clears the check box as the user does: its selection listener runs. */
	void tick(Shell shell, String text, boolean on) {
		ui(() -> {
			Button b = button(shell, text);
			b.setSelection(on);
			b.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** The type, round and step combos. */
	static List<String> texts(Shell shell) {
		List<String> texts = new ArrayList<String>();
		all(shell, Combo.class).forEach(c -> texts.add(c.getText()));
		return texts;
	}

	static List<String> rows(Table table, int... columns) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getItemCount(); i++) {
			StringBuilder sb = new StringBuilder();
			for (int c : columns) {
				sb.append(sb.length() > 0 ? "|" : "").append(table.getItem(i).getText(c));
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	/** Clicks the cell, which toggles a check box cell or opens a text cell for the text given. */
	void edit(Table table, int row, int column, String text) {
		ui(() -> {
			table.setSelection(row);
			Rectangle r = table.getItem(row).getBounds(column);
			Event e = new Event();
			e.x = r.x + r.width / 2;
			e.y = r.y + r.height / 2;
			e.button = 1;
			e.count = 1;
			table.notifyListeners(SWT.MouseDown, e);
			if (text != null) {
				Text editor = all(table, Text.class).stream().filter(Control::isVisible).findFirst().get();
				editor.setText(text);
				editor.notifyListeners(SWT.DefaultSelection, new Event());
			}
			return null;
		});
	}

	static <T extends Component> T find(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (w.isVisible()) {
				T t = find(w, type, x -> true);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static <T extends Component> T find(Container parent, Class<T> type, Predicate<T> test) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Waits for the code's own message box (a Swing option pane) and closes it. */
	static void swing(String title, String message) throws Exception {
		JDialog box = waitFor(() -> Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JDialog && w.isVisible() && ((JDialog) w).getTitle().equals(title)
						&& find((JDialog) w, JOptionPane.class, p -> message.equals(p.getMessage())) != null)
				.map(w -> (JDialog) w).findFirst().orElse(null));
		SwingUtilities.invokeAndWait(box::dispose);
	}
}
