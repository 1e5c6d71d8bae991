package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.stylesheet.AbstractRendering;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import standin.Launcher;

/** Test helper of the form tests: opens a form as the launcher does, saves it and opens it again. */
final class Forms {
	private Forms() {
	}

	/** The launcher's form &lt;item id&gt;: the rendering shown in the dialog titled so. */
	static <T extends AbstractRendering> T open(String itemId, String title) throws Exception {
		// The rendering is then found by its dialog's title, so the title must match exactly.
		Launcher.start("form", itemId);
		return rendering(title);
	}

	/** Closes the form's dialog and opens the item's form again in the same session. */
	static <T extends AbstractRendering> T reopen(AbstractRendering rendering, String itemId) throws Exception {
		return reopen(rendering, Windows.item(itemId));
	}

	/** Closes the form's dialog and opens its form component again in the same session. */
	static <T extends AbstractRendering> T reopen(AbstractRendering rendering) throws Exception {
		return reopen(rendering, rendering.getComponent());
	}

	private static <T extends AbstractRendering> T reopen(AbstractRendering rendering, TCComponent target)
			throws Exception {
		// The title is read before the dialog goes, and the reopened dialog is looked up by that
		// same title.
		String title = close(rendering);
		// executeModeless does not wait for the new dialog, so rendering(title) can look it up
		// afterwards.
		new OpenCommand(AIFUtility.getActiveDesktop(), target).executeModeless();
		return rendering(title);
	}

	/** Presses the form dialog's save button. */
	static void save(AbstractRendering rendering) throws Exception {
		Windows.click(dialogOf(rendering), "保存");
	}

	/** Disposes the form's dialog; returns its title. */
	static String close(AbstractRendering rendering) throws Exception {
		Dialog dialog = dialogOf(rendering);
		Windows.edt(dialog::dispose);
		// The disposed dialog object still returns its title.
		return dialog.getTitle();
	}

	/** Presses the button that opens the modal user chooser and picks the user shown so there. */
	static void pickUser(AbstractButton opener, String shown) throws Exception {
		Windows.clickModal(opener, () -> {
			Dialog chooser = Windows.dialog("选择人员");
			Windows.edt(() -> {
				JTree tree = Windows.find(chooser, JTree.class).get(0);
				// getRowCount is read again on every pass, so rows uncovered by an expansion are
				// expanded in turn.
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.expandRow(row);
				}
				// setSelectionRow replaces the selection. If several rows show the same text, the
				// last one stays selected.
				for (int row = 0; row < tree.getRowCount(); row++) {
					if (shown.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
						tree.setSelectionRow(row);
					}
				}
				Windows.button(chooser, "选择").doClick();
			});
		});
	}

	/** Disposes the showing dialog with that title (a posted message). */
	static void dismiss(String title) throws Exception {
		Dialog dialog = Windows.dialog(title);
		Windows.edt(dialog::dispose);
	}

	/** The form dialog that shows the rendering. */
	static Dialog dialogOf(Component c) {
		// The cast throws ClassCastException if the rendering sits in a frame rather than a
		// dialog.
		return (Dialog) SwingUtilities.getWindowAncestor(c);
	}

	/**
	 * T is whatever the caller assigns to. A mismatched rendering type fails at the caller with
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	static <T extends AbstractRendering> T rendering(String title) throws Exception {
		return (T) Windows.find(Windows.dialog(title), AbstractRendering.class).get(0);
	}
}
