/*
 * Renders a Teamcenter form for a robot configuration as a Swing panel built from an XML layout
 * through FormUtil, and adds the behaviour specific to this form. The constructor throttles server
 * refreshes, builds the components, wires the listeners and then loads the form's values. Saving
 * first checks the external-axis tables for missing quantities and recounts the axes into a
 * summary field, and only then lets FormUtil persist. Radio buttons and yes/no combo boxes set
 * which dependent fields are enabled, and read/write mode re-applies those rules. Five
 * external-axis tables share add, remove, copy and paste actions, and two combo boxes fill a
 * selected table row from classification data queried through a preference mapping.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.SelectMotomanModleDialog;
import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Motoman C版机器人表单
 */
public class YSR8_MotomanCRevisionMasterForm extends AbstractRendering
{
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one timestamp is shared by every instance of this rendering in the client. It
	 * records when any of them last refreshed its form and drives the one-minute throttle in the
	 * constructor.
	 */
	private static Date refreshDate = null;
	/**
	 * Holds the XML-built UI: allComponentMap and allComponentInfos are looked up by component id
	 * throughout this class, and its session and tcForm serve the classification queries and the
	 * property sync. Field initialisers run right after super(form) returns, so fu already exists
	 * when the constructor body starts.
	 */
	FormUtil fu = new FormUtil(this);
	
	//表B1参照类名及回写映射
	String YSRBWJClass = "";//参照类型
	Vector<Vector<String>> vecYSRBWJWriteBack = new Vector<Vector<String>>();//表B1回写映射（第一项为子行项目id，第二项为字段id）
	/**
	 * Rows returned by the B1 classification query, in query order. It stays null until
	 * addActionListener runs the query, and the ysr8_Type02 listener reads it later to map a combo
	 * index back to a row.
	 */
	Vector<Hashtable<String, Object>> vecYSRBWJData = null;
	//表7.1参照类名及回写映射
	String YSRXZJGClass = "";//参照类型
	Vector<Vector<String>> vecYSRXZJGWriteBack = new Vector<Vector<String>>();//表7.1回写映射（第一项为子行项目id，第二项为字段id）
	/**
	 * Rows returned by the 7.1 classification query, used by the ysr8_Type03 listener in the same
	 * way vecYSRBWJData is used for B1. It stays null when no YSRXZJG mapping is configured.
	 */
	Vector<Hashtable<String, Object>> vecYSRXZJGData = null;
	
	//表3.1.1.1.1/3.2.1.1.1/3.3.1.1.1/3.4.1.1.1/3.5.1.1.1的表格行复制标志
	int beforeSelect_a214111211 = -1;
	/**
	 * Each of these five fields keeps the row index last copied in one external-axis table. The
	 * value -1 means nothing has been copied yet, and paste then refuses with a message.
	 */
	int beforeSelect_a214211211 = -1;
	int beforeSelect_a214311211 = -1;
	int beforeSelect_a214411211 = -1;
	int beforeSelect_a214511211 = -1;
	
	public YSR8_MotomanCRevisionMasterForm(TCComponentForm form) throws Exception 
	{
		super(form);
		
		//节流刷新（一分钟）
		Date currDate = new Date();
		// The first rendering opened in the client always refreshes, because no timestamp exists
		// yet.
		if (refreshDate == null) {
		    form.refresh();
		    refreshDate = currDate;
		}
		else
		{
		    // Elapsed whole minutes are found by integer division. For example, 59 999 ms gives 0
		    // and skips the refresh, while 60 000 ms gives 1 and refreshes, so a form opened less
		    // than a minute after the last refresh is shown without one.
		    long diff = currDate.getTime() - refreshDate.getTime();
		    long minutes = diff / (1000 * 60);
		    if (minutes >= 1) { 
		        form.refresh();
		        // The timestamp moves only when a refresh actually happens, so the minute is
		        // counted from the last refresh and not from the last opening.
		        refreshDate = currDate;
		    }
		}
		
		//读取界面XML，并依据XML构建业务窗口界面
		fu.readRenderingXML("YSR8_MotomanCRevisionMasterForm");
		// Builds the components described by the XML read above. Every later lookup in
		// allComponentMap depends on this step, so binding the listeners and loading the data must
		// come after it.
		fu.initializeUI(form);
		
		//绑定界面组件事件
		addActionListener();
		//加载界面渲染所需数据
		loadRendering();
	}
	
	/**
	 * Styles the components, loads the form's values through FormUtil and then marks the tabs that
	 * hold data. SetTabbedTitle must run after fu.loadRendering because it reads the loaded text
	 * fields and table rows. A TCException from the load propagates to the constructor.
	 */
	public void loadRendering() throws TCException
	{
		//重新设置必输标签样式
		JLabel redLabel = (JLabel)fu.allComponentMap.get("kl2111112");
		// Keeps the label's font family and size and changes only the style to bold. BOLD is a
		// static Font constant, here read through the instance.
		Font font = redLabel.getFont();
		Font font2 = new Font(font.getName(), font.BOLD, font.getSize());
		redLabel.setFont(font2);
		redLabel.setForeground(Color.red);
		
		//设置表格默认单元格渲染器
		JTable table = (JTable) fu.allComponentMap.get("a214111211");
		// Each of the six tables gets a plain DefaultTableCellRenderer as its Object renderer.
		// This replaces the renderer JTable uses for columns whose class resolves to Object, so
		// those cells draw their toString text.
		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer(); 
		table.setDefaultRenderer(Object.class, tcr);
		
		table = (JTable) fu.allComponentMap.get("a214211211");
		tcr = new DefaultTableCellRenderer(); 
		table.setDefaultRenderer(Object.class, tcr);
		
		table = (JTable) fu.allComponentMap.get("a214311211");
		tcr = new DefaultTableCellRenderer(); 
		table.setDefaultRenderer(Object.class, tcr);
		
		table = (JTable) fu.allComponentMap.get("a214411211");
		tcr = new DefaultTableCellRenderer(); 
		table.setDefaultRenderer(Object.class, tcr);
		
		table = (JTable) fu.allComponentMap.get("a214511211");
		tcr = new DefaultTableCellRenderer(); 
		table.setDefaultRenderer(Object.class, tcr);
		
		table = (JTable) fu.allComponentMap.get("a21511212112");
		tcr = new DefaultTableCellRenderer(); 
		table.setDefaultRenderer(Object.class, tcr);
		
		//装载渲染数据
		fu.loadRendering();
		
		//建立选项卡标题
		SetTabbedTitle();
	}

	/**
	 * Saves only if checkCanSave passes; otherwise it returns with nothing written, and the user
	 * has already seen the check's message. The external-axis summary is recomputed right before
	 * saving so the stored text matches the tables being saved. TCException and ParseException
	 * from FormUtil are printed and shown in a message box rather than thrown.
	 */
	public void saveRendering() 
	{
	    //保存前检查
	    if(checkCanSave() == false)
	    {
	    	return;
	    }
	    
	    //统计外部轴
	    CountWBZ();
	    
	    //保存
		try 
		{
			// CountWBZ has just written ysr8_ExternalAxisSummary, so that field already holds the
			// recount when FormUtil saves the components.
			fu.saveRendering(); 
		} 
		catch (TCException ex) 
		{
			ex.printStackTrace();
			MessageBox.post(ex);
		} 
		catch (ParseException ex) 
		{
			ex.printStackTrace();
			MessageBox.post(ex);
		} 
	}

	public boolean isRenderingModified() 
	{
		// Modification tracking is left entirely to FormUtil.
		return fu.isRenderingModified();
	}

	@Override
	public void setRenderingReadOnly() 
	{
		// Makes the components under this panel non-editable through FormUtil. When a controller
		// is attached, it is also asked to set the form read-only.
		setModifiableComponents(this, false);
		if (getController() != null)
			getController().setFormReadOnly();
	}

	@Override
	public void setRenderingReadWrite() 
	{
		// The bulk switch to editable is followed by the dependent-field rules below. As a result,
		// fields that belong to an unselected option end up disabled again instead of staying
		// editable with the rest.
		setModifiableComponents(this, true);
		
		//修改界面工作状态
		ChangeCheckBoxState1();
		ChangeCheckBoxState2();
		ChangeCheckBoxState3();
		ChangeComboBoxState_ysr8_CableSegmented();
		ChangeComboBoxState_ysr8_WelderYorN();
		ChangeComboBoxState_ysr8_PipelineYorN();
		ChangeCheckBoxState4();
	}

	private void setModifiableComponents(Component currcomponent, boolean flag) 
	{
		fu.setModifiableComponents(currcomponent, flag);
	}
	
	/**
	 * 控件复选框的事件绑定
	 */
	void addActionListener()
	{
		//机器人参照选择按钮
		JButton btn = (JButton)fu.allComponentMap.get("ysr8_MotomanType_Select");
		// Registers every listener of the form and loads the classification choices into two combo
		// boxes. In the constructor it runs after initializeUI and before loadRendering.
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SelectMotomanModleDialog dlg = new SelectMotomanModleDialog(fu.session);
				// The four model text fields are overwritten with the dialog's return values only
				// when dialogResult returns 0. Any other result leaves them as they were.
				if( dlg.dialogResult() == 0)
				{
					iTextField text = (iTextField)fu.allComponentMap.get("ysr8_MotomanType");
					text.setText(dlg.retJQRXH);
					
					text = (iTextField)fu.allComponentMap.get("ysr8_MotomanModle");
					text.setText(dlg.retBTXH);
					
					text = (iTextField)fu.allComponentMap.get("ysr8_MotomanRemark");
					text.setText(dlg.retBZ);
					
					text = (iTextField)fu.allComponentMap.get("ysr8_CabinetModel");
					text.setText(dlg.retKZGXH);
				}
			}
		});
		
		//从项目清单同步信息
		btn = (JButton)fu.allComponentMap.get("b111117");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the customer name from the project-list item onto this form; see
				// SyncProperty.
				SyncProperty();
			}
		});

		//机器人外部轴(安川变位机)-CheckBox状态修改
		JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableSegmented");
		cbx.addItemListener(new ItemListener()
		{
		  @Override
		  public void itemStateChanged(ItemEvent itemevent)
		  {
		    // A combo box fires a DESELECTED event for the old item and a SELECTED event for the
		    // new one. Filtering on SELECTED makes the update run once per change; the two
		    // listeners below follow the same pattern.
		    if(itemevent.getStateChange() == ItemEvent.SELECTED)
		    {
		      ChangeComboBoxState_ysr8_CableSegmented();
		    }
		  }
		});
		
		//机器人外部轴(安川变位机)-CheckBox状态修改
		JComboBox<String> cbx2 = (JComboBox<String>)fu.allComponentMap.get("ysr8_WelderYorN");
		cbx2.addItemListener(new ItemListener()
		{
		  @Override
		  public void itemStateChanged(ItemEvent itemevent)
		  {
		    if(itemevent.getStateChange() == ItemEvent.SELECTED)
		    {
		      ChangeComboBoxState_ysr8_WelderYorN();
		    }
		  }
		});
		
		//机器人外部轴(安川变位机)-CheckBox状态修改
		JComboBox<String> cbx3 = (JComboBox<String>)fu.allComponentMap.get("ysr8_PipelineYorN");
		cbx3.addItemListener(new ItemListener()
		{
		  @Override
		  public void itemStateChanged(ItemEvent itemevent)
		  {
		    if(itemevent.getStateChange() == ItemEvent.SELECTED)
		    {
		      ChangeComboBoxState_ysr8_PipelineYorN();
		    }
		  }
		});

		//表2.1-CheckBox状态修改
		JRadioButton rdo = (JRadioButton)fu.allComponentMap.get("ysr8_NotSegmented01");
		// Both radio buttons of a pair call the same update. Clicking either one recomputes the
		// whole group from the state of the not-segmented button.
		rdo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				ChangeCheckBoxState1();
			}
		});
		
		JRadioButton rdo1 = (JRadioButton)fu.allComponentMap.get("ysr8_Segment01");
		rdo1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				ChangeCheckBoxState1();
			}
		});
		
		// When the form has neither option selected, the not-segmented option becomes the default.
		// setSelected does not fire ActionListeners, so the dependent combo boxes are enabled or
		// disabled later in setRenderingReadWrite, not here.
		if(rdo.isSelected() == false && rdo1.isSelected() == false)
		{
			rdo.setSelected(true);
		}
		
		//表4.1-CheckBox状态修改
		rdo = (JRadioButton)fu.allComponentMap.get("ysr8_NotSegmented02");
		rdo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				ChangeCheckBoxState2();
			}
		});
		
		rdo1 = (JRadioButton)fu.allComponentMap.get("ysr8_Segment02");
		rdo1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				ChangeCheckBoxState2();
			}
		});
		
		if(rdo.isSelected() == false && rdo1.isSelected() == false)
		{
			rdo.setSelected(true);
		}
		
		//表5.1-CheckBox状态修改
		rdo = (JRadioButton)fu.allComponentMap.get("ysr8_NotSegmented03");
		rdo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				ChangeCheckBoxState3();
			}
		});
		
		rdo1 = (JRadioButton)fu.allComponentMap.get("ysr8_Segment03");
		rdo1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				ChangeCheckBoxState3();
			}
		});
		
		if(rdo.isSelected() == false && rdo1.isSelected() == false)
		{
			rdo.setSelected(true);
		}
		
		//表3.1.1.1/3.2.1.1/3.3.1.1/3.4.1.1/3.5.1.1处理
		btn = (JButton)fu.allComponentMap.get("b214111311");
		// Appends a row of empty strings, one for each column defined for the table in the XML.
		// All five external-axis tables and the 6.1.1.2.1 list use this same add pattern.
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214111211");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i=0;i<objData.length;i++)
				{
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214111321");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214111211");
				JTable table = (JTable)fu.allComponentMap.get("a214111211");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0)
				{
					MessageBox.post("请选择要移除的行！","提示",2);
				}
				else
				{
					// Rows are removed from the highest selected index down, because removing a
					// lower row shifts the rows after it. For a selection of [1, 3], row 3 goes
					// first and row 1 is still at index 1; every remove button uses this
					// descending loop.
					for(int i=rows.length-1;i>=0;i--)
					{
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214211311");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214211211");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i=0;i<objData.length;i++)
				{
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214211321");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214211211");
				JTable table = (JTable)fu.allComponentMap.get("a214211211");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0)
				{
					MessageBox.post("请选择要移除的行！","提示",2);
				}
				else
				{
					for(int i=rows.length-1;i>=0;i--)
					{
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214311311");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214311211");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i=0;i<objData.length;i++)
				{
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214311321");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214311211");
				JTable table = (JTable)fu.allComponentMap.get("a214311211");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0)
				{
					MessageBox.post("请选择要移除的行！","提示",2);
				}
				else
				{
					for(int i=rows.length-1;i>=0;i--)
					{
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214411311");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214411211");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i=0;i<objData.length;i++)
				{
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214411321");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214411211");
				JTable table = (JTable)fu.allComponentMap.get("a214411211");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0)
				{
					MessageBox.post("请选择要移除的行！","提示",2);
				}
				else
				{
					for(int i=rows.length-1;i>=0;i--)
					{
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214511311");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214511211");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i=0;i<objData.length;i++)
				{
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214511321");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214511211");
				JTable table = (JTable)fu.allComponentMap.get("a214511211");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0)
				{
					MessageBox.post("请选择要移除的行！","提示",2);
				}
				else
				{
					for(int i=rows.length-1;i>=0;i--)
					{
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
		//统计按钮
		btn = (JButton)fu.allComponentMap.get("b2147113");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Recounts the external axes on demand and writes the summary text, the same step
				// saveRendering performs before saving.
				CountWBZ();
			}
		});
		
		// 表B1参照类名及回写映射，格式为YSRBWJ=类型1C=目标字段1A:表格字段1(:之前为对象的属性，之后为YSRBWJ参照后的属性);目标字段1B:表格字段2;目标字段1C:表格字段3
		String[] writeBackMappings = TCUtil.getPreference(fu.session, 4, "YSR_Class_Writeback_Mapping");
		// Example of an accepted value: YSRBWJ=C1=colA:PSM01;colB:PSM02. Only values that split
		// into exactly three parts on '=' and whose first part is YSRBWJ in any letter case are
		// used, and anything else is skipped.
		for(int i=0;i<writeBackMappings.length;i++)
		{
			String writeBackMapping = writeBackMappings[i];
			Vector<String> wbmPart = CommonUtil.split2Vector(writeBackMapping, "=");
			if(wbmPart.size() != 3 || wbmPart.get(0).equalsIgnoreCase("YSRBWJ") == false)
				continue;
			YSRBWJClass = wbmPart.get(1);
			Vector<String> wbmPart2 = CommonUtil.split2Vector(wbmPart.get(2), ";");
			if(wbmPart2.size() > 0)
			{
				for(int j=0;j<wbmPart2.size();j++)
				{
					// A segment without exactly one ':' is dropped silently, so
					// YSRBWJ=C1=colA:PSM01;bad keeps only [colA, PSM01]. Element 0 is matched
					// against table column names, and element 1 is the classification attribute
					// used in the query and as the result key.
					Vector<String> wbmPart3 = CommonUtil.split2Vector(wbmPart2.get(j), ":");
					if(wbmPart3.size() == 2)
					{
						vecYSRBWJWriteBack.add(wbmPart3);
					}
				}
			}
			// Stops at the first matching entry, so any later YSRBWJ entries are ignored, even
			// when the first one produced no valid pairs.
			break;
		}
		
		//从类属性数据中取数据回写
		if(vecYSRBWJWriteBack.size() != 0)
		{
			// The query and the combo wiring happen only when at least one pair was parsed and the
			// layout contains ysr8_Type02. Otherwise vecYSRBWJData stays null and no listener is
			// added.
			JComboBox<String> cbx4 = (JComboBox<String>)fu.allComponentMap.get("ysr8_Type02");//B1
			if(cbx4 != null)
			{
				//查询对象
				String sql = "SELECT ";
				// Builds the column list from the mapped attributes in preference order. For pairs
				// with PSM01 and PSM02 and class C1, the text becomes SELECT PSM01, PSM02 FROM
				// PICM0 WHERE PCID = 'C1' ORDER BY PSM01; the class and attribute names from the
				// preference are inserted as they are.
				for(int i=0;i<vecYSRBWJWriteBack.size();i++)
				{
					if(i==0)
						sql += vecYSRBWJWriteBack.get(i).get(1);
					else
						sql += ", "+vecYSRBWJWriteBack.get(i).get(1);
				}
				sql += " FROM PICM0 WHERE PCID = '"+YSRBWJClass+"' ORDER BY PSM01";
				vecYSRBWJData = TCUtil.GetCls_InstanceInfo(fu.session, sql);
				
				//赋值
				for(Hashtable<String, Object> hashtable : vecYSRBWJData)
				{
					// Each result row adds one combo item, labelled with the value of the first
					// mapped attribute and in PSM01 order. Because of this, a row's position in
					// vecYSRBWJData lines up with its combo position.
					cbx4.addItem(hashtable.get(vecYSRBWJWriteBack.get(0).get(1)).toString());
				}
				//记录切换下拉框选项时的事件绑定
				cbx4.addItemListener(new ItemListener()
				{
				  @Override
				  public void itemStateChanged(ItemEvent itemevent)
				  {
				    if(itemevent.getStateChange() == ItemEvent.SELECTED)
				    {
				    	JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_Type02");
				    	// Index 0 is not backed by query data: item i maps to result row i-1. This
				    	// assumes the combo holds exactly one item before the query rows are
				    	// appended; with that layout, choosing index 3 reads result row 2.
				    	if(cbx.getSelectedIndex() > 0)
				    	{
				    		Hashtable<String, Object> hashtable = vecYSRBWJData.get(cbx.getSelectedIndex()-1);
				    		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214211211");
							JTable table = (JTable)fu.allComponentMap.get("a214211211");
							int[] rows = table.getSelectedRows();
							// Values are written only into the first selected row of table
							// a214211211. With no row selected, the choice leaves the table
							// unchanged.
							if(rows != null && rows.length > 0)
							{
					    		for(int i=0;i<ci.childComponentInfos.size();i++)
					    		{
					    			UIUtil.ComponentInfo cci = ci.childComponentInfos.get(i);
					    			for(int j=0;j<vecYSRBWJWriteBack.size();j++)
					    			{
					    				// For each table column, the first mapping whose target
					    				// equals the column name, ignoring case, supplies the
					    				// value, and the break skips later mappings with the same
					    				// target. Columns without a mapping keep their current
					    				// values.
					    				if(cci.name.equalsIgnoreCase(vecYSRBWJWriteBack.get(j).get(0)))
					    				{
					    					ci.dataTableModel.setValueAt(hashtable.get(vecYSRBWJWriteBack.get(j).get(1)), rows[0], i);
					    					break;
					    				}
					    			}
					    		}
				    		}
				    	}
				    }
				  }
				});
			}
		}
		
		// 表7.1参照类名及回写映射
		writeBackMappings = TCUtil.getPreference(fu.session, 4, "YSR_Class_Writeback_Mapping");
		// Reads the same preference again and parses it the same way for entries with the YSRXZJG
		// prefix. The results feed the 7.1 class and mapping fields.
		for(int i=0;i<writeBackMappings.length;i++)
		{
			String writeBackMapping = writeBackMappings[i];
			Vector<String> wbmPart = CommonUtil.split2Vector(writeBackMapping, "=");
			if(wbmPart.size() != 3 || wbmPart.get(0).equalsIgnoreCase("YSRXZJG") == false)
				continue;
			YSRXZJGClass = wbmPart.get(1);
			Vector<String> wbmPart2 = CommonUtil.split2Vector(wbmPart.get(2), ";");
			if(wbmPart2.size() > 0)
			{
				for(int j=0;j<wbmPart2.size();j++)
				{
					Vector<String> wbmPart3 = CommonUtil.split2Vector(wbmPart2.get(j), ":");
					if(wbmPart3.size() == 2)
					{
						vecYSRXZJGWriteBack.add(wbmPart3);
					}
				}
			}
			break;
		}
		
		//从类属性数据中取数据回写
		if(vecYSRXZJGWriteBack.size() != 0)
		{
			// Mirrors the B1 wiring above. Query rows fill ysr8_Type03, and choosing an item
			// writes mapped values into the first selected row of table a214311211, again treating
			// item i as result row i-1.
			JComboBox<String> cbx4 = (JComboBox<String>)fu.allComponentMap.get("ysr8_Type03");//表7.1 参照支持
			if(cbx4 != null)
			{
				//查询对象
				String sql = "SELECT ";
				for(int i=0;i<vecYSRXZJGWriteBack.size();i++)
				{
					if(i==0)
						sql += vecYSRXZJGWriteBack.get(i).get(1);
					else
						sql += ", "+vecYSRXZJGWriteBack.get(i).get(1);
				}
				sql += " FROM PICM0 WHERE PCID = '"+YSRXZJGClass+"' ORDER BY PSM01";
				vecYSRXZJGData = TCUtil.GetCls_InstanceInfo(fu.session, sql);
				
				//赋值
				for(Hashtable<String, Object> hashtable : vecYSRXZJGData)
				{
					cbx4.addItem(hashtable.get(vecYSRXZJGWriteBack.get(0).get(1)).toString());
				}
				//记录切换下拉框选项时的事件绑定
				cbx4.addItemListener(new ItemListener()
				{
				  @Override
				  public void itemStateChanged(ItemEvent itemevent)
				  {
				    if(itemevent.getStateChange() == ItemEvent.SELECTED)
				    {
				    	JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_Type03");
				    	if(cbx.getSelectedIndex() > 0)
				    	{
				    		Hashtable<String, Object> hashtable = vecYSRXZJGData.get(cbx.getSelectedIndex()-1);
				    		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214311211");
							JTable table = (JTable)fu.allComponentMap.get("a214311211");
							int[] rows = table.getSelectedRows();
							if(rows != null && rows.length > 0)
							{
					    		for(int i=0;i<ci.childComponentInfos.size();i++)
					    		{
					    			UIUtil.ComponentInfo cci = ci.childComponentInfos.get(i);
					    			for(int j=0;j<vecYSRXZJGWriteBack.size();j++)
					    			{
					    				if(cci.name.equalsIgnoreCase(vecYSRXZJGWriteBack.get(j).get(0)))
					    				{
					    					ci.dataTableModel.setValueAt(hashtable.get(vecYSRXZJGWriteBack.get(j).get(1)), rows[0], i);
					    					break;
					    				}
					    			}
					    		}
				    		}
				    	}
				    }
				  }
				});
			}
		}
		
		//表6.1.1.2.1列表增加/删除按钮
		btn = (JButton)fu.allComponentMap.get("b21511212211");
		// The add and remove buttons for table a21511212112 follow the external-axis pattern. This
		// table has no copy or paste buttons, and neither checkCanSave nor CountWBZ reads it; only
		// SetTabbedTitle uses its row count.
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a21511212112");
				Object[] objData = new Object[ci.childComponentInfos.size()];
				for(int i=0;i<objData.length;i++)
				{
					objData[i] = "";
				}
				ci.dataTableModel.addRow(objData);
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b21511212221");
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a21511212112");
				JTable table = (JTable)fu.allComponentMap.get("a21511212112");
				int[] rows = table.getSelectedRows();
				if(rows == null || rows.length == 0)
				{
					MessageBox.post("请选择要移除的行！","提示",2);
				}
				else
				{
					for(int i=rows.length-1;i>=0;i--)
					{
						ci.dataTableModel.removeRow(rows[i]);
					}
				}
			}
		});
		
		//表3.1.1.1.1/3.2.1.1.1/3.3.1.1.1/3.4.1.1.1/3.5.1.1.1(复制/粘贴)
		btn = (JButton)fu.allComponentMap.get("b214111331");//复制
		// Copy only records the selected row index. Paste later reads that row's current cells, so
		// edits made to the source row between copy and paste are carried over.
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214111331();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214111341");//粘贴
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214111341();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214211331");//复制
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214211331();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214211341");//粘贴
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214211341();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214311331");//复制
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214311331();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214311341");//粘贴
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214311341();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214411331");//复制
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214411331();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214411341");//粘贴
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214411341();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214511331");//复制
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214511331();
			}
		});
		
		btn = (JButton)fu.allComponentMap.get("b214511341");//粘贴
		btn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btn_b214511341();
			}
		});
	}
	
	/**
	 * 表2.1---表2.1-CheckBox状态修改
	 */
	void ChangeCheckBoxState1()
	{
		// The not-segmented button decides the state. When it is selected, only the single cable
		// length is editable; otherwise the two segment lengths and both relay fields are editable
		// and the single length is disabled, so the two sets are always opposite.
		JRadioButton rdo = (JRadioButton)fu.allComponentMap.get("ysr8_NotSegmented01");
		if(rdo.isSelected())
		{
			JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength01");//行1
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_1_01");//行1-1
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_2_01");//行1-2
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayType01");//行1-3
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayYorN01");//行1-4
			cbx.setEnabled(false);
		}
		else
		{
			JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength01");//行1
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_1_01");//行1-1
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_2_01");//行1-2
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayType01");//行1-3
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayYorN01");//行1-4
			cbx.setEnabled(true);
		}
	}
	
	/**
	 * 表4.1-CheckBox状态修改
	 */
	void ChangeCheckBoxState2()
	{
		// Same toggle as ChangeCheckBoxState1, applied to the 02 set of fields driven by
		// ysr8_NotSegmented02.
		JRadioButton rdo = (JRadioButton)fu.allComponentMap.get("ysr8_NotSegmented02");
		if(rdo.isSelected())
		{
			JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength02");//行1
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_1_02");//行1-1
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_2_02");//行1-2
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayType02");//行1-3
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayYorN02");//行1-4
			cbx.setEnabled(false);
		}
		else
		{
			JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength02");//行1
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_1_02");//行1-1
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_2_02");//行1-2
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayType02");//行1-3
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayYorN02");//行1-4
			cbx.setEnabled(true);
		}
	}

	/**
	 * 表5.1-CheckBox状态修改
	 */
	void ChangeCheckBoxState3()
	{
		// Same toggle again, for the 03 set of fields driven by ysr8_NotSegmented03.
		JRadioButton rdo = (JRadioButton)fu.allComponentMap.get("ysr8_NotSegmented03");
		if(rdo.isSelected())
		{
			JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength03");//行1
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_1_03");//行1-1
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_2_03");//行1-2
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayType03");//行1-3
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayYorN03");//行1-4
			cbx.setEnabled(false);
		}
		else
		{
			JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength03");//行1
			cbx.setEnabled(false);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_1_03");//行1-1
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableLength2_2_03");//行1-2
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayType03");//行1-3
			cbx.setEnabled(true);
			cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableRelayYorN03");//行1-4
			cbx.setEnabled(true);
		}
	}
	
	/**
	 * 表6.1.1.2-CheckBox状态修改
	 */
	void ChangeCheckBoxState4()
	{

	}
	
	/**
	 * 外部轴是否有电缆分段
	 */
	void ChangeComboBoxState_ysr8_CableSegmented()
	{
		JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_CableSegmented");
		// Only the exact item text 是 enables the two segment lengths and the relay field. Every
		// other selected item disables them.
		if(cbx.getSelectedItem().toString().equals("是"))
		{
			fu.allComponentMap.get("ysr8_CableLength1_1").setEnabled(true);
			fu.allComponentMap.get("ysr8_CableLength1_2").setEnabled(true);
			fu.allComponentMap.get("ysr8_CableRelay").setEnabled(true);
		}
		else
		{
			fu.allComponentMap.get("ysr8_CableLength1_1").setEnabled(false);
			fu.allComponentMap.get("ysr8_CableLength1_2").setEnabled(false);
			fu.allComponentMap.get("ysr8_CableRelay").setEnabled(false);
		}
	}
	
	/**
	 * 是否配置焊机
	 */
	void ChangeComboBoxState_ysr8_WelderYorN()
	{
		JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_WelderYorN");
		// The yes choice enables all twelve welder-related fields together, and any other choice
		// disables the same twelve. The two branches must therefore list the same fields when one
		// is added.
		if(cbx.getSelectedItem().toString().equals("是"))
		{
			fu.allComponentMap.get("ysr8_WelderType").setEnabled(true);
			fu.allComponentMap.get("ysr8_PeripheraNumber").setEnabled(true);
			fu.allComponentMap.get("ysr8_WireFeedNumber").setEnabled(true);
			fu.allComponentMap.get("ysr8_WireDiameter").setEnabled(true);
			fu.allComponentMap.get("ysr8_TorchCoolingMethod").setEnabled(true);
			fu.allComponentMap.get("ysr8_TorchType").setEnabled(true);
			fu.allComponentMap.get("ysr8_WeldingCable").setEnabled(true);
			fu.allComponentMap.get("ysr8_CableLength").setEnabled(true);
			fu.allComponentMap.get("ysr8_WeldingPower01").setEnabled(true);
			fu.allComponentMap.get("ysr8_WeldingPower02").setEnabled(true);
			fu.allComponentMap.get("ysr8_CableLength08").setEnabled(true);
			fu.allComponentMap.get("ysr8_HoseLength").setEnabled(true);
		}
		else
		{
			fu.allComponentMap.get("ysr8_WelderType").setEnabled(false);
			fu.allComponentMap.get("ysr8_PeripheraNumber").setEnabled(false);
			fu.allComponentMap.get("ysr8_WireFeedNumber").setEnabled(false);
			fu.allComponentMap.get("ysr8_WireDiameter").setEnabled(false);
			fu.allComponentMap.get("ysr8_TorchCoolingMethod").setEnabled(false);
			fu.allComponentMap.get("ysr8_TorchType").setEnabled(false);
			fu.allComponentMap.get("ysr8_WeldingCable").setEnabled(false);
			fu.allComponentMap.get("ysr8_CableLength").setEnabled(false);
			fu.allComponentMap.get("ysr8_WeldingPower01").setEnabled(false);
			fu.allComponentMap.get("ysr8_WeldingPower02").setEnabled(false);
			fu.allComponentMap.get("ysr8_CableLength08").setEnabled(false);
			fu.allComponentMap.get("ysr8_HoseLength").setEnabled(false);
		}
	}
	
	/**
	 * 是否配有送丝管路
	 */
	void ChangeComboBoxState_ysr8_PipelineYorN()
	{
		JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_PipelineYorN");
		// The pipeline type and other-style fields are editable only while the pipeline combo
		// shows 是.
		if(cbx.getSelectedItem().toString().equals("是"))
		{
			fu.allComponentMap.get("ysr8_PipelineType").setEnabled(true);
			fu.allComponentMap.get("ysr8_OtherStyle").setEnabled(true);
		}
		else
		{
			fu.allComponentMap.get("ysr8_PipelineType").setEnabled(false);
			fu.allComponentMap.get("ysr8_OtherStyle").setEnabled(false);
		}
	}
	
	/**
	 * 功能描述：列表行---复制
	 */
	void btn_b214111331()
	{
		// getSelectedRows is in ascending order, so the copy source is the lowest selected row. A
		// multi-row selection copies just that one row.
		JTable table = (JTable)fu.allComponentMap.get("a214111211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要复制的行！","提示",2);
		}
		else
		{
			beforeSelect_a214111211 = rows[0];
		}
	}
	
	/**
	 * 功能描述：列表行---粘贴
	 */
	void btn_b214111341()
	{
		// Paste needs both a target selection and an earlier copy. Every column of the first
		// selected row is overwritten from the stored source row; for example, copying with row 2
		// selected and pasting with rows 5 and 6 selected changes only row 5.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214111211");
		JTable table = (JTable)fu.allComponentMap.get("a214111211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要粘贴的行！","提示",2);
		}
		else
		{
			if(beforeSelect_a214111211 < 0)
			{
				MessageBox.post("请选择要复制的行！","提示",2);
			}
			else
			{
	    		for(int i=0;i<ci.childComponentInfos.size();i++)
	    		{
	    			// Writes through the JTable one cell per column, with the column count taken
	    			// from the XML column list. A stored index is reused by every later paste
	    			// until the next copy.
	    			table.setValueAt(table.getValueAt(beforeSelect_a214111211, i), rows[0], i);
	    		}
			}
		}
	}
	
	/**
	 * 功能描述：列表行---复制
	 */
	void btn_b214211331()
	{
		// Same copy step for table a214211211. The remaining copy and paste pairs below repeat
		// btn_b214111331 and btn_b214111341 exactly, each using its own table and beforeSelect
		// field.
		JTable table = (JTable)fu.allComponentMap.get("a214211211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要复制的行！","提示",2);
		}
		else
		{
			beforeSelect_a214211211 = rows[0];
		}
	}
	
	/**
	 * 功能描述：列表行---粘贴
	 */
	void btn_b214211341()
	{
		// Paste for table a214211211, using the index stored by btn_b214211331.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214211211");
		JTable table = (JTable)fu.allComponentMap.get("a214211211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要粘贴的行！","提示",2);
		}
		else
		{
			if(beforeSelect_a214211211 < 0)
			{
				MessageBox.post("请选择要复制的行！","提示",2);
			}
			else
			{
	    		for(int i=0;i<ci.childComponentInfos.size();i++)
	    		{
	    			table.setValueAt(table.getValueAt(beforeSelect_a214211211, i), rows[0], i);
	    		}
			}
		}
	}
	
	/**
	 * 功能描述：列表行---复制
	 */
	void btn_b214311331()
	{
		// Copy for table a214311211 into beforeSelect_a214311211.
		JTable table = (JTable)fu.allComponentMap.get("a214311211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要复制的行！","提示",2);
		}
		else
		{
			beforeSelect_a214311211 = rows[0];
		}
	}
	
	/**
	 * 功能描述：列表行---粘贴
	 */
	void btn_b214311341()
	{
		// Paste for table a214311211 from beforeSelect_a214311211.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214311211");
		JTable table = (JTable)fu.allComponentMap.get("a214311211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要粘贴的行！","提示",2);
		}
		else
		{
			if(beforeSelect_a214311211 < 0)
			{
				MessageBox.post("请选择要复制的行！","提示",2);
			}
			else
			{
	    		for(int i=0;i<ci.childComponentInfos.size();i++)
	    		{
	    			table.setValueAt(table.getValueAt(beforeSelect_a214311211, i), rows[0], i);
	    		}
			}
		}
	}
	
	/**
	 * 功能描述：列表行---复制
	 */
	void btn_b214411331()
	{
		// Copy for table a214411211 into beforeSelect_a214411211.
		JTable table = (JTable)fu.allComponentMap.get("a214411211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要复制的行！","提示",2);
		}
		else
		{
			beforeSelect_a214411211 = rows[0];
		}
	}
	
	/**
	 * 功能描述：列表行---粘贴
	 */
	void btn_b214411341()
	{
		// Paste for table a214411211 from beforeSelect_a214411211.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214411211");
		JTable table = (JTable)fu.allComponentMap.get("a214411211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要粘贴的行！","提示",2);
		}
		else
		{
			if(beforeSelect_a214411211 < 0)
			{
				MessageBox.post("请选择要复制的行！","提示",2);
			}
			else
			{
	    		for(int i=0;i<ci.childComponentInfos.size();i++)
	    		{
	    			table.setValueAt(table.getValueAt(beforeSelect_a214411211, i), rows[0], i);
	    		}
			}
		}
	}
	
	/**
	 * 功能描述：列表行---复制
	 */
	void btn_b214511331()
	{
		// Copy for table a214511211 into beforeSelect_a214511211.
		JTable table = (JTable)fu.allComponentMap.get("a214511211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要复制的行！","提示",2);
		}
		else
		{
			beforeSelect_a214511211 = rows[0];
		}
	}
	
	/**
	 * 功能描述：列表行---粘贴
	 */
	void btn_b214511341()
	{
		// Paste for table a214511211 from beforeSelect_a214511211.
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214511211");
		JTable table = (JTable)fu.allComponentMap.get("a214511211");
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0)
		{
			MessageBox.post("请选择要粘贴的行！","提示",2);
		}
		else
		{
			if(beforeSelect_a214511211 < 0)
			{
				MessageBox.post("请选择要复制的行！","提示",2);
			}
			else
			{
	    		for(int i=0;i<ci.childComponentInfos.size();i++)
	    		{
	    			table.setValueAt(table.getValueAt(beforeSelect_a214511211, i), rows[0], i);
	    		}
			}
		}
	}
	
	/**
	 * 建立选项卡标题
	 */
	void SetTabbedTitle()
	{
		// Marks the tabs of t21 that already hold data by prefixing their titles with ▲. Tabs are
		// addressed by position 0 to 4, so the tab order from the XML layout must match the fields
		// checked for each position here.
		iTextField textField = (iTextField)fu.allComponentMap.get("ysr8_OrderQuantity1");
		String t0 = textField.getText();
		textField = (iTextField)fu.allComponentMap.get("ysr8_OrderQuantity2");
		String t1 = textField.getText();
		textField = (iTextField)fu.allComponentMap.get("ysr8_OrderQuantity3");
		String t2 = textField.getText();
		textField = (iTextField)fu.allComponentMap.get("ysr8_ExternalAxisSummary");
		String t3 = textField.getText();
		textField = (iTextField)fu.allComponentMap.get("ysr8_CableLength07");
		String t41 = textField.getText();
		textField = (iTextField)fu.allComponentMap.get("ysr8_OrderQuantity4");
		String t42 = textField.getText();
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a21511212112");
		JTextArea textArea = (JTextArea)fu.allComponentMap.get("ysr8_OtherRequirements");
		String t43 = textArea.getText();
		
		JTabbedPane tabPane = (JTabbedPane)fu.allComponentMap.get("t21");
		// A tab is marked when its field is non-empty. A field holding only spaces still counts as
		// filled, because the test compares with "" exactly.
		if(!t0.equals(""))
		{
			// The new title is built from the current one, so each call adds another marker. It is
			// called once, from loadRendering.
			tabPane.setTitleAt(0, "▲ "+tabPane.getTitleAt(0));
		}
		
		if(!t1.equals(""))
		{
			tabPane.setTitleAt(1, "▲ "+tabPane.getTitleAt(1));
		}
		
		if(!t2.equals(""))
		{
			tabPane.setTitleAt(2, "▲ "+tabPane.getTitleAt(2));
		}
		
		if(!t3.equals(""))
		{
			tabPane.setTitleAt(3, "▲ "+tabPane.getTitleAt(3));
		}
		
		// Tab 4 is marked if any of its three text inputs has text or its list table has at least
		// one row.
		if(!t41.equals("") || !t42.equals("") || !t43.equals("") || ci.dataTableModel.getRowCount() > 0)
		{
			tabPane.setTitleAt(4, "▲ "+tabPane.getTitleAt(4));
		}
	}

    /**
     * 保存前检查表格是否填写
     */
    public boolean checkCanSave()
    {
    	//表3.1.1.1.1
    	UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214111211");
    	// Checks the five external-axis tables in order and stops at the first row whose quantity
    	// cell, model column 1, is null or an empty string. Only one problem is reported per save
    	// attempt, and the message uses 1-based positions, so a blank quantity in the first row
    	// reads as row 1, column 2.
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
    	 	// A cell holding only spaces passes this check, but CountWBZ later skips it because it
    	 	// does not parse as an integer.
    	 	if(ci.dataTableModel.getValueAt(i, 1) == null || "".equals(ci.dataTableModel.getValueAt(i, 1)))
    	 	{
    	 		MessageBox.post("机器人外部轴-安川变位机第"+(i+1)+"第"+2+"列数量没有填写，无法保存!" , "错误", 1);
    	 		// Returning false makes saveRendering return before counting and saving.
    	 		return false;
    	 	} 
    	}
    	
    	//表3.2.1.1.1
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214211211");
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
    	 	if(ci.dataTableModel.getValueAt(i, 1) == null || "".equals(ci.dataTableModel.getValueAt(i, 1)))
    	 	{
    	 		MessageBox.post("机器人外部轴-YSR变位机(回转轴)第"+(i+1)+"第"+2+"列数量没有填写，无法保存!" , "错误", 1);
    	 		return false;
    	 	} 
    	}
    	
    	//表3.3.1.1.1
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214311211");
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
    	 	if(ci.dataTableModel.getValueAt(i, 1) == null || "".equals(ci.dataTableModel.getValueAt(i, 1)))
    	 	{
    	 		MessageBox.post("机器人外部轴-YSR行走机构(基座轴)第"+(i+1)+"第"+2+"列数量没有填写，无法保存!" , "错误", 1);
    	 		return false;
    	 	} 
    	}
    	
    	//表3.4.1.1.1
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214411211");
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
    	 	if(ci.dataTableModel.getValueAt(i, 1) == null || "".equals(ci.dataTableModel.getValueAt(i, 1)))
    	 	{
    	 		MessageBox.post("机器人外部轴-伺服焊钳(焊钳轴)第"+(i+1)+"第"+2+"列数量没有填写，无法保存!" , "错误", 1);
    	 		return false;
    	 	} 
    	}
    	
    	//表3.5.1.1.1
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214511211");
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
    	 	if(ci.dataTableModel.getValueAt(i, 1) == null || "".equals(ci.dataTableModel.getValueAt(i, 1)))
    	 	{
    	 		MessageBox.post("机器人外部轴-固定伺服焊钳(焊钳轴)第"+(i+1)+"第"+2+"列数量没有填写，无法保存!" , "错误", 1);
    	 		return false;
    	 	} 
    	}
    	
		return true;
    }
    
    /**
     * 统计外部轴数量
     */
	void CountWBZ()
	{
		// TreeMap keeps the motor-power keys sorted, which sets the order of the parts in the
		// summary text regardless of row order.
		Map<String, Integer> countMap = new TreeMap<String, Integer>();
		// Running total of the quantities in the first table, whose rows are counted as a whole
		// and not by motor power.
		int acbwj = 0;
		
		//安川变位机
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214111211");
		for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
		{
	 	 	// The reference comparison with "" matches only the interned empty literal. Such rows
	 	 	// are skipped, and rows whose other text does not parse as an int are skipped
	 	 	// as well.
	 	 	if(ci.dataTableModel.getValueAt(i, 1) == null || ci.dataTableModel.getValueAt(i, 1) == "")
	 	 	{
	 	 		continue;
	 	 	}
	 	 	// A quantity that does not parse as an int, such as 2.5 or 3台, leaves the row out of
	 	 	// every total.
	 	 	Integer count = parseCount(ci.dataTableModel.getValueAt(i, 1));
	 	 	if(count == null)
	 	 	{
	 	 		continue;
	 	 	}
	 	 	acbwj += count;
		}
    	
		//YSR变位机(回转轴)
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214211211");
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
	 	 	if(ci.dataTableModel.getValueAt(i, 1) == null || ci.dataTableModel.getValueAt(i, 1) == "")
	 	 	{
	 	 		continue;
	 	 	}
	 	 	Integer count = parseCount(ci.dataTableModel.getValueAt(i, 1));
	 	 	if(count == null)
	 	 	{
	 	 		continue;
	 	 	}
	 	 	
	 	 	// Each non-empty power cell in columns 2, 6, 10, 14 and 18 adds the row's quantity
	 	 	// under its upper-cased text, except 无. For example, a row with quantity 2, 400w in
	 	 	// column 2 and 400W in column 6 adds 4 to key 400W.
	 	 	String motorPower = "";
	 	 	if( ci.dataTableModel.getValueAt(i, 2) != null && !"".equals(ci.dataTableModel.getValueAt(i, 2)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 2).toString().toUpperCase();
	 	 		// The comparison runs after toUpperCase, which leaves 无 unchanged, so the
	 	 		// exclusion still matches.
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}

	 	 	if( ci.dataTableModel.getValueAt(i, 6) != null && !"".equals(ci.dataTableModel.getValueAt(i, 6)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 6).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
	 	 	
	 	 	if( ci.dataTableModel.getValueAt(i, 10) != null && !"".equals(ci.dataTableModel.getValueAt(i, 10)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 10).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
	 	 	
	 	 	if( ci.dataTableModel.getValueAt(i, 14) != null &&!"".equals(ci.dataTableModel.getValueAt(i, 14)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 14).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
	 	 	
	 	 	if( ci.dataTableModel.getValueAt(i, 18) != null &&!"".equals(ci.dataTableModel.getValueAt(i, 18)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 18).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
    	}
    	
		//YSR行走机构(基座轴)
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214311211");
    	// The base-axis table contributes power columns 2, 6 and 10 only. Keys are shared across
    	// tables, so equal power text from different tables is summed into one entry.
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
	 	 	if(ci.dataTableModel.getValueAt(i, 1) == null || ci.dataTableModel.getValueAt(i, 1) == "")
	 	 	{
	 	 		continue;
	 	 	}
	 	 	Integer count = parseCount(ci.dataTableModel.getValueAt(i, 1));
	 	 	if(count == null)
	 	 	{
	 	 		continue;
	 	 	}
	 	 	
	 	 	String motorPower = "";
	 	 	if( ci.dataTableModel.getValueAt(i, 2) != null && !"".equals(ci.dataTableModel.getValueAt(i, 2)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 2).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}

	 	 	if( ci.dataTableModel.getValueAt(i, 6) != null && !"".equals(ci.dataTableModel.getValueAt(i, 6)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 6).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
	 	 	
	 	 	if( ci.dataTableModel.getValueAt(i, 10) != null && !"".equals(ci.dataTableModel.getValueAt(i, 10)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 10).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
    	}
    	
		//YSR伺服焊钳(焊钳轴)
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214411211");
    	// The servo gun table contributes only column 2 of each row.
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
	 	 	if(ci.dataTableModel.getValueAt(i, 1) == null || ci.dataTableModel.getValueAt(i, 1) == "")
	 	 	{
	 	 		continue;
	 	 	}
	 	 	Integer count = parseCount(ci.dataTableModel.getValueAt(i, 1));
	 	 	if(count == null)
	 	 	{
	 	 		continue;
	 	 	}
	 	 	
	 	 	String motorPower = "";
	 	 	if( ci.dataTableModel.getValueAt(i, 2) != null && !"".equals(ci.dataTableModel.getValueAt(i, 2)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 2).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
    	}
    	
		//YSR固定伺服焊钳(焊钳轴)
    	ci = (UIUtil.JTableInfo)fu.allComponentInfos.get("a214511211");
    	// The fixed servo gun table likewise contributes only column 2.
    	for(int i = 0;i<ci.dataTableModel.getRowCount();i++)
    	{
	 	 	if(ci.dataTableModel.getValueAt(i, 1) == null || ci.dataTableModel.getValueAt(i, 1) == "")
	 	 	{
	 	 		continue;
	 	 	}
	 	 	Integer count = parseCount(ci.dataTableModel.getValueAt(i, 1));
	 	 	if(count == null)
	 	 	{
	 	 		continue;
	 	 	}
	 	 	
	 	 	String motorPower = "";
	 	 	if( ci.dataTableModel.getValueAt(i, 2) != null && !"".equals(ci.dataTableModel.getValueAt(i, 2)))
	 	 	{
	 	 		motorPower = ci.dataTableModel.getValueAt(i, 2).toString().toUpperCase();
	 	 		if(!motorPower.equals("无"))
	 	 		{
	 	 			if (countMap.containsKey(motorPower)) {
	 	 				countMap.put(motorPower, countMap.get(motorPower) + count);
	 	 	        } 
	 	 			else {
	 	 				countMap.put(motorPower, count);
	 	 	        }
	 	 		}
	 	 	}
    	}
    	
    	StringBuilder ysr8_ExternalAxisSummary = new StringBuilder("");
    	// When the first-table total is non-zero, its part always comes first, since the builder
    	// is still empty at this point.
    	if(acbwj != 0)
    	{
    		String part = String.format("安川变位机×(%d)", acbwj);
    		if(ysr8_ExternalAxisSummary.length() == 0)
    		{
    			ysr8_ExternalAxisSummary.append(part);
    		}
    		else
    		{
    			ysr8_ExternalAxisSummary.append("+"+part);
    		}
    	}
    	
    	if(countMap.size() > 0)
    	{
    		// The remaining parts follow in key order, joined by +. For example, a first-table
    		// total of 3 and a map {1.5KW=2, 400W=4} give 安川变位机×(3)+1.5KW×(2)+400W×(4).
    		for(Map.Entry<String, Integer> entry : countMap.entrySet())
    		{
    			if(ysr8_ExternalAxisSummary.length() == 0)
        		{
    				ysr8_ExternalAxisSummary.append(entry.getKey()+"×("+entry.getValue()+")");
        		}
        		else
        		{
        			ysr8_ExternalAxisSummary.append("+"+entry.getKey()+"×("+entry.getValue()+")");
        		}
    		}
    	}
    	
    	iTextField text = (iTextField)fu.allComponentMap.get("ysr8_ExternalAxisSummary");
		// The summary replaces the field text entirely; with no counted rows, the field becomes
		// empty.
		text.setText(ysr8_ExternalAxisSummary.toString());
	}
	
	/**
	 * Converts a cell value to an Integer through its toString text and returns null instead of
	 * throwing when that text is not a plain decimal int. For example, 12 gives 12 and -3 gives
	 * -3, while 12 with a surrounding space, or a value beyond int range, gives null. Callers rule
	 * out null first, since toString on null throws.
	 */
	private Integer parseCount(Object value)
	{
		try
		{
			return Integer.valueOf(value.toString());
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}
	
	/**
	 * 从项目清单同步属性
	 */
	void SyncProperty()
	{
		// Reads the order number from the form object rather than from its text field. With order
		// number A100, it looks up the item with ID A100_XMQD, takes the latest revision's master
		// form and copies its customer name onto this form.
		try
		{
			//装配要求-订单号
			String ysr8_OrderNumberVal = fu.tcForm.getStringProperty("ysr8_OrderNumber");
			//项目清单
			if(!ysr8_OrderNumberVal.equals(""))
			{
				// When no item with that ID is found, nothing is copied and no message is shown.
				TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_OrderNumberVal+"_XMQD");
				if(xmqdItem != null)
				{
					TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
					// The customer name is written straight to the form object with
					// setStringProperty, not to a UI component.
					TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
					
					//客户名称
					fu.tcForm.setStringProperty("ysr8_CustomerName", xmqdForm.getStringProperty("ysr8_CustomerName"));
					
					System.out.println("xmqdForm---" +xmqdForm.getStringProperty("ysr8_CustomerName"));
				}
			}
	    }
	    catch(TCException e)
		{
			// Server errors are only printed to the console; the user gets no message.
			e.printStackTrace();
		}
	}
}
