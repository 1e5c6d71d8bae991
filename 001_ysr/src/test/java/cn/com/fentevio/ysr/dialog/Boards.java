package cn.com.fentevio.ysr.dialog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Test helper of the board and ledger tests: a table's shown rows, the field beside a label, the
 * search that runs on a thread of its own, the ledger's export.
 */
final class Boards {
	private Boards() {
	}

	/** The shown rows (in the table's order) as lists of cell texts. */
	static List<List<String>> rows(JTable table) throws Exception {
		return Windows.call(() -> {
			List<List<String>> rows = new ArrayList<List<String>>();
			for (int r = 0; r < table.getRowCount(); r++) {
				List<String> row = new ArrayList<String>();
				for (int c = 0; c < table.getColumnCount(); c++) {
					// String.valueOf turns an empty (null) cell into "null".
					row.add(String.valueOf(table.getValueAt(r, c)));
				}
				rows.add(row);
			}
			return rows;
		});
	}

	/** The strings of a ledger table's column, top to bottom. */
	static List<String> cells(JTable table, int column) {
		List<String> texts = new ArrayList<String>();
		for (int r = 0; r < table.getRowCount(); r++) {
			// Every cell of the column must be a String or null; anything else throws
			// ClassCastException. Unlike rows, this reads off the event thread.
			texts.add((String) table.getValueAt(r, column));
		}
		return texts;
	}

	/** The component placed after the label with the given text (the field it names). */
	static Component field(Container root, String label) {
		for (JLabel l : Windows.find(root, JLabel.class)) {
			if (label.equals(l.getText())) {
				Container parent = l.getParent();
				// The next component in the parent's order. A label placed last throws
				// ArrayIndexOutOfBoundsException.
				return parent.getComponent(Arrays.asList(parent.getComponents()).indexOf(l) + 1);
			}
		}
		throw new AssertionError("no label " + label);
	}

	/** Clicks a board's search button, which searches on a thread of its own, and waits until it is 查询 again. */
	static void search(AbstractButton button) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		// Set only when the text changes away from 查询中..., the end of the search. compareAndSet
		// keeps it true once set.
		PropertyChangeListener end = e -> done.compareAndSet(false, "查询中...".equals(e.getOldValue()));
		// Added before the click, so a search that ends at once is not missed.
		button.addPropertyChangeListener("text", end);
		try {
			Windows.edt(button::doClick);
			Windows.waitFor(done::get);
		} finally {
			// Removed even when the wait fails, so listeners do not pile up on the button.
			button.removePropertyChangeListener("text", end);
		}
	}

	/** Reads a workbook: the format the export must have. */
	interface Format {
		Workbook read(InputStream in) throws IOException;
	}

	/**
	 * A ledger's export: clicks the button, waits for the other button given (disabled while the
	 * export runs) to be enabled again, reads the newest NAME + stamp file written since the time
	 * given in the format given, deletes it and returns its first sheet.
	 */
	static Sheet export(AbstractButton export, AbstractButton busy, long since, String name, Format format) throws Exception {
		Windows.edt(export::doClick);
		// Waits at most ten seconds. The file is looked for either way.
		Windows.until(busy::isEnabled);
		File file = Windows.exported(since, name);
		Sheet sheet;
		try (InputStream in = new FileInputStream(file)) {
			sheet = format.read(in).getSheetAt(0);
		}
		// Deleted, so a later export in the same test finds its own file, not this one.
		assertTrue(file.delete());
		return sheet;
	}
}
