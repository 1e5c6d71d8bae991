/*
 * Finds a template dataset by name and exports its first file to a local path. findTemplate runs
 * the saved query 常规... for a folder named P520Templates. It then walks that folder's Items, their
 * ItemRevisions and the objects under each revision's IMAN_specification relation, matching on
 * current_name. getTemplateFileName passes the dataset found to CollectionDataSet.Export.
 */
package com.galledex.designchicklist.program;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

public class MyTemplates {

	private TCSession m_Session;

	private String m_FolderName = "P520Templates";

	public MyTemplates(AbstractAIFSession p_Session) {
		// The session must be a TCSession; otherwise this cast throws ClassCastException.
		m_Session = (TCSession) p_Session;
	}

	// ----------------------------------------------------------------------------------
	// 找到模板文件并导出到路径
	// ----------------------------------------------------------------------------------
	public boolean getTemplateFileName(String p_TemplateName,
			String path) {
		// Starts true; set to false if Export throws.
		boolean result = true;
		// 在模板文件夹下搜索p_TemplateName
		TCComponentDataset ds = findTemplate(p_TemplateName);
		// If no dataset has that name, nothing is exported.
		if (ds == null) {
			return false;
		} else {
			CollectionDataSet cds = new CollectionDataSet();
			try {
				result = cds.Export(ds, path);
			} catch (TCException e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;

	}

	// ----------------------------------------------------------------------------------
	// 找到模板数据集
	// ----------------------------------------------------------------------------------
	public TCComponentDataset findTemplate(String p_TemplateName) {
		TCComponentDataset result = null;
		try {
			// 查找到存放模板file的folder(P520Templates)
			TCComponentQueryType t = (TCComponentQueryType) m_Session
					.getTypeComponent("ImanQuery");
			// If the saved query is not found, the search ends with null.
			TCComponentQuery q = (TCComponentQuery) t.find("常规...");
			if (q == null) {
				return null;
			}
			// Query fields and values pair by position: folder name, type Folder, owning user and
			// owning group.
			TCComponent[] rs = q.execute(new String[] { "名称", "类型", "所有权用户",
					"所有权组" }, new String[] { m_FolderName, "Folder", "infodba",
					"dba" });
			// 在Folder中找到模板知道模板的datasetName
			if (rs != null && rs.length >= 1) {
				// Only the first folder returned is searched, even if the query matches several.
				TCComponent[] items = rs[0].getRelatedComponents();
				for (int i = 0; i < items.length; i++) {
					if (items[i].getType().equals("Item")) {
						AIFComponentContext[] itemrevs = items[i].getChildren();
						for (int j = 0; j < itemrevs.length; j++) {
							if (itemrevs[j].getComponent().getType()
									.equals("ItemRevision")) {
								TCComponent[] ds = ((TCComponent) itemrevs[j]
										.getComponent())
										.getRelatedComponents("IMAN_specification");
								for (int k = 0; k < ds.length; k++) {
									// Every object under IMAN_specification is cast to a dataset;
									// if several share the template name, the last one found is
									// kept.
									TCComponentDataset findobject = (TCComponentDataset) ds[k];
									if (findobject.getProperty("current_name")
											.equals(p_TemplateName)) {
										result = findobject;
									}
								}
							}
						}
					}
				}
			}else{
				return null;
			}
		} catch (TCException e) {
			// A TCException is printed, and whatever was found before it is returned, which may be
			// null.
			e.printStackTrace();
		}
		return result;
	}
}
