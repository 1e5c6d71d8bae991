/*
 * Builds and drives a form editor for a project-simulation revision's master form. The constructor
 * describes the whole screen as a tree of ComponentInfo descriptors inside the FormUtil helper,
 * from a scroll pane down to labels and property-bound inputs, then asks the helper to build it
 * and fill it from the form. Saving, change detection and dialog sizing all pass through the same
 * helper. One button looks up the item revision that owns this form and runs the saved query
 * SearchMachParts with that revision's ID and revision. It writes the found item IDs, joined by
 * semicolons, into a text area. Server refreshes of the form are throttled through a static
 * timestamp that every instance shares.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.UIUtil.ComponentInfo;
import cn.com.fentevio.ysr.util.UIUtil.JComboBoxInfo;
import cn.com.fentevio.ysr.util.UIUtil.JTextAreaInfo;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentContextList;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCTextService;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * As an AbstractRendering, this class is driven by the rich client through loadRendering,
 * saveRendering and isRenderingModified, and each of these hands the work to fu.
 */
public class YSR8_ProjectSimRevisionMasterForm extends AbstractRendering {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one timestamp is shared by every instance in the JVM: opening a second form
	 * within a minute of the last refresh skips the refresh for that form too.
	 */
	private static Date refreshDate = null;
	/**
	 * The helper is given this rendering as its owner; it holds the descriptor tree, the built
	 * components (allComponentMap) and the form (tcForm) that the button handler reads.
	 */
	FormUtil fu = new FormUtil(this);

	public YSR8_ProjectSimRevisionMasterForm(TCComponentForm form) throws Exception {
		super(form);

		// refresh the form from the server at most once per minute
		Date currDate = new Date();
		// The first construction always refreshes and starts the clock; later ones refresh only
		// once whole minutes have passed.
		if (refreshDate == null) {
			form.refresh();
			refreshDate = currDate;
		} else {
			long diff = currDate.getTime() - refreshDate.getTime();
			// Integer division truncates: a gap of 59,999 ms gives 0 minutes and no refresh, while
			// 90,000 ms gives 1 and refreshes.
			long minutes = diff / (1000 * 60);
			if (minutes >= 1) {
				form.refresh();
				refreshDate = currDate;
			}
		}

		{
			// Root of the descriptor tree, and the only descriptor assigned to firstComponentInfo;
			// every descriptor is also put into allComponentInfos under its name, so names must be
			// unique or a later put replaces an earlier entry.
			ComponentInfo ci = fu.new ComponentInfo();
			ci.name = "sp";
			ci.type = "JScrollPane";
			ci.row = 0;
			ci.col = 0;
			fu.firstComponentInfo = ci;
			fu.allComponentInfos.put(ci.name, ci);

			// ci is reused for every child, so each parent is kept in its own local (cisp, cip,
			// cip11 and so on) to receive childComponentInfos.add calls.
			ComponentInfo cisp = ci;
			{
				ci = fu.new ComponentInfo();
				ci.name = "p";
				ci.type = "JPanel";
				ci.row = 0;
				ci.col = 0;
				fu.allComponentInfos.put(ci.name, ci);
				cisp.childComponentInfos.add(ci);

				ComponentInfo cip = ci;
				{
					// Header panel p11 holds the title label at row 1, the basic-info grid p1111
					// at row 2 and the subproject row p1121 at row 3.
					ci = fu.new ComponentInfo();
					ci.name = "p11";
					ci.type = "JPanel";
					ci.row = 1;
					ci.col = 1;
					fu.allComponentInfos.put(ci.name, ci);
					cip.childComponentInfos.add(ci);

					ComponentInfo cip11 = ci;
					{
						ci = fu.new ComponentInfo();
						ci.name = "kl111111";
						ci.type = "JLabel";
						ci.title = "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u7f16\u53f7\uff1aJL-8.3-27";
						ci.row = 1;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip11.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						// Basic-info grid: labels sit in columns 1 and 3 and their text fields in
						// columns 2 and 4, two pairs per row, with project manager alone on row 3.
						ci.name = "p1111";
						ci.type = "JPanel";
						ci.row = 2;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip11.childComponentInfos.add(ci);

						ComponentInfo cip1111 = ci;
						{
							ci = fu.new ComponentInfo();
							ci.name = "l111121";
							ci.type = "JLabel";
							ci.title = "　　项目编号　　　　";
							ci.row = 1;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							// Input descriptors, and no labels, panels or the button, set
							// isProComponent; their names carry the ysr8_ prefix and are the keys
							// the helper pairs with form properties.
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_ProjectCode";
							ci.type = "iTextField";
							ci.row = 1;
							ci.col = 2;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l111123";
							ci.type = "JLabel";
							ci.title = "　　　　　客户名称　　";
							ci.row = 1;
							ci.col = 3;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_CustomerName";
							ci.type = "iTextField";
							ci.row = 1;
							ci.col = 4;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l111131";
							ci.type = "JLabel";
							ci.title = "　　项目名称　　　　";
							ci.row = 2;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_ProjectName";
							ci.type = "iTextField";
							ci.row = 2;
							ci.col = 2;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l111133";
							ci.type = "JLabel";
							ci.title = "　　　　　设计主管　　";
							ci.row = 2;
							ci.col = 3;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_DesignDirector";
							ci.type = "iTextField";
							ci.row = 2;
							ci.col = 4;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l111141";
							ci.type = "JLabel";
							ci.title = "　　项目经理　　　　";
							ci.row = 3;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_ProjectManager";
							ci.type = "iTextField";
							ci.row = 3;
							ci.col = 2;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip1111.childComponentInfos.add(ci);
						}
					}
					{
						// Subproject row: label, multi-line area and the extract button side by
						// side in columns 1 to 3.
						ci = fu.new ComponentInfo();
						ci.name = "p1121";
						ci.type = "JPanel";
						ci.row = 3;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip11.childComponentInfos.add(ci);

						ComponentInfo cip1121 = ci;
						{
							ci = fu.new ComponentInfo();
							ci.name = "l112111";
							ci.type = "JLabel";
							ci.title = "　　需仿真子项目代号";
							ci.row = 1;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip1121.childComponentInfos.add(ci);
						}
						{
							// The extract button writes into this area by looking up the name
							// ysr8_SimSubprojectNum, so the name here and in addActionListener
							// must stay equal.
							ci = fu.new JTextAreaInfo();
							ci.name = "ysr8_SimSubprojectNum";
							ci.type = "JTextArea";
							ci.row = 1;
							ci.col = 2;
							// Both an outer width/height and areaWidth/areaHeight are set for text
							// areas; the second area in section p41 uses the same pattern with
							// larger numbers.
							ci.width = 442;
							ci.height = 50;
							((JTextAreaInfo) ci).areaWidth = 70;
							((JTextAreaInfo) ci).areaHeight = 3;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip1121.childComponentInfos.add(ci);
						}
						{
							// Has no isProComponent flag, so it is not bound to a form property;
							// addActionListener finds it by the name B112113 after the UI is
							// built, and renaming it here alone would leave that lookup empty.
							ci = fu.new ComponentInfo();
							ci.name = "B112113";
							ci.type = "JButton";
							ci.title = "提取...";
							ci.row = 1;
							ci.col = 3;
							ci.width = 85;
							ci.height = 24;
							fu.allComponentInfos.put(ci.name, ci);
							cip1121.childComponentInfos.add(ci);
						}
					}
				}
				{
					// Second section of the main panel at row 2, of type JPanelEtchedBorder with a
					// title, holding the one-line notice p2111 and the timing grid p2121.
					ci = fu.new ComponentInfo();
					ci.name = "p21";
					ci.type = "JPanelEtchedBorder";
					ci.title = "项目经理提供资料";
					ci.row = 2;
					ci.col = 1;
					fu.allComponentInfos.put(ci.name, ci);
					cip.childComponentInfos.add(ci);

					ComponentInfo cip21 = ci;
					{
						ci = fu.new ComponentInfo();
						ci.name = "p2111";
						ci.type = "JPanel";
						ci.row = 1;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip21.childComponentInfos.add(ci);

						ComponentInfo cip2111 = ci;
						{
							ci = fu.new ComponentInfo();
							ci.name = "l211111";
							ci.type = "JLabel";
							ci.title = "  系统资料：见设计施工仕样书（布置图、系统总目录、工艺卡、机器人型号、焊枪/焊钳品牌型号、变位机、三轴大翻转变位机上件高度等完整信息）　";
							ci.row = 1;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip2111.childComponentInfos.add(ci);
						}
					}
					{
						// Timing grid: each row alternates caption labels and narrow 30-wide
						// fields so that a row reads as one sentence with units, e.g. row 2 runs
						// label, field, label, field, label, field, label across columns 2 to 8.
						ci = fu.new ComponentInfo();
						ci.name = "p2121";
						ci.type = "JPanel";
						ci.row = 2;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip21.childComponentInfos.add(ci);

						ComponentInfo cip2121 = ci;
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212111";
							ci.type = "JLabel";
							ci.title = "  节拍相关    ";
							ci.row = 1;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212112";
							ci.type = "JLabel";
							ci.title = "机器人运行速度";
							ci.row = 1;
							ci.col = 2;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_MotomanSpeed";
							ci.type = "iTextField";
							ci.row = 1;
							ci.col = 3;
							ci.width = 30;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212114";
							ci.type = "JLabel";
							ci.title = "m/min，其他速度说明";
							ci.row = 1;
							ci.col = 4;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_OtherSpeed";
							ci.type = "iTextField";
							ci.row = 1;
							ci.col = 5;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							// Rows 2 and 3 start with a blank label in column 1 so their captions
							// line up under the row-1 caption in column 2.
							ci = fu.new ComponentInfo();
							ci.name = "l212121";
							ci.type = "JLabel";
							ci.title = "          ";
							ci.row = 2;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212122";
							ci.type = "JLabel";
							ci.title = "需要的延时数据（夹紧";
							ci.row = 2;
							ci.col = 2;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_DelayClamping";
							ci.type = "iTextField";
							ci.row = 2;
							ci.col = 3;
							ci.width = 30;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212124";
							ci.type = "JLabel";
							ci.title = "s，松开";
							ci.row = 2;
							ci.col = 4;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_DelayRelease";
							ci.type = "iTextField";
							ci.row = 2;
							ci.col = 5;
							ci.width = 30;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212126";
							ci.type = "JLabel";
							ci.title = "s，起弧熄弧";
							ci.row = 2;
							ci.col = 6;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_DelayWelding";
							ci.type = "iTextField";
							ci.row = 2;
							ci.col = 7;
							ci.width = 30;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212128";
							ci.type = "JLabel";
							ci.title = "s等。";
							ci.row = 2;
							ci.col = 8;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212131";
							ci.type = "JLabel";
							ci.title = "          ";
							ci.row = 3;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212132";
							ci.type = "JLabel";
							ci.title = "节拍要求";
							ci.row = 3;
							ci.col = 2;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_BeatRequirements";
							ci.type = "iTextField";
							ci.row = 3;
							ci.col = 3;
							ci.width = 30;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212134";
							ci.type = "JLabel";
							ci.title = "s";
							ci.row = 3;
							ci.col = 4;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							// Rows 4 and 5 put their input in column 2 directly after the column-1
							// caption instead of the column-3 position used by the numeric fields
							// above.
							ci = fu.new ComponentInfo();
							ci.name = "l212141";
							ci.type = "JLabel";
							ci.title = "  焊接特殊要求";
							ci.row = 4;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new iTextFieldInfo();
							ci.name = "ysr8_SpecialRequirements";
							ci.type = "iTextField";
							ci.row = 4;
							ci.col = 2;
							ci.isProComponent = true;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212143";
							ci.type = "JLabel";
							ci.title = "（起弧、熄弧，焊接顺序和方向，焊接角度等）";
							ci.row = 4;
							ci.col = 3;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							ci = fu.new ComponentInfo();
							ci.name = "l212151";
							ci.type = "JLabel";
							ci.title = "  其他要求";
							ci.row = 5;
							ci.col = 1;
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
						{
							// Combo values come from a list of values (valueType "lov") named by
							// valueName; this one uses its own list, unlike the yes/no combos in
							// section p41.
							ci = fu.new JComboBoxInfo();
							ci.name = "ysr8_OtherRequirements";
							ci.type = "JComboBox";
							ci.row = 5;
							ci.col = 2;
							ci.width = 220;
							ci.isProComponent = true;
							((JComboBoxInfo) ci).valueType = "lov";
							((JComboBoxInfo) ci).valueName = "YSR8_OtherReq_LOV";
							fu.allComponentInfos.put(ci.name, ci);
							cip2121.childComponentInfos.add(ci);
						}
					}
				}
				{
					// Third section holds five instruction labels only, so nothing in it is read
					// from or saved to the form.
					ci = fu.new ComponentInfo();
					ci.name = "p31";
					ci.type = "JPanelEtchedBorder";
					ci.title = "机械设计提供资料";
					ci.row = 3;
					ci.col = 1;
					fu.allComponentInfos.put(ci.name, ci);
					cip.childComponentInfos.add(ci);

					ComponentInfo cip31 = ci;
					{
						ci = fu.new ComponentInfo();
						ci.name = "l3111";
						ci.type = "JLabel";
						ci.title = "  1\u3001\u673a\u5668\u4eba\u5de5\u4f5c\u4f4d\u7f6e\uff08\u5982\u6709\u5fc5\u8981\u6309\u5de5\u827a\u5361\u6216\u9879\u76ee\u8d44\u6599\u63d0\u4f9b\u710a\u7f1d\u3001\u710a\u70b9\u4f4d\u7f6e\u6570\u91cf\uff1b\u5207\u5272\u6216\u55b7\u6d82\u4f4d\u7f6e\uff0c\u642c\u8fd0\u4f4d\u7f6e\uff09\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
						ci.row = 1;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip31.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l3121";
						ci.type = "JLabel";
						ci.title = "  2、完整的夹具数据（线槽、端子箱、二次打开状态）";
						ci.row = 2;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip31.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l3131";
						ci.type = "JLabel";
						ci.title = "  3、完整的安全栏数模（安全栏内设备数模准确，光栅位置，机器人后面的空间是否足够）";
						ci.row = 3;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip31.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l3141";
						ci.type = "JLabel";
						ci.title = "  4、工具的重量、重心、转动惯重";
						ci.row = 4;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip31.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l3151";
						ci.type = "JLabel";
						ci.title = "  5、人工操作位说明";
						ci.row = 5;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip31.childComponentInfos.add(ci);
					}
				}
				{
					// Fourth section is a checklist of combos in two columns: column 2 holds
					// ysr8_ProjectSim01 to 05 in rows 1 to 5, and column 4 holds 06 to 09 in rows
					// 1 to 4, so row 1 pairs 01 with 06.
					ci = fu.new ComponentInfo();
					ci.name = "p41";
					ci.type = "JPanelEtchedBorder";
					ci.title = "仿真要求";
					ci.row = 4;
					ci.col = 1;
					fu.allComponentInfos.put(ci.name, ci);
					cip.childComponentInfos.add(ci);

					ComponentInfo cip41 = ci;
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4111";
						ci.type = "JLabel";
						ci.title = "　确认机器人选型";
						ci.row = 1;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						// Every checklist combo uses YSR8_YorN_LOV except ysr8_ProjectSim08, which
						// uses YSR8_ProjectSim08_LOV.
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim01";
						ci.type = "JComboBox";
						ci.row = 1;
						ci.col = 2;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4113";
						ci.type = "JLabel";
						ci.title = "　　　　　确认机器人是否满足负载需求";
						ci.row = 1;
						ci.col = 3;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim06";
						ci.type = "JComboBox";
						ci.row = 1;
						ci.col = 4;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4121";
						ci.type = "JLabel";
						ci.title = "　确认机器人/工件安装位置";
						ci.row = 2;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim02";
						ci.type = "JComboBox";
						ci.row = 2;
						ci.col = 2;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4123";
						ci.type = "JLabel";
						ci.title = "\u3000\u3000\u3000\u3000\u3000\u786e\u8ba4\u8282\u62cd\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
						ci.row = 2;
						ci.col = 3;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim07";
						ci.type = "JComboBox";
						ci.row = 2;
						ci.col = 4;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4131";
						ci.type = "JLabel";
						ci.title = "　确认机器人动作范围/可达性";
						ci.row = 3;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim03";
						ci.type = "JComboBox";
						ci.row = 3;
						ci.col = 2;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4133";
						ci.type = "JLabel";
						ci.title = "\u3000\u3000\u3000\u3000\u3000\u4eff\u771f\u89c6\u9891\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000";
						ci.row = 3;
						ci.col = 3;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim08";
						ci.type = "JComboBox";
						ci.row = 3;
						ci.col = 4;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_ProjectSim08_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4141";
						ci.type = "JLabel";
						ci.title = "　确认工作过程中机器人及工具和其它部件是否干涉";
						ci.row = 4;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim04";
						ci.type = "JComboBox";
						ci.row = 4;
						ci.col = 2;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4143";
						ci.type = "JLabel";
						ci.title = "\u3000\u3000\u3000\u3000\u3000\u63d0\u4f9b\u710a\u63a5\u59ff\u6001\u622a\u56fe\u3000\u3000\u3000\u3000\u3000";
						ci.row = 4;
						ci.col = 3;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim09";
						ci.type = "JComboBox";
						ci.row = 4;
						ci.col = 4;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4151";
						ci.type = "JLabel";
						ci.title = "　确认工作过程中机器人姿态是否良好";
						ci.row = 5;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new JComboBoxInfo();
						ci.name = "ysr8_ProjectSim05";
						ci.type = "JComboBox";
						ci.row = 5;
						ci.col = 2;
						ci.isProComponent = true;
						((JComboBoxInfo) ci).valueType = "lov";
						((JComboBoxInfo) ci).valueName = "YSR8_YorN_LOV";
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						ci = fu.new ComponentInfo();
						ci.name = "l4161";
						ci.type = "JLabel";
						ci.title = "　其它要求";
						ci.row = 6;
						ci.col = 1;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
					{
						// Last cell of the checklist at row 6: a larger text area bound to
						// ysr8_SimOtherSpeed, placed next to the caption in column 1.
						ci = fu.new JTextAreaInfo();
						ci.name = "ysr8_SimOtherSpeed";
						ci.type = "JTextArea";
						ci.row = 6;
						ci.col = 2;
						ci.width = 526;
						ci.height = 100;
						((JTextAreaInfo) ci).areaWidth = 87;
						((JTextAreaInfo) ci).areaHeight = 10;
						ci.isProComponent = true;
						fu.allComponentInfos.put(ci.name, ci);
						cip41.childComponentInfos.add(ci);
					}
				}
			}
		}
		// Order matters: initializeUI runs only after the whole descriptor tree exists;
		// addActionListener then looks the button up in fu.allComponentMap; loadRendering comes
		// last so values are written into components that already exist.
		fu.initializeUI(form);
		addActionListener();
		loadRendering();
	}

	/**
	 * Both displayDialog overloads call fitToScreen before the superclass shows the dialog, so the
	 * size is adjusted first; with modal true, super may not return until the dialog closes.
	 */
	public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	public void displayDialog(OpenFormDialog dialog, boolean modal) {
		fu.fitToScreen(dialog);
		super.displayDialog(dialog, modal);
	}

	/**
	 * Unlike saveRendering, this lets TCException reach the caller, so a failed load also makes
	 * the constructor throw.
	 */
	public void loadRendering() throws TCException {
		fu.loadRendering();
	}

	/**
	 * Both checked exceptions from fu.saveRendering are printed and shown in a message box, then
	 * swallowed, so the caller sees a normal return even when the save failed.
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

	/**
	 * Change detection is left entirely to the helper, which owns the built components and their
	 * loaded values.
	 */
	public boolean isRenderingModified() {
		return fu.isRenderingModified();
	}

	/**
	 * Package-private and called once from the constructor; calling it again would attach a second
	 * listener, and each click would then run the query twice.
	 */
	void addActionListener() {
		final JButton btn = (JButton) fu.allComponentMap.get("B112113");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empty strings mark "not found": they stay empty when no owning revision exists
				// or the lookup throws, and either case leads to the message in the final else
				// branch.
				String itemId = "";
				String ver = "";
				try
				{
					// Finds objects of type YSR8_ProjectSimRevision that reference this form
					// through the IMAN_master_form relation; only the first match, context[0],
					// supplies the ID and revision.
					AIFComponentContext[] context = fu.tcForm.whereReferencedByTypeRelation(
							new String[] { "YSR8_ProjectSimRevision" }, new String[] { "IMAN_master_form" });
					if ((context != null) && (context.length > 0)) {
						TCComponentItemRevision itemRevision = (TCComponentItemRevision) context[0].getComponent();
						itemId = itemRevision.getProperty("item_id");
						ver = itemRevision.getProperty("item_revision_id");
						System.out.println("itemRevision.getProperty:itemId-----" + itemId + "-----ver----" + ver);
					}
				} catch (TCException e1) {
					e1.printStackTrace();
				}
				// The query needs both values, so a revision with either property empty is treated
				// the same as no revision at all.
				if (!itemId.equals("") && !ver.equals("")) {
					String propValue = "";
					try {
						TCTextService textService = RACUIUtil.getTCSession().getTextService();
						// Looks up the saved query SearchMachParts through the ImanQuery type;
						// when it is missing, the user is told to create it with the query builder
						// and the text area stays unchanged.
						TCComponentQueryType querytype = (TCComponentQueryType) RACUIUtil.getTCSession().getTypeComponent("ImanQuery");
						TCComponentQuery query = (TCComponentQuery) querytype.find("SearchMachParts");
						if (query == null) {
							MessageBox.post("请先使用查询构建器创建查询SearchMachParts!", "提示", 2);
							return;
						}

						querytype.clearCache();
						Vector vtKey = new Vector();
						Map hmkey = new HashMap();

						// Entry names are passed through the session's text service, so the keys
						// sent to the query are the text it returns for "ID" and "Revision", not
						// those literal words.
						vtKey.add(textService.getTextValue("ID"));
						hmkey.put(textService.getTextValue("ID"), itemId);

						vtKey.add(textService.getTextValue("Revision"));
						hmkey.put(textService.getTextValue("Revision"), ver);

						// Copies the ordered keys into parallel arrays, giving attr = [text for
						// ID, text for Revision] and values = [itemId, ver]; if both keys resolved
						// to the same text, the map would hold only ver and both values entries
						// would get it.
						int size = vtKey.size();
						String[] attr = new String[size];
						String[] values = new String[size];
						for (int i = 0; i < vtKey.size(); i++) {
							attr[i] = ((String) vtKey.get(i));
							values[i] = ((String) hmkey.get(attr[i]));
						}

						// Every result is cast to TCComponentItem, so the query must return items;
						// null components are skipped.
						TCComponentContextList list = query.getExecuteResultsList(attr, values);
						if ((list != null) && (list.getListCount() > 0)) {
							for (int j = 0; j < list.getListCount(); j++) {
								TCComponentItem jxzxm = (TCComponentItem) list.get(j).getComponent();
								if (jxzxm != null) {
									// Joins IDs with ";" and no separator before the first one:
									// results A1 and A2 give "A1" and then "A1;A2".
									if (!propValue.equals("")) {
										propValue = propValue + ";";
									}
									propValue = propValue + jxzxm.getProperty("item_id");
									System.out.println("jxzxm.getProperty:propValue-----" + propValue);
								}
							}
						} else {
							// No results: the user is told to copy the mechanical subprojects into
							// the simulation model data folder, and the method returns without
							// touching the text area.
							MessageBox.post("仿真模型数据文件夹中未发现机械子项目，请将需要仿真的机械子项目复制到仿真模型数据文件夹。", "提示", 2);
							return;
						}
					} catch (TCException e2) {
						e2.printStackTrace();
					}
					// setText replaces the area's previous contents instead of appending, and the
					// user sees the new text immediately; it reaches the form only when the
					// rendering is saved.
					JTextArea textarea = (JTextArea) fu.allComponentMap.get("ysr8_SimSubprojectNum");
					textarea.setText(propValue);
				} else {
					// Reached when no referencing revision was found, one of its two properties
					// was empty, or reading them threw.
					MessageBox.post("无法查找到表单所属项目仿真信息!", "提示", 2);
				}
			}
		});
	}

}
