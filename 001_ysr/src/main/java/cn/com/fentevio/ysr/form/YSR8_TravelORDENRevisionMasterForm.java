/*
 * Renders a travel-order revision master form in the rich client: FormUtil builds the Swing
 * components from an XML layout and keeps them by name in allComponentMap, so every other method
 * looks its widgets up there. The constructor fixes the call order: a throttled refresh, then read
 * the layout, build the UI, attach listeners, load values, and finally fill defaults. The
 * listeners add a searchable name picker, three buttons that append selected users to text fields,
 * and two checkboxes that clear each other. getDefVal fills an empty project code and related
 * fields from a project item found through the owning folder, and saveRendering writes the picked
 * name before FormUtil saves the rest.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.SelectUserDialog;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class YSR8_TravelORDENRevisionMasterForm extends AbstractRendering
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so this one-minute refresh throttle is shared by every instance of this form class
	 * in the client process rather than kept per form.
	 */
	private static Date refreshDate = null;
	
	String projectCode = "";
	/**
	 * Created during field initialization, before the constructor body runs, so it is ready when
	 * the constructor reads the layout; it holds the session, the form and the component map used
	 * throughout.
	 */
	FormUtil      fu = new FormUtil(this);
	/**
	 * Created in loadRendering and null until then, which is why the read-only and read-write
	 * methods check it for null.
	 */
	FormCheckUtil fcu = null;
	TCComponentForm form = null;
	/**
	 * Rows from the database query in addActionListener; each row is read through its PID and
	 * PSM01 keys to build the picker buttons.
	 */
	Vector<Hashtable<String, Object>> vecUserNameData = null;

	public YSR8_TravelORDENRevisionMasterForm(TCComponentForm tcForm) throws Exception
	{
		super(tcForm);
		form = tcForm;
		// Refresh the form at most once per minute
		Date currDate = new Date();
	    if (refreshDate == null){
	    	tcForm.refresh();
			refreshDate = currDate;
	    }else {
	    	// Integer division truncates: 119999 ms gives 1 minute and refreshes, while 59999 ms
	    	// gives 0 and skips, so forms of this class opened within a minute of the last refresh
	    	// share it.
	    	long diff = currDate.getTime() - refreshDate.getTime();
	        long minutes = (diff / 1000) / 60;
	        if (minutes >= 1) {
	        	tcForm.refresh();
				refreshDate = currDate;
	        }
	    }
		
		// Order matters: components must exist before listeners are attached and values loaded,
		// and getDefVal runs last so it only acts when loading left the project code empty.
		fu.readRenderingXML("YSR8_TravelORDENRevisionMasterForm");
		fu.initializeUI(tcForm);
		addActionListener();
		loadRendering();
		getDefVal();
	}

	/**
	 * After FormUtil fills the components, this swaps the stored principal user id for that user's
	 * person name for display, labels the picker button with the stored name or the placeholder,
	 * and then creates the checker that governs editability.
	 */
	public void loadRendering() throws TCException
	{
		fu.loadRendering();
		
		iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_Principal");
		String ysr8_PrincipalVal = textfieldForm.getText();
		// If the id matches no user, the raw id stays in the field.
		if (!ysr8_PrincipalVal.equals("")) {
			TCComponentUser user = TCUtil.findUserById(fu.session, ysr8_PrincipalVal);
			if(user!=null){
				ysr8_PrincipalVal = user.getRelatedComponent("person").getProperty("user_name");
				textfieldForm.setText(ysr8_PrincipalVal);
			}
		}
		
		String user_name = form.getProperty("ysr8_UserName");
		JButton UserName = (JButton) fu.allComponentMap.get("UserName");
		
		// SimSun, bold, 16pt
		Font f = new Font("\u5b8b\u4f53", Font.BOLD, 16);
		UserName.setFont(f);
		// An empty stored name shows the placeholder text, which saveRendering recognises and does
		// not write back.
		if(user_name.equals(""))
		{
			UserName.setText("\u70b9\u51fb\u9009\u62e9\u4eba\u5458");
		}
		else
		{
			UserName.setText(user_name);
		}
		
		// Created here rather than earlier so it sees the loaded values; checkHandler runs once
		// per load.
		fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
		fcu.checkHandler();
	}

	public void displayDialog(OpenFormDialog openFormDialog, boolean modal)
	{
		// Sizes the dialog to the screen before the base class shows it.
		fu.fitToScreen(openFormDialog);
		super.displayDialog(openFormDialog, modal);
	}

	public void displayDialog(AbstractAIFDialog abstractAIFDialog, boolean modal)
	{
		fu.fitToScreen(abstractAIFDialog);
		super.displayDialog(abstractAIFDialog, modal);
	}

	public void setRenderingReadOnly()
	{
		setModifiableComponents(this, false);
		if (getController() != null)
		{
			getController().setFormReadOnly();
		}
	}

	public void setRenderingReadWrite()
	{
		// When the checker reports that a check is needed, it decides which components become
		// editable, and the general enabling below is skipped.
		if (fcu != null && fcu.isNeedCheck())
		{
			fcu.setEnable();
			return;
		}
		setModifiableComponents(this, true);
	}

	private void setModifiableComponents(Component component, boolean flag)
	{
		// Mirrors the guard in setRenderingReadWrite so a read-write pass cannot override the
		// checker; disabling with flag false always goes through to FormUtil.
		if (fcu != null && flag && fcu.isNeedCheck())
		{
			return;
		}
		fu.setModifiableComponents(component, flag);
	}

	public void saveRendering()
	{
		// checkCanSave returns true here, so this guard does not stop a save.
		if (!checkCanSave())
		{
			return;
		}
		try {
			JButton UserName = (JButton) fu.allComponentMap.get("UserName");
			TCFormProperty ysr8_UserName = (TCFormProperty) form.getFormTCProperty("ysr8_UserName");
			// Only store the name once one has been picked instead of the placeholder text
			if(!UserName.getText().equals("\u70b9\u51fb\u9009\u62e9\u4eba\u5458"))
			{
				ysr8_UserName.setStringValue(UserName.getText());
			}
			
			// Runs after the name property is set, so that value is already on the form when
			// FormUtil saves the other fields.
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
		// The picker data are queried once, at construction, so rows added to the table later only
		// appear in forms opened afterwards.
		String sql = String.format("SELECT PID, PSM01 FROM picm0 WHERE PCID = 'gyzh'");
		vecUserNameData = TCUtil.getDBInfo3(fu.session, sql);
		final JButton UserName = (JButton) fu.allComponentMap.get("UserName");
		// Picking a person writes the PID into the button label and PSM01 into this field
		// together.
		final iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_EngineerDebug");
		
		UserName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh dialog is built on every click, with a name filter field above one
				// button per row of vecUserNameData.
				final JDialog dialog = new JDialog();
				dialog.setLayout(new BorderLayout());
				
				JPanel panel = new JPanel();
			    JLabel nameLabel = new JLabel("\u59d3\u540d\uff1a");     
			    nameLabel.setSize(60,20);                  
			    panel.add(nameLabel);                
			    final JTextField nameText = new JTextField(15);
			    panel.add(nameText);
			    nameText.requestFocus();
			    
			    final JPanel panel2 = new JPanel();
			    panel2.setSize(500,400);
			    panel2.setLayout(new FlowLayout());
				final Vector<JButton> buttons = new Vector<JButton>();
				for (final Hashtable<String, Object> hashtable :vecUserNameData)
				{
					// The button label is the row's PID, which is also the text the filter matches
					// against.
					final JButton button = new JButton(hashtable.get("PID").toString());
					button.setPreferredSize(new Dimension(70, 30));
					button.addActionListener(new ActionListener(){  
		                public void actionPerformed(ActionEvent e) {
		                	// Choosing a person closes the picker; the new label is what
		                	// saveRendering later stores.
		                	UserName.setText(hashtable.get("PID").toString());
		                	textfieldForm.setText(hashtable.get("PSM01").toString());
		                	dialog.dispose();
		                }  
		            });  
					panel2.add(button);  
					buttons.add(button);
				}
				
				// Filter the name buttons by the typed text
				Document document =  nameText.getDocument();
				document.addDocumentListener(new DocumentListener(){
					@Override
					public void insertUpdate(DocumentEvent e) {	 		
						// Filtering rebuilds the panel from the full button list; after typing, a
						// button stays only if its label contains the typed text, so text found in
						// two labels leaves those two buttons.
						panel2.removeAll();
						for (final JButton button : buttons)
						{
							if(!nameText.getText().equals("") && button.getText().indexOf(nameText.getText()) >= 0 ){ 
								panel2.add(button);
							}
						}
						// pack lays out the remaining buttons, and restoring the saved size keeps
						// the dialog from shrinking or growing with the button count.
						int width = dialog.getWidth();
						int height = dialog.getHeight();
						dialog.pack();  
						dialog.setSize(width, height);
					}
					@Override
					public void removeUpdate(DocumentEvent e) {
						panel2.removeAll();
						for (final JButton button : buttons)
						{
							// After deleting, an empty field shows every button again, while
							// non-empty text filters by substring as on insert.
							if(button.getText().indexOf(nameText.getText()) >= 0 || nameText.getText().equals("") ){ 
								panel2.add(button);
							}
						}
						int width = dialog.getWidth();
						int height = dialog.getHeight();
						dialog.pack();  
						dialog.setSize(width, height);
						
					}
					@Override
					public void changedUpdate(DocumentEvent e) {}
				});  		
				
				JScrollPane scroll = new JScrollPane(panel2);
				
	            panel2.setPreferredSize(new Dimension(455, 400));
				
				dialog.add(panel, BorderLayout.NORTH);  
				dialog.add(scroll, BorderLayout.CENTER);           
				// A plain JDialog is non-modal, so this handler returns at once and the selection
				// arrives later through the button listeners.
				dialog.setBounds(600, 200, 490, 500);
				dialog.setVisible(true);
			}
		});

		// Each of these three buttons opens a user selector and appends the result to a different
		// text field.
		JButton btn = (JButton) fu.allComponentMap.get("k.b.071.23");
		btn.addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {  
				SelectDebugPersons();
			}
		});
		JButton btn1 = (JButton) fu.allComponentMap.get("b.071.23");
		btn1.addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {  
				SelectPurchPersons();
			}
		});
		JButton btn2 = (JButton) fu.allComponentMap.get("b.071.26");
		btn2.addActionListener(new ActionListener(){  
			public void actionPerformed(ActionEvent e) {  
				SelectTravelPersons();
			}
		});
		
		// The two part checkboxes are mutually exclusive
		final JCheckBox ysr8_Part1 = (JCheckBox) fu.allComponentMap.get("ysr8_Part1");
		final JCheckBox ysr8_Part2 = (JCheckBox) fu.allComponentMap.get("ysr8_Part2");
		// Only selecting one clears the other; unselecting leaves both clear, so having neither
		// set is allowed.
		ysr8_Part1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(ysr8_Part1.isSelected()) {
					ysr8_Part2.setSelected(false);
				}
			}
		});
		ysr8_Part2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(ysr8_Part2.isSelected()) {
					ysr8_Part1.setSelected(false);
				}
			}
		});
	}

	/**
	 * Acts only when the project code field is empty: it finds the revision using this form as its
	 * master form, reads project_ids from the first folder referencing that revision's item, loads
	 * four fields from the latest revision of the item whose id is the code plus _XMQD, and sets
	 * the principal to the current user's id.
	 */
	public void getDefVal()
	{
		// When no project code is set, take it from the folder holding the item and
		// fill the project fields from the project's "_XMQD" item
		iTextField textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
		projectCode = textfield.getText().toString();
		if(!projectCode.equals(""))
			return;
		
		TCComponentItemRevision itemRevision = null;
		projectCode = "";
		try {
			// Only the first referencing revision is used.
			AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_TravelORDENRevision"},new String[]{"IMAN_master_form"});
			if(context!=null && context.length>0)
			{
				itemRevision = (TCComponentItemRevision)context[0].getComponent();
				TCComponentItem travelORDENItem = itemRevision.getItem();
				
				AIFComponentContext[] contextFolder = travelORDENItem.whereReferenced();
				if(contextFolder==null || contextFolder.length<=0)
				{
					return;
				}
				
				TCComponentFolder folder = null;
				// The first folder found wins; if no referencing object is a folder, folder stays
				// null and the method returns.
				for(int i=0;i<contextFolder.length;i++){
					if(contextFolder[i].getComponent() instanceof TCComponentFolder){
						folder = (TCComponentFolder)contextFolder[i].getComponent();
						projectCode = folder.getProperty("project_ids");
						break;
					}
				}
				
				if(folder==null || projectCode.equals(""))
					return;
				
				textfield = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode"); 
				textfield.setText(projectCode);
			}
			
			// Also reached when no revision references this form, in which case the code is still
			// empty and nothing more is filled.
			if(projectCode.equals(""))
				return;
			
			List<String> propList=new ArrayList<String>();
			propList.add("ysr8_ProjectName");
			propList.add("ysr8_CustomerName");
			propList.add("ysr8_ProjectManager");
			propList.add("ysr8_Planner");
			
			HashMap<String,String> propValueMap=new HashMap<String,String>();
			
			TCComponentItem xmqdItem=TCUtil.findItemByID(fu.session, projectCode+"_XMQD");
			if(xmqdItem==null) return;
			TCComponentItemRevision xmqdRevision=xmqdItem.getLatestItemRevision();
			TCComponentForm xmqdForm=TCUtil.getItemRevisionMasterForm(xmqdRevision);
			for(String prop:propList){
				String propValue="";
				TCFormProperty property1 = (TCFormProperty)xmqdForm.getFormTCProperty(prop);
				// The property type code picks the getter: 3 or 4 read as a double and formatted
				// by FormUtil, 2 as a date written yyyy-MM-dd or left empty when null, and any
				// unlisted code falls back to the string getter.
				switch (property1.getPropertyType()) {
				case 3:
				case 4:
					propValue=fu.getDoubleString( xmqdForm.getDoubleProperty(prop));
					break;
				case 5:
				case 7:
					propValue= Integer.toString(xmqdForm.getIntProperty(prop));
					break;
				case 8:
				case 15:
					propValue= xmqdForm.getStringProperty(prop);
					break;
				case 2:
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date =xmqdForm.getDateProperty(prop);
					if (date!=null) {
						propValue=sdf.format(date);
					}
					break;
				default:
					propValue= xmqdForm.getStringProperty(prop);
					break;
				}
				propValueMap.put(prop, propValue);
			}
			
			iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectName");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectName"));  
			
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CustomerName");
			textfieldForm.setText(propValueMap.get("ysr8_CustomerName"));  
			
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectManager");
			textfieldForm.setText(propValueMap.get("ysr8_ProjectManager"));  
			
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_Planner");
			textfieldForm.setText(propValueMap.get("ysr8_Planner"));  
			                             
			// The principal gets the user id, not the name; loadRendering already ran, so the id
			// is shown until the form is loaded again and converted there.
			TCComponentUser user = fu.session.getUser();
			
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_Principal");
			textfieldForm.setText(user.getProperty("user_id")); 
		} catch (TCException e) {
			e.printStackTrace();
		}
		
	}

	public boolean checkCanSave(){
		return true;
	}
	
	public void SelectEngineerDebug(){
		iTextField field = (iTextField) fu.allComponentMap.get("ysr8_EngineerDebug");
	}
	
	/**
	 * Appends the selector's value to the field with a separator character; an empty field takes
	 * the value as is, and an empty choice leaves a non-empty field unchanged.
	 */
	public void SelectDebugPersons(){
		SelectUserDialog userSelect = new SelectUserDialog(fu.session,"user");
		
		iTextField iDebugPersons = (iTextField) fu.allComponentMap.get("ysr8_ElecDebug");
		String strTravelPersons = iDebugPersons.getText();
		if(strTravelPersons == null || strTravelPersons.isEmpty()){
			strTravelPersons = userSelect.getValue();
		}else{
			String chosen = userSelect.getValue();
			if(!chosen.equals("")){
				strTravelPersons = strTravelPersons + "\u3001" + chosen;
			}
		}
		
		iDebugPersons.setText(strTravelPersons);
		
	}
	
	/**
	 * Same append rule as SelectDebugPersons, applied to the ysr8_Purcher field.
	 */
	public void SelectPurchPersons(){
		SelectUserDialog userSelect = new SelectUserDialog(fu.session,"user");
		
		iTextField iPurchPersons = (iTextField) fu.allComponentMap.get("ysr8_Purcher");
		String strPurchPersons = iPurchPersons.getText();
		if(strPurchPersons == null || strPurchPersons.isEmpty()){
			strPurchPersons = userSelect.getValue();
		}else{
			String chosen = userSelect.getValue();
			if(!chosen.equals("")){
				strPurchPersons = strPurchPersons + "\u3001" + chosen;
			}
		}
		iPurchPersons.setText(strPurchPersons);
		
	}
	
	/**
	 * Same append rule as SelectDebugPersons, applied to the ysr8_TravelPersons field.
	 */
	public void SelectTravelPersons(){
		SelectUserDialog userSelect = new SelectUserDialog(fu.session,"user");
		
		iTextField iTravelPersons = (iTextField) fu.allComponentMap.get("ysr8_TravelPersons");
		String strTravelPersons = iTravelPersons.getText();
		if(strTravelPersons == null || strTravelPersons.isEmpty()){
			strTravelPersons = userSelect.getValue();
		}else{
			String chosen = userSelect.getValue();
			if(!chosen.equals("")){
				strTravelPersons = strTravelPersons + "\u3001" + chosen;
			}
		}
		iTravelPersons.setText(strTravelPersons);
	}

}
