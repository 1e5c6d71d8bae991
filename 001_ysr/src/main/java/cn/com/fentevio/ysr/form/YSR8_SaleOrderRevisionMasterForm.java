/*
 * Renders the master form of a YSR8_SaleOrderRevision, building its UI from a rendering definition
 * and showing the owning item's ID as the project code. The constructor refreshes the form at most
 * once a minute across all instances, then builds the UI, wires button b.111.11, loads values and
 * calls getDefVal. That button opens the URL stored in the form's ysr8_BPMURL_DHTZ property in the
 * desktop browser. It stays enabled even when the form is read-only.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.FormUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JButton;

/**
 * 
 * 销售订单Form
 */
public class YSR8_SaleOrderRevisionMasterForm extends AbstractRendering {
	private static final long serialVersionUID = 1L;
	private static Date refreshDate = null;
	FormUtil fu=new FormUtil(this);
	public YSR8_SaleOrderRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);
		
        Date currDate = new Date();
        
        // Refreshes on first use or once the whole minutes since the last refresh reach 1; 90 s
        // gives 90000 / 60000 = 1.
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
		fu.readRenderingXML("YSR8_SaleOrderRevisionMasterForm");
		fu.initializeUI(form);
		addActionListener();
		loadRendering();
		getDefVal();
	}
	
	public void loadRendering() throws TCException
	{
		// Puts the item_id of the first sale order revision holding this form into
		// ysr8_ProjectCode before fu.loadRendering runs.
		AIFComponentContext[] soContext=fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_SaleOrderRevision"}, new String[]{"IMAN_master_form"});
		if(soContext!=null&&soContext.length>0)
		{
			TCComponentItemRevision soRevision=(TCComponentItemRevision) soContext[0].getComponent();
			TCComponentItem soItem=soRevision.getItem();
			iTextField textfieldForm=(iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
			textfieldForm.setText(soItem.getProperty("item_id"));
		}
		fu.loadRendering();
	}
	
	public void setRenderingReadOnly()
	{
		setModifiableComponents(this, false);
		if (getController() != null) {
			getController().setFormReadOnly();
		}
		// Locking every component also disables the BPM button, so it and its parent and
		// grandparent containers are enabled again afterwards.
		JButton btn=(JButton)fu.allComponentMap.get("b.111.11");
		if(btn!=null){
			btn.setEnabled(true);
			if(btn.getParent()!=null)
				btn.getParent().setEnabled(true);
			if(btn.getParent().getParent()!=null)
				btn.getParent().getParent().setEnabled(true);
		}
	}
	
	public void setRenderingReadWrite()
	{
		setModifiableComponents(this, true);
		JButton btn=(JButton)fu.allComponentMap.get("b.111.11");
		if(btn!=null){
			btn.setEnabled(true);
		}
	}
	
	private void setModifiableComponents(Component currcomponent, boolean flag)
	{
		fu.setModifiableComponents(currcomponent, flag);
	}
	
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
		JButton btn=(JButton)fu.allComponentMap.get("b.111.11");
		if(btn!=null){
			btn.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					BPM();
				}
			});
		}
	}
	
	/**
	 * 设置默认值
	 */
	public void getDefVal()
	{
		
	}
	
	/**
	 * 判断是否可保存
	 * @return 是否可保存
	 */
	public boolean checkCanSave()
	{
		// Always true as written, so every save proceeds.
		boolean result = true;
		
		
		return result;
	}
	
	/**
	 * A null or empty URL does nothing; a malformed URL or a browser launch failure is only
	 * printed.
	 */
	public void BPM()
	{
		try {
			String urlStr=fu.tcForm.getProperty("ysr8_BPMURL_DHTZ");
			if(urlStr!=null&&!urlStr.equals("")){
				URI uri = new URI(urlStr);          
				Desktop.getDesktop().browse(uri);  
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (TCException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
}
