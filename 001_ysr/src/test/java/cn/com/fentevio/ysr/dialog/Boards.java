package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.Windows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Test helper of the board tests: the board window, a table's shown rows, the field beside a label, closing every window. */
final class Boards {
	private Boards() {
	}

	/** Waits up to ten seconds for the showing board window of the class. */
	static <T extends Frame> T frame(Class<T> clazz) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Frame f : Frame.getFrames()) {
				if (clazz.isInstance(f) && f.isShowing()) {
					return clazz.cast(f);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + clazz.getSimpleName());
	}

	/** The shown rows (in the table's order) as lists of cell texts. */
	static List<List<String>> rows(JTable table) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				List<String> row = new ArrayList<String>();
				for (int c = 0; c < table.getColumnCount(); c++) {
					row.add(String.valueOf(table.getValueAt(r, c)));
				}
				rows.add(row);
			}
		});
		return rows;
	}

	/** The component placed after the label with the given text (the field it names). */
	static Component field(Container root, String label) {
		for (JLabel l : Windows.find(root, JLabel.class)) {
			if (label.equals(l.getText())) {
				Container parent = l.getParent();
				return parent.getComponent(Arrays.asList(parent.getComponents()).indexOf(l) + 1);
			}
		}
		throw new AssertionError("no label " + label);
	}

	/** Closes every window the test left open. */
	static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
