/*
 * Opens YSR8_DrawingListCreateDialog for the selected BOM line only after three checks pass. The
 * item must have a set object_type value, and the revision must have project_ids. Neither the
 * line's BOM structure nor that of the item's previous revision may hold one item id under two
 * revision ids. Each failed check posts a MessageBox and returns. execute fills the session, line
 * and revision fields before moreRev and the deferred Runnable read them.
 */
package cn.com.fentevio.ysr.handlers;

import cn.com.fentevio.ysr.dialog.YSR8_DrawingListCreateDialog;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class YSR8_DrawingListCreateHandler extends AbstractHandler {
	private InterfaceAIFComponent target;
	private AbstractAIFUIApplication app;
	private TCSession session;
	private TCComponentBOMLine bomline;
	private TCComponentItemRevision partItemRevision;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// 获取活动应用程序
		app = AIFUtility.getCurrentApplication();
		// 获取登录会话
		session = (TCSession) app.getSession();
		/* 获取当前选中的对象 */
		target = app.getTargetComponent();
		// Assumes the selection is a BOM line. Any other type throws ClassCastException here,
		// which the TCException catch below does not handle.
		bomline = ((TCComponentBOMLine) target);
		try {
			partItemRevision = bomline.getItemRevision();
			String objectType = partItemRevision.getItem().getProperty(
					"object_type");
			if (!objectType.equals("机械子项目")) {// 当前项目非系机械子项目
				MessageBox.post(app.getDesktop(), "请选择系机械子项目导出图样目录！", "提示",
						4);
				return null;
			}
			// 判断是否已指派到项目
			String projectId = partItemRevision.getProperty("project_ids");
			if (projectId == null || projectId.isEmpty()) {
				MessageBox.post(app.getDesktop(), "未指派到父项目，请核对！", "提示",
						4);
				return null;
			}
			
			//判断是否有同一零部件多版本的情况
			Boolean moreRev = moreRev(bomline);
			// moreRev has already posted its warning when it returns true, so this only stops the
			// command.
			if(moreRev) {
				return null;
			}
		} catch (TCException e) {
			// A TCException in these checks is only printed. Control then falls through, and the
			// dialog is still scheduled.
			e.printStackTrace();
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					new YSR8_DrawingListCreateDialog(session, bomline,
							partItemRevision);
				} catch (TCException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}

	/**
	 * Returns true, after posting a warning, when the current or the previous revision's structure
	 * has one item id under two revision ids. Each structure gets its own map, so a revision
	 * change between the two versions is not flagged. A TCException is printed and gives false.
	 */
	private Boolean moreRev(TCComponentBOMLine bomline) {
		String lineId = null;
		String preId = null;
		try {
			Map<String, String> mapLine = new HashMap<>();
			Map<String, String> mapPre = new HashMap<>();
			
			//遍历bomline
			lineId = loopLine(bomline, mapLine);
			
			//遍历前一版本的bomline
			TCComponent[] revlist = bomline.getItem().getRelatedComponents("revision_list");
			System.out.println("revlist:"+revlist.length);
			if(revlist.length>1) {
				// Takes the second-to-last entry of revision_list as the previous revision.
				// Building its BOM line relies on the session field set by execute.
				TCComponentItemRevision preRev = (TCComponentItemRevision) revlist[revlist.length-2];
				TCComponentBOMLine preLine = TCUtil.getBOMLine(session, preRev);
				preId = loopLine(preLine, mapPre);
			}
			String message = "";
			//判断当前版本与前一版本bomline
			if(revlist.length>1) {
				// Example: preId null and lineId A1 give "null A1", then " A1", then "A1". When
				// both are set, B2 and A1 join as "B2A1" with no separator.
				if(lineId!=null || preId!=null)
					message = (preId+" "+lineId).replace("null", "").replace(" ", "");
			} else {
				if(lineId!=null) 
					message = lineId;
			}
			
			//生成警告
			if(message.length()>0) {
				MessageBox.post(app.getDesktop(), "存在同一零部件多个版本的情况，请检查:"+message, "多个版本", 4);
				return true;
			}
			
		} catch (TCException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Walks the children depth-first and records each item id's first revision id in mapLine. It
	 * returns the first item id seen again with a different revision id, or null if there is none.
	 * The starting line is not recorded. Example: children A/01 and B/01, with A/02 under B,
	 * return A.
	 */
	private String loopLine(TCComponentBOMLine bomline, Map<String, String> mapLine) {
		try {
			AIFComponentContext[] context = bomline.getChildren();
			for (int i = 0; i < context.length; i++) {
				bomline = (TCComponentBOMLine) context[i].getComponent();
				String itemId = bomline.getProperty("bl_item_item_id");
				String revId = bomline.getItemRevision().getProperty("item_revision_id");
				if(mapLine.containsKey(itemId)) {
					if(!mapLine.get(itemId).equals(revId)) {
						return itemId;
					}	
				}else
					mapLine.put(itemId, revId);
				
				String found = loopLine(bomline, mapLine);
				if(found != null) {
					return found;
				}
			}
		} catch (TCException e) {
			// A TCException ends the walk at this level and yields null, which the caller treats
			// as no conflict.
			e.printStackTrace();
		}
		return null;
	}
}
