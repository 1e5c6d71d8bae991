/*
 * Command handler for the menu entry named 编辑检查表. It checks that the selected target is an item
 * revision or a task, reads the database connection and modify settings from site preferences, and
 * opens a ChickList window for that target. Errors are reported through asynchronous MessageBox
 * dialogs, and any exception is printed rather than passed back to the framework.
 */
package com.galledex.designchicklist.handlers;

import com.common.util.TCUtil;
import com.galledex.designchicklist.MessageBox.MessageBox;
import com.galledex.designchicklist.ui.ChickList;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTask;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SampleHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Always returns null; the handler produces no result value for the framework.
		getMenuName(event);
		return null;
	}

	/**
	 * 根据菜单Command中的Name属性，对菜单的功能进行分别处理
	 */
	private void getMenuName(ExecutionEvent event) {
		try {
			// The second comma-separated field of the command's string form serves as the menu
			// name. With no comma, this indexing throws and the catch below prints the exception.
			String m_MenuName = event.getCommand().toString().split(",")[1];
			Shell shell = AIFUtility.getActiveDesktop().getShell();
			InterfaceAIFComponent targetcomponent = AIFUtility
					.getTargetComponent();
			// Any other menu name does nothing.
			if (m_MenuName.equals("编辑检查表")) {
				// -----------------------------------------------编辑检查表------------------------------------------------------------
				if (targetcomponent == null) {
					MessageBox.post("请选择目标", "错误提示", MessageBox.ERROR);
					return;
				}
				// 定义该菜单一些变量
				InterfaceAIFComponent targetComponent = AIFUtility
						.getTargetComponent();
				TCComponentItemRevision itemRev = null;
				TCComponentTask Task = null;
				// begin检查选择的目标是否合法
				ChickList cl;
				if (!(targetComponent instanceof TCComponentItemRevision)
						&& !(targetComponent instanceof TCComponentTask)) {
					MessageBox.post("请选择正确零组件版本或流程", "错误提示", MessageBox.ERROR);
					return;
				}
				// end

				String[] dbConnectionCfg = TCUtil
						.getSitePreferenceByStrName();// 获取设计检查表的数据库连接信息
				String clmModifyCfg = TCUtil.getchickliststate(); // 获取设计检查表是否可修改的配置
				// The modify setting may be null here and is passed on as is; only a missing
				// database configuration stops the window from opening.
				if (dbConnectionCfg != null) {
					if (targetComponent instanceof TCComponentItemRevision) {
						itemRev = (TCComponentItemRevision) targetComponent;
						cl = new ChickList(shell, SWT.NONE, dbConnectionCfg,
								clmModifyCfg, itemRev);
						cl.open();
					} else if (targetComponent instanceof TCComponentTask) {
						Task = (TCComponentTask) targetComponent;
						cl = new ChickList(shell, SWT.NONE, dbConnectionCfg,
								clmModifyCfg, Task);
						cl.open();
					}

				} else {
					MessageBox.post("数据库信息未配置", "错误提示", MessageBox.ERROR);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
