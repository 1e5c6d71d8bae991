package cn.com.fentevio.ysr.dialog;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Test helper of the board tests: the board window, a table's shown rows, closing every window. */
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

	/** Closes every window the test left open. */
	static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}
}
