/*
 * Builds a form rendering from a tree of component descriptors and hands all UI work to a single
 * FormUtil. The constructor registers each descriptor in FormUtil's name map and under its
 * parent's child list, then calls initializeUI and loadRendering. Later loads, saves and the
 * modified check all go through the same FormUtil instance. Both dialog overloads resize the
 * dialog through FormUtil before showing it. A static timestamp limits how often the form is
 * refreshed from the server while renderings are built.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;

import java.text.ParseException;
import java.util.Date;

/**
 * 任务对象渲染样式
 *
 */
public class YSR8_TaskRevisionMasterForm extends AbstractRendering {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every instance in the JVM shares it, and no form is refreshed more than once per
	 * minute no matter which one is opened.
	 */
	private static Date refreshDate = null;

	/**
	 * This field initializer runs after super(form) returns but before the constructor body, so fu
	 * already exists when the descriptors below are added to it.
	 */
	FormUtil fu = new FormUtil(this);

	public YSR8_TaskRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);
	    Date currDate = new Date();
	    if (refreshDate == null) {
	    	form.refresh();
	    	refreshDate = currDate;
	    }
	    else {
	    	// Integer division drops any part of a minute. For example, 59000 ms gives 0 minutes
	    	// and no refresh, while 60000 ms gives 1 minute and a refresh.
	    	long diff = (currDate.getTime() - refreshDate.getTime());
	    	long minutes = (diff / 1000 / 60);
	    	if (minutes >= 1) {
	    		form.refresh();
		    	refreshDate = currDate;
	    	}
	    }
	    UIUtil.ComponentInfo ci;

	    // The scroll pane is the root of the tree; the single panel p is its only child and holds
	    // the two sections.
	    ci = fu.new ComponentInfo();
	    ci.name = "sp";
	    ci.type = "JScrollPane";
	    ci.row = 0;
	    ci.col = 0;
	    fu.firstComponentInfo = ci;
	    // Each descriptor goes into the map under its name and is also added to its parent's child
	    // list. put replaces an entry with the same key, so names must be unique.
	    fu.allComponentInfos.put(ci.name, ci);
	    UIUtil.ComponentInfo cisp = ci;

	    ci = fu.new ComponentInfo();
	    ci.name = "p";
	    ci.type = "JPanel";
	    ci.row = 0;
	    ci.col = 0;
	    fu.allComponentInfos.put(ci.name, ci);
	    cisp.childComponentInfos.add(ci);
	    UIUtil.ComponentInfo cip = ci;

		// Row and col place a component in its parent's grid; here the header section sits in row
		// 1 of panel p and the details section in row 2.
		ci = fu.new ComponentInfo();
		ci.name = "p11";
		ci.type = "JPanel";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);
		UIUtil.ComponentInfo cip11 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l1111";
		ci.type = "JLabel";
		ci.title = "　";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1121";
		ci.type = "JLabel";
		ci.title = "　请　";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip11.childComponentInfos.add(ci);

		// The later casts to JComboBoxInfo only work because ci was created as a JComboBoxInfo on
		// this line; with a plain ComponentInfo the cast would throw ClassCastException.
		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_TrusteeDept";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 2;
        // Only the ysr8_ entries set isProComponent; none of the label entries set it.
        ci.isProComponent = true;
        ((UIUtil.JComboBoxInfo) ci).valueType = "lov";
        ((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_department_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		cip11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1123";
		ci.type = "JLabel";
		ci.title = "　完成以下工作：";
		ci.row = 2;
		ci.col = 3;
		fu.allComponentInfos.put(ci.name, ci);
		cip11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1131";
		ci.type = "JLabel";
		ci.title = "　";
		ci.row = 3;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip11.childComponentInfos.add(ci);

		// Same descriptor fields as the plain panel, with a different type string and a title.
		ci = fu.new ComponentInfo();
		ci.name = "p21";
		ci.type = "JPanelEtchedBorder";
		ci.title = "详情";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);
		UIUtil.ComponentInfo cip21 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l2111";
		ci.type = "JLabel";
		ci.title = "　";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2121";
		ci.type = "JLabel";
		ci.title = "　用户名称　　　　";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new iTextFieldInfo();
		ci.name = "ysr8_CustomerName";
		ci.type = "iTextField";
		ci.row = 2;
		ci.col = 2;
		ci.width = 478;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2131";
		ci.type = "JLabel";
		ci.title = "　项目号　　　　　";
		ci.row = 3;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new iTextFieldInfo();
		ci.name = "ysr8_OrderNumber";
		ci.type = "iTextField";
		ci.row = 3;
		ci.col = 2;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2133";
		ci.type = "JLabel";
		ci.title = "　　　　　　项目名称　　　　";
		ci.row = 3;
		ci.col = 3;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new iTextFieldInfo();
		ci.name = "ysr8_ProjectName";
		ci.type = "iTextField";
		ci.row = 3;
		ci.col = 4;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2141";
		ci.type = "JLabel";
		ci.title = "　销售负责人　　　";
		ci.row = 4;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new iTextFieldInfo();
		ci.name = "ysr8_Sales";
		ci.type = "iTextField";
		ci.row = 4;
		ci.col = 2;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2143";
		ci.type = "JLabel";
		ci.title = "　　　　　　时间要求　　　　";
		ci.row = 4;
		ci.col = 3;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "ysr8_CriticalDate";
		ci.type = "DateButton";
		ci.row = 4;
		ci.col = 4;
		ci.width = 150;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2151";
		ci.type = "JLabel";
		ci.title = "　项目内容　　　　";
		ci.row = 5;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		// This entry sets two size pairs: width and height on the base descriptor, and areaWidth
		// and areaHeight on the text-area subtype.
		ci = fu.new JTextAreaInfo();
		ci.name = "ysr8_ProjectContent";
		ci.type = "JTextArea";
		ci.row = 5;
		ci.col = 2;
		ci.width = 478;
		ci.height = 100;
		((UIUtil.JTextAreaInfo) ci).areaWidth = 80;
		((UIUtil.JTextAreaInfo) ci).areaHeight = 10;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2161";
		ci.type = "JLabel";
		ci.title = "　委托部门　";
		ci.row = 6;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_OriginateDept";
		ci.type = "JComboBox";
		ci.width = 100;
		ci.row = 6;
		ci.col = 2;
        ci.isProComponent = true;
        ((UIUtil.JComboBoxInfo) ci).valueType = "lov";
        ((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_department_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2163";
		ci.type = "JLabel";
		ci.title = "　委托人　";
		ci.row = 6;
		ci.col = 3;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new iTextFieldInfo();
		ci.name = "ysr8_Principal";
		ci.type = "iTextField";
		ci.width = 80;
		ci.row = 6;
		ci.col = 4;
		// This field is read-only, and its default is set by defValType "sys" and defVal "user",
		// which FormUtil resolves when it builds the UI.
		ci.readOnly = true;
		ci.defValType = "sys";
		ci.defVal = "user";
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2165";
		ci.type = "JLabel";
		ci.title = "　委托日期  ";
		ci.row = 6;
		ci.col = 5;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);
		
		ci = fu.new ComponentInfo();
		ci.name = "ysr8_CommissionDate";
		ci.type = "DateButton";
		ci.width = 150;
		ci.row = 6;
		ci.col = 6;
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		// The UI can only be built after every descriptor is registered, and values are loaded
		// into it only after it exists.
		fu.initializeUI(form);
		this.loadRendering();
	}

	public void loadRendering() throws TCException {
		fu.loadRendering();
	}

	/**
	 * Both exceptions are printed and posted in a message box but not rethrown, so the caller
	 * never learns that the save failed.
	 */
	public void saveRendering() {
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

	@Override
	public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
		// The dialog is resized before the superclass shows it. With a modal dialog, resizing
		// after super.displayDialog would wait until the dialog closed.
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	@Override
	public void displayDialog(OpenFormDialog dialog, boolean modal) {
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	/**
	 * The result depends entirely on the state kept by fu since the last load.
	 */
	public boolean isRenderingModified() {
		return fu.isRenderingModified();
	}

}
