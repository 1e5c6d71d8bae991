/*
 * Opens the business-trip order creation dialog for the selected folder, but only after three
 * checks pass. The target must be a folder named "8、出差委托单". Its project_ids value must not be
 * blank and must match a project found by the "Projects..." query. The current user must be
 * privileged on that project. execute stores the application, session, target and project code in
 * fields, and the Runnable queued at the end reads them when it builds the dialog; any exception
 * during the checks is printed and the command ends with no dialog and no message.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.YSR8_TravelORDENCreateDialog;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.util.List;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * 出差委托单文件夹
 */
public class YSR8_TravelORDENCreateHandler extends AbstractHandler {

	/**
	 * Overwritten on every execute call; the queued Runnable reads session, target and projectCode
	 * from here, not from locals.
	 */
	private AbstractAIFUIApplication app;
	private TCSession session;
	private InterfaceAIFComponent target;
	private String projectCode;

	public Object execute(ExecutionEvent event) throws ExecutionException {
		app = AIFUtility.getCurrentApplication();
		session = (TCSession) app.getSession();
		target = app.getTargetComponent();

		try {
			// 判断出差委托单文件夹是否选中，若没选中不执行此命令
			if (target == null
					|| !(target instanceof TCComponentFolder)
					|| !((TCComponentFolder) target)
							.getProperty("object_name").equals("8、出差委托单")) {
				MessageBox.post(app.getDesktop(), "请选择出差委托单文件夹进行创建！",
						"创建位置选择", 4);
				return null;
			}
			projectCode = ((TCComponentFolder) target)
					.getProperty("project_ids");
			// trim() makes a whitespace-only value count as unassigned.
			if (projectCode.trim().equals("")) {
				MessageBox.post(app.getDesktop(), "该文件夹未指派到项目，请与计划员联系！",
						"创建位置选择", 4);
				return null;
			}
			System.out.println(projectCode);

			// 权限校验开始
			Boolean isPrivilegedUser = false;

			String[] attrs = new String[] { "ProjectID" };
			String[] vals = new String[] { projectCode };
			TCComponent[] TCproject = TCUtil.query(session, "Projects...",
					attrs, vals);

			// No matching project gets the same message as an unassigned folder; when several
			// match, only the first is used below.
			if (TCproject.length == 0) {
				MessageBox.post(app.getDesktop(), "该文件夹未指派到项目，请与计划员联系！",
						"创建位置选择", 4);
				return null;
			}
			List<Object> team = ((TCComponentProject) TCproject[0]).getTeam();
			Object privileged = team.get(2);// 实际上获取特权用户下标为2
			// If the entry at index 2 is not a user array the loop is skipped, so only the
			// getPAUser check below can grant access.
			if (privileged instanceof TCComponentUser[]) {
				TCComponentUser[] privilegedUsers = ((TCComponentUser[]) privileged);
				for (TCComponentUser user : privilegedUsers) {
					if (session.getUser().equals(user)) {
						isPrivilegedUser = true;
					}
				}
			}
			if (session.getUser().equals(
					((TCComponentProject) TCproject[0]).getPAUser()))
				isPrivilegedUser = true;

			System.out.println("projectCode-----" + projectCode);
			if (!isPrivilegedUser) {
				MessageBox.post(app.getDesktop(), "您不是该项目的特权用户，请与计划员联系！",
						"错误", 4);
				return null;
			}
			// 权限校验结束
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The dialog is built later on the Swing event thread; a TCException there is only
		// printed, so the user sees nothing.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					new YSR8_TravelORDENCreateDialog(session,
							(TCComponentFolder) target, projectCode);
				} catch (TCException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
