/*
 * A form for adding or editing one row of the task table held by a UIUtil.JTableInfo. The caller
 * builds it with the table, a title, an operation code and the combo of sub-project codes, then
 * calls run(). run() calls init(), which creates the fields, fills them from Teamcenter lists of
 * values (add) or from the table's selected row plus those lists (edit), and shows the dialog. OK
 * calls addTableInfo(), which writes the twelve field values back as one row and closes the
 * dialog; any other button only closes it. The column order read in init() and written in
 * addTableInfo() must stay the same.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.soa.client.model.LovValue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 外委任务行新增/编辑窗体
 * **/

public class Show_AddTaskStartDialog extends AbstractAIFDialog  implements  Action {
	/**
	 * Session of the current application, used for item lookups, LOV searches, the preference read
	 * and the current-user check.
	 */
	private TCSession session ;
	private AbstractAIFApplication app ;

	public static final int O_ADD = 1;
	public static final int O_DEL = 2;
	public static final int O_EDIT = 3;
	
	/**
	 * Target table: dataTable supplies the selected row for edits, and dataTableModel receives the
	 * written row.
	 */
	private UIUtil.JTableInfo table;

	private String title;
	/**O_ADD, O_DEL, O_EDIT*/
	private int OPERATE_CODE;
	private JComboBox<String> subProjectCodeField;
	private JTextField tskEquipName;
	private JTextField  count;
	private JComboBox<LovBean> taskDesignType;//外委设计类别
	private JTextField  taskReason;//外委原因
	private JTextField  recommendPlace1;//推荐外委单位1
	private JTextField  recommendPlace2;//推荐外委单位2
	private JTextField  recommendPlace3;//推荐外委单位3
	private JComboBox<LovBean> taskUnitRank;//外委单位等级
	private JComboBox<LovBean> projectFamiliarity;//项目难易/熟悉度
	private JComboBox<LovBean> manageRank; //管理等级
	private JComboBox<String> choiceUnit; //选定外委单位

	private JButton okBtn;
	private JButton celBtn;
	/**
	 * Last chosen-unit selection, kept so initChoiceUnit can restore it after rebuilding the
	 * combo's items.
	 */
	private Object choiceUnits = null;

	/**
	 * Source combo whose items and selected index are copied into subProjectCodeField in init();
	 * the two combos do not share a model.
	 */
	private JComboBox<String> srcCodeCombo;

	
	public Show_AddTaskStartDialog(UIUtil.JTableInfo table, String title, int code, JComboBox<String> subCodeCombo)
	{
		super(true);
		app = AIFUtility.getCurrentApplication();
		session = (TCSession) app.getSession();
		this.table = table;
		this.title = title;
		this.OPERATE_CODE = code;
		this.srcCodeCombo = subCodeCombo;
	}
	

	/**
	 * Builds the row in column order 0-11. The four LOV columns (3, 9, 10, 11) hold the selected
	 * entry's display value, because getComBoxKeyByValue is called with a null value. init()
	 * matches on display value when editing, so the two sides agree.
	 */
	public void addTableInfo()
	{
		Object[] objData = { subProjectCodeField.getSelectedItem(), tskEquipName.getText(),count.getText(),
				getComBoxKeyByValue(taskDesignType,null),taskReason.getText(), recommendPlace1.getText(),
				recommendPlace2.getText(),recommendPlace3.getText(),choiceUnit.getSelectedItem(),
				getComBoxKeyByValue(taskUnitRank,null),getComBoxKeyByValue(projectFamiliarity,null),
				getComBoxKeyByValue(manageRank,null) };

		// Only O_ADD appends. Every other code removes the row selected in dataTable and inserts
		// the new data at the same index, so the row keeps its position; this branch needs a
		// selected row.
		if (OPERATE_CODE == O_ADD)
		{
			this.table.dataTableModel.addRow(objData);
		} 
		else
		{  
			JTable jt = this.table.dataTable;
			int rowIndex = jt.getSelectedRow();
			
			table.dataTableModel.removeRow(rowIndex);
			table.dataTableModel.insertRow(rowIndex, objData);
		}
	}

	
	public void init()
	{
		setTitle(this.title);
		setLayout(new java.awt.BorderLayout(15, 0));
		setPreferredSize(new java.awt.Dimension(420, 570));
		setMinimumSize(new java.awt.Dimension(400, 570));

		this.subProjectCodeField = new JComboBox<>();//子项目代号
		//复制srcCodeCombo_item_to_subProjectCodeField
		int cnt = this.srcCodeCombo.getItemCount();
		for(int i=0;i<cnt;i++){
			this.subProjectCodeField.addItem(this.srcCodeCombo.getItemAt(i));
		}
		// The selection is copied before the item listener below is attached, so this copy does
		// not trigger an item lookup.
		this.subProjectCodeField.setSelectedIndex(this.srcCodeCombo.getSelectedIndex());
		this.tskEquipName = new JTextField(32);//外委设备名称
		subProjectCodeField.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				
				Object selectedItem = subProjectCodeField.getSelectedItem();
				// itemStateChanged fires for both the deselected and the newly selected item.
				// Comparing with the current selection keeps only the selection event, and null or
				// empty codes are skipped.
				if( e.getItem().equals(selectedItem) && !( selectedItem==null || "".equals(selectedItem) ) ){
					String itemId =  selectedItem.toString();
					
					try {
						// Looks up the item whose id is the sub-project code and copies its
						// object_name into the equipment name. Lookup errors are printed and leave
						// the field unchanged.
						TCComponentItem item_master = CommonUtil.getSingleItem(itemId, session);
						if(item_master!=null){
							tskEquipName.setText( item_master.getStringProperty("object_name") );
							
						}
					} catch (Exception e1) {
						System.out.println("查询出错");
						e1.printStackTrace();
					}
				
					
				}
			}
		});
		
	
		
		this.count=new JTextField(32);//数量
		this.taskDesignType  = new JComboBox<>();//外委设计类别
		this.taskReason = new JTextField(32);//外委原因
		this.recommendPlace1 = new JTextField(32);//推荐外委单位1
		this.recommendPlace2 = new JTextField(32);//推荐外委单位2
		this.recommendPlace3 = new JTextField(32);//推荐外委单位3
		this.choiceUnit = new JComboBox<>();//选定外委单位
		this.taskUnitRank = new JComboBox<>();//外委单位等级
		this.projectFamiliarity= new JComboBox<>();//项目难易/熟悉度
		this.manageRank = new JComboBox<>();//管理等级 
		
		choiceUnits = null;
		int rowIndex = -1;

		Object value,value1,value2,value3;
		
		// Add mode fills only the LOV combos, each left on its first entry. Edit mode loads every
		// field from the row selected in the table.
		switch (OPERATE_CODE)
		{
		case O_ADD: 
			setLovValue(taskDesignType,null,"YSR8_TaskDesignType_LOV");
			setLovValue(taskUnitRank,null,"YSR8_TaskUnitRank_LOV");
			setLovValue(projectFamiliarity,null,"YSR8_ProjectFamiliarity_LOV");
			setLovValue(manageRank,null,"YSR8_ManageRank_LOV");
			break;

		case O_EDIT:
			JTable jt0 = this.table.dataTable;
			rowIndex = jt0.getSelectedRow();
			
			// Selecting the code fires the item listener, which may overwrite tskEquipName. The
			// saved name from column 1 is set right after, so the row's value wins.
			value = this.table.dataTableModel.getValueAt(rowIndex, 0);//子项目代号
			subProjectCodeField.setSelectedItem(value);
			
			value = this.table.dataTableModel.getValueAt(rowIndex, 1);//外委设备名称
			tskEquipName.setText(value == null ? "" : value.toString());
			value = this.table.dataTableModel.getValueAt(rowIndex, 2);//数量
			count.setText(value == null ? "" : value.toString());
			value = this.table.dataTableModel.getValueAt(rowIndex, 3);//外委设计类别
			setLovValue(taskDesignType,value==null?null:value.toString(),"YSR8_TaskDesignType_LOV");
			value = this.table.dataTableModel.getValueAt(rowIndex, 4);//外委原因
			taskReason.setText(value == null ? "" : value.toString());
			
			value1 = this.table.dataTableModel.getValueAt(rowIndex, 5);//推荐外委单位1
			recommendPlace1.setText(value1 == null ? "" : value1.toString());
			value2 = this.table.dataTableModel.getValueAt(rowIndex, 6);//推荐外委单位2
			recommendPlace2.setText(value2 == null ? "" : value2.toString());
			value3 = this.table.dataTableModel.getValueAt(rowIndex, 7);//推荐外委单位3
			recommendPlace3.setText(value3 == null ? "" : value3.toString());
			//过虑三个没有值的推荐单位
			choiceUnit.addItem(null);
			if(value1!=null) choiceUnit.addItem( value1.toString() );
			if(value2!=null) choiceUnit.addItem( value2.toString() );
			if(value3!=null) choiceUnit.addItem( value3.toString() );
			value = this.table.dataTableModel.getValueAt(rowIndex, 8);//选定外委单位
			choiceUnit.setSelectedItem(value);
			choiceUnits = value;

			
			value = this.table.dataTableModel.getValueAt(rowIndex, 9);//外委单位等级
			setLovValue(taskUnitRank,value==null?null:value.toString(),"YSR8_TaskUnitRank_LOV");
			value = this.table.dataTableModel.getValueAt(rowIndex, 10);//项目难易/熟悉度
			setLovValue(projectFamiliarity,value==null?null:value.toString(),"YSR8_ProjectFamiliarity_LOV");
			
			value = this.table.dataTableModel.getValueAt(rowIndex, 11);//管理等级
			setLovValue(manageRank,value==null?null:value.toString(),"YSR8_ManageRank_LOV");
			 
 
			break;
		}

		JPanel centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0D;
		constraints.weighty = 0.0D;
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.insets = new Insets(15, 5, 0, 5);

		centerPanel.add(new JLabel("子项目号"), constraints);
		constraints.gridx += 1;
		// Only the field column gets horizontal weight, so it takes the extra width. GridBagLayout
		// uses the largest weight in a column, so setting it on this one field is enough.
		constraints.weightx = 1.0D;
		centerPanel.add(this.subProjectCodeField, constraints);
		constraints.weightx = 0.0D;

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("外委设备名称"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.tskEquipName, constraints);
		
		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("数量"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.count, constraints);

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("外委设计类别"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.taskDesignType, constraints);

		// Advances gridy without adding a component, which leaves an empty grid row of zero
		// height.
		constraints.gridx = 0;
		constraints.gridy += 1;

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("外委原因"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.taskReason, constraints);

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("推荐外委单位1"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.recommendPlace1, constraints);

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("推荐外委单位2"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.recommendPlace2, constraints);

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("推荐外委单位3"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.recommendPlace3, constraints);

		constraints.gridx = 0;
		constraints.gridy += 1;
		centerPanel.add(new JLabel("选定外委单位"), constraints);
		constraints.gridx += 1;
		centerPanel.add(this.choiceUnit, constraints);
	

		

		
		 constraints.gridx = 0;
		 constraints.gridy += 1;
		 centerPanel.add( new JLabel("外委单位等级"), constraints);
		 constraints.gridx += 1;
		 centerPanel.add( this.taskUnitRank, constraints);
		 
		
		 constraints.gridx = 0;
		 constraints.gridy += 1;
		 centerPanel.add( new JLabel("项目难易/熟悉度"), constraints);
		 constraints.gridx += 1;
		 centerPanel.add( this.projectFamiliarity, constraints);
		 
		
		
		 constraints.gridx = 0;
		 constraints.gridy += 1;
		 centerPanel.add( new JLabel("管理等级"), constraints);
		 constraints.gridx += 1;
		 centerPanel.add( this.manageRank, constraints);

		constraints.gridx = 0;
		constraints.gridy += 1;
		// The blank label in the last row takes all the vertical weight, which keeps the fields at
		// the top when the dialog is taller than needed.
		constraints.weighty = 1.0;
		centerPanel.add(new JLabel(""), constraints);
		
		// Before the list opens, the choices are rebuilt from the current recommended-unit text,
		// so edits made in those fields show up.
		choiceUnit.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				initChoiceUnit(choiceUnit);
				
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				
			}
		});
		// Only users listed in the YSR_TaskStartMaster_ChoiceUnit preference can change the chosen
		// unit. For others the value loaded from the row stays selected and is written back
		// unchanged.
		choiceUnit.setEnabled( isUserEiditable() );
		System.out.println("choiceUnitS:"+choiceUnit.getSelectedItem());

		this.okBtn = new JButton("确定");
		this.okBtn.addActionListener(this);
		this.celBtn = new JButton("取消");
		this.celBtn.addActionListener(this);
		// FlowLayout alignment 1 is CENTER, with 25-pixel horizontal and 7-pixel vertical gaps.
		JPanel southPanel = new JPanel(new java.awt.FlowLayout(1, 25, 7));
		southPanel.add(this.okBtn);
		southPanel.add(this.celBtn);

		add(new JLabel("      "), "West");
		add(new JLabel("      "), "East");
		add(new JLabel("      "), "North");
		add(centerPanel, "Center");
		add(southPanel, "South");

		pack();
		 showDialog();
	}
	
	/**
	 * Rebuilds the choices as null followed by each non-empty recommended-unit text, in order 1 to
	 * 3, then reselects the previous choice saved in choiceUnits.
	 */
	protected void initChoiceUnit(JComboBox<String> choiceUnit) {
		//获得推荐外委单位1，2，3
		String text1 = this.recommendPlace1.getText();
		String text2 = this.recommendPlace2.getText();
		String text3 = this.recommendPlace3.getText();
		choiceUnits = choiceUnit.getSelectedItem();
		choiceUnit.removeAllItems();
		choiceUnit.addItem(null);
		if( !"".equals(text1)) choiceUnit.addItem(text1);
		if( !"".equals(text2)) choiceUnit.addItem(text2);
		if( !"".equals(text3)) choiceUnit.addItem(text3);
		choiceUnit.setSelectedItem(choiceUnits);
		
		
		
	}

	/**
	 * Entry point for showing the form; all building and display happen in init().
	 */
	public void run()
	{
		init();
	}



	@Override
	public void actionPerformed(ActionEvent event) {
		Object source =event.getSource();
		// OK writes the row before closing. Any other source, such as Cancel, closes without
		// touching the table.
		if (source.equals(okBtn)) {
			addTableInfo();
			disposeDialog();
		} else {
			disposeDialog();
		}
	}



	/**
	 * The Action property store is not used: getValue always returns null, and putValue does
	 * nothing.
	 */
	@Override
	public Object getValue(String key) {
		return null;
	}


	@Override
	public void putValue(String key, Object value) {
		
	}

	/**
	 * Returns true only when the current user's user_name exactly equals one string value of the
	 * preference. An absent or empty preference, no match, or a TCException all give false.
	 */
	public boolean isUserEiditable(){
		boolean can = false;
		try {
			TCPreferenceService perferServ = session.getPreferenceService();
			String[] strpref = perferServ.getStringValues("YSR_TaskStartMaster_ChoiceUnit");
			if( !(strpref==null || strpref.length<1) ){
				String userID = session.getUser().getStringProperty("user_name");
				for(String value:strpref){
					if( value.equals(userID) ) {
						return true;
					}
				}
			}else{
				return false;
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
		
		return can;
		
	}

	/**
	 * Searches ListOfValues objects by name and returns the first match. It returns null when
	 * nothing is found or the search throws TCException.
	 */
	public TCComponentListOfValues findLOVByName(TCSession tcSession, String attrName)
	{
		TCComponentListOfValues lov = null;
		try {
			TCComponentListOfValuesType lovType = (TCComponentListOfValuesType) tcSession
				.getTypeComponent("ListOfValues");
			TCComponentListOfValues[] lovs = lovType.find(attrName);
			if (lovs != null && lovs.length > 0)
			{ 
				lov = lovs[0];
			} else 
			{
				lov = null;
			}
		} catch (TCException e ) {
			lov = null;
		}
		return lov;
	}
	/**
	 * Appends one LovBean per LOV entry, taking the key from the stored value and the label from
	 * the display value, and selects the entry whose display value equals value. If none matches,
	 * Swing keeps the first added item selected; if the LOV is missing or fails, the combo stays
	 * empty.
	 */
	public void  setLovValue(JComboBox<LovBean> combox,String value,String lovName)
	{
		try {
			TCComponentListOfValues lov = findLOVByName(session, lovName);
			if(lov!=null)
			{
				ListOfValuesInfo lovinfo=lov.getListOfValues();
				java.util.List<LovValue> lovValueList=lovinfo.getValues();
				for(LovValue lv:lovValueList)
				{
					LovBean lb = new LovBean();
					lb.value = lv.getDisplayValue();
					lb.key = lv.getValue().toString();
					combox.addItem(lb);
					if(value!=null&&value.equals(lb.value))
					{
						combox.setSelectedItem(lb);
					}
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With a null value, returns the selected bean's display value (getValue), not its key. With a
	 * non-null value, returns the key of the first bean whose display value equals it, or an empty
	 * string if none does.
	 */
	public String  getComBoxKeyByValue(JComboBox<LovBean> combox,String value)
	{
		String key = "";
		if(value==null)
		{
			// An empty combo has no selection; the key is then null.
			LovBean lb=(LovBean) combox.getSelectedItem();
			key = lb == null ? null : lb.getValue();
		}
		else
		{
			int count = combox.getItemCount();
			for(int i=0;i<count;i++)
			{
				LovBean lb = combox.getItemAt(i);
				if(lb.getValue().equals(value))
				{
					key = lb.getKey();
					break;
				}
			}
		}
		return key;
	}
	/**
	 * Pairs an LOV entry's stored value (key) with its display value. toString returns the display
	 * value, so the combo shows that label.
	 */
	public class LovBean
	{
		private String key;
		private String value;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String toString()
		{
			return this.value;
		}
	}
}
