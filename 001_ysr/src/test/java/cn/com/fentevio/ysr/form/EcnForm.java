package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.Windows;
import cn.com.fentevio.ysr.util.FormUtil;

import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Test helper: an ECN form window opened by the launcher or the open command, and its widgets. */
final class EcnForm {
	final Dialog window;
	final FormUtil fu;

	/** The form window with this title (the form's name), as the host shows it. */
	EcnForm(String title) throws Exception {
		window = Windows.dialog(title);
		Object rendering = call(() -> ((JDialog) window).getContentPane().getComponent(0));
		Field field = rendering.getClass().getDeclaredField("fu");
		field.setAccessible(true);
		fu = (FormUtil) field.get(rendering);
	}

	static <T> T call(Callable<T> work) throws Exception {
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(work.call());
			} catch (Exception e) {
				failure.add(e);
			}
		});
		if (!failure.isEmpty()) {
			throw failure.get(0);
		}
		return result.get(0);
	}

	static void run(Runnable work) throws Exception {
		SwingUtilities.invokeAndWait(work);
	}

	static TCSession session() {
		return (TCSession) AIFUtility.getCurrentApplication().getSession();
	}

	static TCComponentItem item(String id) throws Exception {
		return ((TCComponentItemType) session().getTypeComponent("Item")).find(id);
	}

	/** The stored master form of the item's latest revision. */
	static TCComponentForm stored(String id) throws Exception {
		return (TCComponentForm) item(id).getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");
	}

	JTable table(String name) {
		return (JTable) fu.allComponentMap.get(name);
	}

	/** The cells of a table column, top to bottom as shown. */
	List<String> column(String table, int column) throws Exception {
		return call(() -> {
			List<String> cells = new ArrayList<String>();
			for (int r = 0; r < table(table).getRowCount(); r++) {
				Object v = table(table).getValueAt(r, column);
				cells.add(v == null ? "" : v.toString());
			}
			return cells;
		});
	}

	void set(String table, int row, int column, Object value) throws Exception {
		run(() -> table(table).setValueAt(value, row, column));
	}

	void select(String table, int row) throws Exception {
		run(() -> table(table).setRowSelectionInterval(row, row));
	}

	/** Clicks the named button and waits for what it does (it must not open a modal dialog). */
	void click(String button) throws Exception {
		run(() -> ((AbstractButton) fu.allComponentMap.get(button)).doClick());
	}

	/** Clicks the named button later, for a button that opens a modal dialog. */
	void clickLater(String button) {
		SwingUtilities.invokeLater(() -> ((AbstractButton) fu.allComponentMap.get(button)).doClick());
	}

	/** The showing dialog with this title that has this button (not a message box of that title). */
	static Dialog dialog(String title, String button) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())
						&& call(() -> Windows.find((Container) w, AbstractButton.class).stream().anyMatch(b -> button.equals(b.getText())))) {
					return (Dialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title + " with " + button);
	}

	static void press(Container container, String button) throws Exception {
		run(() -> Windows.button(container, button).doClick());
	}

	static void date(Container container, String date) throws Exception {
		run(() -> Windows.find(container, DateButton.class).get(0).setDate(date));
	}

	/** Picks the folder in the file chooser the form opened. */
	static void choose(File folder) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				List<JFileChooser> found = w.isShowing() ? Windows.find(w, JFileChooser.class) : List.of();
				if (!found.isEmpty()) {
					run(() -> {
						found.get(0).setSelectedFile(folder);
						found.get(0).approveSelection();
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	void save() throws Exception {
		run(() -> Windows.button(window, "保存").doClick());
	}

	/** Closes this window and opens the item again in the same session, as a double click does. */
	EcnForm reopen(String itemId) throws Exception {
		String title = window.getTitle();
		run(window::dispose);
		new OpenCommand(AIFUtility.getActiveDesktop(), item(itemId)).executeModeless();
		return new EcnForm(title);
	}

	static void closeAll() throws Exception {
		run(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
