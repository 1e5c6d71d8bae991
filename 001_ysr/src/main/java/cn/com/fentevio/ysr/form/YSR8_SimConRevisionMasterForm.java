/*
 * Lays out a Teamcenter form as a tree of component descriptors and hands the tree to a FormUtil
 * helper, which builds the Swing UI and moves values between the form and the widgets. The
 * constructor first refreshes the form at most once a minute, using a timestamp shared by every
 * instance of the class. It then declares the whole layout: a scroll pane holding one panel, which
 * holds a heading label and titled bordered sections of labelled drop-downs, plus a text area. It
 * ends with fu.initializeUI(form) and then loadRendering(). The rendering callbacks for load,
 * save, modified check and dialog display all forward to that same FormUtil instance.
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
 * Each instance owns its own FormUtil and descriptor tree. Only the refresh timestamp is shared
 * between instances.
 */
public class YSR8_SimConRevisionMasterForm extends AbstractRendering {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one timestamp serves every instance in the class loader. A refresh made while
	 * opening one form delays the refresh of any other form of this class opened within the next
	 * minute. It stays null until the first construction.
	 */
	private static Date refreshDate = null;
	/**
	 * Field initializers run after super(form) returns and before the constructor body, so fu
	 * exists before any descriptor is created. Every descriptor below comes from fu.new, which
	 * ties it to this helper.
	 */
	FormUtil fu = new FormUtil(this);

	/**
	 * Declares exceptions broadly, so a failure in refresh, initializeUI or the first
	 * loadRendering aborts construction and no rendering object is returned.
	 */
	public YSR8_SimConRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);
		//距上次刷新已满一分钟时刷新form
		Date currDate = new Date();
		// On the first construction there is no previous timestamp, so the form is always
		// refreshed.
		if (refreshDate == null) {
			form.refresh();
			refreshDate = currDate;
		} else {
			// The difference is in milliseconds. If the system clock has moved backwards, diff is
			// negative, minutes is 0 or less, and no refresh happens.
			long diff = (currDate.getTime() - refreshDate.getTime());
			// Integer division truncates. 59,999 ms gives 0 minutes and no refresh, while 60,000
			// ms gives 1 and triggers one. 179,000 ms also gives 2, so any gap of at least a full
			// minute qualifies.
			long minutes = diff / 1000 / 60;
			if (minutes >= 1) {
				form.refresh();
				// The timestamp is updated only when a refresh actually ran, so skipped
				// constructions do not push the window forward.
				refreshDate = currDate;
			}
		}
		
		// The same variable ci is reused for every descriptor. Each parent is saved in its own
		// named local (cisp, cip, cip21, k0 and so on) before ci is reassigned, and children are
		// attached through those saved references.
		UIUtil.ComponentInfo ci;
		ci = fu.new ComponentInfo();
		ci.name = "sp";
		ci.type = "JScrollPane";
		ci.row = 0;
		ci.col = 0;
		// firstComponentInfo marks the root of the tree that initializeUI walks. Here it is the
		// scroll pane, so the whole form scrolls as one unit.
		fu.firstComponentInfo = ci;
		// Each descriptor is registered in allComponentInfos under its name and also appended to
		// its parent's childComponentInfos. The constructor performs both steps for every entry,
		// so the flat registry and the tree hold the same objects.
		fu.allComponentInfos.put(ci.name, ci);

		UIUtil.ComponentInfo cisp = ci;

		ci = fu.new ComponentInfo();
		ci.name = "p";
		ci.type = "JPanel";
		ci.row = 0;
		ci.col = 0;
		fu.allComponentInfos.put(ci.name, ci);
		// The panel is the scroll pane's only child and serves as the container for the six
		// top-level rows added below.
		cisp.childComponentInfos.add(ci);

		UIUtil.ComponentInfo cip = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l11";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u7f16\u53f7\uff1aJL-8.3-11";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);

		// Row 2 of the main panel is the first titled bordered section. It holds four untitled
		// bordered sub-panels, k0, k1, k3 and k4, at rows 1 to 4.
		ci = fu.new ComponentInfo();
		ci.name = "p21";
		ci.type = "JPanelEtchedBorder";
		ci.title = "\u5939\u5177\u53ef\u8fbe\u5e72\u6d89\u60c5\u51b5";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);

		UIUtil.ComponentInfo cip21 = ci;

		// Row and column numbers inside each sub-panel are counted from 1 within that panel, not
		// across the whole form, so k0 can reuse row 1, col 1.
		ci = fu.new ComponentInfo();
		ci.name = "k0";
		ci.type = "JPanelEtchedBorder";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		UIUtil.ComponentInfo k0 = ci;

		// In these sub-panels, column 1 holds a group heading, columns 2 and 4 hold question
		// labels, and columns 3 and 5 hold the matching drop-downs. The same grid repeats in the
		// sections below.
		ci = fu.new ComponentInfo();
		ci.name = "l1111";
		ci.type = "JLabel";
		ci.title = "\u3000\u53ef\u8fbe\u6027\u3000\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1112";
		ci.type = "JLabel";
		ci.title = "\u673a\u5668\u4eba\u6240\u6709\u52a8\u4f5c\u4f4d\u7f6e\u662f\u5426\u53ef\u8fbe\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		// JComboBoxInfo is a subclass, so its valueType and valueName fields are reached by
		// casting ci after the shared fields are set. ci is declared as the base type only so that
		// it can be reused.
		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon01";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		// isProComponent is set only on the drop-downs and the text area, never on labels or
		// panels. The name of each flagged entry starts with ysr8_, unlike the names of the
		// unflagged ones.
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		// Every JComboBox descriptor in this form, ysr8_SimCon01 through ysr8_SimCon28, uses
		// valueType "lov" with valueName "YSR8_YorN_LOV". Adding one that is configured
		// differently means changing only its own two cast lines.
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1114";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u710a\u63a5\u89d2\u5ea6\u662f\u5426\u826f\u597d\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		// Names do not follow grid order. For example, ysr8_SimCon03 sits at row 1, col 5 and
		// ysr8_SimCon02 at row 2, col 3, so locate a field by its name, not by its position.
		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon03";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1121";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1122";
		ci.type = "JLabel";
		ci.title = "\u662f\u5426\u6709\u673a\u5668\u4eba\u5230\u6781\u9650\u7684\u52a8\u4f5c\u70b9(\u4f59\u91cf\u5c0f\u4e8e100mm)  ";
		ci.row = 2;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon02";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1124";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u4e0d\u4f73\u7684\u710a\u63a5\u89d2\u5ea6\u662f\u5426\u4e0e\u8bbe\u8ba1\u548c\u9879\u76ee\u7ecf\u7406\u786e\u8ba4\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon04";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k0.childComponentInfos.add(ci);

		// Second sub-panel of the row-2 section, placed at row 2 inside cip21 below k0.
		ci = fu.new ComponentInfo();
		ci.name = "k1";
		ci.type = "JPanelEtchedBorder";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		UIUtil.ComponentInfo k1 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l1131";
		ci.type = "JLabel";
		ci.title = "\u3000\u5e72\u6d89\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1132";
		ci.type = "JLabel";
		ci.title = "\u5de5\u5177\u548c\u5939\u5177\uff0c\u5de5\u4ef6\u662f\u5426\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon05";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1134";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u5de5\u5177\u4e0a\u7684\u7ba1\u7ebf\u662f\u5426\u548c\u5939\u5177\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon07";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1141";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1142";
		ci.type = "JLabel";
		ci.title = "\u673a\u5668\u4eba\u672c\u4f53\u548c\u5939\u5177\u662f\u5426\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		// Row 2 of k1 fills only columns 1 to 3, so column 5 of that row stays empty while row 1
		// has a drop-down there.
		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon06";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k1.childComponentInfos.add(ci);

		// Third and fourth sub-panels of the row-2 section each hold a single row with two
		// drop-downs, at columns 3 and 5.
		ci = fu.new ComponentInfo();
		ci.name = "k3";
		ci.type = "JPanelEtchedBorder";
		ci.row = 3;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		UIUtil.ComponentInfo k3 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l1151";
		ci.type = "JLabel";
		ci.title = "\u3000\u70b9\u710a\u76f8\u5173\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k3.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1152";
		ci.type = "JLabel";
		ci.title = "\u710a\u94b3\u4fee\u78e8\u91cf\u662f\u5426\u670910mm\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k3.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon08";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k3.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1154";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u710a\u67aa\u662f\u5426\u4f7f\u7528\u7279\u6b8a\u55b7\u5634\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k3.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon10";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k3.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "k4";
		ci.type = "JPanelEtchedBorder";
		ci.row = 4;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip21.childComponentInfos.add(ci);

		UIUtil.ComponentInfo k4 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l1161";
		ci.type = "JLabel";
		ci.title = "\u3000\u5f27\u710a\u76f8\u5173\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k4.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1162";
		ci.type = "JLabel";
		ci.title = "\u662f\u5426\u4f7f\u7528\u7279\u6b8a\u7535\u6781\u5e3d\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k4.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon09";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k4.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l1164";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000DX200 \u5f27\u710a\u673a\u5668\u4eba\u662f\u5426\u4f7f\u7528\u914d\u5957\u710a\u67aa \u3000 \u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k4.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon11";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k4.childComponentInfos.add(ci);

		// Row 3 of the main panel is the second titled section. Its three untitled bordered
		// sub-panels are attached through the locals k11, k12 and k13.
		ci = fu.new ComponentInfo();
		ci.name = "p31";
		ci.type = "JPanelEtchedBorder";
		ci.title = "\u5de5\u4f5c\u7ad9\u5e72\u6d89\u60c5\u51b5";
		ci.row = 3;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);

		UIUtil.ComponentInfo cip31 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "p31";
		ci.type = "JPanelEtchedBorder";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip31.childComponentInfos.add(ci);

		// k11 keeps a reference to this sub-panel, so its children are added to the correct parent
		// by reference and not by a name lookup.
		UIUtil.ComponentInfo k11 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l2111";
		ci.type = "JLabel";
		ci.title = "\u3000\u673a\u5668\u4eba\u76f8\u5173";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2112";
		ci.type = "JLabel";
		ci.title = "\u673a\u5668\u4eba\u52a8\u4f5c\u70b9\u662f\u5426\u548c\u5b89\u5168\u680f\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon12";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2114";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u673a\u5668\u4eba\u52a8\u4f5c\u662f\u5426\u5f71\u54cd\u76f8\u90bb\u5de5\u4f4d\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon16";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2121";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2122";
		ci.type = "JLabel";
		ci.title = "\u673a\u5668\u4eba\u52a8\u4f5c\u70b9\u662f\u5426\u548c\u4fee\u78e8\u5668\uff0c\u6e05\u62a2\u526a\u4e1d\u7b49\u88c5\u7f6e\u5e72\u6d89";
		ci.row = 2;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon13";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2124";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u673a\u5668\u4eba\u540e\u9762\u7a7a\u95f4\u662f\u5426\u8db3\u591f\uff08\u5927\u4e8e500mm\uff09\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000 ";
		ci.row = 2;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon17";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		// k11 grows to four rows. Row 4 has only a drop-down at column 3, not at column 5.
		ci = fu.new ComponentInfo();
		ci.name = "l2131";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000";
		ci.row = 3;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2132";
		ci.type = "JLabel";
		ci.title = "\u591a\u673a\u7ad9\u673a\u5668\u4eba\u672c\u4f53\u5171\u540c\u5de5\u4f5c\u65f6\u662f\u5426\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000";
		ci.row = 3;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon14";
		ci.type = "JComboBox";
		ci.row = 3;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2134";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u673a\u5668\u4eba\u8fc7\u6e21\u70b9\u662f\u5426\u548c\u5b89\u5168\u680f\u53ca\u5176\u4e2d\u5404\u8bbe\u5907\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 3;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon18";
		ci.type = "JComboBox";
		ci.row = 3;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2141";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 4;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2142";
		ci.type = "JLabel";
		ci.title = "\u591a\u673a\u7ad9\u673a\u5668\u4eba\u9001\u4e1d\u673a\u6784\u5171\u540c\u5de5\u4f5c\u65f6\u662f\u5426\u5e72\u6d89\u3000\u3000\u3000";
		ci.row = 4;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon15";
		ci.type = "JComboBox";
		ci.row = 4;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k11.childComponentInfos.add(ci);

		// Second sub-panel of the row-3 section, at row 2 inside cip31. It holds one row with
		// drop-downs at columns 3 and 5.
		ci = fu.new ComponentInfo();
		ci.name = "p31";
		ci.type = "JPanelEtchedBorder";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip31.childComponentInfos.add(ci);

		UIUtil.ComponentInfo k12 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l2151";
		ci.type = "JLabel";
		ci.title = "\u3000\u53d8\u4f4d\u673a\u3000\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k12.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2152";
		ci.type = "JLabel";
		ci.title = "\u4e09\u8f74\u5927\u7ffb\u8f6c\u53d8\u4f4d\u673a\u4eff\u771f\u65f6\u662f\u5426\u4e3a\u5de5\u4f5c\u89d2\u5ea6\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k12.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon19";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k12.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2154";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u5939\u5177\u968f\u53d8\u4f4d\u673a\u7ffb\u8f6c\u65f6\u662f\u5426\u548c\u5730\u9762\uff0c\u5b89\u5168\u680f\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k12.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon20";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k12.childComponentInfos.add(ci);

		// Third sub-panel of the row-3 section, at row 3. It holds two rows with drop-downs at
		// columns 3 and 5 of each.
		ci = fu.new ComponentInfo();
		ci.name = "p31";
		ci.type = "JPanelEtchedBorder";
		ci.row = 3;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip31.childComponentInfos.add(ci);

		UIUtil.ComponentInfo k13 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l2161";
		ci.type = "JLabel";
		ci.title = "\u3000\u5176\u4ed6\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2162";
		ci.type = "JLabel";
		ci.title = "\u5939\u5177\u662f\u5426\u6321\u5149\u6805\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon21";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2164";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u6293\u624b\u6253\u5f00\u72b6\u6001\u8fd0\u884c\u662f\u5426\u548c\u5176\u5b83\u90e8\u4ef6\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon22";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2171";
		ci.type = "JLabel";
		ci.title = "    ";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2172";
		ci.type = "JLabel";
		ci.title = "\u5de5\u5177\u4e0a\u7684\u7ba1\u7ebf\u662f\u5426\u548c\u5b89\u5168\u680f\u5e72\u6d89\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon24";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l2174";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u6293\u624b\u8fd0\u884c\u8fc7\u7a0b\u4e2d\u662f\u5426\u548c\u5176\u5b83\u90e8\u4ef6\u5e72\u6d89\uff08\u9759\u6001\u8bbe\u8ba1\u67e5\u770b\u662f\u5426\u5e72\u6d89\uff09";
		ci.row = 2;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon23";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		k13.childComponentInfos.add(ci);

		// Row 4 of the main panel is a titled section with no nested sub-panels. Its labels and
		// drop-downs are added directly to cip41.
		ci = fu.new ComponentInfo();
		ci.name = "p41";
		ci.type = "JPanelEtchedBorder";
		ci.title = "\u8282\u62cd";
		ci.row = 4;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);

		UIUtil.ComponentInfo cip41 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l3111";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l3112";
		ci.type = "JLabel";
		ci.title = "  \u662f\u5426\u63d0\u4f9b\u673a\u5668\u4eba\u8fd0\u884c\u901f\u5ea6\u8981\u6c42\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon25";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l3114";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u662f\u5426\u63d0\u4f9b\u9700\u8981\u7684\u5ef6\u65f6\u6570\u636e\uff08\u5939\u7d27\uff0c\u677e\u5f00\uff0c\u8d77\u5f27\u7184\u5f27\u7b49\uff09\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon26";
		ci.type = "JComboBox";
		ci.row = 1;
		ci.col = 5;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		// Empty-titled label at column 6 of row 1. No other cell in the form uses column 6.
		ci = fu.new ComponentInfo();
		ci.name = "l3114";
		ci.type = "JLabel";
		ci.title = "";
		ci.row = 1;
		ci.col = 6;
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l3121";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l3122";
		ci.type = "JLabel";
		ci.title = "  \u8282\u62cd\u662f\u5426\u6ee1\u8db3\u8981\u6c42\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 2;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon27";
		ci.type = "JComboBox";
		ci.row = 2;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		cip41.childComponentInfos.add(ci);

		// Row 5 of the main panel is a titled section holding one question label, one drop-down
		// and one trailing label.
		ci = fu.new ComponentInfo();
		ci.name = "p51";
		ci.type = "JPanelEtchedBorder";
		ci.title = "\u8f93\u51fa\u7ed3\u679c";
		ci.row = 5;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);

		UIUtil.ComponentInfo cip51 = ci;

		ci = fu.new ComponentInfo();
		ci.name = "l4111";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000";
		ci.row = 1;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip51.childComponentInfos.add(ci);

		ci = fu.new ComponentInfo();
		ci.name = "l4112";
		ci.type = "JLabel";
		ci.title = "  \u710a\u94b3\uff0c\u6293\u624b\u7684\u5b89\u88c5\u65b9\u5f0f(\u5305\u542bTCP\u6570\u503c\uff0c\u91cd\u91cf\uff0c\u91cd\u5fc3\uff0c\u8f6c\u52a8\u60ef\u91cf)\u662f\u5426\u4e0a\u4f20\u670d\u52a1\u5668\u3000";
		ci.row = 1;
		ci.col = 2;
		fu.allComponentInfos.put(ci.name, ci);
		cip51.childComponentInfos.add(ci);

		ci = fu.new JComboBoxInfo();
		ci.name = "ysr8_SimCon28";
		ci.type = "JComboBox";
		// ysr8_SimCon28 is the only drop-down given an explicit width (152). The others leave
		// width unset and use whatever default the helper applies.
		ci.width = 152;
		ci.row = 1;
		ci.col = 3;
		ci.isProComponent = true;
		((UIUtil.JComboBoxInfo) ci).valueType = "lov";
		((UIUtil.JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
		fu.allComponentInfos.put(ci.name, ci);
		cip51.childComponentInfos.add(ci);

		// This entry is created as a JComboBoxInfo but carries type "JLabel" and only a title.
		// valueType and valueName are never set on it, unlike the drop-down entries.
		ci = fu.new JComboBoxInfo();
		ci.name = "123123123123";
		ci.type = "JLabel";
		ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000  ";
		ci.row = 1;
		ci.col = 4;
		fu.allComponentInfos.put(ci.name, ci);
		cip51.childComponentInfos.add(ci);

		// Row 6 of the main panel is the last titled section. It holds the free-text area and a
		// one-character label below it.
		ci = fu.new ComponentInfo();
		ci.name = "p61";
		ci.type = "JPanelEtchedBorder";
		ci.title = "\u9057\u7559\u95ee\u9898";
		ci.row = 6;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip.childComponentInfos.add(ci);

		UIUtil.ComponentInfo cip61 = ci;

		// JTextAreaInfo adds areaWidth and areaHeight on top of the common width and height. The
		// four values are set separately (1029/150 and 158/10), so changing one pair does not
		// adjust the other.
		ci = fu.new JTextAreaInfo();
		ci.name = "ysr8_RemainingProblem";
		ci.type = "JTextArea";
		ci.row = 1;
		ci.col = 1;
		ci.width = 1029;
		ci.height = 150;
		((UIUtil.JTextAreaInfo) ci).areaWidth = 158;
		((UIUtil.JTextAreaInfo) ci).areaHeight = 10;
		// The text area is flagged like the drop-downs, making it the one non-drop-down entry
		// whose value the helper treats like theirs.
		ci.isProComponent = true;
		fu.allComponentInfos.put(ci.name, ci);
		cip61.childComponentInfos.add(ci);

		// Row 2 of the last section is a single-character spacer label under the text area.
		ci = fu.new ComponentInfo();
		ci.name = "l6121";
		ci.type = "JLabel";
		ci.title = "\u3000";
		ci.row = 2;
		ci.col = 1;
		fu.allComponentInfos.put(ci.name, ci);
		cip61.childComponentInfos.add(ci);

		// initializeUI must run only after the whole tree is built and firstComponentInfo is set,
		// because descriptors added later would not be part of the built UI.
		fu.initializeUI(form);
		// Loads the form's values into the widgets that initializeUI just created, so the dialog
		// opens already filled. Calling it before initializeUI would leave the helper with nothing
		// to fill.
		loadRendering();
	}

	/**
	 * Both displayDialog overloads resize the dialog through the helper before the base class
	 * shows it, so the size is fixed before display, not after the dialog is visible.
	 */
	@Override
	public void displayDialog(AbstractAIFDialog d, boolean b) {
		fu.fitToScreen(d);
		super.displayDialog(d, b);
	}

	/**
	 * Same pre-display sizing for the open-form dialog variant. Each overload receives its own
	 * dialog type, so both overloads must be kept.
	 */
	@Override
	public void displayDialog(OpenFormDialog d, boolean b) {
		fu.fitToScreen(d);
		super.displayDialog(d, b);
	}

	/**
	 * Forwards to the helper, which reads the form into the widgets. TCException from the helper
	 * propagates to the caller unchanged.
	 */
	@Override
	public void loadRendering() throws TCException {
		fu.loadRendering();
	}

	/**
	 * Forwards to the helper, which writes widget values back to the form. The override's
	 * signature throws no checked exceptions, so the two checked failures are handled here.
	 */
	@Override
	public void saveRendering() {
		// On either exception, the stack trace is printed and the error is shown in a message box,
		// and the method still returns normally. A caller gets no signal that the save failed
		// beyond that dialog.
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

	/**
	 * The modified state comes entirely from the helper's comparison of widget values with the
	 * form, so any field not registered in the tree is never considered.
	 */
	@Override
	public boolean isRenderingModified() {
		return fu.isRenderingModified();
	}

}
