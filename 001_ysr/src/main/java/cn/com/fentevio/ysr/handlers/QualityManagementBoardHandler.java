/*
 * Handles a command by constructing QualityManagementBoardDialog with the current TCSession.
 * execute keeps the active application and session in fields and schedules the dialog's
 * construction on the Swing event thread.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.QualityManagementBoardDialog;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

// 质量管理台账
public class QualityManagementBoardHandler extends AbstractHandler {
	private AbstractAIFUIApplication app;
	private TCSession session;
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//获取活动应用程序
		app = AIFUtility.getCurrentApplication();
		//获取登录会话
		session = (TCSession)app.getSession();
		// Runs on the event thread after execute has returned, reading the session field at that
		// point. A TCException from the constructor is only printed.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				try {
					new QualityManagementBoardDialog(session);
				} catch (TCException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}

}
