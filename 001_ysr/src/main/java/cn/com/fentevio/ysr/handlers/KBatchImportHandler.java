/*
 * Handles a command by building KBatchImportDialog with the current TCSession and handing that
 * dialog to the Swing event thread as a Runnable.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.KBatchImportDialog;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCSession;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class KBatchImportHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		AbstractAIFUIApplication app = AIFUtility.getCurrentApplication();
		TCSession session = (TCSession)app.getSession();
		// The dialog is constructed here on the calling thread. Only its run method is deferred to
		// the event thread.
		SwingUtilities.invokeLater(new KBatchImportDialog(session));
		return null;
	}
}
