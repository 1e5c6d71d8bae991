// Stand-in for the host client's main window: a frame, and the SWT shell that SWT dialogs of the
// plug-in open on (made on the SWT display's thread when first asked for).
package com.teamcenter.rac.aif;

import javax.swing.JFrame;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AIFDesktop extends JFrame {
	private static final long serialVersionUID = 1L;
	private Shell shell;

	public AIFDesktop() {
		super("Rich client stand-in");
	}

	public JFrame getFrame() {
		return this;
	}

	public Shell getShell() {
		if (shell == null || shell.isDisposed()) {
			shell = new Shell(Display.getDefault());
		}
		return shell;
	}
}
