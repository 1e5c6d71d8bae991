package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.AbstractRendering;

import java.awt.Component;
import java.awt.Dialog;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import standin.Launcher;

/** Test helper of the form tests: opens a form as the launcher does, saves it and opens it again. */
final class Forms {
	private Forms() {
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the Swing event thread and waits for it. */
	static void edt(Step step) throws Exception {
		Exception[] failed = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		if (failed[0] != null) {
			throw failed[0];
		}
	}

	/** The launcher's form &lt;item id&gt;: the rendering shown in the dialog titled so. */
	@SuppressWarnings("unchecked")
	static <T extends AbstractRendering> T open(String itemId, String title) throws Exception {
		Launcher.start("form", itemId);
		return (T) rendering(title);
	}

	/** Closes the form's dialog and opens the item's form again in the same session. */
	@SuppressWarnings("unchecked")
	static <T extends AbstractRendering> T reopen(AbstractRendering rendering, String itemId) throws Exception {
		String title = close(rendering);
		TCSession session = rendering.getComponent().getSession();
		new OpenCommand(AIFUtility.getActiveDesktop(), ((TCComponentItemType) session.getTypeComponent("Item")).find(itemId))
				.executeModeless();
		return (T) rendering(title);
	}

	/** Presses the form dialog's save button. */
	static void save(AbstractRendering rendering) throws Exception {
		edt(() -> Windows.button(dialogOf(rendering), "保存").doClick());
	}

	/** Disposes the form's dialog; returns its title. */
	static String close(AbstractRendering rendering) throws Exception {
		Dialog dialog = dialogOf(rendering);
		edt(dialog::dispose);
		return dialog.getTitle();
	}

	/** Presses the button that opens the modal user chooser and picks the user shown so there. */
	static void pickUser(AbstractButton opener, String shown) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			opener.doClick();
			done.countDown();
		});
		Dialog chooser = Windows.dialog("选择人员");
		edt(() -> {
			JTree tree = Windows.find(chooser, JTree.class).get(0);
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (shown.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
					tree.setSelectionRow(row);
				}
			}
			Windows.button(chooser, "选择").doClick();
		});
		done.await(10, TimeUnit.SECONDS);
	}

	/** Disposes the showing dialog with that title (a posted message). */
	static void dismiss(String title) throws Exception {
		Dialog dialog = Windows.dialog(title);
		edt(dialog::dispose);
	}

	private static Dialog dialogOf(Component c) {
		return (Dialog) SwingUtilities.getWindowAncestor(c);
	}

	private static AbstractRendering rendering(String title) throws Exception {
		return Windows.find(Windows.dialog(title), AbstractRendering.class).get(0);
	}
}
