package cn.com.fentevio.ysr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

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
}
