package cn.com.fentevio.ysr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/** Test helper: finds the windows and components the jobs open. */
public final class Windows {
	private Windows() {
	}

	/** Waits up to ten seconds for a showing dialog with the given title. */
	public static Dialog dialog(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog titled " + title);
	}

	/** Waits up to ten seconds for a showing frame with the given title. */
	public static java.awt.Frame frame(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof java.awt.Frame && w.isShowing() && title.equals(((java.awt.Frame) w).getTitle())) {
					return (java.awt.Frame) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no frame titled " + title);
	}

	/** Every component of the given class inside the container, in tree order. */
	public static <T> List<T> find(Container root, Class<T> clazz) {
		List<T> found = new ArrayList<T>();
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

	/** Copies everything printed on stdout, from any thread, until closed. */
	public static final class Output implements AutoCloseable {
		private final PrintStream original = System.out;
		private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

		public Output() {
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public synchronized void write(int b) {
					original.write(b);
					copy.write(b);
				}
			}, true));
		}

		public synchronized String text() {
			return new String(copy.toByteArray(), StandardCharsets.UTF_8);
		}

		/** Waits up to ten seconds for the text to be printed. */
		public void await(String expected) throws InterruptedException {
			for (int i = 0; i < 100 && !text().contains(expected); i++) {
				Thread.sleep(100);
			}
			if (!text().contains(expected)) {
				throw new AssertionError("not printed: " + expected);
			}
		}

		@Override
		public void close() {
			System.setOut(original);
		}
	}
}
