/*
 * Renders an acceptance revision master form in the Teamcenter rich client and hands layout,
 * loading, saving and change tracking to a FormUtil built around this rendering. The constructor
 * refreshes the form at most once a minute across all instances of this class. It then builds the
 * UI from a rendering XML, attaches combo-box listeners, loads the stored values and fills in
 * defaults. Six combo boxes each enable or disable one dependent field according to the selected
 * value, and these rules run on each selection and again whenever the rendering turns read-write.
 * When the project code field is empty, getDefVal derives the code from the owning item's ID and
 * copies four values from the project list item's master form.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

public class YSR8_AccepComRevisionMasterForm  extends AbstractRendering{
	
	private static final long serialVersionUID = 1L;

    /**
     * Static, so every instance of this class in the client shares it; it holds the time of the
     * last form.refresh() the constructor made.
     */
    private static Date refreshDate = null;
    
    /**
     * Project code read from the field or derived by getDefVal; it stays empty when none could be
     * found.
     */
    String projectCode = "";

    /**
     * Created with this rendering before the constructor body runs; the methods below take the
     * component map, the form and the session from it.
     */
    FormUtil fu = new FormUtil(this);
    
	public YSR8_AccepComRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);

		Date currDate = new Date();

		// The first construction always refreshes; later ones refresh only after at least one
		// whole minute, since the division truncates: a 59,999 ms gap gives 0 minutes and skips
		// the refresh, while 60,000 ms gives 1 and refreshes.
		if(refreshDate == null) {
			form.refresh();
			refreshDate = currDate;
		} else {
			long diff = currDate.getTime() - refreshDate.getTime();
			long minutes = diff / 1000 / 60 ;
			if(minutes >= 1) {
				form.refresh();
				refreshDate = currDate;
			}
		}

		fu.readRenderingXML("YSR8_AccepComRevisionMasterForm");
		fu.initializeUI(form);
		// addActionListener looks up the combo boxes in fu.allComponentMap after the XML read and
		// UI setup; a name with no component gives null and a NullPointerException in that method.
		addActionListener();

		loadRendering();

		// getDefVal returns at once when ysr8_ProjectCode already has text at this point, so
		// defaults are filled only into an empty form.
		getDefVal();
	}

	public void loadRendering() throws TCException {
		fu.loadRendering();
	}
	
	/**
	 * Turns off every modifiable child through fu, then asks the controller, if one is attached,
	 * to mark the form read-only.
	 */
	public void setRenderingReadOnly() {
		setModifiableComponents(this, false);

        if (getController() != null){
			getController().setFormReadOnly();
        }
	}

	public void setRenderingReadWrite() {
		setModifiableComponents(this, true);
		
		// Making all components modifiable also re-enables the dependent fields, so the combo-box
		// rules run again to disable those that the current selection calls for.
		ChangeComboBoxState();
	}

	private void setModifiableComponents(Component currcomponent, boolean flag)
    {
		fu.setModifiableComponents(currcomponent, flag);
    }
	private void ChangeComboBoxState(){
		ChangeComboBoxState_ysr8_ProductionState();
		ChangeComboBoxState_ysr8_ProjectState();
		ChangeComboBoxState_ysr8_DocumentState();
		ChangeComboBoxState_ysr8_SpareParts();
		ChangeComboBoxState_ysr8_CustomerState();
		ChangeComboBoxState_ysr8_ConfirmContent();	
	}

    /**
     * checkCanSave returns true, so this always reaches fu.saveRendering; a TCException or
     * ParseException is printed and shown in a message box rather than thrown, so the caller sees
     * no failure.
     */
    public void saveRendering() {
		if(!checkCanSave())	{
			return;
		} else {
	        try
	        {
	        	fu.saveRendering();
	        }
	        catch(TCException tcexception)
	        {
	            tcexception.printStackTrace();
	            MessageBox.post(tcexception);
	        }
	        catch(ParseException parseexception)
	        {
	            parseexception.printStackTrace();
	            MessageBox.post(parseexception);
	        }
		}
	}

	public boolean isRenderingModified()
    {
		return fu.isRenderingModified();
    }

	/**
	 * Each listener acts only on SELECTED events, because a JComboBox change also fires DESELECTED
	 * for the old item, which would otherwise run the rule a second time.
	 */
	private void addActionListener(){
		
		JComboBox<String> cbx;
		
		// ysr8_ProductionState
		cbx = (JComboBox)fu.allComponentMap.get("ysr8_ProductionState");
		cbx.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent itemevent) {
	            if (itemevent.getStateChange() == ItemEvent.SELECTED) {
	            	ChangeComboBoxState_ysr8_ProductionState();
	            }
	    	}
	    });
		
		// ysr8_ProjectState
		cbx = (JComboBox)fu.allComponentMap.get("ysr8_ProjectState");
		cbx.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent itemevent) {
	            if (itemevent.getStateChange() == ItemEvent.SELECTED) {
	            	ChangeComboBoxState_ysr8_ProjectState();
	            }
	    	}
	    });
		
		// ysr8_DocumentState
		cbx = (JComboBox)fu.allComponentMap.get("ysr8_DocumentState");
		cbx.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent itemevent) {
	            if (itemevent.getStateChange() == ItemEvent.SELECTED) {
	            	ChangeComboBoxState_ysr8_DocumentState();
	            }
	    	}
	    });
		
		// ysr8_SpareParts
		cbx = (JComboBox)fu.allComponentMap.get("ysr8_SpareParts");
		cbx.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent itemevent) {
	            if (itemevent.getStateChange() == ItemEvent.SELECTED) {
	            	ChangeComboBoxState_ysr8_SpareParts();
	            }
	    	}
	    });
		
		// ysr8_CustomerState
		cbx = (JComboBox)fu.allComponentMap.get("ysr8_CustomerState");
		cbx.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent itemevent) {
	            if (itemevent.getStateChange() == ItemEvent.SELECTED) {
	            	ChangeComboBoxState_ysr8_CustomerState();
	            }
	    	}
	    });
		
		// ysr8_ConfirmContent
		cbx = (JComboBox)fu.allComponentMap.get("ysr8_ConfirmContent");
		cbx.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent itemevent) {
	            if (itemevent.getStateChange() == ItemEvent.SELECTED) {
	            	ChangeComboBoxState_ysr8_ConfirmContent();
	            }
	    	}
	    });
	}

	/**
	 * Fills defaults only when ysr8_ProjectCode is empty. The code comes from the item of the
	 * YSR8_AccepComRevision that holds this form as IMAN_master_form. With that code, the item
	 * projectCode + "_XMQD" is looked up and four properties of its latest revision's master form
	 * go into the text fields of the same names. A TCException is printed and leaves any fields
	 * not yet written unchanged.
	 */
	public void getDefVal(){
		

		iTextField textfield = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
		projectCode = textfield.getText().toString();
		
		System.out.println(CommonUtil.debug(new Throwable().getStackTrace()[0])+"projectCode===="+projectCode);
		
		if(!projectCode.equals("")) {
			return;
		}
		
		try {
			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_AccepComRevision"}, new String[]{"IMAN_master_form"});
			if(context!=null && context.length>0) {
				
				// Only the first referencing revision is used.
				TCComponentItemRevision acrRevision = (TCComponentItemRevision)context[0].getComponent();
				TCComponentItem acrItem = acrRevision.getItem();
								
				String itemId = acrItem.getProperty("item_id");
				System.out.println(CommonUtil.debug(new Throwable().getStackTrace()[0])+"itemId===="+itemId);
				
				// 项目代号：item_id 按下划线拆分后去掉最后一段
				Vector<String> itemIdPart = CommonUtil.split2Vector(itemId, "_");
				// Example: "P01_A_ACR" gives "P01_A". An ID with no "_" is a single part and is
				// kept whole, so "P01" stays "P01".
				projectCode = itemIdPart.get(0);
				for (int i = 1; i < itemIdPart.size()-1; i++) {
					projectCode += "_" + itemIdPart.get(i);
				}
				
				// The derived code is written to the field before the lookups, so it stays there
				// even when no project list item is found.
				textfield = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
				textfield.setText(projectCode);
			}
			
			// Also taken when no referencing revision exists, because projectCode is still empty
			// then.
			if (projectCode.equals("")) {
				return;
			}
			
			List<String> propList = new ArrayList<String>();
			propList.add("ysr8_CustomerName");
			propList.add("ysr8_ProjectManager");
			propList.add("ysr8_Planner");
			propList.add("ysr8_ProjectName");

			HashMap<String, String> propValueMap = new HashMap<String, String>();
			
			// 项目任务清单
			TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, projectCode + "_XMQD");
			// Without a project list item, only the project code is filled.
			if(xmqdItem == null) {
				return;
			}
			
			// Defaults come from the latest revision.
			TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
			TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
			
			// 先获取属性值
			for(String prop : propList) {
				String propValue = "";
				
				TCFormProperty property1 = (TCFormProperty)xmqdForm.getFormTCProperty(prop);
				
				// The type code picks the getter: 2 reads a date formatted as yyyy-MM-dd, or
				// leaves it empty when unset; 3 and 4 read a double formatted by
				// fu.getDoubleString; 5 and 7 read an int; 8, 15 and any other code read a string.
				switch(property1.getPropertyType()){

	                case 2:
	                {
	                	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	                	Date date = xmqdForm.getDateProperty(prop);
	                	if (date != null) {
	                		propValue = sdf.format(date);
	                	} 
	                }
	                	break;
	                case 3:
	                case 4:
	                	propValue = fu.getDoubleString(xmqdForm.getDoubleProperty(prop));
	                    break;
	                case 8:
	                case 15:
	                	propValue = xmqdForm.getStringProperty(prop);
	                    break;
	                case 5:
	                case 7:
	                	propValue = Integer.toString(xmqdForm.getIntProperty(prop));
	                	break;
	                default:
	                	propValue = xmqdForm.getStringProperty(prop);
	                	break;
				}
				
				propValueMap.put(prop, propValue);

			}
			
			// 再设置属性值
			iTextField textfieldForm = null;
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_CustomerName");
			textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_Planner");
			textfieldForm.setText(propValueMap.get("ysr8_Planner"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
			
			
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	//已量产/小批量
	private void ChangeComboBoxState_ysr8_ProductionState(){
		// Disables ysr8_ProductionDate when "已量产" or "小批量" is selected and enables it otherwise;
		// toString() is called on the selection, so a selected item is expected.
		JComboBox<String> cbx = (JComboBox)fu.allComponentMap.get("ysr8_ProductionState");
		if(cbx.getSelectedItem().toString().equals("已量产") || cbx.getSelectedItem().toString().equals("小批量")){
			fu.allComponentMap.get("ysr8_ProductionDate").setEnabled(false);
		}else{
			fu.allComponentMap.get("ysr8_ProductionDate").setEnabled(true);
		}
	}
	//项目状态
	private void ChangeComboBoxState_ysr8_ProjectState(){
		// Disables ysr8_PlanFinishDate only for "无技术问题".
		JComboBox<String> cbx = (JComboBox)fu.allComponentMap.get("ysr8_ProjectState");
		if(cbx.getSelectedItem().toString().equals("无技术问题")){
			fu.allComponentMap.get("ysr8_PlanFinishDate").setEnabled(false);
		}else{
			fu.allComponentMap.get("ysr8_PlanFinishDate").setEnabled(true);
		}
	}
	//文档状态
	private void ChangeComboBoxState_ysr8_DocumentState(){
		// Disables ysr8_PlanSendtDate1 for "已发" or "无资料".
		JComboBox<String> cbx = (JComboBox)fu.allComponentMap.get("ysr8_DocumentState");
		if(cbx.getSelectedItem().toString().equals("已发") || cbx.getSelectedItem().toString().equals("无资料")){
			fu.allComponentMap.get("ysr8_PlanSendtDate1").setEnabled(false);
		}else{
			fu.allComponentMap.get("ysr8_PlanSendtDate1").setEnabled(true);
		}
	}
	//备件状态
	private void ChangeComboBoxState_ysr8_SpareParts(){
		// Disables ysr8_PlanSendtDate2 for "已发" or "无备件".
		JComboBox<String> cbx = (JComboBox)fu.allComponentMap.get("ysr8_SpareParts");
		if(cbx.getSelectedItem().toString().equals("已发") || cbx.getSelectedItem().toString().equals("无备件")){
			fu.allComponentMap.get("ysr8_PlanSendtDate2").setEnabled(false);
		}else{
			fu.allComponentMap.get("ysr8_PlanSendtDate2").setEnabled(true);
		}
	}
	//客户状态
	private void ChangeComboBoxState_ysr8_CustomerState(){
		// Disables ysr8_Reason1 for "同意验收" or "同意带问题验收".
		JComboBox<String> cbx = (JComboBox)fu.allComponentMap.get("ysr8_CustomerState");
		if(cbx.getSelectedItem().toString().equals("同意验收") || cbx.getSelectedItem().toString().equals("同意带问题验收")){
			fu.allComponentMap.get("ysr8_Reason1").setEnabled(false);
		}else{
			fu.allComponentMap.get("ysr8_Reason1").setEnabled(true);
		}
	}
	//是否可以验收
	private void ChangeComboBoxState_ysr8_ConfirmContent(){
		// Disables ysr8_Others for "是否可验收" or "是否有技术问题" and enables it for any other selection.
		JComboBox<String> cbx = (JComboBox)fu.allComponentMap.get("ysr8_ConfirmContent");
		if(cbx.getSelectedItem().toString().equals("是否可验收") || cbx.getSelectedItem().toString().equals("是否有技术问题")){
			fu.allComponentMap.get("ysr8_Others").setEnabled(false);
		}else{
			fu.allComponentMap.get("ysr8_Others").setEnabled(true);
		}
	}
	
	/**
	 * Always true, so saveRendering never stops here.
	 */
	public boolean checkCanSave() {
		boolean bReturn = true;
		return bReturn;
	}
}
