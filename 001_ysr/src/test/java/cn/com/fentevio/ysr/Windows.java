package cn.com.fentevio.ysr;

import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds the windows and components the jobs open, works on the event thread, waits,
 * and finds what the jobs store and export.
 */
public final class Windows {
	/**
	 * Only static helpers, so no instances.
	 */
	private Windows() {
	}

	/** Work for the event thread. */
	public interface Work {
		/**
		 * Unlike Runnable, the work may throw checked exceptions, and call passes them on.
		 */
		void run() throws Exception;
	}

	/** Runs the work on the Swing event thread, waits for it and returns its result. */
	public static <T> T call(Callable<T> work) throws Exception {
		// The lambda cannot assign captured locals, so these lists carry the result and the
		// exception out of it.
		List<T> result = new ArrayList<T>();
		List<Exception> failure = new ArrayList<Exception>();
		// invokeAndWait throws an Error when called on the event thread itself, so callers must be
		// on another thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(work.call());
			} catch (Exception e) {
				failure.add(e);
			}
		});
		if (!failure.isEmpty()) {
			// The work's own exception is rethrown on the caller's thread, unwrapped, so the test
			// fails with it.
			throw failure.get(0);
		}
		// A null result is stored as an element too, so this returns null rather than failing; edt
		// relies on that.
		return result.get(0);
	}

	/** Runs the work on the Swing event thread and waits for it. */
	public static void edt(Work work) throws Exception {
		call(() -> {
			work.run();
			return null;
		});
	}

	/** Waits up to ten seconds for the condition; returns whether it holds. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		// 200 polls 50 ms apart make ten seconds. The condition runs on the calling thread, not
		// the event thread.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		// Checked once more after the last sleep, so a condition met during it still counts.
		return condition.call();
	}

	/** Waits up to ten seconds for the condition and fails when it does not come. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		if (!until(condition)) {
			throw new AssertionError("waited ten seconds");
		}
	}

	/** Waits up to ten seconds for the search to find something; fails with "no WHAT" when it does not. */
	@SuppressWarnings("unchecked")
	public static <T> T await(String what, Callable<T> search) throws Exception {
		Object[] found = new Object[1];
		// Each poll keeps what the search found, so the last, non-null value is the one returned.
		if (!until(() -> (found[0] = search.call()) != null)) {
			throw new AssertionError("no " + what);
		}
		return (T) found[0];
	}

	/** Waits up to ten seconds for a showing dialog with the given title. */
	public static Dialog dialog(String title) throws Exception {
		return await("dialog titled " + title, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			return null;
		});
	}

	/** The showing dialog with this title that has this button (not a message box of that title). */
	public static Dialog dialog(String title, String button) throws Exception {
		return await("dialog " + title + " with " + button, () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())
						&& call(() -> find(w, AbstractButton.class).stream().anyMatch(b -> button.equals(b.getText())))) {
					return (Dialog) w;
				}
			}
			return null;
		});
	}

	/** Waits up to ten seconds for a showing frame with the given title. */
	public static Frame frame(String title) throws Exception {
		return await("frame titled " + title, () -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && title.equals(f.getTitle())) {
					return f;
				}
			}
			return null;
		});
	}

	/** Waits up to ten seconds for the showing window of the class. */
	public static <T extends Frame> T frame(Class<T> clazz) throws Exception {
		return await("window " + clazz.getSimpleName(), () -> {
			for (Frame f : Frame.getFrames()) {
				if (clazz.isInstance(f) && f.isShowing()) {
					return clazz.cast(f);
				}
			}
			return null;
		});
	}

	/** Picks the file (or folder) in the file chooser that is showing, as the user would. */
	public static void choose(File file) throws Exception {
		JFileChooser chooser = await("file chooser", () -> {
			for (Window w : Window.getWindows()) {
				// Windows that are not showing are skipped. The first chooser of the first showing
				// window wins.
				List<JFileChooser> found = w.isShowing() ? find(w, JFileChooser.class) : List.of();
				if (!found.isEmpty()) {
					return found.get(0);
				}
			}
			return null;
		});
		edt(() -> {
			// Selects the file and approves it as the chooser's own approve button does, so the
			// code that opened the chooser sees it approved.
			chooser.setSelectedFiles(new File[] { file });
			chooser.approveSelection();
		});
	}

	/** Every component of the given class inside the container, in tree order. */
	public static <T> List<T> find(Container root, Class<T> clazz) {
		List<T> found = new ArrayList<T>();
		// Depth first. A match's children are searched too, so nested matches follow their parent.
		for (Component c : root.getComponents()) {
			if (clazz.isInstance(c)) {
				found.add(clazz.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, clazz));
			}
		}
		return found;
	}

	/** The first button (or check box) with the given text inside the container. */
	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks the button with the given text on the event thread and waits for what it does. */
	public static void click(Container root, String text) throws Exception {
		// This returns only when the button's action returns. A button that opens a modal dialog
		// blocks here, so use clickModal for it.
		edt(() -> button(root, text).doClick());
	}

	/**
	 * Clicks a button that opens a modal dialog, does the step while the dialog shows, and waits (ten
	 * seconds at most) for the click to return: for what the button does once the dialog has closed.
	 */
	public static void clickModal(AbstractButton button, Work step) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater, not invokeAndWait: the click stays blocked while the modal dialog shows,
		// and the test thread must stay free to run the step.
		SwingUtilities.invokeLater(() -> {
			try {
				button.doClick();
			} finally {
				// Counted down even if the click throws, so the wait below still ends.
				done.countDown();
			}
		});
		step.run();
		// Returns after ten seconds even if the click has not returned. That case is not reported.
		done.await(10, TimeUnit.SECONDS);
	}

	/** Closes every window the test left open. */
	public static void closeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** The day written yyyy-MM-dd, or null for null. */
	public static Date day(String text) throws Exception {
		// A new format each call, because SimpleDateFormat keeps state between parses.
		return text == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}

	/** The item with this id in the store of the current session. */
	public static TCComponentItem item(String id) throws Exception {
		return item((TCSession) AIFUtility.getCurrentApplication().getSession(), id);
	}

	/** The item with this id in the session's store. */
	public static TCComponentItem item(TCSession session, String id) throws Exception {
		return ((TCComponentItemType) session.getTypeComponent("Item")).find(id);
	}

	/** The stored master form of the item's latest revision. */
	public static TCComponentForm masterForm(String id) throws Exception {
		return (TCComponentForm) item(id).getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");
	}

	/** The files in the temp folder whose names match the pattern, written since the time given, newest first. */
	public static List<File> exports(long since, String pattern) {
		List<File> found = new ArrayList<File>();
		for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
			// The pattern must match the whole name. since is in milliseconds, like lastModified.
			if (f.getName().matches(pattern) && f.lastModified() >= since) {
				found.add(f);
			}
		}
		// Files written in the same millisecond keep the order listFiles gave.
		found.sort(Comparator.comparingLong(File::lastModified).reversed());
		return found;
	}

	/** The newest file NAME + 14 digit stamp (.xls or .xlsx) written to the temp folder since the time given. */
	public static File exported(long since, String name) {
		// Any 14 digits follow the name, then .xls or .xlsx. The name is part of the regex, so its
		// regex characters act as such.
		List<File> found = exports(since, name + "\\d{14}\\.xlsx?");
		if (found.isEmpty()) {
			throw new AssertionError("no export " + name);
		}
		return found.get(0);
	}

	/** Copies everything printed on stdout, from any thread, until closed. */
	public static final class Output implements AutoCloseable {
		/**
		 * Captured once here. Nested Outputs must close in reverse order, or stdout ends up set to
		 * a stale copy.
		 */
		private final PrintStream original = System.out;
		private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

		public Output() {
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public synchronized void write(int b) {
					original.write(b);
					copy.write(b);
				}
			}, true, StandardCharsets.UTF_8));
		}

		public synchronized String text() {
			// Decoded as UTF-8, like the PrintStream writes it. A character still half written
			// shows wrongly until its last byte arrives, and the next poll sees it whole.
			return new String(copy.toByteArray(), StandardCharsets.UTF_8);
		}

		/** Waits up to ten seconds for the text to be printed. */
		public void await(String expected) throws Exception {
			if (!until(() -> text().contains(expected))) {
				throw new AssertionError("not printed: " + expected);
			}
		}

		@Override
		public void close() {
			// Only restores stdout. The copying stream is left open.
			System.setOut(original);
		}
	}
}
