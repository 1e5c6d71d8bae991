/*
 * Renders another travel-order revision master form through FormUtil, which builds components from
 * an XML layout and keeps them by name in allComponentMap. The constructor throttles form
 * refreshes, then reads the layout, builds the UI, attaches listeners and loads values, in that
 * order. One button opens an address stored on the form in the desktop browser, and another fills
 * the travelers field from a user selector.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.SelectUserDialog;
import cn.com.fentevio.ysr.util.FormUtil;

import com.teamcenter.rac.kernel.TCComponentForm;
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
 * @使用范围: 通过Rendering形式显示Form
 */
public class YSR8_TravelOrderRevisionMasterForm extends AbstractRendering
{
	private static final long serialVersionUID = 1L;
	/**
	 * Separate from the other form class's timestamp, so the throttle is shared only by instances
	 * of this class.
	 */
	private static Date refreshDate = null;
	FormUtil      fu = new FormUtil(this);

	public YSR8_TravelOrderRevisionMasterForm(TCComponentForm tcForm) throws Exception
	{
		super(tcForm);
		// Refresh the form at most once per minute
		Date currDate = new Date();
	    if (refreshDate == null){
	    	tcForm.refresh();
			refreshDate = currDate;
	    }else {
	    	long diff = currDate.getTime() - refreshDate.getTime();
	        // Integer division truncates, so 119999 ms counts as 1 minute and refreshes, while
	        // 59999 ms counts as 0 and skips.
	        long minutes = (diff / 1000) / 60;
	        if (minutes >= 1) {
	        	tcForm.refresh();
				refreshDate = currDate;
	        }
	    }
		
		// Components must exist before listeners attach and values load, so these calls keep this
		// order.
		fu.readRenderingXML("YSR8_TravelOrderRevisionMasterForm");
		fu.initializeUI(tcForm);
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
		if (getController() != null)
		{
			getController().setFormReadOnly();
		}
		// Keep the BPM button usable on a read-only form
		JButton btn = (JButton) fu.allComponentMap.get("b.111.11");
		btn.setEnabled(true);
		if (btn.getParent() != null)
		{
			btn.getParent().setEnabled(true);
		}
		if (btn.getParent().getParent() != null)
		{
			btn.getParent().getParent().setEnabled(true);
		}
	}

	public void setRenderingReadWrite()
	{
		setModifiableComponents(this, true);
		// Enabled explicitly here too, so the button works in both modes.
		JButton btn = (JButton) fu.allComponentMap.get("b.111.11");
		btn.setEnabled(true);
	}

	private void setModifiableComponents(Component component, boolean flag)
	{
		fu.setModifiableComponents(component, flag);
	}

	public void saveRendering()
	{
		if (!checkCanSave())
		{
			return;
		}
		try {
			fu.saveRendering();
		} catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		} catch (ParseException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
		}
	}

	public boolean isRenderingModified()
	{
		return fu.isRenderingModified();
	}

	private void addActionListener()
	{
		JButton btn = (JButton) fu.allComponentMap.get("b.111.11");
		btn.addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {  
				BPM();
			}
		});  
		
		btn = (JButton) fu.allComponentMap.get("b.81.15");
		btn.addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {  
				SelectUser();
			}
		});  
	}

	public void getDefVal()
	{
		
	}

	public boolean checkCanSave(){
		return true;
	}
	
	public void SelectUser(){
		SelectUserDialog userSelect = new SelectUserDialog(fu.session,"user");
		iTextField iTravelersr = (iTextField) fu.allComponentMap.get("ysr8_Travelers");
		// Replaces the field's text with the selection instead of appending to it.
		iTravelersr.setText(userSelect.getValue());
	}
	
	// Opens the BPM address stored on the form in the system browser
	public void BPM(){
		try {
			String urlStr = fu.tcForm.getProperty("ysr8_BPMURL_DHTZ");
			
			// A missing or empty address does nothing, and a malformed address or a browser
			// failure is only printed.
			if(urlStr==null || urlStr.equals("")){
				return;
			}
			URI uri = new URI(urlStr);
	        Desktop.getDesktop().browse(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (TCException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
