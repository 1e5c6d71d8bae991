/*
 * Builds a form's editing panel inside a stylesheet rendering, loads the form's stored properties
 * into it, writes edited values back, and reports whether anything differs from what is stored.
 * initializeUI must run first, since it records the form and the session that loadRendering,
 * saveRendering and setModifiableComponents rely on. Panel building, value loading and value
 * gathering are done by inherited superclass members, which this class calls for its own form.
 * Change detection compares each form property either with a table column or with a single widget,
 * and setModifiableComponents pushes the read-only state down the Swing component tree.
 */
package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.common.viewedit.ViewEditHelper;
import com.teamcenter.rac.conditionalproperties.FormFieldManager;
import com.teamcenter.rac.conditionalproperties.WidgetTypeAdapter;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.stylesheet.AbstractPropertyComponent;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.stylesheet.InterfacePropertyComponent;
import com.teamcenter.rac.stylesheet.InterfaceRendererEvent;
import com.teamcenter.rac.stylesheet.PropertyArray;
import com.teamcenter.rac.stylesheet.PropertyComment;
import com.teamcenter.rac.stylesheet.PropertyLogicalPanel;
import com.teamcenter.rac.stylesheet.PropertyObjectLink;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

public class FormUtil extends UIUtil {

	/**
	 * Panel that receives the built widgets; its modifiability and property descriptors decide
	 * editing rights.
	 */
	public AbstractRendering rendering = null;
	
	/**
	 * Form being edited; set by initializeUI and then assumed non-null by the load, save and
	 * change-check methods.
	 */
	public TCComponentForm tcForm = null;
	/**
	 * Set to true by initializeUI when the form is not checked out by the user or the rendering is
	 * not modifiable; nothing here sets it back to false.
	 */
	public boolean isReadOnly=false;
	/**
	 * Only stores the rendering; no widgets are built until initializeUI is called with a form.
	 */
	public FormUtil(AbstractRendering rendering) throws Exception {
		super();
		System.out.println("FormUtil");
		this.rendering = rendering;
	}
	
	public void initializeUI(TCComponentForm tcForm) {

		// A null argument keeps the form already held; if none was ever set, the getSession call
		// below fails with a NullPointerException.
		if(tcForm!=null)
		{
			this.tcForm=tcForm;
		}
		session =  this.tcForm.getSession();
		ViewEditHelper editHelp = new ViewEditHelper(session);
        // Check-out status is read before building so the read-only decision below uses the
        // current state.
        isCheckOut = editHelp.isCheckedOutByUser(this.tcForm);
		try {

			// Blank labels on the west and east sides pad the form panel horizontally; the panel
			// itself is added by getFormPanel, starting from the superclass's root component info.
			rendering.setLayout(new BorderLayout());
			rendering.add("West", new JLabel("  "));

			// getFormPanel takes a list of component infos, so the single root info is wrapped in
			// a one-element list.
			List<ComponentInfo> firstComponentInfos = new ArrayList<ComponentInfo>();
			firstComponentInfos.add(firstComponentInfo);
			getFormPanel(rendering, firstComponentInfos);

			rendering.add("East", new JLabel("  "));
			// Either condition alone makes the whole rendering read-only: a form checked out by
			// the user is still read-only if the rendering reports it cannot be modified.
			if (!isCheckOut || !rendering.isModifiable()) {
				isReadOnly =true;
				rendering.setRenderingReadOnly();
			}else{
				
				rendering.setRenderingReadWrite();
			}
		} catch (Exception e) {
			// A failure while building is only printed, leaving the rendering partly built and its
			// read/write state unset.
			e.printStackTrace();
		}
	}
	/**
	 * Reads all form properties fresh from the form, refreshes the check-out status, then lets the
	 * superclass push the values into the widgets; must follow initializeUI, which sets the form
	 * and session.
	 */
	public void loadRendering() throws TCException {
		formProperties = tcForm.getAllFormProperties();
		
		ViewEditHelper editHelp = new ViewEditHelper(session);
		isCheckOut = editHelp.isCheckedOutByUser(tcForm);
				
		// A null property array becomes a TCException whose text comes from the registry key
		// failedLoadingFormProperties, so no widget is filled.
		if (formProperties == null) {

			Registry registry = Registry.getRegistry(this);

			throw new TCException(registry.getString("failedLoadingFormProperties"));
		}
		
		// The TCException from loading is rethrown unchanged, so callers see the same exception as
		// without the try.
		try {
			super.loadPropertiesValue();
		} catch (TCException e) {
			throw e;
		}
	}
	
    /**
     * Collects edited values as form properties from the superclass, copies the vector into an
     * array and writes them all to the form in one setTCProperties call. A TCException from either
     * step is printed and shown in a message box rather than passed on, so callers get no
     * exception for a failed write.
     */
    @SuppressWarnings("unchecked")
	public void saveRendering() throws TCException, ParseException
    {
        try
        {
    		Vector<TCFormProperty> formPropertys = super.GetPropertiesValue();
        	// The array is sized exactly to the vector so toArray fills it in place.
        	TCFormProperty[] formPropertyArray = new TCFormProperty[formPropertys.size()];
    		formPropertys.toArray(formPropertyArray); 
    		tcForm.setTCProperties(formPropertyArray);
        }
        catch(TCException ex)
        {
            ex.printStackTrace();
            MessageBox.post(ex);
        }
    }
    /**
     * Returns true as soon as one form property differs from its widget, and false otherwise;
     * formProperties must already be loaded by loadRendering. Each true branch prints a numbered
     * tag with the property name, showing which comparison fired. The Cls_Class table branch also
     * rewrites matching model cells, so this check has side effects.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
	public boolean isRenderingModified() {

        for (int k = 0, length = formProperties.length; k < length; k++) {

        TCFormProperty formProperty = formProperties[k];

        // The trimmed name is the key into allComponentInfos; properties without an entry are
        // skipped entirely.
        String propName = formProperty.getPropertyName().trim();
        ComponentInfo ci = allComponentInfos.get(propName);

        if (ci != null) {
        	// Properties shown as table columns are compared cell by cell against their stored
        	// array; all others are compared with a single widget in the else branch.
        	if(ci.parentTableInfo!=null){
        		// The column is the position of the child info whose name matches ignoring case;
        		// if none matches, colIdx stays -1 and the property is not compared at all.
        		int colIdx=-1;
        		for(int j=0;j<ci.parentTableInfo.childComponentInfos.size();j++){
        			ComponentInfo tcci = ci.parentTableInfo.childComponentInfos
							.get(j);
					if (tcci.name.equalsIgnoreCase(propName)) {
						
						colIdx=j;
						break;
					}
        		}
				if(colIdx!=-1){	
					Vector<String> values = new Vector<String>();
				// Stored array values are turned into the text the table shows, chosen by numeric
				// property type: 8 and 15 as strings, 5 and 7 as integers, 3 and 4 as doubles, 2
				// as dates, anything else read as strings.
				switch(formProperties[k].getPropertyType())
		    	{
		    	        case 8: // '\b'
					case 15: // '\017'
		    	        	String[] strvals = formProperties[k].getStringArrayValue();
		    	        	
		    	    		 for(int l=0;l<strvals.length;l++)
		    	    		 {
		    	    		
		    	    			 values.add(strvals[l]);
		    	    		 }
		    	            break;

		    	        case 5: // '\005'
					case 7: // '\007'
		    	        	int[] ivals = formProperties[k].getIntArrayValue();
		    	       		 for(int l=0;l<ivals.length;l++)
		    	    		 {
		    	    		
		    	    			 values.add(Integer.toString(ivals[l]));
		    	    		 }
		    	            break;

		    	        case 3: // '\003'
					case 4: // '\004'
		    	       		double[] doublevals = formProperties[k].getDoubleArrayValue();
			                    for(int l=0;l<doublevals.length;l++)
	                            {
	                                // A double that rounds to 0.00 at two decimals is treated as
	                                // empty, e.g. 0.004 becomes "" so it matches a blank cell;
	                                // other values are formatted by getDoubleString.
	                                String formatted = (new DecimalFormat("0.00")).format(doublevals[l]);
	                                if(formatted.equals("0.00"))
	                                    values.add("");
	                                else
	                                {
		                                String val = getDoubleString(doublevals[l]);
			    						
		                                values.add(val);
	                                }
	                            }
	    		            break;

		    	        case 2: // '\002'
		    	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    	    		Date[] datevals = formProperties[k].getDateValueArray();
		    	    		 
		    	    		 for(int l=0;l<datevals.length;l++)
		    	    		 {
		    	    			
		    	    			 if(datevals[l]!=null)
		    	    			 {
		    	    				 // Dates are compared as day text yyyy-MM-dd, except for the
		    	    				 // three form types named here, whose cells hold date and
		    	    				 // time; a null date becomes an empty string.
		    	    				 if(fromType.equals("YSR8_ECN2RevisionMasterForm")||fromType.equals("YSR8_ECN4RevisionMasterForm")
		    	    						 ||fromType.equals("YSR8_INSPRecordRevisionMasterForm"))
		    	    				 {
		    	    					 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	    					 values.add(sdf.format(datevals[l]));
		    	    				 }
		    	    				 else
		    	    					 values.add(sdf.format(datevals[l]));
		    	    			 }
		    	    			 else
		    	    			 	values.add("");
		    	    		 }
		    	            break;

		    	        default:
			           		 String[] defaultVals = formProperties[k].getStringArrayValue();
			        	    		 for(int l=0;l<defaultVals.length;l++)
			        	    		 {
			        	    			 values.add(defaultVals[l]);
			        	    		 }
			        	            break;

		    	}
			  
				// A stored value count that differs from the table's row count means modified,
				// e.g. three stored values against four rows returns true without looking at
				// cells.
				if(values.size()!=ci.parentTableInfo.dataTableModel.getRowCount())
				{
					System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE7----------"+values.size()+"========="+ci.parentTableInfo.dataTableModel.getRowCount());
					return true;
				}
				// With both the stored array and the table empty there is nothing to compare.
				if(!(values.size()==0&&ci.parentTableInfo.dataTableModel.getRowCount()==0))
				{
					for(int l=0;l<values.size();l++)
					{
						// An empty cell only counts as a change when the stored value is
						// non-empty, so a null cell and a stored "" are equal.
						if(ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx)==null)
						{
							if(values.get(l)!=null&&!values.get(l).equals("")){
								System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE10");
								return true;
							}
						}
						else{
				    		// LOV combo columns with a non-empty valueName may hold either the
				    		// display value or the stored key, so a cell matching either one,
				    		// ignoring case, is unchanged.
				    		if(ci.type.equalsIgnoreCase("JComboBox")&&((JComboBoxInfo)ci).valueType.equalsIgnoreCase("lov")&&!((JComboBoxInfo)ci).valueName.equals(""))
				    		{
				    			if(!(ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx).toString().equalsIgnoreCase(((JComboBoxInfo)ci).lovVal.get(values.get(l)))||ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx).toString().equalsIgnoreCase(values.get(l)))){
				    				System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE11");
									return true;
								}
				    			
				    		}
				    		else if(ci.type.equalsIgnoreCase("JComboBox")&&((JComboBoxInfo)ci).valueType.equalsIgnoreCase("Cls_Class")&&!((JComboBoxInfo)ci).valueName.equals(""))
				    		{
				    			// The stored value is a PCID key; only the key_values entry with
				    			// that PCID is used, so a stored value with no matching entry, or
				    			// null key_values, is never reported as changed.
				    			if(((JComboBoxInfo)ci).key_values!=null)
				    			{
				    				for(int j=0;j<((JComboBoxInfo)ci).key_values.size();j++)
						    		{
						    			String key = ((JComboBoxInfo)ci).key_values.get(j).get("PCID").toString();
						    			if(key.equalsIgnoreCase(values.get(l)))
						    			{
						    				// A cell that still holds the stored PCID key has the
						    				// display name written into it before comparing, so
						    				// checking for changes also converts stored PCID keys
						    				// into PNAME text in the model; any other cell text is
						    				// compared with the name as the user left it.
						    				if(ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx).toString().equalsIgnoreCase(key))
						    					ci.parentTableInfo.dataTableModel.setValueAt(((JComboBoxInfo)ci).key_values.get(j).get("PNAME").toString(), l, colIdx);
						    				if(!ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx).toString().equalsIgnoreCase(((JComboBoxInfo)ci).key_values.get(j).get("PNAME").toString())){
						    					System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE12");
						    					return true;
						    				}
						    				
						    			}
						    		}
				    			}
				    			
				    			
				    		}
				    		else
				    		{
				    			// Remaining columns compare cell text with stored text ignoring
				    			// case.
				    			if(!ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx).toString().equalsIgnoreCase(values.get(l))){
				    				// differences in the drawing list serial number column are ignored
				    				if(!(tcForm.getType().equals("YSR8_DrawingListRevisionMaster")&&propName.equals("ysr8_SerialNo")))
				    				{
				    					System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE13----"+ci.parentTableInfo.dataTableModel.getValueAt(l, colIdx).toString()+"----"+values.get(l));
				    					return true;
				    				}
				    			}
				    		}
						}
					}
				}
				}
        	}
			else
			{
				 // Non-table widgets are looked up in indices by the property object itself, so
				 // the instances loaded into formProperties must be the keys; a property with no
				 // widget, or a widget type not listed below, counts as unchanged.
				 Object component = indices.get(formProperties[k]);

		            if(component instanceof iTextField)
		            {
		                String value0 = ((iTextField)component).getText();
		                String value1 = "";
		                // The stored value is turned into the text the field shows, chosen by
		                // property type, then compared exactly, case included.
		                switch(formProperties[k].getPropertyType())
		                {

		                    case 5: // '\005'
		                    case 7: // '\007'
		                        value1 = Integer.toString(formProperties[k].getIntValue());
		                        break;

		                    case 3: // '\003'
		                    case 4: // '\004'
		                        String val = getDoubleString(formProperties[k].getDoubleValue());
		                        // A double rendered with no leading digit gets a 0 prepended, e.g.
		                        // ".5" becomes "0.5", to match the field text.
		                        if(val.startsWith("."))
		                            val = new StringBuilder("0").append(val).toString();
		                        value1 = val;
		                        break;

		                    case 8: // '\b'
		                    case 15: // '\017'
		                        value1 = formProperties[k].getStringValue();
		                        break;

		                    case 2: // '\002'
		                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		                        Date date = formProperties[k].getDateValue();
		                        // A null stored date leaves the expected text empty, so an empty
		                        // field matches it.
		                        if(date != null)
		                            value1 = sdf.format(date);
		                        break;

		                    default:
		                        value1 = formProperties[k].getStringValue();
		                        break;
		                }
		                if(!value1.equals(value0))
		                {
		                	System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE1");
		                	return true;
		                }
		            } 
		            else if(component instanceof JTextArea)
		            {
		                String value2 = ((JTextArea)component).getText();
		                // Text areas compare exactly with the stored string value, whatever the
		                // property type.
		                if(!formProperty.getStringValue().equals(value2))
		                {
		                	System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE2");
		                	return true;
		                }
		            } 
		            else if(component instanceof JCheckBox)
		            {
		                // Check boxes and radio buttons compare their selected state with the
		                // stored boolean.
		                Boolean value3 = Boolean.valueOf(((JCheckBox)component).isSelected());
		                if(formProperty.getBoolValue() != value3.booleanValue())
		                {
		                	System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE3");
		                	return true;
		                }
		            } 
		            else if(component instanceof JRadioButton)
		            {
		                Boolean value4 = Boolean.valueOf(((JRadioButton)component).isSelected());
		                if(formProperty.getBoolValue() != value4.booleanValue())
		                {
		                	System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE4");
		                	return true;
		                }
		            } 
		            else if(component instanceof DateButton)
		            {
		                // Dates are compared through getDateString on both sides rather than as
		                // Date objects, so only what that helper renders matters.
		                if(!getDateString(formProperty.getDateValue()).equals(getDateString(((DateButton)component).getDate())))
		                {
		                	System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE5");
		                	return true;
		                }
		            } 
		            else if(component instanceof JComboBox)
		            {
		                JComboBox<String> cbx = (JComboBox<String>)component;
		                String value5 = "";
		                // A non-editable combo box is read from its selected item, an editable one
		                // from its editor text, so typed free text is compared too.
		                if(!((JComboBoxInfo)ci).canWrite)
		                    value5 = cbx.getSelectedItem().toString();
		                else
		                    value5 = ((JTextField)cbx.getEditor().getEditorComponent()).getText();
		                // The shown text is mapped back to the stored key before comparing: for
		                // LOV, the first lovVal key whose display value matches ignoring case; for
		                // Cls_Class, the PCID of the first entry whose PNAME matches. With no
		                // match the shown text itself is compared.
		                label0:
		                {
		                    if(((JComboBoxInfo)ci).valueType.equalsIgnoreCase("lov"))
		                    {
		                        if(((JComboBoxInfo)ci).lovVal != null)
		                        {
		                            Iterator<String> iter = ((JComboBoxInfo)ci).lovVal.keySet().iterator();
		                            String lovKey;
		                            String lovValue;
		                            do
		                            {
		                                // Running out of entries leaves value5 as the shown text;
		                                // a match ends the loop with lovKey holding the key to
		                                // use.
		                                if(!iter.hasNext())
		                                    break label0;
		                                lovKey = iter.next();
		                                lovValue = ((JComboBoxInfo)ci).lovVal.get(lovKey);
		                            } while(!lovValue.equalsIgnoreCase(value5));
		                            value5 = lovKey;
		                            break label0;
		                        }
		                    } 
		                    else
		                    if(((JComboBoxInfo)ci).valueType.equalsIgnoreCase("Cls_Class"))
		                    {
		                        if(((JComboBoxInfo)ci).key_values != null)
		                        {
		                        	for(int i=0;i<((JComboBoxInfo)ci).key_values.size();i++)
		                        	{
		                        		String res = ((JComboBoxInfo)ci).key_values.get(i).get("PNAME").toString();
		    	                        if(res.equalsIgnoreCase(value5))
		    	                        {
		    	                            value5 = ((JComboBoxInfo)ci).key_values.get(i).get("PCID").toString();
		    	                            break label0;
		    	                        }
		                        	}
		                        }
		                    }
		                }
		                // This comparison is exact, so a key differing from the stored value only
		                // by case counts as a change.
		                if(!formProperty.getStringValue().equals(value5))
		                {
		                	System.out.println("isRenderingModified:propName-----"+propName+"-----type-----"+ci.type+"-----------TRUE6");
		                	return true;
		                }
		            } 
			}
        } 
        }
        // Reached only when no compared property differed.
        return false;
    }
    /**
     * Recursively enables or disables a component and its subtree. Editing stays off whenever flag
     * is false; when flag is true, comment labels follow their own editability and property
     * components follow the type's descriptor, then the loaded object's property, then conditional
     * field rules. The computed value, not flag, goes to children, so a disabled component
     * disables everything below it.
     */
    @Override
	public void setModifiableComponents(Component currcomponent, boolean flag)
    {

        if(currcomponent == null)
            return;
        // Refreshes the inherited check-out status on every call, including each recursive step,
        // when a form is set.
        if(tcForm!=null)
        {
        	ViewEditHelper editHelp = new ViewEditHelper(session);
        	isCheckOut = editHelp.isCheckedOutByUser(tcForm);
        }
        boolean enabled = flag;
        if(flag && (currcomponent instanceof PropertyComment))
            enabled = ((PropertyComment)currcomponent).isLabelEditable();
        else
        if(flag && (currcomponent instanceof InterfacePropertyComponent))
        {
            String propertyName = ((InterfacePropertyComponent)currcomponent).getProperty();
            // A TCException while reading descriptors is ignored, keeping whatever enabled value
            // was reached before it.
            try
            {
                // The type's descriptor decides first, and a null descriptor leaves flag as is;
                // when the rendering has a loaded object, that object's property state replaces
                // the descriptor's.
                TCPropertyDescriptor tcpropertydescriptor = rendering.getTypeComponent().getPropertyDescriptor(propertyName);
                if(tcpropertydescriptor != null)
                {
                    enabled = tcpropertydescriptor.isEnabled();
                    if(rendering.getComponent() != null)
                    {
                        TCProperty tcproperty = rendering.getComponent().getTCProperty(propertyName);
                        boolean propertyEnabled = tcproperty.isEnabled();
                        enabled = propertyEnabled;
                    }
                    // Conditional field rules can only turn editing off, since they are combined
                    // with AND.
                    if(rendering.isConditionalFieldBehaviorEnabled() && FormFieldManager.isCustomizationEnabled())
                    {
                        boolean conditionalEnabled = WidgetTypeAdapter.isInterfacePropertyComponentEnabled((InterfacePropertyComponent)currcomponent);
                        enabled = enabled && conditionalEnabled;
                    }
                }
            }
            catch(TCException tcexception) { }
        }
        // containers and passive widgets are not enabled/disabled themselves
        if(!(currcomponent instanceof JTabbedPane) && !(currcomponent instanceof JSplitPane)
                && !(currcomponent instanceof JPanel) && !(currcomponent instanceof JLabel)
                && !(currcomponent instanceof JScrollPane) && !(currcomponent instanceof JViewport)
                && !(currcomponent instanceof JProgressBar) && !(currcomponent instanceof JTableHeader))
        {
            // Text components are made non-editable rather than disabled, so their text stays
            // readable and selectable.
            if(currcomponent instanceof JTextComponent)
                ((JTextComponent)currcomponent).setEditable(enabled);
            else
                currcomponent.setEnabled(enabled);
        }
        // Renderer components also get their own read-only or read-write switch besides the
        // enabled state.
        if(currcomponent instanceof InterfaceRendererEvent)
        {
            if(enabled)
                ((InterfaceRendererEvent)currcomponent).setReadWrite();
            else
                ((InterfaceRendererEvent)currcomponent).setReadOnly();
        }
        // Property widgets set their own modifiability, and recursion stops at them because these
        // checks come before the generic Container case.
        if(currcomponent instanceof PropertyArray)
        {
            ((PropertyArray)currcomponent).setModifiable(enabled);
        } 
        else if(currcomponent instanceof PropertyObjectLink)
        {
            ((PropertyObjectLink)currcomponent).setModifiable(enabled);
        } 
        else if(currcomponent instanceof PropertyLogicalPanel)
        {
            ((PropertyLogicalPanel)currcomponent).setModifiable(enabled);
        } 
        else if(currcomponent instanceof AbstractPropertyComponent)
        {
            ((AbstractPropertyComponent)currcomponent).setModifiable(enabled);
        } 
        else if(currcomponent instanceof JScrollPane)
        {
            // Scroll panes pass the state to each corner component present and to the viewport,
            // which then reaches the scrolled view.
            JScrollPane jscrollpane = (JScrollPane)currcomponent;
            Component cornerComponent = jscrollpane.getCorner("LOWER_LEFT_CORNER");
            if(cornerComponent != null)
                setModifiableComponents(cornerComponent, enabled);
            cornerComponent = jscrollpane.getCorner("LOWER_RIGHT_CORNER");
            if(cornerComponent != null)
                setModifiableComponents(cornerComponent, enabled);
            cornerComponent = jscrollpane.getCorner("UPPER_LEFT_CORNER");
            if(cornerComponent != null)
                setModifiableComponents(cornerComponent, enabled);
            cornerComponent = jscrollpane.getCorner("UPPER_RIGHT_CORNER");
            if(cornerComponent != null)
                setModifiableComponents(cornerComponent, enabled);
            setModifiableComponents(jscrollpane.getViewport(), enabled);
        } else
        if(currcomponent instanceof Container)
        {
            // Any other container passes the state to each direct child, each of which recurses in
            // turn.
            Component children[] = ((Container)currcomponent).getComponents();
            if(children != null)
            {
                for(int i = 0; i < children.length; i++)
                    setModifiableComponents(children[i], enabled);

                return;
            }
        }
    }
    
 
}
