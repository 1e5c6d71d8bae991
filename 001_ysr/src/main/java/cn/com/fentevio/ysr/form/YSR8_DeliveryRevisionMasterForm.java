/*
 * Renders the master form of a YSR8_DeliveryRevision, building its UI from a rendering definition
 * and filling empty fields with defaults. The constructor refreshes the form at most once a minute
 * across all instances of the class. It then builds the UI, wires the button, loads values and
 * runs getDefVal. getDefVal derives a project code from the owning item's ID and uses it to fill
 * project, customer and receiver fields from related items found by ID, plus applicant and date.
 * The projectCode field carries that code to dhtzMessage, which the button uses to reload the
 * receiver details.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * 
 * 交付物Form
 */
public class YSR8_DeliveryRevisionMasterForm extends AbstractRendering {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one timestamp is shared by every instance of this form class; null until the
	 * first form is built.
	 */
	private static Date refreshDate = null;
	/**
	 * Set by getDefVal and read later by dhtzMessage; stays empty when no code can be derived.
	 */
	String projectCode = "";
	FormUtil fu=new FormUtil(this);
	public YSR8_DeliveryRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);
		
        Date currDate = new Date();
        
        // Refreshes only for the first form or once a whole minute has passed; e.g. 59 s after the
        // last refresh gives 59000 / 60000 = 0 and skips it, while 60 s gives 1 and refreshes.
        if (refreshDate == null) {
            form.refresh();
            refreshDate = currDate;
        }
        else {
            long diff = currDate.getTime() - refreshDate.getTime();
            long minutes = diff / (1000 * 60);
            
            if (minutes >= 1) {
                form.refresh();
                refreshDate = currDate;
            }
        }
		// This order matters because addActionListener and getDefVal fetch components from
		// allComponentMap by key, and getDefVal reads field text as it stands after loadRendering.
		fu.readRenderingXML("YSR8_DeliveryRevisionMasterForm");
		fu.initializeUI(form);
		addActionListener();
		loadRendering();
		getDefVal();
	}
	
	public void loadRendering() throws TCException
	{
		fu.loadRendering();
	}
	
	public void setRenderingReadOnly()
	{
		setModifiableComponents(this, false);
		if (getController() != null) {
			getController().setFormReadOnly();
		}
	}
	
	public void setRenderingReadWrite()
	{
		setModifiableComponents(this, true);
	}
	
	private void setModifiableComponents(Component currcomponent, boolean flag)
	{
		fu.setModifiableComponents(currcomponent, flag);
	}
	
	/**
	 * Save failures are shown in a dialog and the method returns normally, so the caller gets no
	 * exception.
	 */
	public void saveRendering()
	{
		if(!checkCanSave())
		{
			return;
		}
		try {
			fu.saveRendering();
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		} catch (ParseException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}
	}
	
	public boolean isRenderingModified()
	{
		return fu.isRenderingModified();
	}
	
	private void addActionListener()
	{
		// The rendering definition must supply a JButton under key b.11.14, or the cast and
		// listener call fail.
		JButton btn=(JButton)fu.allComponentMap.get("b.11.14");
		btn.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				dhtzMessage();
			}
		});
	}
	
	/**
	 * 设置默认值
	 */
	public void getDefVal()
	{
		iTextField textfield=(iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
		textfield.setBorder(BorderFactory.createEmptyBorder());
		textfield.setColumns(textfield.getText().length());
	    projectCode = textfield.getText();
	    // A code already present wins and the method returns at once, so applicant, date and
	    // receiver are not defaulted either.
	    if(!projectCode.equals(""))
	    {
	    	return;
	    }
	    projectCode = "";
		try 
		{
			// Only the first revision that holds this form through IMAN_master_form is used.
			AIFComponentContext[] context=fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_DeliveryRevision"}, new String[]{"IMAN_master_form"});
			if(context!=null&&context.length>0)
			{
				TCComponentItemRevision drRevision=(TCComponentItemRevision) context[0].getComponent();
				TCComponentItem drItem=drRevision.getItem();
				String itemId=drItem.getProperty("item_id");
				// The code joins the first through second-to-last parts with underscores and drops
				// the last part; e.g. parts [P001, A, DR] give P001_A, while a single part P001
				// stays P001 because the loop does not run.
				Vector<String> itemIdPart=CommonUtil.split2Vector(itemId, "_");
				projectCode=itemIdPart.get(0);
				for(int i=1;i<itemIdPart.size()-1;i++){
					projectCode+="_"+itemIdPart.get(i);
				}
				textfield=(iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
				textfield.setText(projectCode);
				textfield.setColumns(projectCode.length());
			}
			
			if(projectCode.equals(""))
			{
				return;
			}
			//项目基本信息
			textfield=(iTextField) fu.allComponentMap.get("ysr8_ProjectName");
			String projectName=textfield.getText();
			// With a project name present the method stops, leaving applicant, date and receiver
			// as they are.
			if(!projectName.equals(""))
			{
				return;
			}
			else
			{
				//找到项目基本信息
				TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, projectCode+"_XMQD");
				if(xmqdItem!=null)
				{
					TCComponentItemRevision xmqdRevision=xmqdItem.getLatestItemRevision();
					TCComponentForm xmqdForm=TCUtil.getItemRevisionMasterForm(xmqdRevision);
					String ysr8_ProjectName = xmqdForm.getProperty("ysr8_ProjectName");
					textfield=(iTextField) fu.allComponentMap.get("ysr8_ProjectName");
					textfield.setText(ysr8_ProjectName);
					
					String ysr8_CustomerName = xmqdForm.getProperty("ysr8_CustomerName");
					textfield=(iTextField) fu.allComponentMap.get("ysr8_CustomerName");
					textfield.setText(ysr8_CustomerName);
				}
				
				textfield=(iTextField) fu.allComponentMap.get("ysr8_Applicant");
    			TCComponentUser user = fu.session.getUser();
    			String user_id = user.getProperty("user_id").toString();
    			textfield.setText(user_id);
    			
    			textfield=(iTextField) fu.allComponentMap.get("ysr8_ApplicantDate");
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    			String curDate=sdf.format(new Date());
    			textfield.setText(curDate);
    			
    			//设置收货人
    			TCComponentItem dhtzItem=TCUtil.findItemByID(fu.session, projectCode+"_DHTZ");
    			if(dhtzItem!=null)
    			{
    				TCComponentItemRevision dhtzRevision=dhtzItem.getLatestItemRevision();
    				TCComponentForm dhtzForm=TCUtil.getItemRevisionMasterForm(dhtzRevision);
    				String ysr8_ReceiverVal = dhtzForm.getProperty("ysr8_Receiver");
    				textfield=(iTextField) fu.allComponentMap.get("ysr8_Receiver");
 					textfield.setText(ysr8_ReceiverVal);
 					
 					String ysr8_ReceiverPhoneVal = dhtzForm.getProperty("ysr8_ReceiverPhone");
    				textfield=(iTextField) fu.allComponentMap.get("ysr8_ReceiverPhone");
 					textfield.setText(ysr8_ReceiverPhoneVal);
 					
 					String ysr8_ReceiptAddressVal = dhtzForm.getProperty("ysr8_ReceiptAddress");
    				textfield=(iTextField) fu.allComponentMap.get("ysr8_ReceiptAddress");
 					textfield.setText(ysr8_ReceiptAddressVal);
    			}
			}
			
		}
		catch (TCException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断是否可保存
	 * @return 是否可保存
	 */
	public boolean checkCanSave()
	{
		// Returns true for every call as written, so every save proceeds.
		boolean result = true;
		
		
		return result;
	}
	
	/**
	 * Overwrites receiver, phone and address with values from the latest revision's master form of
	 * item projectCode + _DHTZ; when projectCode is empty the lookup ID is just _DHTZ.
	 */
	void dhtzMessage()
	{
		try 
		{
			iTextField textfield;
			//设置收货人
			TCComponentItem dhtzItem=TCUtil.findItemByID(fu.session, projectCode+"_DHTZ");
			if(dhtzItem!=null)
			{
				TCComponentItemRevision dhtzRevision=dhtzItem.getLatestItemRevision();
				TCComponentForm dhtzForm=TCUtil.getItemRevisionMasterForm(dhtzRevision);
				String ysr8_ReceiverVal = dhtzForm.getProperty("ysr8_Receiver");
				textfield=(iTextField) fu.allComponentMap.get("ysr8_Receiver");
				textfield.setText(ysr8_ReceiverVal);
				
				String ysr8_ReceiverPhoneVal = dhtzForm.getProperty("ysr8_ReceiverPhone");
				textfield=(iTextField) fu.allComponentMap.get("ysr8_ReceiverPhone");
				textfield.setText(ysr8_ReceiverPhoneVal);
					
				String ysr8_ReceiptAddressVal = dhtzForm.getProperty("ysr8_ReceiptAddress");
				textfield=(iTextField) fu.allComponentMap.get("ysr8_ReceiptAddress");
				textfield.setText(ysr8_ReceiptAddressVal);
			}
			else
			{
				// Shown when no such item exists; the fields keep their current text.
				MessageBox.post("未查询到项目的订货通知单!", "错误", 4);
			}
			
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
}
