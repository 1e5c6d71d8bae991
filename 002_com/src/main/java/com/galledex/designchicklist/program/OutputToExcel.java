/*
 * Exports check-list results for item revisions to .xls files. execute checks the inputs and the
 * database settings, then on the Swing event thread asks for a save path and copies the template
 * once per revision. For each revision it builds an OutputData, either from rows given to
 * setOutputData or from a database query by revision UID, type name, steps and optional task UID,
 * and passes it to OutputItem.writeSummaryItemList. The constructor overloads choose the task UID
 * and whether passing rows are written.
 */
package com.galledex.designchicklist.program;

import com.common.util.TCUtil;
import com.galledex.designchicklist.MessageBox.MessageBox;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentMEProcessRevision;
import com.teamcenter.rac.kernel.TCException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.core.commands.ExecutionException;

public class OutputToExcel {

	private String[] dbCfg;
	private TCComponentItemRevision[] itemRevs;
	private String typename;
	private String[] steps;
	/**
	 * When false, rows whose result is the pass value are left out; constructors without the flag
	 * keep true.
	 */
	private boolean isoutput=true;
	private String taskUID;
	private String pra;
	private int pranum=6;
	/**
	 * Rows set by setOutputData; when non-null they replace the database query for every revision.
	 */
	private List<ArrayList<String>> OutPutData;


	public OutputToExcel(TCComponentItemRevision[] itemRevs,String typename, String[] steps) {
		this.itemRevs = itemRevs;
		this.typename = typename;
		this.steps = steps;
	}
	
	public OutputToExcel(TCComponentItemRevision[] itemRevs,String typename, String[] steps,String UID) {
		this.itemRevs = itemRevs;
		this.typename = typename;
		this.steps = steps;
		taskUID=UID;
	}
	
	public OutputToExcel(TCComponentItemRevision[] itemRevs,String typename, String[] steps,boolean isoutput) {
		this.itemRevs = itemRevs;
		this.typename = typename;
		this.steps = steps;
		this.isoutput=isoutput;
	}
	
	public OutputToExcel(TCComponentItemRevision[] itemRevs,String typename, String[] steps,boolean isoutput,String UID) {
		this.itemRevs = itemRevs;
		this.typename = typename;
		this.steps = steps;
		this.isoutput=isoutput;
		this.taskUID=UID;
	}

	/**
	 * Returns null in every case; the export runs later on the event thread, so callers get no
	 * result here.
	 */
	public Object execute() throws ExecutionException {
		
		if(itemRevs == null){
			MessageBox.post("流程目标中不包含零组件版本，请确认目标是否正确","错误提示", 1);
			return null;
		}
		// Database settings read from a site preference and passed to OracleConnet for each query.
		dbCfg = TCUtil.getSitePreferenceByStrName();
		if(dbCfg == null){
			MessageBox.post("数据库信息未配置","错误提示", 1);
			return null;
		}
		//确认导出路径

		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				boolean resultall = true;
				ExportFileChooser chooser = new ExportFileChooser(null);
				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"*.xls", "xls");
				chooser.setFileFilter(filter);
				int returnVal = chooser.showSaveDialog(new JPanel());
				String path = "";
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					path = chooser.getSelectedFile().getPath();
					// ".xls" is appended to whatever name is chosen; a cancelled dialog leaves
					// path empty and the task ends.
					path = path + ".xls";
					File file = new File(path);
				}
				if (path.trim().equals("")) {
					return;
					}
				// Each revision copies the template to its own file; with more than one revision
				// the files are numbered after the chosen name.
				for(int i=0;i<itemRevs.length;i++){
					TCComponentItemRevision itemRev = itemRevs[i];
					// e.g. choosing "report" for three revisions gives report_1.xls, report_2.xls
					// and report_3.xls; with one revision it stays report.xls.
					String filePath = itemRevs.length > 1 ? path.substring(0, path.length() - 4) + "_" + (i + 1) + ".xls" : path;
					String itemID = "";
					String itemName = "";
					try {
						itemID = itemRev.getProperty("current_id");
						itemName = itemRev.getProperty("current_name");
					} catch (TCException e) {
						e.printStackTrace();
					}
					List cellValueList = new ArrayList();
					cellValueList.add(typename);
				    cellValueList.add(itemID + "-" + itemName);
					List cellIndexList = new ArrayList();
			        // The type name goes to row 0, column 2 and "id-name" to row 2, column 2,
			        // matched to cellValueList by index.
			        cellIndexList.add(new int[]{0, 2});
					cellIndexList.add(new int[]{2, 2});
					MyTemplates myTemplates = new MyTemplates(AIFUtility.getDefaultSession());
					boolean result1;
					// On a false result only the error message is shown and this revision is not
					// written.
					result1 = myTemplates.getTemplateFileName("检查表模板",  filePath);

					if(result1 == false){
						MessageBox.post("模板文件导出失败！", "错误提示", 1);
					}
					else{
						List modelList = new ArrayList();
						OutputData model;
						if(OutPutData!=null){
							model = getModelFromItemRev(itemRevs[i],OutPutData);//获得要写入excel的OutputData
						}else{
							model = getModelFromItemRev(itemRevs[i], typename,taskUID);//获得要写入excel的OutputData
						}
						modelList.add(model);
						// "sheet1" serves both as the writing sheet and as the template cloned
						// when a page fills.
						String result = new OutputItem().writeSummaryItemList(filePath, modelList, "sheet1", 
								      cellValueList, cellIndexList, isoutput);
						
						if(result == null){
							MessageBox.post("生成Excel过程中遇到问题！", "错误提示", 1);
						}
					}
				}
				
				if(resultall){
					MessageBox.post("汇总输出已完成！", "提示", 2);
				}
				else{
					MessageBox.post("汇总输出失败！", "错误提示", 1);
				}
			}
		});
		return null;
		
		
	}
	
	 
	/**
	 * Labels the model "uid-name" from the revision's UID and passes the task UID to the query
	 * only when one is given; returns null if a property read fails.
	 */
	public OutputData getModelFromItemRev(TCComponentItemRevision itemRev, String typename,String UID){
        try {
			OutputData model = new OutputData();
			String itemId = itemRev.getUid();
			String itemName = itemRev.getProperty("current_name");
			model.setItemName(itemId + "-" + itemName);
			if(UID!=null){
				model.setSummaryList(OracleConnet.getItemCheckList(dbCfg, itemId, typename, steps,UID));
			}else{
			model.setSummaryList(OracleConnet.getItemCheckList(dbCfg, itemId, typename, steps));
			}
			return model;
		} catch (TCException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same labelling, but uses the given rows as they are instead of querying.
	 */
	public OutputData getModelFromItemRev(TCComponentItemRevision itemRev,
			List<ArrayList<String>> summaryList) {


		try {
			OutputData model = new OutputData();
			String itemId = itemRev.getUid();
			String itemName = itemRev.getProperty("current_name");
			model.setItemName(itemId + "-" + itemName);
				model.setSummaryList(summaryList);
			return model;
		} catch (TCException e) {
			e.printStackTrace();
		}
		return null;
	
	}

	//获取工作流编制人
	public String getProcessDesigner(TCComponentItemRevision itemRev){
			
		// Returns owning_user of the first ME process revision that references itemRev, or null
		// when none does or a lookup fails.
		try {
			AIFComponentContext[] parentList = itemRev.whereReferenced();

			TCComponentMEProcessRevision processRev = null;
			for (int i = 0; i < parentList.length; i++) {
				if (parentList[i].getComponent() instanceof TCComponentMEProcessRevision) {
					processRev = (TCComponentMEProcessRevision) parentList[i]
							.getComponent();
					break;
				}
			}
			if (processRev == null) {
				return null;
			}
			return processRev.getProperty("owning_user");
		} catch (TCException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public void setOutputData(List<ArrayList<String>> outPutData) {
		OutPutData=outPutData;
	}


}
