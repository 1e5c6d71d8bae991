/*
 * Edits one row of a YSR8_PMSBRevisionSearchDialog through forms built by DialogUtil, and saves
 * the values through the Teamcenter user service. The constructor builds the UI, wires Save and
 * Cancel, then fills the fields by splitting the row's "@@@@"-joined string. Save packs six values
 * into one "^^^^"/"@@@@" parameter string for editObject[0], plus three of them for editObject[1]
 * when that form is non-null, and sends each to "YSR8UserService". It then refreshes the forms,
 * hands the new joined string back to the search dialog's row and closes.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.DialogUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class YSR8_PMSBRevisionEditDialog extends AbstractAIFDialog {
	private static final long serialVersionUID = 1L;
	private DialogUtil fu = new DialogUtil(this, "修改", "YSR8_PMSBRevisionEditDialog");
	private TCComponentForm[] editObject = null;
	private YSR8_PMSBRevisionSearchDialog search = null;
	private int row = -1;
	private String val0 = "";

	/**
	 * The order matters: initializeUI must fill allComponentMap before the listeners and defaults
	 * look components up, and setVisible comes last so the dialog opens already filled. editObject
	 * needs at least two slots, and val0 at least six "@@@@" parts, or getDefVal and saveRendering
	 * index past the end.
	 */
	public YSR8_PMSBRevisionEditDialog(TCSession session1,YSR8_PMSBRevisionSearchDialog search,int row,TCComponentForm[] editObject,String val0) throws TCException {
		super(true);
		this.editObject = editObject;
		this.search = search;
		this.row = row;
		this.val0 = val0;
		this.fu.initializeUI(session1);
		this.centerToScreen();
		loadRendering();
		addActionListener();
		getDefVal();
		this.setVisible(true);
	}

	private void loadRendering() throws TCException {{}

	}

	private void addActionListener() {
		JButton btn = null;
		// A key missing from allComponentMap gives null here and the next call throws a
		// NullPointerException.
		btn = (JButton) fu.allComponentMap.get("b.41.12");// 保存
		btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				saveRendering();
			}
		});
		
		btn = (JButton) fu.allComponentMap.get("b.41.14");// 取消
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		});
	}
	
	private void saveRendering() {
		if (!checkCanSave())
			return;
		iTextField ysr8_Coefficient = (iTextField) fu.allComponentMap.get("ysr8_Coefficient");
		iTextField ysr8_PreAcceptanceRate = (iTextField) fu.allComponentMap.get("ysr8_PreAcceptanceRate");
		iTextField ysr8_AcceptanceRate = (iTextField) fu.allComponentMap.get("ysr8_AcceptanceRate");
		iTextField ysr8_ProjectSRemark = (iTextField) fu.allComponentMap.get("ysr8_ProjectSRemark");
		
		String ysr8_CoefficientVal = ysr8_Coefficient.getText();
		String ysr8_PreAcceptanceRateVal = ysr8_PreAcceptanceRate.getText();
		String ysr8_AcceptanceRateVal = ysr8_AcceptanceRate.getText();
		String ysr8_ProjectSRemarkVal = ysr8_ProjectSRemark.getText();
		
		DateButton db = (DateButton) fu.allComponentMap.get("ysr8_PlanDeliveryDate");
		String ysr8_PlanDeliveryDate = fu.getDateString(db.getDate());
		
		db = (DateButton) fu.allComponentMap.get("ysr8_ActualAcceptanceDate");
		String ysr8_ActualAcceptanceDate = fu.getDateString(db.getDate());
		
		try {
			//editObject[0] is always updated; editObject[1] only when it is not null
			String params0 = "";
			String proName0 = "";
			String proVal0 = "";
			// Names and values are joined in the same order, so the n-th name pairs with the n-th
			// value; the Coefficient field is stored as ysr8_Ratio on this form.
			proName0 = "ysr8_PlanDeliveryDate@@@@"
			+ "ysr8_Ratio@@@@"
			+ "ysr8_PreAcceptanceRate@@@@"
			+ "ysr8_AcceptanceRate@@@@"
			+ "ysr8_ActualAcceptanceDate@@@@"
			+ "ysr8_ProjectSRemark";
			
			proVal0 = ysr8_PlanDeliveryDate + "@@@@" + ysr8_CoefficientVal + "@@@@" + ysr8_PreAcceptanceRateVal + "@@@@" + ysr8_AcceptanceRateVal+ "@@@@" + ysr8_ActualAcceptanceDate+ "@@@@" + ysr8_ProjectSRemarkVal;
			// The target is named by project code plus "_XMQD", e.g. code P01 gives
			// "P01_XMQD^^^^<names>^^^^<values>".
			params0 = editObject[0].getStringProperty("ysr8_ProjectCode") + "_XMQD" + "^^^^" + proName0 + "^^^^" + proVal0;
			String cmd0 = "Update_ItemRevForm_TCProperty";
			Object objParams0[] = new Object[] { cmd0, params0 };

			System.out.println("cmd0："+cmd0);
			System.out.println("params0："+params0);
			
			String params = "";
			String proName = "";
			String proVal = "";
			String result = "无";
			
			Object objParams[] = new Object[2];
			// The second form is addressed by UID and gets only the three numeric values, under
			// its own property names.
			if(editObject[1]!=null){
				proName = "ysr8_Coefficient@@@@"
						+ "ysr8_PreAcceptanceRate@@@@"
						+ "ysr8_AcceptanceRate";
				
				proVal = ysr8_CoefficientVal + "@@@@" + ysr8_PreAcceptanceRateVal + "@@@@" + ysr8_AcceptanceRateVal;
				
				params = editObject[1].getUid() + "^^^^" + proName + "^^^^" + proVal;	
				
				String cmd = "Update_Form_TCProperty";
				objParams[0] = cmd;
				objParams[1] = params;
				System.out.println("cmd："+cmd);
				System.out.println("params："+params);
			}
					
			TCUserService userService = fu.session.getUserService();
			long startime = System.currentTimeMillis();
			// The calls run in sequence; if the first throws TCException, the second is never
			// made, the error is shown and the dialog stays open. With no second form, result
			// keeps "无" for the log line.
			String result0 = (String)userService.call("YSR8UserService", objParams0);
			if(editObject[1]!=null){
				result = (String)userService.call("YSR8UserService", objParams);
			}
			long endtime = System.currentTimeMillis();
			System.out.println("调用C，耗时：" + (endtime-startime) + "毫秒");
			System.out.println("更新项目启动通知："+result0+"\n更新单项目看板："+result);
			
			
			editObject[0].refresh();
			
			if(editObject[1]!=null){
				editObject[1].refresh();
			}
			
			// proVal0 uses the same six-field order that getDefVal parses, so the search dialog's
			// row stays in the layout this dialog reads, though empty fields are sent as empty
			// strings rather than "-".
			search.setChengeValue(row,proVal0);
			disposeDialog();
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}
	}
	//validate
	public boolean checkCanSave(){
		return true;
	}
	private void getDefVal(){
		// Runs before the row values are applied, so the values set below are what remain in these
		// six fields.
		fu.getDefVal();
		
		// The -1 limit keeps trailing empty parts, and "-" marks an empty value; e.g.
		// "x@@@@-@@@@1@@@@2@@@@-@@@@r" becomes x, "", 1, 2, "", r.
		String[] vals = val0.split("@@@@",-1);
		for (int i = 0; i < vals.length; i++) {
			if(vals[i].equals("-")){vals[i]="";}
		}
		
		DateButton ysr8_PlanDeliveryDate = (DateButton) fu.allComponentMap.get("ysr8_PlanDeliveryDate");
		ysr8_PlanDeliveryDate.setDate(vals[0]);
		
		iTextField ysr8_Coefficient = (iTextField) fu.allComponentMap.get("ysr8_Coefficient");
		ysr8_Coefficient.setText(vals[1]);
		
		iTextField ysr8_PreAcceptanceRate = (iTextField) fu.allComponentMap.get("ysr8_PreAcceptanceRate");
		ysr8_PreAcceptanceRate.setText(vals[2]);
		
		iTextField ysr8_AcceptanceRate = (iTextField) fu.allComponentMap.get("ysr8_AcceptanceRate");
		ysr8_AcceptanceRate.setText(vals[3]);
		
		DateButton ysr8_ActualAcceptanceDate = (DateButton) fu.allComponentMap.get("ysr8_ActualAcceptanceDate");
		ysr8_ActualAcceptanceDate.setDate(vals[4]);
		
		iTextField ysr8_ProjectSRemark = (iTextField) fu.allComponentMap.get("ysr8_ProjectSRemark");
		ysr8_ProjectSRemark.setText(vals[5]);
	}

}
