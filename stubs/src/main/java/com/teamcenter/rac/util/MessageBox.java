// Stand-in for the host client's message box: prints "MessageBox <title>: <message>" on stdout
// and shows the text in a non-modal dialog, as posting a message does not wait for the user. The
// box belongs to the parent when that is a window (so a modal dialog does not block it), else to
// the parent's window.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MessageBox {
	public static final int ERROR = 1;
	public static final int INFORMATION = 2;
	public static final int WARNING = 4;

	private final String title;
	private final String message;

	public MessageBox(String message, String title, int type) {
		this.message = message;
		this.title = title;
	}

	public static MessageBox post(String message, String title, int type) {
		return post(null, message, title, type);
	}

	public static MessageBox post(Component parent, String message, String title, int type) {
		MessageBox box = new MessageBox(message, title, type);
		System.out.println("MessageBox " + title + ": " + message);
		SwingUtilities.invokeLater(() -> {
			int kind = type == ERROR ? JOptionPane.ERROR_MESSAGE
					: type == WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
			Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
			JDialog dialog = new JOptionPane(message, kind).createDialog(owner, title);
			dialog.setModal(false);
			dialog.setVisible(true);
		});
		return box;
	}

	public static MessageBox post(Throwable e) {
		return post(null, e);
	}

	public static MessageBox post(Component parent, Throwable e) {
		e.printStackTrace();
		return post(parent, String.valueOf(e.getMessage()), "错误", ERROR);
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
