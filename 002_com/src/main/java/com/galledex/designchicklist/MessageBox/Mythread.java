/*
 * Thread that shows one JOptionPane dialog from the stored message, title and type, then ends.
 */
package com.galledex.designchicklist.MessageBox;

import javax.swing.JOptionPane;

class Mythread extends Thread {// 在单独的线程中弹出消息对话框

	String message;// 内容
	String title;// 标题
	int infotype;// 显示类型

	public Mythread(String message, String title, int infotype) {// 构造函数
		this.message = message;
		this.title = title;
		this.infotype = infotype;
	}

	public void run() {
		// Only 1 (error) and 2 (information) show a dialog; any other value, 4 included, ends the
		// thread without one.
		switch (infotype) {
		case 1:
			JOptionPane.showMessageDialog(null, message, title,
					JOptionPane.ERROR_MESSAGE);
			break;
		case 2:
			JOptionPane.showMessageDialog(null, message, title,
					JOptionPane.INFORMATION_MESSAGE);
			break;
		}
	}

}
