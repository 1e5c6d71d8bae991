/*
 * A Swing window for creating a work-report item under a given folder for one project. The
 * constructor loads the project's travel-order IDs, builds the form through CreateDialogUtil,
 * wires the buttons, then pre-fills the ID, project code and applicant fields. Saving runs in a
 * fixed order: validate, compute total hours, create the item, link it into the parent folder,
 * then upload the listed local pictures as datasets on the new revision. All form widgets and
 * their metadata are reached through the shared allComponentMap and allComponentInfos of
 * dialogUtil, keyed by property name or layout key.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CreateDialogUtil;
import cn.com.fentevio.ysr.util.FileUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class YSR8_WorkHoursCreateDialog extends JFrame{
	private static final long serialVersionUID = 1L;
	/**
	 * Owns the generated form, the session and, after createItem, the newItem and newRevision that
	 * saving reads.
	 */
	CreateDialogUtil dialogUtil = new CreateDialogUtil(this, "工作日报创建", "YSR8_WorkHoursCreateDialog", "YSR8_WorkHours");
	TCComponentFolder parent = null;
	String projectCode = "";

	/**
	 * projectCode must be assigned before the travel-order query, which filters on it; getDefVal
	 * runs after initializeUI because it writes into widgets that the UI build creates.
	 */
	public YSR8_WorkHoursCreateDialog(TCSession session, TCComponentFolder parent, String projectCode) throws TCException{
		this.parent = parent;
		this.projectCode = projectCode;
		
		// 查询可用出差记录
		getysr8_TravelORDCode(session);
		
		// The travel-order combo info is already filled at this point, before the form is built.
		dialogUtil.initializeUI(session);
		
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		loadRendering();
		
		addActionListener();
		
		getDefVal();
		
		this.setVisible(true);
		
	}
 
	private void loadRendering() throws TCException{
	}


	private void addActionListener() {
		JButton btn = (JButton)dialogUtil.allComponentMap.get("b.11.15");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveRendering();
			}
		});
		
		btn = (JButton)dialogUtil.allComponentMap.get("b.21.15");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				YSR8_WorkHoursCreateDialog.this.dispose();
			}
		});
		
		btn = (JButton)dialogUtil.allComponentMap.get("b.61.12");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addLocalPic();
			}
		});
		
		btn = (JButton)dialogUtil.allComponentMap.get("b.61.13");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.71.12.11");
				JTable table = (JTable)dialogUtil.allComponentMap.get("a.71.12.11");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0){
					MessageBox.post("请选择要移除的行！", "提示", 2);
				}
				else{
					// Removes from the highest selected index down, because each removal shifts
					// later rows up; for selected rows {1,3}, deleting row 1 first would move row
					// 3 to index 2 and delete the wrong row.
					for(int i = rows.length - 1; i >= 0; i--){
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
	}
 
	/**
	 * A NumberFormatException from a non-numeric hours field is caught here, before any item is
	 * created, and shown as a message instead of an error.
	 */
	private void saveRendering(){	
		if(!checkCanSave()){
			return;
		}
					
		try {			
			
			// 计算总工时			
			CountTotalHours();
			
			// The item is created from whatever ID is in the field, which getDefVal pre-fills but
			// the user may edit.
			iTextField textfield = (iTextField)dialogUtil.allComponentMap.get("Item_ID");
			dialogUtil.createItem(textfield.getText(), "工作日报");
			
			// Only when creation produced an item is it linked into the folder and the window
			// closed; otherwise the window stays open.
			if(dialogUtil.newItem != null){
				TCComponent[] tcProperties = new TCComponent[1];
				tcProperties[0] = dialogUtil.newItem;
				parent.add("contents", tcProperties);
				
				saveLocalPic();
				
				this.dispose();
			}
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		} catch (NumberFormatException ex) {
			MessageBox.post("工时必须填写数字，否则无法保存！", "提示", 2);
		}	
	}
	
	private void addLocalPic() {
		String[][] fileTypes = new String[][]{
			{".gif", "gif 文件(*.gif)"},
			{".bmp", "位图 文件(*.bmp)"},
			{".jpg", "JPGE 文件(*.jpg)"}
		}; 
		
		File[] files = FileUtil.openFileChoosers(fileTypes);
		
		if(files == null)
			return;
        
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.71.12.11");
        // Each new row is sized to the table's column count; only the first two cells are filled.
        int cols = ci.childComponentInfos.size();
        
		for(int f = 0; f < files.length; f++){
			Object objData[] = new Object[cols];
			// This marker is what saveLocalPic later matches to decide which rows to upload.
			objData[0] = "新增";
			objData[1] = files[f].getAbsolutePath();
			
			ci.dataTableModel.addRow(objData);
		}
	}
	
	/**
	 * The applicant field is cleared after the defaults are applied, so the user must type it
	 * before checkCanSave passes.
	 */
	private void getDefVal() {
		dialogUtil.getDefVal();
		
		iTextField textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_Applicant");
		textfield.setText("");	
		
		TCComponentUser user = dialogUtil.session.getUser();
		String user_id = "";
		try {
			user_id = user.getProperty("user_id");
		} catch (TCException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String curDate = sdf.format(new Date());
		// The ID joins the project code, the user id and a timestamp to the second, e.g.
		// "P01-u1-yyyyMMddHHmmss"; if the user_id lookup fails the middle part is empty, giving
		// "P01--...".
		String Item_ID = projectCode + "-" + user_id + "-" + curDate;
		textfield = (iTextField)dialogUtil.allComponentMap.get("Item_ID");
		textfield.setText(Item_ID);
		textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_ProjectCode");
		textfield.setText(projectCode);
	}
	
	
	/**
	 * Checks run in order and stop at the first failure with its own message; an off-site report
	 * additionally needs the project's "-TSGH" item with ysr8_Check1 equal to "1", and an
	 * equipment-debug phase also needs ysr8_Check2 equal to "1".
	 */
	public boolean checkCanSave() {
		iTextField textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_Applicant");
		String ysr8_ApplicantVal = textfield.getText();		
		if (ysr8_ApplicantVal.equals("")) {
			MessageBox.post("必须填写[申报人]，否则无法保存！", "提示", 2);
			return false;
		}
		
		DateButton btn = (DateButton)dialogUtil.allComponentMap.get("ysr8_DeclarationDate");
		Date dt = btn.getDate();
		if (dt == null) {
			MessageBox.post("必须填写[申报日期]，否则无法保存！", "提示", 2);
			return false;
		}
		
		@SuppressWarnings("unchecked")
		JComboBox<String> cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("ysr8_WorkPlace");
		String val = cbx.getSelectedItem().toString();
		
		try{
			if(val.equals("厂外")){
				// Off-site reports are checked against the latest revision's master form of the
				// item whose ID is the project code plus "-TSGH".
				String Item_ID = projectCode + "-TSGH";
	            TCComponentItem dbpItem = TCUtil.findItemByID(dialogUtil.session, Item_ID);
	            if(dbpItem == null){
	            	MessageBox.post("未找到对应的项目总体调试信息，不能提交厂外工作日报!", "提示", 2);
	            	return false;
	            }
	            else{
	            	TCComponentItemRevision dbpRevision = dbpItem.getLatestItemRevision();
	                TCComponentForm dbpForm = TCUtil.getItemRevisionMasterForm(dbpRevision);
	                
	                String ysr8_Check1Val = dbpForm.getStringProperty("ysr8_Check1");
	                
	                if(!ysr8_Check1Val.equals("1")){
	                	MessageBox.post("出厂资料未通过审核，不能提交厂外工作日报!", "提示", 2);
		                return false;
	                }
	                else{
	                	cbx = (JComboBox<String>)dialogUtil.allComponentMap.get("ysr8_DebugPhase");
	            		val = cbx.getSelectedItem().toString();	
	            		
	            		if(val.equals("设备调试")){
	            			String ysr8_Check2Val = dbpForm.getStringProperty("ysr8_Check2");
	            			if(!ysr8_Check2Val.equals("1")){
	            				MessageBox.post("施工确认单未通过审核，不能提交厂外设备调试工作日报!", "提示", 2);
	            				return false;
	            			}
	            		}
	                }
	            }
			}
		}catch(TCException e){
			e.printStackTrace();
			// A Teamcenter error during the lookup blocks the save; it is only printed to the
			// stack trace, with no message shown.
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Blank fields count as zero; any other text must parse as a double, or the
	 * NumberFormatException reaches saveRendering.
	 */
	private void CountTotalHours(){
		iTextField textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_WorkdayHours");
		String ysr8_WorkdayHours = textfield.getText().toString();
		double ysr8_WorkdayHoursDoubleVal = 0;
		
		if(!ysr8_WorkdayHours.equals("")){
			ysr8_WorkdayHoursDoubleVal = Double.parseDouble(ysr8_WorkdayHours);
		}
		
		textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_OvertimeHours");
		String ysr8_OvertimeHours = textfield.getText().toString();
		double ysr8_OvertimeHoursDoubleVal = 0;
		
		if(!ysr8_OvertimeHours.equals("")){
			ysr8_OvertimeHoursDoubleVal = Double.parseDouble(ysr8_OvertimeHours);
		}
		
		textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_HOvertimeHours");
		String ysr8_HOvertimeHours = textfield.getText().toString();
		double ysr8_HOvertimeHoursDoubleVal = 0;
		
		if(!ysr8_HOvertimeHours.equals("")){
			ysr8_HOvertimeHoursDoubleVal = Double.parseDouble(ysr8_HOvertimeHours);
		}
		
		double ysr8_TotalHoursDoubleVal = ysr8_WorkdayHoursDoubleVal + ysr8_OvertimeHoursDoubleVal + ysr8_HOvertimeHoursDoubleVal;
		
		textfield = (iTextField)dialogUtil.allComponentMap.get("ysr8_TotalHours");
		// Writes the sum with two decimals, e.g. 8 + 2 + blank gives "10.00", while a total of 0.5
		// gives ".50" because the pattern has no required integer digit.
		textfield.setText(new DecimalFormat("#.00").format(ysr8_TotalHoursDoubleVal));
	}
	
	/**
	 * Uses dialogUtil.newRevision, so it must run after a successful createItem.
	 */
	private void saveLocalPic() {
        Vector<String> addPic = new Vector<String>();
        
        UIUtil.JTableInfo ci = (UIUtil.JTableInfo)dialogUtil.allComponentInfos.get("a.71.12.11");
        for(int l = 0; l < ci.dataTableModel.getRowCount(); l++){
	    	// Rows missing a marker or a path are skipped.
	    	if(ci.dataTableModel.getValueAt(l, 0) == null)
				continue;
			
			if(ci.dataTableModel.getValueAt(l, 1) == null)
				continue;
			
			String sign = ci.dataTableModel.getValueAt(l, 0).toString();
			if(sign.equalsIgnoreCase("新增")){
				String fileName = ci.dataTableModel.getValueAt(l, 1).toString();
				addPic.add(fileName);
			}
        }
	    
	    TCComponentItemRevision itemRevision = dialogUtil.newRevision;
	    
	    try {
			// Each picture becomes its own dataset attached to the revision; the first Teamcenter
			// failure stops the remaining uploads and is shown in a message box.
			for(String pic : addPic){
				File file = new File(pic);
				TCComponentDataset newDataset = TCUtil.createDataset(dialogUtil.session, file, file.getName());
				itemRevision.add("IMAN_specification", new TCComponent[]{newDataset});
			}
		} catch (TCException e1) {
			e1.printStackTrace();
			MessageBox.post(e1);
		}
	}
	
	// 获取当前项目下的出差单号信息
	private void getysr8_TravelORDCode(TCSession session){
		// Fills the travel-order combo's value list with the item IDs of revisions that the
		// "SearchTravelORDEN" query returns for this project code; on a null result or an error
		// the combo info is left unchanged.
		try{
	        String[] attrs = new String[1];
	        String[] vals = new String[1];
	        attrs[0] = "ysr8_ProjectCode";
	        vals[0] = projectCode;
	       
	        TCComponent[] tcComponents = TCUtil.query(session, "SearchTravelORDEN", attrs, vals);	
	        
	        if(tcComponents != null){
	        	UIUtil.JComboBoxInfo ci = (UIUtil.JComboBoxInfo)dialogUtil.allComponentInfos.get("ysr8_TravelORDCode");
	        	// Turns the combo into a fixed list, replacing any values it held before.
	        	ci.valueType = "list";
	        	ci.values = new Vector<String>();
	        	
	        	for (int i = 0; i < tcComponents.length; i++) {
		    		TCComponentItemRevision TravelORDENItemRevision = (TCComponentItemRevision)tcComponents[i];
		    		TCComponentItem TravelORDENItem = TravelORDENItemRevision.getItem();
		    		ci.values.add(TravelORDENItem.getProperty("item_id"));
	        	}
	        }		
		}
		catch (TCException e){
			e.printStackTrace();
		}
	}

}
