package cn.com.fentevio.ysr.dialog;

import com.teamcenter.rac.aif.AbstractAIFDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * 进度条对话框
 * A small modeless dialog with one line of text over a running bar, shown while a worker thread
 * exports or imports. The caller sets the text, starts the dialog on a thread of its own
 * (new Thread(reporter).start()) and calls requestCanceling when the work ends, from the worker
 * thread. Setting the text, showing and closing all run on the event thread in the order they were
 * asked for, and a dialog asked to close before it was shown never shows.
 */
public class ProgressReporterDialog extends AbstractAIFDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * 进度信息
	 */
	private JLabel messageLabel;
	/**
	 * 是否已请求关闭
	 */
	private volatile boolean canceling = false;

	public ProgressReporterDialog() {
		// Passing false, unlike the modal chooser's true, lets showDialog return so the event
		// thread stays free while the worker runs.
		super(false);
		this.setTitle("进度");
		JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		messageLabel = new JLabel(" ");
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(300, 18));
		mainPanel.add(messageLabel, BorderLayout.NORTH);
		mainPanel.add(progressBar, BorderLayout.CENTER);
		this.add(mainPanel);
	}

	/**
	 * 设置进度信息
	 * @param message
	 */
	public void reportProgressMessage(final String message) {
		// The label changes only on the event thread, so messages from the worker appear in the
		// order they were sent.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messageLabel.setText(message);
			}
		});
	}

	/**
	 * 显示对话框
	 */
	@Override
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (!canceling) {
					showDialog();
				}
			}
		});
	}

	/**
	 * 请求关闭对话框
	 */
	public void requestCanceling() {
		// The flag is set before the close is queued. A show task still waiting in the queue then
		// sees it and never shows the dialog. A show that already ran is followed by the dispose.
		canceling = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				disposeDialog();
			}
		});
	}
}
