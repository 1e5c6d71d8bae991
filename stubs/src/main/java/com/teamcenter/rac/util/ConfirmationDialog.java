// Stand-in for the host client's yes/no confirmation: prints "ConfirmationDialog <title>:
// <message>" on stdout, asks in a modal dialog and returns 2 for yes, 1 for no.
package com.teamcenter.rac.util;

import javax.swing.JOptionPane;

public class ConfirmationDialog {
	public static int post(String title, String message) {
		System.out.println("ConfirmationDialog " + title + ": " + message);
		int answer = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);
		return answer == JOptionPane.YES_OPTION ? 2 : 1;
	}
}
