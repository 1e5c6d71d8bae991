/*
 * Renders a DG planning revision master form through a FormUtil. It uses the same shared
 * once-a-minute form refresh, XML-driven UI setup and load and save delegation as the acceptance
 * form. When ysr8_ProjectCode is empty after loading, getDefVal derives the code from the owning
 * revision's item ID, finds the schedule for that project and copies the code plus eight values
 * from the form referenced by that schedule. Before each save, thirteen phase hour fields are
 * summed into ysr8_TotalHours, so the stored total matches the hours entered at save time.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentSchedule;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class YSR8_DGPlanningRevisionMasterForm  extends AbstractRendering{
	private static final long serialVersionUID = 1L;

	/**
	 * Static and separate from the acceptance form's timestamp; all instances of this class share
	 * it, so refreshes happen at most once per minute.
	 */
	private static Date refreshDate = null;

	/**
	 * Holds the component map, the form and the session that every method below reads.
	 */
	FormUtil fu = new FormUtil(this);
    
	public YSR8_DGPlanningRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);

		Date currDate = new Date();

		// The first construction always refreshes; after that, a refresh happens only once the
		// truncated minute count reaches 1, which needs a gap of 60,000 ms or more.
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
		
		fu.readRenderingXML("YSR8_DGPlanningRevisionMasterForm");
		fu.initializeUI(form);
		addActionListener();
		
		// getDefVal runs after loadRendering, as in the acceptance form, so it sees the stored
		// values and its defaults are not overwritten.
		loadRendering();		
		getDefVal();
	}

	public void loadRendering() throws TCException {
		fu.loadRendering();
	}
	
    /**
     * The total is computed before fu.saveRendering, so the saved ysr8_TotalHours reflects the
     * current phase fields; save errors are printed and shown, not thrown.
     */
    public void saveRendering() {
		if(!checkCanSave()) {
			return;
		} else {
			countysr8_TotalHours();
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

    public boolean isRenderingModified() {
    	return fu.isRenderingModified();
    }
	
	private void addActionListener() {
		
	}

	
	// 获取默认信息
	private void getDefVal(){
		

		// Returns with nothing changed when a project code is already present; otherwise the code
		// is derived from item_id of the first YSR8_DGPlanningRevision holding this form as
		// IMAN_master_form.
		iTextField textfield = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
		String projectCode = textfield.getText().toString();
		
		if(!projectCode.equals("")) {
			return;
		}
		
		try {
			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_DGPlanningRevision"}, new String[]{"IMAN_master_form"});
			if(context!=null && context.length>0) {
				
				TCComponentItemRevision itemRevision = (TCComponentItemRevision)context[0].getComponent();
								
				// item_id is read from the revision itself here, not from its item.
				String itemId = itemRevision.getProperty("item_id");
				
				// 项目代号：item_id 按"-"拆分后去掉最后一段
				Vector<String> itemIdPart = CommonUtil.split2Vector(itemId, "-");
				// Example: "P01-A-01" gives "P01-A" and "P01-01" gives "P01". An ID with no "-" is
				// one part, so projectCode stays empty and the method returns below.
				if (itemIdPart.size() > 1) {
					for (int i = 0; i < itemIdPart.size()-1; i++) {
						projectCode += itemIdPart.get(i);
						// Appends "-" after every part except the one at index size-2, so the
						// result has no trailing dash.
						if (i+1 != itemIdPart.size()-1) {
							projectCode += "-";
						}
					}
				}
			}
			
			if (projectCode.equals("")) {
				return;
			}
			
			// A missing schedule or reference form ends the method without writing any field,
			// including ysr8_ProjectCode.
			TCComponentSchedule schedule = TCUtil.findScheduleByProjectID(fu.session, projectCode);
			if (schedule == null) {
				return;
			}
			
			TCComponentForm projectForm = (TCComponentForm)schedule.getRelatedComponent("IMAN_reference");
			if (projectForm == null) {
				return;
			}
			
			List<String> propList = new ArrayList<String>();
			propList.add("ysr8_ProjectName");
			propList.add("ysr8_ProjectManager");
			propList.add("ysr8_Planner");
			propList.add("ysr8_DesignDirector");
			propList.add("ysr8_ElectricDirector");
			propList.add("ysr8_EngineerDebug");
			propList.add("ysr8_ElecDebug");
			propList.add("ysr8_Machiner");

			HashMap<String, String> propValueMap = new HashMap<String, String>();
			
			// The derived code reaches the field only through this map, along with the other
			// values, so it stays empty if any lookup or read fails.
			propValueMap.put("ysr8_ProjectCode", projectCode);
			
			// 先获取属性值
			for(String prop : propList) {
				String propValue = "";
				
				TCFormProperty property1 = (TCFormProperty)projectForm.getFormTCProperty(prop);
				
				// Type codes map to getters as in the acceptance form: dates as yyyy-MM-dd or
				// empty, 3 and 4 through getDoubleString, 5 and 7 as int text, and any other code
				// as a string. A TCException in this loop skips every write below.
				switch(property1.getPropertyType()){

	                case 2:
	                {
	                	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	                	Date date = projectForm.getDateProperty(prop);
	                	if (date != null) {
	                		propValue = sdf.format(date);
	                	} 
	                }
	                	break;
	                case 3:
	                case 4:
	                	propValue = fu.getDoubleString(projectForm.getDoubleProperty(prop));
	                    break;
	                case 8:
	                case 15:
	                	propValue = projectForm.getStringProperty(prop);
	                    break;
	                case 5:
	                case 7:
	                	propValue = Integer.toString(projectForm.getIntProperty(prop));
	                	break;
	                default:
	                	propValue = projectForm.getStringProperty(prop);
	                	break;
				}
				
				propValueMap.put(prop, propValue);

			}
			
			// 再设置属性值
			iTextField textfieldForm = null;
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectCode");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectCode"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectName");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ProjectManager");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_Planner");
			textfieldForm.setText(propValueMap.get("ysr8_Planner"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_DesignDirector");
			textfieldForm.setText(propValueMap.get("ysr8_DesignDirector"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ElectricDirector");
			textfieldForm.setText(propValueMap.get("ysr8_ElectricDirector"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_EngineerDebug");
			textfieldForm.setText(propValueMap.get("ysr8_EngineerDebug"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_ElecDebug");
			textfieldForm.setText(propValueMap.get("ysr8_ElecDebug"));
			
			textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_Machiner");
			textfieldForm.setText(propValueMap.get("ysr8_Machiner"));
			
			
		} catch (TCException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true, so saveRendering always computes the total and saves.
	 */
	public boolean checkCanSave() {
		boolean bReturn = true;

		return bReturn;
	}
	
	//统计总计工时
	private void countysr8_TotalHours(){ 
		// Adds fu.getDoubleFromString of ysr8_PhaseIn1 to 6 and ysr8_PhaseOut1 to 7, thirteen
		// fields in all. Example: if PhaseIn1 converts to 2.5, PhaseOut3 to 4 and the rest to 0,
		// the sum is 6.5.
		double ysr8_TotalHoursVal = 0.0;
		
		iTextField textfieldForm = null;
		String val = "";
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseIn1");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseIn2");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseIn3");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseIn4");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseIn5");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseIn6");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut1");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);

		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut2");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut3");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut4");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut5");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut6");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_PhaseOut7");
		val = textfieldForm.getText();
		ysr8_TotalHoursVal += fu.getDoubleFromString(val);
		
		// Replaces any text in the total field with fu.getDoubleString of the sum; a name missing
		// from the component map gives null and a NullPointerException at its lookup.
		textfieldForm = (iTextField)fu.allComponentMap.get("ysr8_TotalHours");
		textfieldForm.setText(fu.getDoubleString(ysr8_TotalHoursVal));
	}
}
