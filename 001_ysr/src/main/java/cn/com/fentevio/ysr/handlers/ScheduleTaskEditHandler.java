/*
 * Handles a command by constructing ScheduleTaskEditDialog with the active application and its
 * TCSession, then passing that dialog to the Swing event thread as a Runnable.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.ScheduleTaskEditDialog;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCSession;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ScheduleTaskEditHandler extends AbstractHandler {
	private AbstractAIFUIApplication app;
	private TCSession session;
	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		// 获取活动应用程序
		app = AIFUtility.getCurrentApplication();
		// 获取登录会话
		session = (TCSession)app.getSession();		
		// Built on the calling thread before scheduling. The dialog's run then executes on the
		// event thread, and no exception is caught around it here.
		ScheduleTaskEditDialog dial = new ScheduleTaskEditDialog(app, session);
		SwingUtilities.invokeLater(dial);
		return null;
	}

}
