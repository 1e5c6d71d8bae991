/*
 * Swing dialog for editing one nonconformance detail row: the caller fills the public *Val string
 * fields, then calls showDlg, which copies them into components built by DialogUtil and looked up
 * by name in fu.allComponentMap. The constructor reads the current Teamcenter user's groups and
 * roles into three flags, and loadRendering uses them to decide which components are editable.
 * Saving runs checkCanSave, copies every component back into the public fields and sets
 * dialogResultId to 0. Cancelling leaves those fields as loaded and sets dialogResultId to 1, so
 * the caller reads the result fields only after the dialog closes.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

/**
 * The public *Val fields serve as both input and output: loadRendering reads them and
 * saveRendering overwrites them. They default to empty strings, and the caller must not set them
 * to null, because several are used with equals or setDate conversion.
 */
public class YSR8_INSPRecordDetailEditDialog extends AbstractAIFDialog {

	private static final long serialVersionUID = 1L;

    // 通用方法类
    private DialogUtil fu = new DialogUtil(this, "编辑不合格项","YSR8_INSPRecordDetailEditDialog");

    // 是否在自检任务中打开
    private Boolean isInTask = false;
    // 是否为自检机长
    private Boolean isTaskMachiner = false;
    // 是否为质量问题人员
    private Boolean isQualitySurvey = false;
    // 是否为采购制造科
    private Boolean isPurcher = false;
    
    //****************零部件信息****************
    // 零部件图号
    public String ysr8_PartCodeVal="";
    // 零部件名称
    public String ysr8_PartNameVal="";
    // 不合格类型1
    public String ysr8_UnqualifiedTypeVal="";
    // 不合格类型2
    public String ysr8_UnqualifiedType2Val="";
    // 不合格类型3
    public String ysr8_UnqualifiedType3Val="";
    // 不合格类型4
    public String ysr8_UnqualifiedType4Val="";
    // 不合格类型5
    public String ysr8_UnqualifiedType5Val="";
    // 不合格数量
    public String ysr8_SubUnqualifiedQuantityVal="";

    //****************采购制造科****************
    // 采购原因
    public String ysr8_PurchReasonDescVal="";
    // 采取的措施
    public String ysr8_MeasuresVal="";
    // 采购计划时间
    public String ysr8_PurchPlanDate1Val="";
    // 图纸发放时间
    public String ysr8_DrawingReleaseDateVal="";
    
    //****************不合格描述****************
    // 不合格描述
    public String ysr8_UnqualifiedDescVal="";
    // 让步单授权人
    public String ysr8_CompromiseAuthorizerVal="";
    // 生产原因
    public String ysr8_ProduceReasonVal="";
    // 流出原因
    public String ysr8_FlowOutReasonVal="";
    // 验收原因
    public String ysr8_YSRReasonVal="";

    //****************供应商信息****************
    public String ysr8_FactorySurveyVal="";
    /**
     * Loaded as plain text, but on save checkCanSave requires a non-negative integer here; an
     * empty value is rejected too.
     */
    public String ysr8_FactorySurveyQuantityVal="";
    
    /**
     * Sets isPurcher when any of the user's groups is named 采购制造科, whatever isInTask is. The
     * TaskMachiner and QualitySurvey role flags are only examined when isInTask is true, so
     * outside a task both stay false. Flags are only ever switched to true, so one matching group
     * or role in any entry is enough. The UI must be built by fu.initializeUI here, before
     * showDlg, because every later method fetches components from fu.allComponentMap.
     */
    public YSR8_INSPRecordDetailEditDialog(TCSession session,int partType,
			String ysr8_ManuPersonVal,	//检验人
			Boolean isInTask // 是否启动自检任务流程
			) {
    	super(true);
    	// isInTask is unboxed at the if(isInTask) test inside the loop, so callers must pass a
    	// non-null Boolean once the user has at least one group.
    	this.isInTask = isInTask;
		// 判断用户所在组及角色
		try {
			TCComponentUser user = session.getUser();
			// Keyed by group, each with the roles the user holds in that group; roles are checked
			// across all groups, not just the current one.
			Map<TCComponentGroup, List<TCComponentRole>> groupMap = user.getGroupRolesTable();
			Iterator<Map.Entry<TCComponentGroup, List<TCComponentRole>>> iter = groupMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<TCComponentGroup, List<TCComponentRole>> entry = iter.next();
				System.out.println(entry.getKey().getGroupName());
				if(entry.getKey().getGroupName().equals("采购制造科")){
					this.isPurcher = true;
				}
				if(isInTask){
					List<TCComponentRole> roleList = entry.getValue();
					for (TCComponentRole role : roleList) {
						if(role.getRoleName().equals("TaskMachiner")){
							this.isTaskMachiner=true;
						}else if(role.getRoleName().equals("QualitySurvey")){
							this.isQualitySurvey=true;
						}
					}
				}
			}
		} catch (TCException e) {
			// On a TCException the loop stops early, keeping whichever flags were already set, and
			// the dialog still goes on to build its UI.
			e.printStackTrace();
		}
		
		// 初始化UI
		fu.initializeUI(session);
	}

	/**
	 * The order matters: values are pushed into components before the buttons are wired.
	 * fu.getDefVal runs after the stored values are loaded and before the dialog becomes visible.
	 */
	public void showDlg()
	{
		this.centerToScreen();
		this.loadRendering();
		this.addActionListener();
		this.getDefVal();
        this.setVisible(true);

	}

	/**
	 * dialogResultId starts at 1, so any close without a successful save reports 1. Every lookup
	 * assumes DialogUtil registered a component of the cast type under that exact key; a missing
	 * key gives a NullPointerException at the first setter call.
	 */
	private void loadRendering(){
		this.dialogResultId=1;

        // 零部件图号
        iTextField ysr8_PartCode = (iTextField) this.fu.allComponentMap.get("ysr8_PartCode");
        ysr8_PartCode.setText(ysr8_PartCodeVal);
        // 零部件名称
        iTextField ysr8_PartName = (iTextField) this.fu.allComponentMap.get("ysr8_PartName");
        ysr8_PartName.setText(ysr8_PartNameVal);
        // 不合格描述
        JTextArea ysr8_UnqualifiedDesc = (JTextArea) this.fu.allComponentMap.get("ysr8_UnqualifiedDesc");
        ysr8_UnqualifiedDesc.setText(ysr8_UnqualifiedDescVal);
        // 让步单授权人
        iTextField ysr8_CompromiseAuthorizer = (iTextField) this.fu.allComponentMap.get("ysr8_CompromiseAuthorizer");
        ysr8_CompromiseAuthorizer.setText(ysr8_CompromiseAuthorizerVal);
        // 生产原因
        JComboBox<String> ysr8_ProduceReason = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ProduceReason");
        // If the stored reason is not one of the combo's items and the combo is not editable,
        // Swing leaves the selection unchanged rather than showing the text.
        ysr8_ProduceReason.setSelectedItem(ysr8_ProduceReasonVal);
        // 流出原因
        JComboBox<String> ysr8_FlowOutReason = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_FlowOutReason");
        ysr8_FlowOutReason.setSelectedItem(ysr8_FlowOutReasonVal);
        // 验收原因
        JComboBox<String> ysr8_YSRReason = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_YSRReason");
        ysr8_YSRReason.setSelectedItem(ysr8_YSRReasonVal);


        // 不合格类型1
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType");
        ysr8_UnqualifiedType.setSelectedItem(ysr8_UnqualifiedTypeVal);
        // 不合格类型2
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType2");
        ysr8_UnqualifiedType2.setSelectedItem(ysr8_UnqualifiedType2Val);
        // 不合格类型3
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType3 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType3");
        ysr8_UnqualifiedType3.setSelectedItem(ysr8_UnqualifiedType3Val);
        // 不合格类型4
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType4 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType4");
        ysr8_UnqualifiedType4.setSelectedItem(ysr8_UnqualifiedType4Val);
        // 不合格类型5
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType5 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType5");
        ysr8_UnqualifiedType5.setSelectedItem(ysr8_UnqualifiedType5Val);
        // 不合格数量
        iTextField ysr8_SubUnqualifiedQuantity = (iTextField) this.fu.allComponentMap.get("ysr8_SubUnqualifiedQuantity");
        ysr8_SubUnqualifiedQuantity.setText(ysr8_SubUnqualifiedQuantityVal);
 
        // 采购原因
        iTextField ysr8_PurchReasonDesc = (iTextField) this.fu.allComponentMap.get("ysr8_PurchReasonDesc");
        ysr8_PurchReasonDesc.setText(ysr8_PurchReasonDescVal);
        // 采取的措施
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_Measures = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_Measures");
        ysr8_Measures.setSelectedItem(ysr8_MeasuresVal);
        // 采购计划时间
        DateButton ysr8_PurchPlanDate1 = (DateButton) this.fu.allComponentMap.get("ysr8_PurchPlanDate1");
        // Stored dates are strings; fu.getDateFromString turns them into Date here, and
        // saveRendering turns them back with fu.getDateTimeString.
        ysr8_PurchPlanDate1.setDate(fu.getDateFromString(ysr8_PurchPlanDate1Val));
        // 图纸发放时间
        DateButton ysr8_DrawingReleaseDate = (DateButton) this.fu.allComponentMap.get("ysr8_DrawingReleaseDate");
        ysr8_DrawingReleaseDate.setDate(fu.getDateFromString(ysr8_DrawingReleaseDateVal));

        // 供应商自检情况
        JComboBox<String> ysr8_FactorySurvey = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_FactorySurvey");
        // Replaces any blank entry with the two choices 否 and 是, appended at the end of whatever
        // items DialogUtil supplied.
        ysr8_FactorySurvey.removeItem("");
        ysr8_FactorySurvey.addItem("否");
        ysr8_FactorySurvey.addItem("是");
        // An empty stored value shows as 否; for example "" selects 否, while "是" selects 是.
        ysr8_FactorySurvey.setSelectedItem(ysr8_FactorySurveyVal.equals("")?"否":ysr8_FactorySurveyVal);
        // 供应商合格加工数量
        iTextField ysr8_FactorySurveyQuantity = (iTextField) this.fu.allComponentMap.get("ysr8_FactorySurveyQuantity");
        ysr8_FactorySurveyQuantity.setText(ysr8_FactorySurveyQuantityVal);
        
		// 通过自检任务发起自检
        if(isInTask){
        	// 显示为质量问题员填写界面
        	if(this.isQualitySurvey){
	        	// Quality-survey branch: part code, the five nonconformance types and the quantity
	        	// become editable, and the purchasing fields and part name are locked. Because the
	        	// next branch is an else-if, a user holding both roles gets this layout.
	        	ysr8_PartCode.setEnabled(true);
	            ysr8_UnqualifiedType.setEnabled(true);
	        	ysr8_UnqualifiedType2.setEnabled(true);
	        	ysr8_UnqualifiedType3.setEnabled(true);
	        	ysr8_UnqualifiedType4.setEnabled(true);
	        	ysr8_UnqualifiedType5.setEnabled(true);
	            ysr8_SubUnqualifiedQuantity.setEnabled(true);
	            ysr8_PurchReasonDesc.setEnabled(false);
	            ysr8_Measures.setEnabled(false);
	            ysr8_PurchPlanDate1.setEnabled(false);
	            ysr8_DrawingReleaseDate.setEnabled(false);
	            ysr8_PartName.setEnabled(false);
            // 显示为自检机长填写界面
        	}else if(this.isTaskMachiner){
	        	// Task-machiner branch: only the purchasing fields are editable, and part
	        	// identity, types and quantity are locked.
	        	ysr8_PurchReasonDesc.setEnabled(true);
	            ysr8_Measures.setEnabled(true);
	            ysr8_PurchPlanDate1.setEnabled(true);
	            ysr8_DrawingReleaseDate.setEnabled(true);

	        	ysr8_PartCode.setEnabled(false);
	        	ysr8_PartName.setEnabled(false);
	            ysr8_UnqualifiedType.setEnabled(false);
	        	ysr8_UnqualifiedType2.setEnabled(false);
	        	ysr8_UnqualifiedType3.setEnabled(false);
	        	ysr8_UnqualifiedType4.setEnabled(false);
	        	ysr8_UnqualifiedType5.setEnabled(false);
	            ysr8_SubUnqualifiedQuantity.setEnabled(false);
        	}
        }else{
        	// Outside a task, part code, types and quantity are enabled; components not named here
        	// keep whatever state initializeUI gave them.
        	ysr8_PartCode.setEnabled(true);
            ysr8_UnqualifiedType.setEnabled(true);
        	ysr8_UnqualifiedType2.setEnabled(true);
        	ysr8_UnqualifiedType3.setEnabled(true);
        	ysr8_UnqualifiedType4.setEnabled(true);
        	ysr8_UnqualifiedType5.setEnabled(true);
            ysr8_SubUnqualifiedQuantity.setEnabled(true);
        }

		//采购制造科
		if (this.isPurcher) {
			//可触属性
			ysr8_PurchReasonDesc.setEnabled(true);
			// The purchasing-group block runs last and overrides the earlier branches. For
			// example, a quality-survey user who is also in 采购制造科 ends with part code disabled. It
			// also enables the compromise authorizer, which no other branch touches, and locks the
			// description, reasons and supplier fields.
			ysr8_PurchPlanDate1.setEnabled(true);
			ysr8_DrawingReleaseDate.setEnabled(true);
			ysr8_Measures.setEnabled(true);
			ysr8_CompromiseAuthorizer.setEnabled(true);
			
			//不可触属性
			ysr8_PartCode.setEnabled(false);
			ysr8_PartName.setEnabled(false);
			ysr8_UnqualifiedType.setEnabled(false);
			ysr8_UnqualifiedType2.setEnabled(false);
			ysr8_UnqualifiedType3.setEnabled(false);
			ysr8_UnqualifiedType4.setEnabled(false);
			ysr8_UnqualifiedType5.setEnabled(false);
			ysr8_SubUnqualifiedQuantity.setEnabled(false);
			ysr8_ProduceReason.setEnabled(false);
			ysr8_FlowOutReason.setEnabled(false);
			ysr8_YSRReason.setEnabled(false);
			ysr8_FactorySurvey.setEnabled(false);
			ysr8_FactorySurveyQuantity.setEnabled(false);
			ysr8_UnqualifiedDesc.setEnabled(false);
			
			
		}
		

	}

	/**
	 * The button registered under "b.61.12" saves. The one under "b.61.14" closes with result 1
	 * without reading any component, so the public fields keep their loaded values.
	 */
	private void addActionListener(){
		JButton btn = (JButton) this.fu.allComponentMap.get("b.61.12");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveRendering();
            }
        });

		btn = (JButton) this.fu.allComponentMap.get("b.61.14");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	dialogResultId=1;
            	disposeDialog();
            }
        });
	}

	/**
	 * If validation fails, the dialog stays open and no public field changes. checkCanSave also
	 * rewrites the part name and quantity components, so the values read below are the normalized
	 * ones.
	 */
	private void saveRendering(){
		if(!checkCanSave()){
			return;
		}
		
        // 不合格描述
        JTextArea ysr8_UnqualifiedDesc = (JTextArea) this.fu.allComponentMap.get("ysr8_UnqualifiedDesc");
        this.ysr8_UnqualifiedDescVal = ysr8_UnqualifiedDesc.getText();
        // 让步单授权人
        iTextField ysr8_CompromiseAuthorizer = (iTextField) this.fu.allComponentMap.get("ysr8_CompromiseAuthorizer");
        this.ysr8_CompromiseAuthorizerVal = ysr8_CompromiseAuthorizer.getText();
        // 生产原因
        JComboBox<String> ysr8_ProduceReason = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ProduceReason");
        // A combo with no selection is stored as an empty string; the same rule applies to every
        // combo below.
        if(ysr8_ProduceReason.getSelectedItem() != null)
        	this.ysr8_ProduceReasonVal = ysr8_ProduceReason.getSelectedItem().toString();
        else
        	this.ysr8_ProduceReasonVal="";
        // 流出原因
        JComboBox<String> ysr8_FlowOutReason = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_FlowOutReason");
        if(ysr8_FlowOutReason.getSelectedItem() != null)
        	this.ysr8_FlowOutReasonVal = ysr8_FlowOutReason.getSelectedItem().toString();
        else
        	this.ysr8_FlowOutReasonVal="";
        // 验收原因
        JComboBox<String> ysr8_YSRReason = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_YSRReason");
        if(ysr8_YSRReason.getSelectedItem() != null)
        	this.ysr8_YSRReasonVal = ysr8_YSRReason.getSelectedItem().toString();
        else
        	this.ysr8_YSRReasonVal="";

        // 零部件图号
        iTextField ysr8_PartCode = (iTextField) this.fu.allComponentMap.get("ysr8_PartCode");
        this.ysr8_PartCodeVal = ysr8_PartCode.getText().toString();
        // 零部件名称
        iTextField ysr8_PartName = (iTextField) this.fu.allComponentMap.get("ysr8_PartName");
        // This is the name checkCanSave just copied from the found item's object_name, not
        // necessarily what the user typed.
        this.ysr8_PartNameVal = ysr8_PartName.getText().toString();
        // 不合格类型1
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType");
        if(ysr8_UnqualifiedType.getSelectedItem() != null)
        	this.ysr8_UnqualifiedTypeVal = ysr8_UnqualifiedType.getSelectedItem().toString();
        else
        	this.ysr8_UnqualifiedTypeVal="";
        // 不合格类型2
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType2");
        if(ysr8_UnqualifiedType2.getSelectedItem() != null)
        	this.ysr8_UnqualifiedType2Val = ysr8_UnqualifiedType2.getSelectedItem().toString();
        else
        	this.ysr8_UnqualifiedType2Val="";
        // 不合格类型3
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType3 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType3");
        if(ysr8_UnqualifiedType3.getSelectedItem() != null)
        	this.ysr8_UnqualifiedType3Val = ysr8_UnqualifiedType3.getSelectedItem().toString();
        else
        	this.ysr8_UnqualifiedType3Val="";
        // 不合格类型4
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType4 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType4");
        if(ysr8_UnqualifiedType4.getSelectedItem() != null)
        	this.ysr8_UnqualifiedType4Val = ysr8_UnqualifiedType4.getSelectedItem().toString();
        else
        	this.ysr8_UnqualifiedType4Val="";
        // 不合格类型5
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_UnqualifiedType5 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_UnqualifiedType5");
        if(ysr8_UnqualifiedType5.getSelectedItem() != null)
        	this.ysr8_UnqualifiedType5Val = ysr8_UnqualifiedType5.getSelectedItem().toString();
        else
        	this.ysr8_UnqualifiedType5Val="";
        // 不合格数量
        iTextField ysr8_SubUnqualifiedQuantity = (iTextField) this.fu.allComponentMap.get("ysr8_SubUnqualifiedQuantity");
        this.ysr8_SubUnqualifiedQuantityVal = ysr8_SubUnqualifiedQuantity.getText().toString();

        // 采购原因
        iTextField ysr8_PurchReasonDesc = (iTextField) this.fu.allComponentMap.get("ysr8_PurchReasonDesc");
        this.ysr8_PurchReasonDescVal = ysr8_PurchReasonDesc.getText().toString();
        // 采取的措施
        @SuppressWarnings("unchecked")
        JComboBox<String> ysr8_Measures = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_Measures");
        if(ysr8_Measures.getSelectedItem() != null)
        	this.ysr8_MeasuresVal = ysr8_Measures.getSelectedItem().toString();
        else
        	this.ysr8_MeasuresVal="";
        // 采购计划时间
        DateButton ysr8_PurchPlanDate1 = (DateButton) this.fu.allComponentMap.get("ysr8_PurchPlanDate1");
        // A null date from the button is passed straight to fu.getDateTimeString; what it returns
        // for null is defined there.
        this.ysr8_PurchPlanDate1Val = fu.getDateTimeString(ysr8_PurchPlanDate1.getDate());
        // 图纸发放时间
        DateButton ysr8_DrawingReleaseDate = (DateButton) this.fu.allComponentMap.get("ysr8_DrawingReleaseDate");
        this.ysr8_DrawingReleaseDateVal = fu.getDateTimeString(ysr8_DrawingReleaseDate.getDate());
        
        // 供应商自检情况，未选择时按“否”处理
        JComboBox<String> ysr8_FactorySurvey = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_FactorySurvey");
        // Only an exact 是 is stored as 是. Null, empty or any other selection is stored as 否.
        if(ysr8_FactorySurvey.getSelectedItem() != null && !ysr8_FactorySurvey.getSelectedItem().equals("")){
        	if(ysr8_FactorySurvey.getSelectedItem().equals("是"))
        		this.ysr8_FactorySurveyVal="是";
        	else
        		this.ysr8_FactorySurveyVal="否";
        }else{
        	this.ysr8_FactorySurveyVal="否";
        }
       
        // 供应商合格加工数量
        iTextField ysr8_FactorySurveyQuantity = (iTextField) this.fu.allComponentMap.get("ysr8_FactorySurveyQuantity");
        // Already reduced to its numeric form and checked as a non-negative integer by
        // checkCanSave.
        this.ysr8_FactorySurveyQuantityVal = ysr8_FactorySurveyQuantity.getText();
        
        // 0 tells the caller the public fields now hold the edited values.
        dialogResultId=0;
        disposeDialog();
	}
	
	/**
	 * Delegates to DialogUtil after loadRendering has filled the components.
	 */
	private void getDefVal(){
		fu.getDefVal();
	}
	
	/**
	 * Runs the checks in order: part code, unqualified quantity, factory quantity. The first
	 * failure posts a message and returns false. As side effects, it replaces the part name with
	 * the item's object_name and the two quantity fields with the output of TCUtil.getNumber, even
	 * when a later check fails.
	 */
	public boolean checkCanSave(){
		
    	try {
	    	// 零部件图号
	    	iTextField ysr8_PartCode = (iTextField) this.fu.allComponentMap.get("ysr8_PartCode");
	    	String _ysr8_PartCodeVal = ysr8_PartCode.getText().toString();
	        // An empty part code fails before any Teamcenter lookup is made.
	        if(_ysr8_PartCodeVal.isEmpty()){
                MessageBox.post(this, "必须填写[零部件图号]！", "提示", 2);
                return false;
            }else{
            	// The code must match an existing item ID in the session; a null result means no
            	// such item.
            	TCComponentItem partItem =  TCUtil.findItemByID(this.fu.session,_ysr8_PartCodeVal);
            	if(partItem == null){
            		MessageBox.post(this, "零部件图号不是有效图号，请修改成正确图号！", "提示", 2);
                    return false;
            	}
            	iTextField ysr8_PartName = (iTextField) this.fu.allComponentMap.get("ysr8_PartName");
        		// getProperty can throw TCException, which is caught by the outer handler and
        		// reported as a check error.
        		String _ysr8_PartNameVal = partItem.getProperty("object_name");
        		ysr8_PartName.setText(_ysr8_PartNameVal);
            }
	    	
	    	// 不合格数量
	        iTextField ysr8_SubUnqualifiedQuantity = (iTextField) this.fu.allComponentMap.get("ysr8_SubUnqualifiedQuantity");
	        // The field text is replaced by TCUtil.getNumber's result before validation, so the
	        // user sees the value that was checked.
	        String num = TCUtil.getNumber(ysr8_SubUnqualifiedQuantity.getText());
	        ysr8_SubUnqualifiedQuantity.setText(num);
	
            // Empty after normalization gets its own message, separate from the integer check.
            if ("".equals(num)) {
                MessageBox.post(this, "不合格数量未填写！", "提示", 2);
                return false;
            }
	        try {
	        	// Zero passes and negatives are rejected. A value outside int range, such as
	        	// 99999999999, throws NumberFormatException and shows the integer message.
	        	int numInt = Integer.parseInt(num);
	        	if (numInt < 0) {  
	                MessageBox.post(this, "不合格数量不可为负数", "提示", 2);  
	                return false;
	        	}
	        	
	        }catch (NumberFormatException e) {
	        	MessageBox.post(this, "不合格数量请填写整数", "提示", 2);  
	        	e.printStackTrace();
	        	return false;
	        }
	        
	    	// 加工厂自检数量
            iTextField ysr8_FactorySurveyQuantity = (iTextField) fu.allComponentMap.get("ysr8_FactorySurveyQuantity");
            // Unlike the unqualified quantity there is no separate empty check: an empty result
            // reaches Integer.parseInt, throws NumberFormatException, and shows the integer
            // message.
            String FactorySurveyQuantity = TCUtil.getNumber(ysr8_FactorySurveyQuantity.getText());
            ysr8_FactorySurveyQuantity.setText(FactorySurveyQuantity);
            try {
                int numInt = Integer.parseInt(FactorySurveyQuantity);
                if (numInt < 0) {
                    MessageBox.post(this, "加工厂自检数量不可为负数", "提示", 2);
                    return false;
                }
            } catch (NumberFormatException e) {
                MessageBox.post(this, "加工厂自检数量请填写整数", "提示", 2);
                e.printStackTrace();
                return false;
            }

    	}catch(TCException e){
    		// Covers failures from the item lookup or the object_name read; the dialog stays open.
    		MessageBox.post(this,"检查出错："+e.toString(),"提示",2);
    		e.printStackTrace();
    		return false;
    	}
        
        // Reached only when part code, unqualified quantity and factory quantity all passed.
        return true;
	}
	
}
