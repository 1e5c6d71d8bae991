/*
 * Renders a project form as a two-tab Swing panel: the first tab edits the form's properties
 * through text fields, date buttons, text areas and combo boxes, and the second lists the project
 * team in a read-only table. The constructor must run in order: refresh the form (at most once a
 * minute across all instances), load six LOV code-to-display maps, build the components, name them
 * after form properties, then call loadRendering, which pairs each form property with the
 * component of the same name and records the pair in indices. saveRendering and
 * isRenderingModified walk only indices, translating LOV-backed combo boxes from display text back
 * to codes. The sync button fills fields from a sales order or sales project form found by project
 * code through saved queries, and loadRendering starts a background thread that fills the team
 * table from a project found by the same code.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.SelectUserDialog;
import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.common.viewedit.ViewEditHelper;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentContextList;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentGroup;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentRole;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTextService;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.ui.common.RACUIUtil;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Form渲染界面
 * 
 */
public class YSR8_ProjectSRevisionMasterForm extends AbstractRendering
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so it is shared by every instance of this rendering in the JVM; the constructor uses
	 * it to skip refreshing the form when another instance refreshed less than a full minute ago.
	 */
	private static Date refreshDate = null;

	private FormUtil fu = new FormUtil(this);

	/**
	 * Stays null until loadRendering reads all form properties; loadRendering throws a TCException
	 * if it is still null afterwards.
	 */
	private TCFormProperty formProperties[];

	private TCSession session;

	/**
	 * Pairs each form property that found a same-named component with that component;
	 * saveRendering writes, and isRenderingModified compares, exactly these pairs and nothing
	 * else.
	 */
	private Hashtable<TCFormProperty, JComponent> indices;

	TCComponentForm tcForm;

	/**
	 * Filled by setName; each entry's component name is the form property name that loadRendering
	 * matches against, ignoring case and surrounding spaces.
	 */
	private List<Component> allComponents = new ArrayList<Component>(); // 所有组件集合

	private DateButton ReceiveDate; // 接收日期
	
	private JComboBox<String> OriginateDept; // 发起部门
	
	private JComboBox<String> StartType; // 接收启动类型

	private DateButton StartDate; // 启动日期
	
	private JComboBox<String> Use; // 用途

	private iTextField ProjectCode; // 项目编号
	
	private iTextField QuotationNo; // 报价委托单编号
	
	private iTextField OrderManufacturer; // 订货厂家
	
	private iTextField CustomerName; // 用户名称
	
	private iTextField ProjectName; // 项目名称
	
	private DateButton CriticalDate; // 关键时间节点
	
	private iTextField UserWorkpieceName; // 用户工件名称
	
	private iTextField CriticalDateDes; // 关键节点描述
	
	private DateButton ProductionDate; // 量产预定时间
	
	private DateButton FinalAcceptance;  // 终验收预定时间
	
	private iTextField Sales;  // 销售负责人
	
	private JComboBox<String> Factory;  // 厂别
	
	private JComboBox<String> Section;  // 科别
	
	private JComboBox<String> Product;  // 产品
	
	private iTextField ProjectManager;  // 项目经理
	
	private iTextField Planner;  // 计划管理员
	
	private iTextField DesignDirector;  // 设计主管
	
	private iTextField ElectricDirector;  // 电气主管
	
	private JComboBox<String> ProjectLevel;  // 项目等级
	
	private JComboBox<String> ProjectCategory;  // 项目类别
	
	private JTextArea ProjectContent;  // 项目内容
	
	private iTextField Creator;  // 作成
	
	private iTextField Reviewer;  // 审核
	
	private iTextField Approver;  // 批准
	
	private JButton synchronization;  // 同步属性按钮

	private JTextArea MotomanType;  // 机器人型号
	
	private iTextField MotomanQuantity;  // 机器人数量

	
	/**
	 * Each LOV map holds code to display value in LOV order, so combo box items appear in that
	 * order; the maps must be filled before initializeUI because building the panel reads them to
	 * add the items.
	 */
	LinkedHashMap<String, String> lovOriginateDept; // 发起部门 
	
	LinkedHashMap<String, String> lovStartType; // 接收启动类型
	
	LinkedHashMap<String, String> lovProduct; //产品
	
	LinkedHashMap<String, String> lovUse; // 用途
	
	LinkedHashMap<String, String> lovProjectLevel; // 项目等级
	
	LinkedHashMap<String, String> lovProjectCategory; // 项目类别
	
	
	JTable tblProjectMembers;
	String[] columnNames;
	/**
	 * Rows are added and removed by the background thread started in loadRendering; the table
	 * built on this model refuses cell edits.
	 */
	DefaultTableModel dataTableModel;
	Vector<TCComponentProject> projectVector = new Vector<TCComponentProject>();

	/**
	 * The steps below depend on each other: the LOV maps feed the combo boxes, initializeUI
	 * creates the components that setName names, and loadRendering needs those names to match
	 * properties.
	 */
	public YSR8_ProjectSRevisionMasterForm(TCComponentForm tccomponentform) throws Exception
	{
		super(tccomponentform);
		
		Date currDate = new Date();
		// The first instance always refreshes; later ones refresh only when at least one whole
		// minute has passed since the last refresh.
		if(refreshDate == null){
			tccomponentform.refresh();
			refreshDate = currDate;
		}else{
			// Whole minutes by integer division: 40 s gives 40000/1000/60 = 0 and skips the
			// refresh, 65 s gives 65000/1000/60 = 1 and refreshes and moves refreshDate forward.
			long diff = (currDate.getTime()-refreshDate.getTime());
			long minutes = diff/1000/60;
			if(minutes>=1){
				tccomponentform.refresh();
				refreshDate = currDate;
			}
		}

		System.out.println("YSR8_ProjectSRevisionMasterForm");

		this.session = null;
		this.session = tccomponentform.getSession();
		this.formProperties = null;
		this.tcForm = tccomponentform;
		// indices starts empty here and is filled only by loadRendering.
		this.indices = new Hashtable<TCFormProperty, JComponent>();
		
		lovOriginateDept = new LinkedHashMap<String, String>(); // 发起部门
		// A missing LOV leaves its map empty, so the matching combo box offers only its blank
		// entry.
		getlovValues("ysr8_OriginateDept_LOV", lovOriginateDept);

		lovStartType = new LinkedHashMap<String, String>(); // 接收启动类型
		getlovValues("ysr8_StartType_LOV", lovStartType);
		
		lovProduct = new LinkedHashMap<String, String>(); //产品
		getlovValues("ysr8_Product_LOV", lovProduct);

		lovUse = new LinkedHashMap<String, String>(); // 用途
		getlovValues("ysr8_Use_LOV", lovUse);
		
		lovProjectLevel = new LinkedHashMap<String, String>(); // 项目等级
		getlovValues("ysr8_ProjectLevel_LOV", lovProjectLevel);
		
		lovProjectCategory = new LinkedHashMap<String, String>(); // 项目类别
		getlovValues("ysr8_ProjectCategory_LOV", lovProjectCategory);

		// initializeUI already applied read-only or read-write state before any values are loaded.
		this.initializeUI();
		this.setName();
		this.loadRendering();
		
		// Repeats the category rule after loading, because setRenderingReadWrite ran inside
		// initializeUI while the category box still showed its initial blank entry;
		// getSelectedItem is not null here as long as the box has a selection, since the blank
		// entry added first becomes the default selection.
		if(!ProjectCategory.getSelectedItem().toString().equals("")&&!ProjectCategory.getSelectedItem().toString().equals("系统1")){
			ProductionDate.setEnabled(true);
		}else{
			ProductionDate.setEnabled(false);
			ProductionDate.setDate("");
		}
	}

	/**
	 * Puts the two tabs in the centre with spacer labels on either side, then decides the editing
	 * state: read-write only when the current user has the form checked out and the rendering
	 * reports itself modifiable, read-only otherwise.
	 */
	private void initializeUI()
	{

		try
		{
			this.setLayout(new BorderLayout());
			// Copies a plain JLabel's default background so the panel matches ordinary labels.
			setBackground((new JLabel("")).getBackground());
			JTabbedPane tabPane = new JTabbedPane();
			tabPane.addTab("项目基本信息", getProjectInfoPanel());
			tabPane.addTab("项目人员信息", getProjectManInfoPanel());

			this.add("West", new JLabel(" "));
			this.add("Center", tabPane);
			this.add("East", new JLabel(" "));

			ViewEditHelper editHelp = new ViewEditHelper(this.session); // 判断当前工作区内对象的编辑状态（可编辑，不可编辑）
			// Any exception here or while building the tabs is only printed, so a failure can
			// leave the panel partly built.
			boolean isCheckOut = editHelp.isCheckedOutByUser(tcForm);
			// Get In The Edit State.
			if (isCheckOut && this.isModifiable()) setRenderingReadWrite();
			else setRenderingReadOnly();
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Each name must equal a form property name, ignoring case and outer spaces, or loadRendering
	 * never fills that component and saveRendering never writes it; the sync button and the team
	 * table are not registered, so they are never saved.
	 */
	private void setName()
	{
		ReceiveDate.setName("ysr8_ReceiveDate"); // 接收日期
		this.allComponents.add(ReceiveDate);
		
		OriginateDept.setName("ysr8_OriginateDept"); // 发起部门
		this.allComponents.add(OriginateDept);
		
		StartType.setName("ysr8_StartType"); // 接收启动类型
		this.allComponents.add(StartType);
		
		StartDate.setName("ysr8_StartDate"); // 启动日期
		this.allComponents.add(StartDate);
		
		Use.setName("ysr8_Use"); // 用途
		this.allComponents.add(Use);
		
		ProjectCode.setName("ysr8_ProjectCode"); // 项目编号
		this.allComponents.add(ProjectCode);

		QuotationNo.setName("ysr8_QuotationNo"); // 报价委托单编号
		this.allComponents.add(QuotationNo);
		
		OrderManufacturer.setName("ysr8_OrderManufacturer"); // 订货厂家
		this.allComponents.add(OrderManufacturer);
		
		CustomerName.setName("ysr8_CustomerName"); // 用户名称
		this.allComponents.add(CustomerName);
		
		ProjectName.setName("ysr8_ProjectName"); // 项目名称
		this.allComponents.add(ProjectName);
		
		UserWorkpieceName.setName("ysr8_UserWorkpieceName"); // 用户工件名称
		this.allComponents.add(UserWorkpieceName);
		
		CriticalDate.setName("ysr8_CriticalDate"); // 关键时间节点
		this.allComponents.add(CriticalDate);
		
		UserWorkpieceName.setName("ysr8_UserWorkpieceName");
		this.allComponents.add(UserWorkpieceName);

		
		CriticalDateDes.setName("ysr8_CriticalDateDes"); // 关键节点描述
		this.allComponents.add(CriticalDateDes);
		

		ProductionDate.setName("ysr8_ProductionDate"); // 量产预定时间
		this.allComponents.add(ProductionDate);

		
		FinalAcceptance.setName("ysr8_FinalAcceptance"); // 终验收预定时间
		this.allComponents.add(FinalAcceptance);

		Sales.setName("ysr8_Sales"); // 销售负责人
		this.allComponents.add(Sales);

		Factory.setName("ysr8_Factory"); // 厂别
		this.allComponents.add(Factory);

		Section.setName("ysr8_Section"); // 科别
		this.allComponents.add(Section);

		Product.setName("ysr8_Product"); // 产品
		this.allComponents.add(Product);

		ProjectManager.setName("ysr8_ProjectManager"); // 项目经理
		this.allComponents.add(ProjectManager);

		Planner.setName("ysr8_Planner"); // 计划管理员
		this.allComponents.add(Planner);

		DesignDirector.setName("ysr8_DesignDirector"); // 设计主管
		this.allComponents.add(DesignDirector);

		ElectricDirector.setName("ysr8_ElectricDirector"); // 电气主管
		this.allComponents.add(ElectricDirector);

		ProjectLevel.setName("ysr8_ProjectLevel"); // 项目等级
		this.allComponents.add(ProjectLevel);

		ProjectCategory.setName("ysr8_ProjectCategory"); // 项目类别
		this.allComponents.add(ProjectCategory);

		ProjectContent.setName("ysr8_ProjectContent"); // 项目内容
		this.allComponents.add(ProjectContent);

		Creator.setName("ysr8_Creator"); // 作成
		this.allComponents.add(Creator);

		Reviewer.setName("ysr8_Reviewer"); // 审核
		this.allComponents.add(Reviewer);

		Approver.setName("ysr8_Approver"); // 批准
		this.allComponents.add(Approver);

		MotomanType.setName("ysr8_MotomanType"); // 机器人型号
		this.allComponents.add(MotomanType);
		
		MotomanQuantity.setName("ysr8_MotomanQuantity"); // 机器人数量
		this.allComponents.add(MotomanQuantity);
	}
	
	/**
	 * Finds the LOV by name and uses only the first match, pairing code[i] with name[i] by index.
	 * If two codes repeat, the later display value replaces the earlier one; if two display values
	 * repeat, the reverse lookups in save and compare stop at the first code in map order. A
	 * TCException is printed and leaves the map as filled so far.
	 */
	private void getlovValues(String lovName, LinkedHashMap<String, String> lovVal) {
		try {
			TCComponentListOfValuesType lovType = (TCComponentListOfValuesType)session
					.getTypeComponent("ListOfValues");
			TCComponentListOfValues[] lovs = lovType.find(lovName);
			if (lovs != null && lovs.length > 0) {
				TCComponentListOfValues lov = lovs[0];
				ListOfValuesInfo lovInfo = lov.getListOfValues();
				String[] code = lovInfo.getStringListOfValues();
				String[] name = lovInfo.getLOVDisplayValues();
				for (int i = 0; i < code.length; i++) {
					lovVal.put(code[i], name[i]);
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps at word boundaries; the flag paints the label background, and both callers here pass
	 * false so the text areas keep their own background.
	 */
	private void setTextAreaStyle(JTextArea textArea, boolean setBackgroud)
	{
		textArea.setAutoscrolls(true);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		
		if (setBackgroud) 
			textArea.setBackground((new JLabel("")).getBackground());
	}

	/**
	 * Creates every field component, so it must run before setName and loadRendering.
	 * PropertyLayout constraints read as row.column followed by alignment, so "9.4.left.center" is
	 * row 9, column 4. Each combo box starts with a blank item, which loadRendering leaves
	 * selected when the stored value is empty.
	 */
	private JScrollPane getProjectInfoPanel()
	{
		JPanel panel1 = new JPanel();
		panel1.setLayout(new PropertyLayout());
		panel1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				""));
		ReceiveDate = new DateButton((Frame) null, "yyyy-MM-dd", false, false,false);
		ReceiveDate.setPreferredSize(new Dimension(194, 22));
		
		OriginateDept = new JComboBox<String>(); 
		OriginateDept.setPreferredSize(new Dimension(180, 22));
		// The blank entry is the default selection; on save it matches no LOV display value, so
		// the property is left holding "".
		OriginateDept.addItem("");
		if(lovOriginateDept!=null&&lovOriginateDept.size()>0)
			for (Map.Entry<String, String> entry : lovOriginateDept.entrySet())
				OriginateDept.addItem(entry.getValue());
		
		
		StartType = new JComboBox<String>(); 
		StartType.setPreferredSize(new Dimension(180, 22));
		StartType.addItem("");
		if(lovStartType!=null&&lovStartType.size()>0)
			for (Map.Entry<String, String> entry : lovStartType.entrySet())
				StartType.addItem(entry.getValue());

		JPanel panel1_1 = new JPanel();
		panel1_1.setLayout(new PropertyLayout());

		panel1_1.add("1.1.left.center", new JLabel("　"));
		panel1_1.add("1.2.left.center", ReceiveDate);
		panel1_1.add("1.3.left.center", new JLabel("接到"));
		panel1_1.add("1.4.left.center", OriginateDept); 
		panel1_1.add("1.5.left.center",StartType);
		panel1_1.add("1.6.left.center",
				new JLabel("，以下项目正式启动。　　  　　             "));

		panel1.add("1.1.left.center", new JLabel("　"));
		panel1.add("2.1.left.center", panel1_1);
		panel1.add("3.1.left.center", new JLabel("　"));

		JPanel panel2 = new JPanel();
		panel2.setLayout(new PropertyLayout());
		panel2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				""));
		StartDate = new DateButton((Frame) null, "yyyy-MM-dd", false, false,false);
		StartDate.setPreferredSize(new Dimension(260, 22));

		ProjectCategory = new JComboBox<String>();
		ProjectCategory.setPreferredSize(new Dimension(260, 22));
		ProjectCategory.addItem("");
		if(lovProjectCategory!=null&&lovProjectCategory.size()>0)
			for (Map.Entry<String, String> entry : lovProjectCategory.entrySet())
				ProjectCategory.addItem(entry.getValue());

		// Only SELECTED events are handled; a change of choice fires DESELECTED for the old item
		// and SELECTED for the new one, so the rule runs once per change, including changes made
		// by loadRendering and the sync button.
		ProjectCategory.addItemListener(new ItemListener(){

			@Override
            public void itemStateChanged(ItemEvent itemevent) {
				if(itemevent.getStateChange()==ItemEvent.SELECTED){
	            	ChangeComboBoxState_ProjectCategory();
				}
            }
        });
		
		
		ProjectCode = new iTextField();
		ProjectCode.setPreferredSize(new Dimension(260, 22));
		// Created disabled; its value comes from the stored property, from the owning revision's
		// item id in loadRendering, and from synchronizationPro reading it as the search key.
		ProjectCode.setEnabled(false);

		QuotationNo = new iTextField();
		QuotationNo.setPreferredSize(new Dimension(260, 22));

		OrderManufacturer = new iTextField();
		OrderManufacturer.setPreferredSize(new Dimension(698, 22));

		CustomerName = new iTextField();
		CustomerName.setPreferredSize(new Dimension(698, 22));

		ProjectName = new iTextField();
		ProjectName.setPreferredSize(new Dimension(698, 22));

		CriticalDate = new DateButton((Frame) null, "yyyy-MM-dd", false, false,false);
		CriticalDate.setPreferredSize(new Dimension(260, 22));

		UserWorkpieceName = new iTextField();
		UserWorkpieceName.setPreferredSize(new Dimension(260, 22));

		CriticalDateDes = new iTextField();
		CriticalDateDes.setPreferredSize(new Dimension(698, 22));

		ProductionDate = new DateButton((Frame) null, "yyyy-MM-dd", false, false,false);
		ProductionDate.setPreferredSize(new Dimension(260, 22));
		// Starts disabled; the project category rule decides later whether it may be edited.
		ProductionDate.setEnabled(false);

		FinalAcceptance = new DateButton((Frame) null, "yyyy-MM-dd", false,false,false);
		FinalAcceptance.setPreferredSize(new Dimension(260, 22));

		Sales = new iTextField();
		Sales.setPreferredSize(new Dimension(260, 22));

		Factory = new JComboBox<String>();
        // Editable so a factory outside the preference list can be typed; saveRendering stores the
        // editor's text for this box rather than the selected item.
        Factory.setEditable(true);
        Factory.setPreferredSize(new Dimension(130, 22));
		// Items are the blank entry followed by each preference value in preference order.
		String[] s = TCUtil.getPreference(session,4,"YSR8_LOV_Factory");
		Factory.addItem("");
		for(int i=0;i<s.length;i++)
			Factory.addItem(s[i]);
		

		Section = new JComboBox<String>();
        Section.setPreferredSize(new Dimension(131, 22));
		// Not editable, so a stored section that is not among the preference values cannot be
		// selected and the box keeps its blank entry.
		String[] s2 = TCUtil.getPreference(session,4,"YSR8_LOV_Section");
		Section.addItem("");
		for(int i=0;i<s2.length;i++)
			Section.addItem(s2[i]);
		

		Product = new JComboBox<String>();
		Product.setPreferredSize(new Dimension(260, 22));
		Product.addItem("");
		if(lovProduct!=null&&lovProduct.size()>0)
			for (Map.Entry<String, String> entry : lovProduct.entrySet())
				Product.addItem(entry.getValue());

		Use = new JComboBox<String>();
		Use.setPreferredSize(new Dimension(260, 22));
		Use.addItem("");
		if(lovUse!=null&&lovUse.size()>0)
			for (Map.Entry<String, String> entry : lovUse.entrySet())
				Use.addItem(entry.getValue());

		ProjectManager = new iTextField();
		// Disabled so it can be set only through the "..." button beside it, which replaces the
		// text with whatever the user dialog returns.
		ProjectManager.setEnabled(false);
		ProjectManager.setPreferredSize(new Dimension(260, 22));
		JButton btnProjectManager = new JButton("...");
		btnProjectManager.setPreferredSize(new Dimension(24, 22));
		btnProjectManager.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				SelectUserDialog userSelect = new SelectUserDialog(session, "user");
				ProjectManager.setText(userSelect.getValue());
			}
		});

		Planner = new iTextField();
		Planner.setEnabled(false);
		Planner.setPreferredSize(new Dimension(263, 22));
		JButton btnPlanner = new JButton("...");
		btnPlanner.setPreferredSize(new Dimension(24, 22));
		btnPlanner.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				SelectUserDialog userSelect = new SelectUserDialog(session, "user");
				Planner.setText(userSelect.getValue());
			}
		});
		
		
		DesignDirector = new iTextField();
		DesignDirector.setEnabled(false);
		DesignDirector.setPreferredSize(new Dimension(260, 22));
		JButton btnDesignDirector = new JButton("...");
		btnDesignDirector.setPreferredSize(new Dimension(24, 22));
		btnDesignDirector.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				SelectUserDialog userSelect = new SelectUserDialog(session, "user");
				DesignDirector.setText(userSelect.getValue());
			}
		});

		ElectricDirector = new iTextField();
		ElectricDirector.setEnabled(false);
		ElectricDirector.setPreferredSize(new Dimension(263, 22));
		JButton btnElectricDirector = new JButton("...");
		btnElectricDirector.setPreferredSize(new Dimension(24, 22));
		btnElectricDirector.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				SelectUserDialog userSelect = new SelectUserDialog(session, "user");
				ElectricDirector.setText(userSelect.getValue());
			}
		});
		
		
		ProjectLevel = new JComboBox<String>();
		ProjectLevel.setPreferredSize(new Dimension(103, 22));
		ProjectLevel.addItem("");
		if(lovProjectLevel!=null&&lovProjectLevel.size()>0)
			for (Map.Entry<String, String> entry : lovProjectLevel.entrySet())
				ProjectLevel.addItem(entry.getValue());

		MotomanQuantity = new iTextField();
		MotomanQuantity.setPreferredSize(new Dimension(263, 22));

		MotomanType = new JTextArea(5, 115);
		setTextAreaStyle(MotomanType, false);
		JScrollPane MotomanTypePane = new JScrollPane(MotomanType);
		MotomanTypePane.setPreferredSize(new Dimension(698, 100));
		MotomanTypePane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		ProjectContent = new JTextArea(10, 115);
		setTextAreaStyle(ProjectContent, false);
		JScrollPane ProjectContentPane = new JScrollPane(ProjectContent);
		ProjectContentPane.setPreferredSize(new Dimension(698, 200));
		ProjectContentPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Creator, Reviewer and Approver are display-only; loadRendering fills a blank Creator
		// with the current user's name.
		Creator = new iTextField();
		Creator.setPreferredSize(new Dimension(147, 22));
		Creator.setEnabled(false);
		
		Reviewer = new iTextField();
		Reviewer.setPreferredSize(new Dimension(147, 22));
		Reviewer.setEnabled(false);

		Approver = new iTextField();
		Approver.setPreferredSize(new Dimension(147, 22));
		Approver.setEnabled(false);

		// Not registered in setName, so it is never saved or put in a read-only state through
		// indices.
		synchronization = new JButton("同步属性");
		synchronization.setPreferredSize(new Dimension(120, 22));
		synchronization.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				synchronizationPro();
			}
		});

		// Inner grid holds sixteen rows of labels and fields; the wide fields (698) span the width
		// of two narrow field columns plus the label between them.
		JPanel panel2_1 = new JPanel();
		panel2_1.setLayout(new PropertyLayout());

		panel2_1.add("1.1.left.center", new JLabel("　启动日期　　　　"));
		panel2_1.add("1.2.left.center", StartDate);
		panel2_1.add("1.3.left.center", new JLabel("　　　　　　项目类别　　　　"));
		panel2_1.add("1.4.left.center", ProjectCategory);

		panel2_1.add("2.1.left.center", new JLabel("　订货单编号　　　"));
		panel2_1.add("2.2.left.center", ProjectCode);
		panel2_1.add("2.3.left.center",
				new JLabel("　　　　　　报价委托单编号　"));
		panel2_1.add("2.4.left.center", QuotationNo);

		panel2_1.add("3.1.left.center", new JLabel("　订货厂家　　　　"));
		panel2_1.add("3.2.left.center", OrderManufacturer);

		panel2_1.add("4.1.left.center", new JLabel("　用户名称　　　　"));
		panel2_1.add("4.2.left.center", CustomerName);

		panel2_1.add("5.1.left.center", new JLabel("　项目名称　　　　"));
		panel2_1.add("5.2.left.center", ProjectName);

		panel2_1.add("6.1.left.center", new JLabel("　关键时间节点　　"));
		panel2_1.add("6.2.left.center", CriticalDate);
		panel2_1.add("6.3.left.center", new JLabel("　　　　　　用户工件名称　　"));
		panel2_1.add("6.4.left.center", UserWorkpieceName);

		panel2_1.add("7.1.left.center", new JLabel("　关键节点描述　　"));
		panel2_1.add("7.2.left.center", CriticalDateDes);

		panel2_1.add("8.1.left.center", new JLabel("　量产预定时间　　"));
		panel2_1.add("8.2.left.center", ProductionDate);
		panel2_1.add("8.3.left.center", new JLabel("　　　　　　终验收预定时间　"));
		panel2_1.add("8.4.left.center", FinalAcceptance);

		panel2_1.add("9.1.left.center", new JLabel("　销售负责人　　　"));
		panel2_1.add("9.2.left.center", Sales);
		panel2_1.add("9.3.left.center", new JLabel("　　　　　　厂别　"));
		panel2_1.add("9.4.left.center", Factory);
		panel2_1.add("9.5.left.center", new JLabel("　科别　"));
		panel2_1.add("9.6.left.center", Section);

		panel2_1.add("10.1.left.center", new JLabel("　产品　　　　　　"));
		panel2_1.add("10.2.left.center", Product);
		panel2_1.add("10.3.left.center", new JLabel("　　　　　　用途　　　　　　"));
		panel2_1.add("10.4.left.center", Use);
		
		panel2_1.add("11.1.left.center", new JLabel("　项目经理　　　　"));
		panel2_1.add("11.2.left.center", ProjectManager);
		panel2_1.add("11.3.left.center", btnProjectManager);
		panel2_1.add("11.4.left.center", new JLabel("　　　 计划管理员　　　"));
		panel2_1.add("11.5.left.center", Planner);
		panel2_1.add("11.6.left.center", btnPlanner);

		panel2_1.add("12.1.left.center", new JLabel("　设计主管　　　　"));
		panel2_1.add("12.2.left.center", DesignDirector);
		panel2_1.add("12.3.left.center", btnDesignDirector);
		panel2_1.add("12.4.left.center", new JLabel("　　　 电气主管　　　　"));
		panel2_1.add("12.5.left.center", ElectricDirector);
		panel2_1.add("12.6.left.center", btnElectricDirector);

		panel2_1.add("13.1.left.center", new JLabel("　项目等级　　　　"));
		panel2_1.add("13.2.left.center", ProjectLevel);
		panel2_1.add("13.3.left.center", new JLabel("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u673a\u5668\u4eba\u6570\u91cf\u3000\u3000\u3000"));
		panel2_1.add("13.4.left.center", MotomanQuantity);

		panel2_1.add("14.1.left.center", new JLabel("　机器人型号　　　"));
		panel2_1.add("14.2.left.center", MotomanTypePane);

		panel2_1.add("15.1.left.center", new JLabel("　项目内容　　　　"));
		panel2_1.add("15.2.left.center", ProjectContentPane);

		panel2_1.add("16.1.left.center", new JLabel("　作成　"));
		panel2_1.add("16.2.left.center", Creator);
		panel2_1.add("16.3.left.center", new JLabel("　审核　"));
		panel2_1.add("16.4.left.center", Reviewer);
		panel2_1.add("16.5.left.center", new JLabel("　批准　"));
		panel2_1.add("16.6.left.center", Approver);
		panel2_1.add("16.7.left.center", new JLabel("　"));
		panel2_1.add("16.8.left.center", synchronization);

		panel2.add("1.1.left.center", new JLabel("　"));
		panel2.add("2.1.left.center", panel2_1);
		panel2.add("3.1.left.center", new JLabel("　"));

		// The outer panel stacks a header row above the two bordered panels and is wrapped in a
		// scroll pane so the long form can scroll.
		JPanel panel = new JPanel();
		panel.setLayout(new PropertyLayout());

		panel.add("1.1.left.center", new JLabel("　"));
		panel.add("1.2.left.center",
				new JLabel(
						"\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u7f16\u53f7\uff1aJL-8.3-02"));
		panel.add("2.1.left.center", new JLabel("　"));
		panel.add("2.2.left.center", panel1);
		panel.add("3.1.left.center", new JLabel("　"));
		panel.add("3.2.left.center", panel2);

		JScrollPane returnPanel = new JScrollPane();
		returnPanel.setViewportView(panel);
		return returnPanel;
	}
	
	/**
	 * Allows a production date only when the project category is neither blank nor "系统1";
	 * otherwise it disables the date button and resets its date. Called from the category
	 * listener, from setRenderingReadWrite and, with the same test inline, from the constructor.
	 */
	void ChangeComboBoxState_ProjectCategory() {		
		if(!ProjectCategory.getSelectedItem().toString().equals("")&&!ProjectCategory.getSelectedItem().toString().equals("系统1")){
			ProductionDate.setEnabled(true);
		}else{
			ProductionDate.setEnabled(false);
			ProductionDate.setDate("");
		}
	
	}
	
	/**
	 * Fills fields from sales data matched on this form's project code. It first runs the saved
	 * query SearchSaleOrder; if that finds nothing it runs SearchSaleProject; if both find nothing
	 * it shows a notice. Values land only in the components, so nothing reaches the form until
	 * saveRendering runs.
	 */
	void synchronizationPro() {		
		
		String value = StartType.getSelectedItem().toString();
		// A blank start type stops the sync before any query runs.
		if(value.equals("")){
			MessageBox.post("请先选择接收启动类型...","提示",2);
			return;
		}
		
		String lovKey = "";
		Iterator<String> iter = lovStartType.keySet().iterator();
		while (iter.hasNext()) {
			lovKey = iter.next();
			String lovValue = lovStartType.get(lovKey);
			if (lovValue.equals(value)) {
				break;
			}
		}
		
		try {
			String ProjectCodeVal;
			// The project code field is the only search key; its current text is used, whether
			// stored or derived from the item id.
			ProjectCodeVal = ProjectCode.getText().toString();
			
			Vector<String> attrVec = new Vector<String>(); 
			Vector<String> valVec = new Vector<String>();
			attrVec.add("ysr8_ProjectCode"); 
			valVec.add(ProjectCodeVal); 
			String[] attrs = attrVec.toArray(new String[attrVec.size()]); 
			String[] vals = valVec.toArray(new String[attrVec.size()]);
			
			TCComponent[] tcComponents;
			// One criterion, ysr8_ProjectCode, with the field text as its value.
			tcComponents = TCUtil.query(session,"SearchSaleOrder",attrs, vals);
			if (tcComponents != null && tcComponents.length>0) {
				
				// Only the first sales order result is used.
				TCComponentItemRevision soRevision = (TCComponentItemRevision) tcComponents[0];
				TCComponentForm soForm = TCUtil.getItemRevisionMasterForm(soRevision);

				List<String> propList = new ArrayList<String>();

				propList.add("ysr8_QuotationNo");
				propList.add("ysr8_SystemType");
				propList.add("ysr8_OrderManufacturer");
				propList.add("ysr8_CustomerName");
				propList.add("ysr8_Sales");
				propList.add("ysr8_ProjectManager");
				propList.add("ysr8_Planner");
				propList.add("ysr8_ApproverDate");

				HashMap<String, String> propValueMap = new HashMap<String, String>();
				for (String prop : propList) {
					String propValue = "";
					TCFormProperty property;
					property = (TCFormProperty) soForm.getFormTCProperty(prop);
					int propType = property.getPropertyType();
					// Each property type becomes text: type 2 is read as a date and formatted
					// yyyy-MM-dd, or "" when the date is null; types 3 and 4 pass through
					// getDoubleString; types 5 and 7 become decimal integers; every other type is
					// read as a string.
					switch (propType) {
					case 2:
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date date = soForm.getDateProperty(prop);
						if (date != null)
							propValue = sdf.format(date);
						break;
					case 3:
					case 4:
						propValue = fu.getDoubleString(soForm.getDoubleProperty(prop));
						break;
					case 5:
					case 7:
						propValue = Integer.toString(soForm
								.getIntProperty(prop));
						break;
					case 8:
					case 15:
						propValue = soForm.getStringProperty(prop);
						break;
					default:
						propValue = soForm.getStringProperty(prop);
						break;
					}
					propValueMap.put(prop, propValue);
				}
				
				
				// QuotationNo is filled only from a sales order; the sales project path leaves it
				// untouched.
				QuotationNo.setText(propValueMap.get("ysr8_QuotationNo"));
				
				// Selects the originating department whose LOV code is "1"; without such a code
				// the box keeps its selection.
				Iterator<String> iter1 = lovOriginateDept.keySet().iterator();
				while (iter1.hasNext()) {
					String lovKey1 = iter1.next();
					String lovValue = lovOriginateDept.get(lovKey1);
					if (lovKey1.equals("1")) {
						OriginateDept.setSelectedItem(lovValue);
						break;
					}
				}

				// On the sales order path the start type becomes the entry with code "1"; the
				// sales project path below uses code "2".
				Iterator<String> iter2 = lovStartType.keySet().iterator();
				while (iter2.hasNext()) {
					String lovKey2 = iter2.next();
					String lovValue = lovStartType.get(lovKey2);
					if (lovKey2.equals("1")) {
						StartType.setSelectedItem(lovValue);
						break;
					}
				}


				// The sales order's ysr8_SystemType value is matched against project category
				// codes; a match selects that category, which fires the listener and updates the
				// production date state, and no match leaves the category unchanged.
				Iterator<String> iter3 = lovProjectCategory.keySet().iterator();
				while (iter3.hasNext()) {
					String lovKey3 = iter3.next();
					String lovValue = lovProjectCategory.get(lovKey3);
					if (propValueMap.get("ysr8_SystemType").equals(lovKey3)) {
						ProjectCategory.setSelectedItem(lovValue);
						break;
					}
				}

				OrderManufacturer.setText(propValueMap.get("ysr8_OrderManufacturer"));
				CustomerName.setText(propValueMap.get("ysr8_CustomerName"));
				Sales.setText(propValueMap.get("ysr8_Sales"));
				ProjectManager.setText(propValueMap.get("ysr8_ProjectManager"));
				Planner.setText(propValueMap.get("ysr8_Planner"));
				// ReceiveDate gets the yyyy-MM-dd text made above from the order's date property.
				ReceiveDate.setText(propValueMap.get("ysr8_ApproverDate"));
				
				return;
			}else{
				Vector<String> attrVec2 = new Vector<String>(); 
				Vector<String> valVec2 = new Vector<String>();
				attrVec2.add("ysr8_ProjectCode"); 
				valVec2.add(ProjectCodeVal);
				String[] attrs2 = attrVec2.toArray(new String[attrVec2.size()]); 
				String[] vals2 = valVec2.toArray(new String[attrVec2.size()]);
				
				TCComponent[] tcComponents2;
				tcComponents2 = TCUtil.query(session,"SearchSaleProject",attrs2, vals2);
				if (tcComponents2 != null && tcComponents2.length>0) {
					TCComponentItemRevision spRevision;
					TCComponentForm spForm;
					TCComponentForm newSpForm= null;
					Date dtForm=null;
					
					// keep the most recently created form
					for(int i=0;i<tcComponents2.length;i++){
						
						spRevision = (TCComponentItemRevision) tcComponents2[i];
						spForm = TCUtil.getItemRevisionMasterForm(spRevision);

						if (dtForm == null) {
							dtForm = spForm.getDateProperty("creation_date");
							newSpForm = spForm;
						} else {
							if (spForm.getDateProperty("creation_date").after(dtForm)) {
								dtForm = spForm.getDateProperty("creation_date");
								newSpForm = spForm;
							}
						}
					}
					
					// Unlike the sales order path, this one reads the category directly and also
					// fills the project name and content.
					List<String> propList = new ArrayList<String>();
					propList.add("ysr8_ProjectCategory");
					propList.add("ysr8_OrderManufacturer");
					propList.add("ysr8_CustomerName");
					propList.add("ysr8_Sales");
					propList.add("ysr8_ProjectManager");
					propList.add("ysr8_Planner");
					propList.add("ysr8_ProjectName");
					propList.add("ysr8_ProjectContent");
					propList.add("ysr8_ApproverDate");

					HashMap<String, String> propValueMap = new HashMap<String, String>();
					for (String prop : propList) {
						String propValue = "";
						TCFormProperty property;
						property = (TCFormProperty) newSpForm.getFormTCProperty(prop);
						int propType = property.getPropertyType();
						switch (propType) {
						case 2:
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date date = newSpForm.getDateProperty(prop);
							if (date != null)
								propValue = sdf.format(date);
							break;
						case 3:
						case 4:
							propValue = fu.getDoubleString(newSpForm.getDoubleProperty(prop));
							break;
						case 5:
						case 7:
							propValue = Integer.toString(newSpForm
									.getIntProperty(prop));
							break;
						case 8:
						case 15:
							propValue = newSpForm.getStringProperty(prop);
							break;
						default:
							propValue = newSpForm.getStringProperty(prop);
							break;
						}
						propValueMap.put(prop, propValue);
					}
					
					// Same department rule as the sales order path: select the entry with code "1"
					// if there is one.
					Iterator<String> iter1 = lovOriginateDept.keySet().iterator();
					while (iter1.hasNext()) {
						String lovKey1 = iter1.next();
						String lovValue = lovOriginateDept.get(lovKey1);
						if (lovKey1.equals("1")) {
							OriginateDept.setSelectedItem(lovValue);
							break;
						}
					}

					Iterator<String> iter2 = lovStartType.keySet().iterator();
					while (iter2.hasNext()) {
						String lovKey2 = iter2.next();
						String lovValue = lovStartType.get(lovKey2);
						// Code "2" marks data taken from a sales project rather than a sales
						// order.
						if (lovKey2.equals("2")) {
							StartType.setSelectedItem(lovValue);
							break;
						}
					}


					Iterator<String> iter3 = lovProjectCategory.keySet().iterator();
					while (iter3.hasNext()) {
						String lovKey3 = iter3.next();
						String lovValue = lovProjectCategory.get(lovKey3);
						// The stored ysr8_ProjectCategory value is treated as an LOV code and
						// mapped to its display value.
						if (propValueMap.get("ysr8_ProjectCategory").equals(lovKey3)) {
							ProjectCategory.setSelectedItem(lovValue);
							break;
						}
					}

					OrderManufacturer.setText(propValueMap.get("ysr8_OrderManufacturer"));
					CustomerName.setText(propValueMap.get("ysr8_CustomerName"));
					Sales.setText(propValueMap.get("ysr8_Sales"));
					ProjectManager.setText(propValueMap.get("ysr8_ProjectManager"));
					Planner.setText(propValueMap.get("ysr8_Planner"));
					ProjectName.setText(propValueMap.get("ysr8_ProjectName"));
					ProjectContent.setText(propValueMap.get("ysr8_ProjectContent"));
					ReceiveDate.setText(propValueMap.get("ysr8_ApproverDate"));
					return;
				}else{
					// Reached only when neither query returns a result.
					MessageBox.post("未查询到销售部《订货通知单》或《项目启动通知》...","提示",2);
					return;
				}
			}
		} catch (TCException e) {
			// A TCException is printed; any fields already filled before it keep their new values.
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Builds the second tab: a non-editable table whose columns cannot be reordered and keep fixed
	 * widths of 150, 448 and 200, which total 798 inside an 800-wide scroll pane, because
	 * auto-resize is off. Rows are added only by the background thread in loadRendering.
	 */
	private JScrollPane getProjectManInfoPanel()
	{
		JPanel panel = new JPanel(new PropertyLayout());
		//带滚动条的JTable
		columnNames = new String[] {"项目角色", "组织角色", "项目人员(姓名)" };
		dataTableModel = new DefaultTableModel(columnNames, 0);
		tblProjectMembers = new JTable(dataTableModel)
		{
			private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};

		tblProjectMembers.getTableHeader().setReorderingAllowed(false);
		tblProjectMembers
				.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblProjectMembers.setAutoscrolls(true);
		tblProjectMembers.setShowGrid(true);

		TableColumnModel columns = tblProjectMembers.getColumnModel();
		TableColumn column0 = columns.getColumn(0);
		column0.setPreferredWidth(150);
		TableColumn column1 = columns.getColumn(1);
		column1.setPreferredWidth(448);
		TableColumn column2 = columns.getColumn(2);
		column2.setPreferredWidth(200);

		JScrollPane panel1 = new JScrollPane(tblProjectMembers);
		panel1.setAutoscrolls(true);
		panel1.setPreferredSize(new Dimension(800, 600));

		panel.add("1.1.left.center", panel1);
		JScrollPane returnPanel = new JScrollPane();
		returnPanel.setViewportView(panel);
		return returnPanel;
	}

	/**
	 * For each form property, scans the registered components for the first one with the same
	 * name, ignoring case and outer spaces, fills it according to its component type and records
	 * the pair in indices, so a property without a matching component is neither shown nor saved.
	 * Afterwards a non-empty stored project code starts a thread that fills the team table.
	 */
	@Override
	public void loadRendering() throws TCException
	{
		System.out.println("loadForm------------------------start");
		try
		{
			// A one-element array lets the anonymous thread read the code assigned inside the
			// loop, since a captured local must be effectively final.
			final String[] currProjectCode = new String[1];
			this.formProperties = tcForm.getAllFormProperties();
			int i = 0;
			for (int length = this.formProperties.length; i < length; i++)
			{
				String propName = this.formProperties[i].getPropertyName()
						.trim();
				for (int j = 0; j < this.allComponents.size(); j++)
				{
					Component component = (Component) this.allComponents.get(j);
					String name = component.getName().trim();
					if (propName.equalsIgnoreCase(name))
					{
						if (component instanceof iTextField)
						{
							iTextField textField = (iTextField) component;
							String propValue = this.formProperties[i]
									.getStringValue();
							// A blank stored creator shows the current user's name; until saved,
							// the text differs from the stored "", so isRenderingModified reports
							// the form as modified.
							if (propValue.equals("")&&name.equalsIgnoreCase("ysr8_Creator")) {
								textField.setText(session.getUser().getRelatedComponent("person").getProperty("user_name"));
							}
							else{
								if(propValue.equals("")&&name.equalsIgnoreCase("ysr8_ProjectCode")){
									try {
										// Finds the revision of type YSR8_ProjectSRevision that
										// holds this form as its master form and shows the first
										// "_"-separated part of its item id; if no revision is
										// found the field stays as it was.
										AIFComponentContext[] context = tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_ProjectSRevision"}, new String[]{"IMAN_master_form"});
										if(context!=null&&context.length>0){
											TCComponentItemRevision itemRevision = (TCComponentItemRevision)context[0].getComponent();
											String itemId = itemRevision.getProperty("item_id");//取得item_id
											Vector<String> itemIdParts = CommonUtil.split2Vector(itemId, "_");
											if(itemIdParts.size()>0){
												textField.setText(itemIdParts.get(0));
											}
										}
									} catch (TCException e1) {
										e1.printStackTrace();
									}
								}else {
									textField.setText(propValue);
								}
							}

							this.indices.put(this.formProperties[i],
									textField);
							
							// Records the stored value, not the derived text, so a blank stored
							// code starts no team lookup even when the field shows a code taken
							// from the item id.
							if(propName.equalsIgnoreCase("ysr8_ProjectCode")){
								currProjectCode[0] = propValue;
							}
							
							break;
						}
						if (component instanceof JCheckBox)
						{
							JCheckBox ckBt = (JCheckBox) component;
							ckBt.setSelected(((Boolean) this.formProperties[i]
									.getLogicalValue2()).booleanValue());
							this.indices.put(this.formProperties[i], ckBt);

							break;
						}
						if (component instanceof JTextArea)
						{
							JTextArea textArea = (JTextArea) component;
							String propValue = this.formProperties[i]
									.getStringValue();
							textArea.setText(propValue);
							this.indices.put(this.formProperties[i], textArea);

							break;
						}
						if (component instanceof JComboBox)
						{
							@SuppressWarnings("unchecked")
							JComboBox<String> combox = (JComboBox<String>) component;
							String propValue = this.formProperties[i]
									.getStringValue();
							// An empty stored value leaves the blank entry selected. For an LOV
							// box the stored code is mapped to its display value, and a code
							// missing from the map selects null, leaving the box with no
							// selection. Other boxes get the raw stored text; an editable box
							// shows it as is, while a non-editable box ignores text that is not
							// one of its items.
							if ((propValue != null) && (!propValue.equals(""))) {
								if (propName.equalsIgnoreCase("ysr8_OriginateDept")) {
									combox.setSelectedItem(lovOriginateDept
											.get(propValue));
								} else if (propName.equalsIgnoreCase("ysr8_StartType")) {
									combox.setSelectedItem(lovStartType
											.get(propValue));
								} else if (propName.equalsIgnoreCase("ysr8_Product")) {
									combox.setSelectedItem(lovProduct
											.get(propValue));
								} else if (propName.equalsIgnoreCase("ysr8_Use")) {
									combox.setSelectedItem(lovUse.get(propValue));
								}else if (propName.equalsIgnoreCase("ysr8_ProjectLevel")) {
									combox.setSelectedItem(lovProjectLevel.get(propValue));
								}else if (propName.equalsIgnoreCase("ysr8_ProjectCategory")) {
									combox.setSelectedItem(lovProjectCategory.get(propValue));
								}else {
									combox.setSelectedItem(propValue);
								}
							}
							this.indices.put(this.formProperties[i], combox);

							break;
						}
						if (component instanceof DateButton)
						{
							DateButton btn = (DateButton) component;
							// A null date leaves the button with the date it was created with.
							if (!formProperties[i].isPropValueNull()) {
								btn.setDate(this.formProperties[i].getDateValue());
							}
							this.indices.put(this.formProperties[i], btn);

							break;
						}
					}
				}
			}
			
			if(!currProjectCode[0].equals("")){
				// load the project team into the members table in the background
				new Thread()
	            {
	              public void run()
	              {
	                // Clears earlier results before refilling, removing rows from the last one
	                // back so each index stays valid while rows are removed.
	                projectVector.clear();
	                for (int i = dataTableModel.getDataVector().size() - 1; i > -1; i--)
	                  dataTableModel.removeRow(i);
	                try
	                {
						TCTextService textService = RACUIUtil.getTCSession().getTextService();
						 TCComponentQueryType querytype = (TCComponentQueryType)
						 RACUIUtil.getTCSession().getTypeComponent("ImanQuery");
						 // The saved query ProjectSearchByID must exist; if it does not, a notice
						 // asks the user to create it.
						 TCComponentQuery query = (TCComponentQuery) querytype.find ("ProjectSearchByID");
				           if (query != null) {
							querytype.clearCache();
							   // 高级查询中字段名 值 类型是string
							   Vector<String> vtKey = new Vector<String>();
							   Map<String, String> hmkey = new HashMap<String, String>();
							   // The criterion is keyed by the localized text for project_id as
							   // the text service returns it, with the stored project code as its
							   // value.
							   vtKey.add(textService.getTextValue("project_id"));
							   hmkey.put(textService.getTextValue("project_id"), currProjectCode[0]);
							   
							   int size = vtKey.size();
							   String[] attr = new String[size];
							   String[] values = new String[size];
							   for(int i = 0 ; i < vtKey.size() ; i++){
								   attr[i] = vtKey.get(i);
								   values[i] = hmkey.get(attr[i]);
							   }
					
							TCComponentContextList list = query.getExecuteResultsList(attr, values); // 执行 搜索
							if (list != null) {
								if (list.getListCount() > 0) {
									// Only the first project found supplies the team.
									TCComponentProject projectComp = (TCComponentProject) list
											.get(0).getComponent();
				                  if (projectComp != null) {
				                    List<Object> oldvtUser = projectComp.getTeam();
				                    
				                    Vector<TCComponentUser> vtProjectAdmin = new Vector<TCComponentUser>();
				                    Vector<TCComponentUser> vtProjectMembers = new Vector<TCComponentUser>();
			                        HashMap<TCComponentUser, String> hmUserRole = new HashMap<TCComponentUser, String>();
				                    
				                    // The casts expect getTeam to return the members in element 0
				                    // and the administrators in element 1.
				                    TCComponent[] teamMembers = (TCComponent[])oldvtUser.get(0);
				                    TCComponentUser[] teamAdmins = (TCComponentUser[])oldvtUser.get(1);
				                    for (int j = 0; j < teamAdmins.length; j++)
				                    {
				                      TCComponentUser user = teamAdmins[j];
				                      TCComponentUser user1 = null;
				                      // A group member contributes its user, a group contributes
				                      // every user reached through its roles and subgroups, and a
				                      // user contributes itself; a user already listed is skipped,
				                      // and hmUserRole records the text of the entry that added
				                      // each user.
				                      if ((Object) user instanceof TCComponentGroupMember)
				                      {
				                        TCComponentGroupMember tmpGroupMember = (TCComponentGroupMember)(Object)user;
				                        try
				                        {
				                          user1 = tmpGroupMember.getUser();
				                        }
				                        catch (TCException e)
				                        {
				                          e.printStackTrace();
				                        }
				                        if (vtProjectAdmin.contains(user1)) continue;
				                        vtProjectAdmin.add(user1);
				                        hmUserRole.put((TCComponentUser)user1, ((TCComponent)user).toString());
				                      }
				                      else if (((Object) user instanceof TCComponentGroup))
				                      {
				                        TCComponentGroup group = (TCComponentGroup)(Object)user;
				                        getGroup(group, false, vtProjectAdmin, hmUserRole);
				                      } else if ((user instanceof TCComponentUser)) {
				                        user1 = (TCComponentUser)user;
				                        if (vtProjectAdmin.contains(user1)) continue;
				                        vtProjectAdmin.add(user1);
				                        hmUserRole.put((TCComponentUser)user1, user.toString());
				                      } 
				                    }
				                    // Members are gathered the same way as administrators, into a
				                    // separate list.
				                    for (int j = 0; j < teamMembers.length; j++) {
				                      TCComponent compUser = teamMembers[j];

				                      TCComponentUser user = null;
				                      if ((compUser instanceof TCComponentGroupMember)) {
				                        TCComponentGroupMember tmpGroupMember = (TCComponentGroupMember)compUser;
				                        try {
				                          user = tmpGroupMember.getUser();
				                        } catch (TCException e) {
				                          e.printStackTrace();
				                        }
				                        if (vtProjectMembers.contains(user)) continue;
				                        vtProjectMembers.add(user);
				                        hmUserRole.put(user, compUser.toString());
				                      } else if ((compUser instanceof TCComponentGroup)) {
				                        TCComponentGroup group = (TCComponentGroup)compUser;
				                        getGroup(group, false, vtProjectMembers, hmUserRole);
				                      } else if ((compUser instanceof TCComponentUser)) {
				                        user = (TCComponentUser)compUser;
				                        if (vtProjectMembers.contains(user)) continue;
				                        vtProjectMembers.add(user);
				                        hmUserRole.put(user, compUser.toString());
				                      }
				                    }
				    	              // Administrators are listed first as "项目经理". The
				    	              // organisation column is the recorded entry text cut before
				    	              // its last "/" with "." turned into "/", so "a.b/c" becomes
				    	              // "a/b". A user with no recorded entry gets no row.
				    	              for (int i = 0; (vtProjectAdmin != null) && (i < vtProjectAdmin.size()); i++) {

				    	                TCComponentUser user = (TCComponentUser)vtProjectAdmin.get(i);
				    	                String strRoleName = "项目经理";
				    	                String strGroupName = hmUserRole.get(user);
				    	                if (strGroupName != null) {
				    	                  strGroupName = strGroupName.substring(0, strGroupName.lastIndexOf("/"));
				    	                  strGroupName = strGroupName.replace(".", "/");
				    	                  String strUserName = user.getProperty("user_name");
				    	                  Object[] objData = { strRoleName, strGroupName, strUserName };
				    	                  dataTableModel.addRow(objData);
				    	                }
				    	              }
				    	              for (int i = 0; (vtProjectMembers != null) && (i < vtProjectMembers.size()); i++) {
				    	                TCComponentUser user = (TCComponentUser)vtProjectMembers.get(i);

				    	                // A user who is also an administrator appears only once,
				    	                // in the administrator row.
				    	                if (vtProjectAdmin.contains(user))
				    	                  continue;
				    	                String strRoleName = "项目成员";
				    	                String strGroupName = hmUserRole.get(user);
				    	                if (strGroupName != null) {
				    	                  strGroupName = strGroupName.substring(0, strGroupName.lastIndexOf("/"));
				    	                  strGroupName = strGroupName.replace(".", "/");
				    	                  String strUserName = user.getProperty("user_name");
				    	                  Object[] objData = { strRoleName, strGroupName, strUserName };
				    	                  dataTableModel.addRow(objData);
				    	                }

				    	              }
				                  }
								}
							}
					} else
						MessageBox.post("请先使用查询构建器创建查询ProjectSearchByID!", "提示", 2);
				} catch (TCException e) {
						e.printStackTrace();
				}
	              catch (Exception e) {
	                // Any other exception is rethrown out of run, which ends the thread with rows
	                // added so far left in the table.
	                throw e;
	              }
	            }
	          }
	          .start();
			}
			
		}
		catch (TCException e)
		{
			throw e;
		}
		// Reached after the loop, so it rejects a null property array without the team thread
		// having started.
		if (this.formProperties == null)
		{
			Registry registry = Registry.getRegistry(this);
			throw new TCException(registry
					.getString("failedLoadingFormProperties"));
		}
	}
	
	/**
	 * Walks a group depth first: each role is passed to getRole with the group it belongs to, and
	 * each subgroup is walked the same way. A TCException is printed and ends the walk of that
	 * group, keeping the users already collected.
	 */
	private void getGroup(TCComponentGroup group, boolean isAdmin, Vector<TCComponentUser> vtProjectMembers, HashMap<TCComponentUser, String> hmUserRole)
    {
      TCComponent[] rolesAndGroups;
      try
      {
        rolesAndGroups = group.getRolesAndGroups();
        for (int i = 0; i < rolesAndGroups.length; i++)
        {
          TCComponent member = rolesAndGroups[i];

          if ((member instanceof TCComponentRole))
          {

            getRole((TCComponentRole)member, group, isAdmin, vtProjectMembers, hmUserRole);

          }
          else if ((member instanceof TCComponentGroup)) {
            getGroup((TCComponentGroup)member, isAdmin, vtProjectMembers, hmUserRole);
          }
        }
      }
      catch (TCException e)
      {
        e.printStackTrace();
      }
    }
    /**
     * Collects the users who hold this role in the given group. When isAdmin is false, a user
     * already in the list is skipped before any mapping change, and a new user is added and mapped
     * to the member's text. When isAdmin is true no user is added, but each member's text is still
     * written into hmUserRole, replacing any earlier entry.
     */
    private void getRole(TCComponentRole role, TCComponentGroup group, boolean isAdmin, Vector<TCComponentUser> vtProjectMembers, HashMap<TCComponentUser, String> hmUserRole)
    {
      try
      {
        TCComponentGroupMember[] groupMembers = role.getGroupMembers(group);
        for (int i = 0; i < groupMembers.length; i++) {
          TCComponentUser user = groupMembers[i].getUser();
          if (!isAdmin) {
            if (vtProjectMembers.contains(user)) {
              continue;
            }
            vtProjectMembers.add(user);
          }
          hmUserRole.put(user, groupMembers[i].toString());
        }
      }
      catch (TCException e)
      {
        e.printStackTrace();
      }
    }

	@Override
	public void setRenderingReadOnly()
	{
		// Applies the read-only state to the whole panel tree, then marks the controller's form
		// read-only when a controller is attached.
		this.setModifiableComponents(this, false);
		if (this.getController() != null)
			this.getController().setFormReadOnly();
	}

	@Override
	public void setRenderingReadWrite()
	{
		this.setModifiableComponents(this, true);
		// Re-applies the category rule after the blanket enable, so the production date stays
		// disabled for a blank or "系统1" category.
		this.ChangeComboBoxState_ProjectCategory();
	}

	private void setModifiableComponents(Component component, boolean modifiable)
	{
		this.fu.setModifiableComponents(component, modifiable);
	}

	/**
	 * Builds one array with a slot for each indices entry, copies each component's value into its
	 * property, then writes them all in a single setTCProperties call. A failure is printed and
	 * shown in a message box but not passed back to the caller.
	 */
	@Override
	public void saveRendering()
	{
		System.out.println("saveForm------------------------start");
		// Both enumerations walk the same unmodified Hashtable, so each key lines up with the
		// component stored under it.
		Enumeration<TCFormProperty> enumeration = this.indices.keys();
		Enumeration<JComponent> elements = this.indices.elements();
		TCFormProperty[] formPropertiesToSave = new TCFormProperty[this.indices
				.size()];
		int i = 0;
		while (enumeration.hasMoreElements())
		{
			TCFormProperty formProperty = (TCFormProperty) enumeration
					.nextElement();
			Object component = elements.nextElement();
			if (component instanceof iTextField)
			{
				iTextField textField = (iTextField) component;
				// Text fields and text areas are stored exactly as shown, including empty text.
				String strTempValue = textField.getText().toString();
				this.setStringToPropertyValue(formProperty, strTempValue);
			}else if (component instanceof JTextArea)
			{
				JTextArea textArea = (JTextArea) component;
				String strTempValue = textArea.getText().toString();
				this.setStringToPropertyValue(formProperty, strTempValue);
			}else if (component instanceof JComboBox && ((JComboBox<?>) component).getSelectedItem() != null)
			{
				@SuppressWarnings("unchecked")
				JComboBox<String> combox = (JComboBox<String>) component;
				// The displayed text is saved as-is except for the LOV boxes (translated back to
				// their code) and Factory (editor text). A box with no selection (its stored code
				// is not in the list) keeps the stored value.
				String strTempValue = combox.getSelectedItem().toString();
				String name = combox.getName().trim();
				
				// The shown text is set first; LOV-backed boxes then store the LOV key, and their
				// blank entry, which matches no key, stores ""
				this.setStringToPropertyValue(formProperty, strTempValue);
				if (name.equalsIgnoreCase("ysr8_OriginateDept")) {
					String lovKey = "";
					String value = combox.getSelectedItem().toString();
				
					Iterator<String> iter = lovOriginateDept.keySet().iterator();
					while (iter.hasNext()) {
						lovKey = iter.next();
						String lovValue = lovOriginateDept.get(lovKey);
						if (lovValue.equals(value)) {
							this.setStringToPropertyValue(formProperty, lovKey);
							break;
						}
					}
				} else
					if (name.equalsIgnoreCase("ysr8_StartType")) {
					String lovKey = "";
					String value = combox.getSelectedItem().toString();

					Iterator<String> iter = lovStartType.keySet().iterator();
					while (iter.hasNext()) {
						lovKey = iter.next();
						String lovValue = lovStartType.get(lovKey);
						if (lovValue.equals(value)) {
							this.setStringToPropertyValue(formProperty, lovKey);
							break;
						}
					}
				} else if (name.equalsIgnoreCase("ysr8_Product")) {
					String lovKey = "";
					String value = combox.getSelectedItem().toString();

					Iterator<String> iter = lovProduct.keySet().iterator();
					while (iter.hasNext()) {
						lovKey = iter.next();
						String lovValue = lovProduct.get(lovKey);
						if (lovValue.equals(value)) {
							this.setStringToPropertyValue(formProperty, lovKey);
							break;
						}
					}
				} else if (name.equalsIgnoreCase("ysr8_Use")) {
					String lovKey = "";
					String value = combox.getSelectedItem().toString();

					Iterator<String> iter = lovUse.keySet().iterator();
					while (iter.hasNext()) {
						lovKey = iter.next();
						String lovValue = lovUse.get(lovKey);
						if (lovValue.equals(value)) {
							this.setStringToPropertyValue(formProperty, lovKey);
							break;
						}
					}
				} else if (name.equalsIgnoreCase("ysr8_ProjectLevel")) {
					String lovKey = "";
					String value = combox.getSelectedItem().toString();

					Iterator<String> iter = lovProjectLevel.keySet().iterator();
					while (iter.hasNext()) {
						lovKey = iter.next();
						String lovValue = lovProjectLevel.get(lovKey);
						if (lovValue.equals(value)) {
							this.setStringToPropertyValue(formProperty, lovKey);
							break;
						}
					}
				} else if (name.equalsIgnoreCase("ysr8_ProjectCategory")) {
					String lovKey = "";
					String value = combox.getSelectedItem().toString();

					Iterator<String> iter = lovProjectCategory.keySet()
							.iterator();
					while (iter.hasNext()) {
						lovKey = iter.next();
						String lovValue = lovProjectCategory.get(lovKey);
						if (lovValue.equals(value)) {
							this.setStringToPropertyValue(formProperty, lovKey);
							break;
						}
					}
				}else if (name.equalsIgnoreCase("ysr8_Factory")) {
					// The editor's text is stored so a typed factory name is saved even when it is
					// not one of the listed items; the cast assumes the box uses the default
					// editor backed by a JTextField.
					this.setStringToPropertyValue(formProperty, ((JTextField)combox.getEditor().getEditorComponent()).getText());
				}else {
					this.setStringToPropertyValue(formProperty, strTempValue);
				}
			}else if (component instanceof DateButton)
			{
				DateButton dateButton = (DateButton) component;
				Date date = dateButton.getDate();
				// An empty date button stores a null property value instead of a date.
				if(date == null){
					formProperty.setPropValueNull(true);
				}else{
					formProperty.setDateValueData(date);
				}
			}
			
			// Every entry, changed or not, goes into the array, so all slots are filled and i ends
			// equal to indices.size().
			formPropertiesToSave[i] = formProperty;
			i++;
		}
		try
		{
			tcForm.setTCProperties(formPropertiesToSave);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
		System.out.println("saveForm------------------------end");
	}

	/**
	 * Returns true at the first property whose stored value differs from its component. Text is
	 * compared exactly, dates are compared through getDateString on both sides, and LOV boxes are
	 * first mapped from display value to code. A box with no selection is skipped, and any
	 * exception is printed and the method returns false.
	 */
	@Override
	public boolean isRenderingModified()
	{
		Enumeration<TCFormProperty> enumeration = this.indices.keys();
		Enumeration<JComponent> elements = this.indices.elements();
		try
		{
			while (enumeration.hasMoreElements())
			{
				TCFormProperty formProperty = (TCFormProperty) enumeration
						.nextElement();
				Object component = elements.nextElement();
				if (component instanceof iTextField)
				{
					String strTempValue = ((iTextField) component).getText()
							.toString();

					if (!formProperty.getStringValue().equals(strTempValue))
					{
						System.out
								.println("isRenderingModified------------------------"
										+ formProperty.getName());
						return true;
					}
				}else if (component instanceof JTextArea)
				{
					String strTempValue = ((JTextArea) component).getText().toString();
					if (!formProperty.getStringValue().equals(strTempValue))
					{
						System.out
								.println("isRenderingModified------------------------"
										+ formProperty.getName());
						return true;
					}
				}else if (component instanceof DateButton)
				{
					if(!fu.getDateString(formProperty.getDateValue()).equals(fu.getDateString(((DateButton) component).getDate()))){
						System.out
								.println("isRenderingModified------------------------"
										+ formProperty.getName());
						return true;
					}
				}else if (component instanceof JComboBox && ((JComboBox<?>) component).getSelectedItem() != null)
				{
					@SuppressWarnings("unchecked")
					JComboBox<String> combox = (JComboBox<String>) component;
					// For boxes outside the LOV branches below, including Factory, the selected
					// item is compared, not any text typed into an editable box's editor.
					String strTempValue = combox.getSelectedItem().toString();
					String name = combox.getName().trim();
					
					if (name.equalsIgnoreCase("ysr8_OriginateDept")) {
						String lovKey = "";
						String value = combox.getSelectedItem().toString();

						Iterator<String> iter = lovOriginateDept.keySet().iterator();
						while (iter.hasNext()) {
							lovKey = iter.next();
							String lovValue = lovOriginateDept.get(lovKey);
							if (lovValue.equals(value)) {
								strTempValue = lovKey;
								break;
							}
						}
					} else
						if (name.equalsIgnoreCase("ysr8_StartType")) {
						String lovKey = "";
						String value = combox.getSelectedItem().toString();

						Iterator<String> iter = lovStartType.keySet().iterator();
						while (iter.hasNext()) {
							lovKey = iter.next();
							String lovValue = lovStartType.get(lovKey);
							if (lovValue.equals(value)) {
								strTempValue = lovKey;
								break;
							}
						}
					} else if (name.equalsIgnoreCase("ysr8_Product")) {
						String lovKey = "";
						String value = combox.getSelectedItem().toString();

						Iterator<String> iter = lovProduct.keySet().iterator();
						while (iter.hasNext()) {
							lovKey = iter.next();
							String lovValue = lovProduct.get(lovKey);
							if (lovValue.equals(value)) {
								strTempValue = lovKey;
								break;
							}
						}
					} else if (name.equalsIgnoreCase("ysr8_Use")) {
						String lovKey = "";
						String value = combox.getSelectedItem().toString();

						Iterator<String> iter = lovUse.keySet().iterator();
						while (iter.hasNext()) {
							lovKey = iter.next();
							String lovValue = lovUse.get(lovKey);
							if (lovValue.equals(value)) {
								strTempValue = lovKey;
								break;
							}
						}
					} else if (name.equalsIgnoreCase("ysr8_ProjectLevel")) {
						String lovKey = "";
						String value = combox.getSelectedItem().toString();

						Iterator<String> iter = lovProjectLevel.keySet().iterator();
						while (iter.hasNext()) {
							lovKey = iter.next();
							String lovValue = lovProjectLevel.get(lovKey);
							if (lovValue.equals(value)) {
								strTempValue = lovKey;
								break;
							}
						}
					} else if (name.equalsIgnoreCase("ysr8_ProjectCategory")) {
						String lovKey = "";
						String value = combox.getSelectedItem().toString();

						Iterator<String> iter = lovProjectCategory.keySet()
								.iterator();
						while (iter.hasNext()) {
							lovKey = iter.next();
							String lovValue = lovProjectCategory.get(lovKey);
							if (lovValue.equals(value)) {
								strTempValue = lovKey;
								break;
							}
						}
					}

					// A blank LOV selection matches no display value and compares as "", so it
					// equals an empty stored value.
					if (!formProperty.getStringValue().equals(strTempValue))
					{
						System.out
								.println("isRenderingModified------------------------"
										+ formProperty.getName());
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

}
