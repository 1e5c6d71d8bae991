/*
 * Static helpers for the Teamcenter client. getTCSession fetches the session from the plugin
 * activator, and both preference readers start from it: one reads the checklist database
 * connection settings and one reads a modify setting from site preferences. loadTemplate exports
 * an Excel template dataset from an item's latest revision to a local folder, and showMessage
 * opens a modal warning dialog. Both preference readers turn every failure, including a missing
 * session, into a null result.
 */
package com.common.util;

import com.galledex.designchicklist.Activator;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.namedreferences.ExportFilesOperation;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

import javax.swing.JFrame;

public class TCUtil {

	// -----------------------------------------------------------------------------------------------
	//                                                                             获取Teamcenter session                                                          
	// -----------------------------------------------------------------------------------------------
	public static TCSession getTCSession() {
		// Stays null if the session service throws; the exception is only printed, so callers
		// receive null.
		TCSession tcsession = null;
		try {
			tcsession = (TCSession) Activator.getDefault().getSessionService()
					.getSession("com.teamcenter.rac.kernel.TCSession");
		} catch (Exception exception) {
			System.out.println(exception);
		}
		return tcsession;
	}

	// ------------------------------------------------------------------------------------------------
	//                                                                              获取站点的选项preference                                                                     
	// ------------------------------------------------------------------------------------------------
	public static String[] getSitePreferenceByStrName() {
		try {

			// A null session makes this throw NullPointerException, which the catch below turns
			// into a null return.
			TCPreferenceService pre = TCUtil.getTCSession()
					.getPreferenceService();
			String[] value = pre.getStringArray(4, "design_chicklist_dbconnet");// 4为站点选项
			if (value == null) {
				return null;
			}
			// Slots are fixed: 0 ip, 1 db, 2 username, 3 password. A key absent from the
			// preference leaves its slot null, and a later duplicate key overwrites an earlier
			// one.
			String[] dbCfg = new String[4];
			for (int i = 0; i < value.length; i++) {
				String tempCfg = value[i];
				if (value[i].startsWith("ip")) {
					// 取得数据库IP的参数（=后的内容）
					dbCfg[0] = tempCfg.substring(tempCfg.indexOf("=") + 1);
				} else if (value[i].startsWith("db")) {
					// 数据库名称
					dbCfg[1] = tempCfg.substring(tempCfg.indexOf("=") + 1);
				} else if (value[i].startsWith("username")) {
					// 数据库用户名
					dbCfg[2] = tempCfg.substring(tempCfg.indexOf("=") + 1);
				} else if (value[i].startsWith("password")) {
					// 数据库密码
					dbCfg[3] = tempCfg.substring(tempCfg.indexOf("=") + 1);
				}
			}

			for (int i = 0; i < dbCfg.length; i++) {
				// 密码不输出到控制台
				System.out.println(i == 3 ? "******" : dbCfg[i]);
			}
			return dbCfg;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getchickliststate() {
		try {

			TCPreferenceService pre = TCUtil.getTCSession()
					.getPreferenceService();
			String[] value1 = pre.getStringArray(4, "chicklist_can_modify_502");// 4为站点选项
			if (value1 == null) {
				return null;
			}
			// Only the first value is used; an empty array throws here and the catch returns null.
			return value1[0];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 加载模板
	 * 
	 * @param mPath
	 * @param mItem
	 * @param datasetName
	 */
	public static String loadTemplate(TCSession msession,String mPath, TCComponentItem mItem,
			String datasetName) {
		// Stays empty unless a matching dataset is exported, so an empty result means nothing was
		// found.
		String outputFile = "";
		try {
			TCComponentItemRevision mRevision = null;
			TCComponentDataset dataset = null;
			if (mItem != null) {
				mRevision = mItem.getLatestItemRevision();
				AIFComponentContext[] datasetcontext = mRevision
						.getChildren();
				for (int j = 0; j < datasetcontext.length; j++) {
					// Only MSExcel datasets are considered, and the text of a dataset's first file
					// must equal datasetName exactly. If several match, each is exported and the
					// path of the last one is returned.
					if ((datasetcontext[j].getComponent() instanceof TCComponentDataset)
							&& datasetcontext[j].getComponent().getType().equals(
									"MSExcel")) {
						dataset = (TCComponentDataset) datasetcontext[j]
								.getComponent();
						TCComponentTcFile[] mtcfiles = dataset.getTcFiles();
						if (mtcfiles.length > 0) {
							String fileName = mtcfiles[0].toString();
							if (fileName.equals(datasetName)) {
								 if (dataset != null) {
									 TCComponentTcFile[] files =
									 dataset.getTcFiles();
									 ExportFilesOperation expTemp = new
									 ExportFilesOperation(dataset,files,mPath,
									 null);
									 expTemp.executeOperation();
									 // Joined with a backslash, so mPath C:\tmp and file a.xls
									 // give C:\tmp\a.xls.
									 outputFile = mPath + "\\" + fileName; // 模板文件路径，返回到界面上
								 }
							}
						}
					}
				}
			}
		
		}catch(TCException e){
			// Only TCException is caught here; runtime exceptions propagate to the caller.
			e.printStackTrace();
		}
		return outputFile;
	}

	public static void showMessage(JFrame parent, String content, String title) {
		// The dialog is modal, so this call blocks until the user dismisses it.
		Warningbox dialog = new Warningbox(parent, content, title);
		dialog.setVisible(true);
	}

}
