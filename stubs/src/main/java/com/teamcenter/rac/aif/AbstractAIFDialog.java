// Stand-in for the host client's dialog base: a Swing dialog that is also a Runnable, as the
// handlers start it with SwingUtilities.invokeLater or new Thread; run() shows it.
package com.teamcenter.rac.aif;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class AbstractAIFDialog extends JDialog implements Runnable {
	private static final long serialVersionUID = 1L;
	/** What the user ended the dialog with, as the dialog sets it. */
	protected int dialogResultId;

	public AbstractAIFDialog() {
		this(false);
	}

	public AbstractAIFDialog(boolean modal) {
		super((Frame) null, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public AbstractAIFDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public AbstractAIFDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public AbstractAIFDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Sizes the dialog to its content, centres it and shows it (waiting there when modal). */
	public void showDialog() {
		pack();
		centerToScreen();
		setVisible(true);
	}

	public void centerToScreen() {
		setLocationRelativeTo(null);
	}

	public void disposeDialog() {
		dispose();
	}

	public int dialogResult() {
		return dialogResultId;
	}

	@Override
	public void run() {
		showDialog();
	}
}
