/*
 * Posts a message dialog on a new thread for each call, so the caller returns at once; the
 * constants select the dialog kind.
 */
package com.galledex.designchicklist.MessageBox;

public final class MessageBox {
	public static final int INFORMATION = 2;
	public static final int WARNING = 4;
	public static final int ERROR = 1;

	public static void main(String[] args) {
		MessageBox.post("a", "b", ERROR);
	}

	public static void post(String message, String title, int infotype) {
		Mythread mt = new Mythread(message, title, infotype);
		mt.start();
	}
}
