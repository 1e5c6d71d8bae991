/*
 * Opens the work-hours creation dialog for the selected folder, passing the folder and its
 * project_ids string. Any folder is accepted as long as that property is not empty; otherwise a
 * message is posted and nothing opens. The fields set in execute are read later by the Runnable
 * queued on the Swing event thread.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.YSR8_WorkHoursCreateDialog;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * 工作日报登记界面
 */
public class YSR8_WorkHoursCreateHandler extends AbstractHandler {

	private AbstractAIFUIApplication app;
	private TCSession session;
	private InterfaceAIFComponent target;
	private String projectCode;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		app = AIFUtility.getCurrentApplication();
		session = (TCSession) app.getSession();
		target = app.getTargetComponent();

		try {
			// 判断工作日报是否选中，若没选中不执行此命令
			if (target == null || !(target instanceof TCComponentFolder)) {
				MessageBox.post(app.getDesktop(), "请选择工作日报文件夹进行创建！",
						"创建位置选择", 4);
				return null;
			}
			projectCode = ((TCComponentFolder) target)
					.getProperty("project_ids");

			// No trim here, so a whitespace-only project_ids passes and reaches the dialog.
			if (projectCode.equals("")) {
				MessageBox.post(app.getDesktop(), "请选择工作日报文件夹进行创建！",
						"创建位置选择", 4);
				return null;

			} else {
				System.out.println("projectCode-----" + projectCode);
			}

		} catch (TCException e) {
			// A TCException from reading the property ends the command with only a printed stack
			// trace.
			e.printStackTrace();
			return null;
		}

		// Dialog construction runs on the Swing event thread; its TCException is only printed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					new YSR8_WorkHoursCreateDialog(session,
							(TCComponentFolder) target, projectCode);
				} catch (TCException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
