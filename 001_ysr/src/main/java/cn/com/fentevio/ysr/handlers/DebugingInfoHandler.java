/*
 * Builds YSR8_DebugingInfoDlg from a command with the logged-in TCSession. execute only stores the
 * active application and its session in fields, then schedules the dialog's construction on the
 * Swing event thread.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.YSR8_DebugingInfoDlg;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class DebugingInfoHandler extends AbstractHandler {
	private AbstractAIFUIApplication app;
	private TCSession session;
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		//获取活动应用程序
		app = AIFUtility.getCurrentApplication();
		//获取登录会话
		session = (TCSession)app.getSession();
		// The Runnable reads the session field when it runs, not when it is scheduled. A
		// TCException from the dialog constructor is only printed to standard error.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				try {
					new YSR8_DebugingInfoDlg(session);
				} catch (TCException e) {
					e.printStackTrace();
				}
			}
		});
		// Returns at once, before the dialog is built.
		return null;
	}

}
