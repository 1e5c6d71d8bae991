/*
 * Opens a small test dialog from a command. execute prints a line and calls showTestDialog, which
 * starts a new thread. That thread's run builds the TestDialog layout and then shows it.
 */
package cn.com.fentevio.ysr.handlers;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.PropertyLayout;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class KTestHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		System.out.println("Let's test");
		showTestDialog();
		return null;
	}

	protected void showTestDialog() {
		TestDialog dialog = new TestDialog();
		// The dialog's run, and so initUI, executes on this new thread rather than on the Swing
		// event thread.
		new Thread(dialog).start();
	}

	private class TestDialog extends AbstractAIFDialog {

		public TestDialog() {
			super(true);
		}

		@Override
		public void run() {
			initUI();
		}

		private void initUI() {
			setTitle("TEST");
			setLayout(new PropertyLayout(10, 10, 100, 100, 100, 100));

			JLabel l1 = new JLabel("T1");
			l1.setPreferredSize(new Dimension(30, 23));

			JLabel l2 = new JLabel("T2");
			l2.setPreferredSize(new Dimension(30, 23));

			JTextField t1 = new JTextField(12);
			JPanel t2 = new JPanel();
			t2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), "test"));
			t2.setPreferredSize(new Dimension(50, 50));

			// The four constraint strings differ only in their second field, which runs 1 to 4 in
			// the order the components are added.
			add("1.1.left.top", l1);
			add("1.2.left.top", t1);
			add("1.3.left.top", l2);
			add("1.4.left.top", t2);

			// Called last so that all four components are already added when the dialog is shown.
			this.showDialog();
		}
	}

}
