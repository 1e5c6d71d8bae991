package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.Windows;
import cn.com.fentevio.ysr.util.FormUtil;

import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.DateButton;

import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Test helper: an ECN form window opened by the launcher or the open command, and its widgets. */
final class EcnForm {
	final AbstractRendering rendering;
	final FormUtil fu;

	private EcnForm(AbstractRendering rendering) throws Exception {
		this.rendering = rendering;
		// getDeclaredField looks only at the rendering's own class, so every rendering used here
		// must declare a field named "fu" itself. A field inherited from a superclass throws
		// NoSuchFieldException.
		Field field = rendering.getClass().getDeclaredField("fu");
		field.setAccessible(true);
		fu = (FormUtil) field.get(rendering);
	}

	/** The launcher's form &lt;item id&gt;, shown in the window with this title (the form's name). */
	static EcnForm open(String itemId, String title) throws Exception {
		return new EcnForm(Forms.open(itemId, title));
	}

	/**
	 * The cast throws ClassCastException if the named component is not a JTable.
	 */
	JTable table(String name) {
		return (JTable) fu.allComponentMap.get(name);
	}

	/** The cells of a table column, top to bottom as shown. */
	List<String> column(String table, int column) throws Exception {
		// Null cells read as "", so the list always has exactly one entry per row.
		return Windows.call(() -> {
			List<String> cells = new ArrayList<String>();
			for (int r = 0; r < table(table).getRowCount(); r++) {
				Object v = table(table).getValueAt(r, column);
				cells.add(v == null ? "" : v.toString());
			}
			return cells;
		});
	}

	void set(String table, int row, int column, Object value) throws Exception {
		Windows.edt(() -> table(table).setValueAt(value, row, column));
	}

	void select(String table, int row) throws Exception {
		Windows.edt(() -> table(table).setRowSelectionInterval(row, row));
	}

	/** Clicks the named button and waits for what it does (it must not open a modal dialog). */
	void click(String button) throws Exception {
		Windows.edt(() -> ((AbstractButton) fu.allComponentMap.get(button)).doClick());
	}

	/** Clicks the named button, which opens a modal dialog, does the step there and waits for the click to return. */
	void clickModal(String button, Windows.Work step) throws Exception {
		Windows.clickModal((AbstractButton) fu.allComponentMap.get(button), step);
	}

	/** Clicks the named button later, for a button that opens a modal dialog. */
	void clickLater(String button) {
		// invokeLater returns at once, so the caller is not held by the modal dialog's own event
		// loop. The caller then waits for the dialog itself.
		SwingUtilities.invokeLater(() -> ((AbstractButton) fu.allComponentMap.get(button)).doClick());
	}

	/**
	 * Only the first DateButton found in the container is set.
	 */
	static void date(Container container, String date) throws Exception {
		Windows.edt(() -> Windows.find(container, DateButton.class).get(0).setDate(date));
	}

	void save() throws Exception {
		Forms.save(rendering);
	}

	/** Closes this window and opens the item again in the same session, as a double click does. */
	EcnForm reopen(String itemId) throws Exception {
		return new EcnForm(Forms.reopen(rendering, itemId));
	}
}
