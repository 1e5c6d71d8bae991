/*
 * Shows a window that searches Teamcenter for project revisions with category 2, a project code
 * matching "*-S*" and an optional delivery-date range, and lists them in a read-only 20-column
 * table. A search runs on a background thread and fills tableRows with one ProjectFormBean per
 * master form, each paired with the newest sale-order form of the same project code. refreshTable
 * then turns each bean into a table row whose first cell is the bean itself. Selecting a row
 * enables Open and Edit; Edit opens ProjectFormEditDialog, which saves the edited properties to
 * the master form and rewrites that row in place using the bean's 1-based index. Export passes the
 * table and a template name to POIUtil while a progress dialog runs on its own thread.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.POIUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.commands.open.OpenCommand;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

public class YSR8_ProjectFormSearchDialog extends JFrame{
    
	private static final long serialVersionUID = 1L;

	private DateButton startDateBtn;
    
    private DateButton endDateBtn;
    
    private JButton searchBtn;
    
    private JButton editBtn;
    
    private JButton exportBtn;
    
    /**
     * Column titles. getTableRow fills cells by position in this same order, and the count (20)
     * must match both headerWidth and the row array length.
     */
    private String[] header= {"序号","项目号","用户名称","项目名称","项目经理","计划员","销售","订货金额","验率",
    		"验收款","出厂日期","入表时间","计划具备验收条件时间","计划具备验收条件时间(当前)","实际具备验收条件时间","备注",
    		"移入滞留时间", "量产状态", "当前问题归属", "验收款到账时间"};
    
	/**
	 * Preferred pixel width per column, one per header entry. refreshTable looks up columns by
	 * this array's indexes, so it must not be longer than header.
	 */
	private int[] headerWidth = { 50, 100, 180, 180, 80, 80, 80, 150, 80, 150, 150, 150, 180, 180, 180, 100, 150, 100,
			100, 150 };

    /**
     * Beans from the latest search, in table order. Bean i carries index i+1, which refreshRowData
     * uses to find its row again.
     */
    private List<ProjectFormBean> tableRows = new ArrayList<ProjectFormBean>();

    private TCSession session;

	private DefaultTableModel tableModel;

	private JTable table;

	private JButton openBtn;
    
    /**
     * 创建并显示窗口
     * @throws TCException 
     */
    public YSR8_ProjectFormSearchDialog(TCSession session) throws TCException {
    	this.session = session;
        // initUI must run before addActionListener, because the listeners are attached to buttons
        // and a table that initUI creates.
        initUI();
        setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
		addActionListener();
		setVisible(true);
    }

	/**
	 * 初始化界面
	 */
	private void initUI() {
        setTitle("验收项目台账");
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(1000, 600));
        setMinimumSize(new Dimension(800, 480));
        setSize(new Dimension(1000,600));
        
        // 查询条件区域
		JPanel topPanel = new JPanel(new GridBagLayout());
		JPanel centerPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;

		// 开始日期
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The wide left inset on the first label, and later the 200 px inset before Search and the
		// 100 px right inset after Export, only space out the single toolbar row.
		constraints.insets = new Insets(5, 100, 5, 10);
		topPanel.add(new JLabel("开始日期"), constraints);

		constraints.insets = new Insets(5, 10, 5, 10);
		constraints.gridx++;
		// Created with a null initial date. searchYSR8_ProjectForm treats a null getDate() as a
		// bound the user did not set.
		startDateBtn = new DateButton(null, "yyyy-MM-dd", false, false, false);
		topPanel.add(startDateBtn, constraints);
        
		constraints.gridx++;
		topPanel.add(new JLabel("结束日期"), constraints);

		constraints.gridx++;
		endDateBtn = new DateButton(null, "yyyy-MM-dd", false, false, false);
		topPanel.add(endDateBtn, constraints);
        
		constraints.gridx++;
		searchBtn = new JButton("查询");
		editBtn = new JButton("编辑");
		// Edit and Open start disabled. The selection listener enables them only while a row is
		// selected.
		editBtn.setEnabled(false);
		exportBtn = new JButton("导出");
		openBtn = new JButton("打开");
		openBtn.setEnabled(false);

		constraints.insets = new Insets(5, 200, 5, 10);
		topPanel.add(searchBtn, constraints);

		constraints.insets = new Insets(5, 10, 5, 10);
		constraints.gridx++;
		topPanel.add(editBtn, constraints);

		constraints.gridx++;
		topPanel.add(openBtn, constraints);

		constraints.gridx++;
		constraints.insets = new Insets(5, 10, 5, 100);
		topPanel.add(exportBtn, constraints);

		// 将查询条件区域加入到窗口的顶部
		add(topPanel, BorderLayout.NORTH);
        
		tableModel = new DefaultTableModel();

		// Cells are never edited in place. Changes go through ProjectFormEditDialog, and column 0
		// holds the bean object rather than text.
		table = new JTable(tableModel) {

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

		};
		JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);

		// The cast assumes the header's default renderer is a DefaultTableCellRenderer, which it
		// needs in order to centre the titles.
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) tableHeader.getDefaultRenderer();
		headerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);

		table.setRowHeight(22);
		// With auto-resize off, the widths add up to 2570 px against a 1000 px window, so the
		// scroll pane shows a horizontal scrollbar instead of squeezing the columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setAutoscrolls(true);
		table.setShowGrid(true);
		
		// A null data vector gives an empty table that shows only the headers until the first
		// search.
		tableModel.setDataVector(null, header);
		// 表格所在的面板
		JScrollPane pane = new JScrollPane(table);

		// 将表格面板加入到主要区域。
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(0, 5, 5, 5);
		centerPanel.add(pane, constraints);

		add(centerPanel, BorderLayout.CENTER);
    }

	/**
	 * 添加动作监听
	 */
	private void addActionListener() {
		// 查询按钮监听
		searchBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The query runs off the event thread, so the window keeps repainting and the
				// "searching" button text is visible while Teamcenter is queried.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 查询
						searchBtn.setEnabled(false);
						// The button stays disabled for the whole search, which blocks overlapping
						// searches. searchYSR8_ProjectForm catches the query's exceptions itself,
						// so the button is re-enabled after it returns.
						searchBtn.setText("查询中...");
						searchYSR8_ProjectForm();
						searchBtn.setEnabled(true);
						searchBtn.setText("查询");

					}
				}).start();

			}
		});

		openBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						int row = table.getSelectedRow();
						if (row == -1) {
							MessageBox.post(YSR8_ProjectFormSearchDialog.this, "请选择数据！", "提示", 2);
							return;
						}
						// Column 0 of every row is the ProjectFormBean itself, and the table
						// displays it through toString as the 1-based index. The cast recovers the
						// bean and its master form.
						Object val = table.getValueAt(row, 0);
						ProjectFormBean bean = (ProjectFormBean) val;
						try {
							// The open command is created reflectively from the registry's
							// "openCommand" entry, with the active desktop and the form as
							// constructor arguments. Any reflection failure is only printed.
							Registry registry = Registry.getRegistry("com.teamcenter.rac.commands.open.open");
							OpenCommand openCommand = (OpenCommand) registry.newInstanceForEx("openCommand",
									new Object[] {
											AIFUtility.getActiveDesktop(),
											bean.projectForm });
							openCommand.executeModeless();
						} catch (MissingResourceException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		editBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				TCComponentUser user = session.getUser();
				// Editing is allowed only when the current user's user_name equals the string
				// returned for the YSR8_ProjectForm_Manager preference. If reading user_name
				// throws, the user is treated as not allowed.
				String manager = TCUtil.getPreference2(session, 4, "YSR8_ProjectForm_Manager");
				Boolean isManager = false;
				System.out.println(manager);
				try {
					if(manager.equals(user.getProperty("user_name"))) {
						isManager = true;
					}
				} catch (TCException e2) {
					e2.printStackTrace();
				}
				if (!isManager) {
					MessageBox.post("必须指定人员才能进行编辑！", "提示", 2);
					return;
				}
				
				int row = table.getSelectedRow();
				if (row == -1) {
					MessageBox.post(YSR8_ProjectFormSearchDialog.this, "请选择数据！", "提示", 2);
					return;
				}
				Object val = table.getValueAt(row, 0);
				// The instanceof test also rejects null, so only rows built by refreshTable reach
				// editProperty.
				if (val != null && val instanceof ProjectFormBean) {
					ProjectFormBean bean = (ProjectFormBean) val;
					try {
						bean.editProperty();
					} catch (Exception e1) {
						MessageBox.post(YSR8_ProjectFormSearchDialog.this,
								new StringBuilder("出错了:\n").append(e1.getMessage()).toString(), "提示",
								4);
						e1.printStackTrace();
					}
				}
			}
		});
		
		exportBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Export needs at least one row, because POIUtil reads the rows directly from the
				// visible table.
				if (table.getRowCount() == 0) {
					MessageBox.post(YSR8_ProjectFormSearchDialog.this, "没有数据可以导出", "提示", 4);
					return;
				}
				exportToExcel();
			}
		});
		
		// Both row buttons follow the current selection. With no selected row, Edit and Open are
		// both disabled.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (table.getSelectedRow() != -1) {
					editBtn.setEnabled(true);
					openBtn.setEnabled(true);
				} else {
					openBtn.setEnabled(false);
					editBtn.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 搜索YSR8_ProjectForm表单
	 */
	private void searchYSR8_ProjectForm() {
		System.out.println("search-----1");
		// Clearing first makes each search replace the previous result list rather than add to it.
		tableRows.clear();
		// 检查时间
		Date date1 = startDateBtn.getDate();
		String startDate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// startDate and endDate only record whether a bound was chosen. The query itself receives
		// the bare date through %tF (yyyy-MM-dd), without these time suffixes.
		if (date1 != null) {
			startDate = sdf.format(date1) + " 00:00";
		}

		Date date2 = endDateBtn.getDate();
		String endDate = "";
		if (date2 != null) {
			endDate = sdf.format(date2) + " 23:59";
		}
		// At least one date bound is required. With neither bound set, the search stops before any
		// query.
		if (startDate.isEmpty() && endDate.isEmpty()) {
			MessageBox.post(this, "请输入查询条件！", "提示", 2);
			return;
		}
		
		Vector<String> attrVec = new Vector<String>();
		Vector<String> valVec = new Vector<String>();
		
		// 添加查询条件
		attrVec.add("ProjectCategory");
		valVec.add("2");
		
		if (!startDate.equals("")) {
			attrVec.add("FinalDeliveryTime1");
			valVec.add(String.format("%tF", date1));
		}
		
		if (!endDate.equals("")) {
			attrVec.add("FinalDeliveryTime2");
			valVec.add(String.format("%tF", date2));
		}
		
		// 项目号包含-S的
		attrVec.add("ProjectCode");
		valVec.add("*-S*");
		
        try { 
        	String[] attrs = attrVec.toArray(new String[attrVec.size()]);
        	// The value array is sized from attrVec. This is correct only because the two vectors
        	// always have the same length.
        	String[] vals = valVec.toArray(new String[attrVec.size()]);
            // Runs the saved query "SearchPMSBPS". A null result ends the search without calling
            // refreshTable.
            TCComponent[] tcComponents = TCUtil.query(session, "SearchPMSBPS", attrs, vals);
            System.out.println("search-----2");
            if (tcComponents == null) {
            	System.out.println("null");
            	return;
            }
            System.out.println("tcComponents:" + tcComponents.length);

			// idx increases only for rows that are kept, so the beans are numbered 1..n in the
			// same order as their table rows.
			Integer idx = 0;
			for (int i = 0; i < tcComponents.length; i++) {
				// 项目版本
				TCComponentItemRevision revision = (TCComponentItemRevision) tcComponents[i];
				TCComponentForm pfForm = TCUtil.getItemRevisionMasterForm(revision);
				String ysr8_ProjectCode = pfForm.getProperty("ysr8_ProjectCode");
				// Forms with an empty project code are skipped. Each kept form triggers its own
				// SearchSaleOrder query through getSaleForm.
				if (!ysr8_ProjectCode.equals("")) {
					TCComponentForm saleForm = getSaleForm(ysr8_ProjectCode);
					tableRows.add(new ProjectFormBean(++idx, pfForm, saleForm));
				}
			}

			refreshTable();
			System.out.println("search-----5");
        } 
        catch (Exception ex) { 
        	ex.printStackTrace();
             MessageBox.post(this, ex); 
        } 
	}

	/**
	 * 刷新表格数据
	 * @throws Exception 
	 */
	private void refreshTable() throws Exception {
		int size = tableRows.size();
		// Each bean builds its own row, and any property read that fails aborts the whole refresh.
		Object[][] content = new Object[size][];
		for(int i = 0;i < size;i++) {
			content[i] = tableRows.get(i).getTableRow();
		}
		tableModel.setDataVector(content, header);
		TableColumnModel cModel = table.getColumnModel();
		// Widths are applied again after every setDataVector, because the table rebuilds its
		// columns when the model's structure changes.
		for (int i = 0; i < headerWidth.length; i++) {
			cModel.getColumn(i).setPreferredWidth(headerWidth[i]);
		}
	}

	/**
	 * Finds the sale-order revisions for a project code and returns a master form: the only
	 * result's form, or, when there are several, the form of the one with the latest
	 * creation_date. It returns null when the query returns null or finds nothing. For creation
	 * days 1, 3 and 2 it picks day 3. On equal dates the earlier array entry is kept, because only
	 * after() replaces the choice.
	 */
	private TCComponentForm getSaleForm(String ysr8_ProjectCode) throws TCException {
		String[] attrs = new String[] { "ysr8_ProjectCode" };
		String[] vals = new String[] { ysr8_ProjectCode };
		TCComponent[] tcComponents = TCUtil.query(session, "SearchSaleOrder", attrs, vals);
		if (tcComponents == null) {
			return null;
		}
		TCComponentForm targetForm = null;
		int size = tcComponents.length;
		if (size == 1) {
			targetForm = (TCComponentForm) tcComponents[0].getRelatedComponent("IMAN_master_form_rev");
		} else if (size > 1) {
			TCComponentItemRevision tempRev = (TCComponentItemRevision) tcComponents[0];
			Date tempDate = tempRev.getDateProperty("creation_date");
			for (int i = 1; i < tcComponents.length; i++) {
				TCComponentItemRevision rev = (TCComponentItemRevision) tcComponents[i];
				Date date = rev.getDateProperty("creation_date");
				if (date.after(tempDate)) {
					tempRev = rev;
					tempDate = date;
				}
			}
			targetForm = (TCComponentForm) tempRev.getRelatedComponent("IMAN_master_form_rev");
			return targetForm;
		}
		
		return targetForm;
	}
	
	/**
	 * Export and the progress reporter run on two separate threads. When outputXlsx returns, the
	 * reporter is cancelled and the Export button is enabled again.
	 */
	private void exportToExcel() {
		exportBtn.setEnabled(false);
		ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		new Thread(reporter).start(); // 启动Progress Reporter

		new Thread() {
			// 启动线程导出数据
			@Override
			public void run() {
				// The table itself is passed to the exporter, so the exported data is exactly the
				// displayed text, including the formatted amounts and the empty date cells.
				POIUtil.outputXlsx(session, table, "YSR8_ProjectFormTemplate", "验收项目台账模板", "验收项目台账");
				// Cancel progress reporter
				reporter.requestCanceling();
				exportBtn.setEnabled(true);
			}
		}.start();
	}

	/**
	 * Pairs a project master form with its sale-order form, which may be null. The 1-based display
	 * index is what column 0 shows and what refreshRowData uses to locate the row.
	 */
	private class ProjectFormBean {
		TCComponentForm projectForm;
		TCComponentForm saleForm;
		private Integer index;

		public ProjectFormBean(Integer idx, TCComponentForm projectForm, TCComponentForm saleForm) {
			this.projectForm = projectForm;
			this.saleForm = saleForm;
			this.index = idx;
		}

		public Object[] getTableRow() throws TCException {
			// The grouping pattern has no fraction digits, so a contract amount of 1234567.89 is
			// shown as "1,234,568".
			DecimalFormat df = new DecimalFormat(",###,###");
			Object[] rowData = new Object[20];
			rowData[0] = this;
			rowData[1] = projectForm.getProperty("ysr8_ProjectCode");
			rowData[2] = projectForm.getProperty("ysr8_CustomerName");
			rowData[3] = projectForm.getProperty("ysr8_ProjectName");
			rowData[4] = projectForm.getProperty("ysr8_ProjectManager");
			rowData[5] = projectForm.getProperty("ysr8_Planner");
			rowData[6] = projectForm.getProperty("ysr8_Sales");
			
			// amount keeps "0" when there is no sale form. The column 9 condition also requires
			// saleForm != null, so in that case the acceptance payment falls back to "0".
			String amount = "0";
			if (saleForm == null) {
				rowData[7] = "0";
			} else {
				amount = saleForm.getProperty("ysr8_ContractAmount");
				String sales = "0";
				if (!"".equals(amount)) {
					BigDecimal res = new BigDecimal(amount);
					sales = df.format(res.doubleValue());
				}
				rowData[7] = sales;
			}
			
			rowData[8] = projectForm.getProperty("ysr8_AcceptanceRate");
			rowData[9] = "";
			// The acceptance payment is the raw contract amount times the acceptance rate, not the
			// formatted column 7 text. For example, 200000 × 0.3 = 60000 is shown as "60,000". A
			// non-numeric amount or rate throws NumberFormatException.
			if (saleForm != null && !"".equals(amount) && rowData[7] != null && !"".equals(rowData[7]) && rowData[8] != null && !"".equals(rowData[8])) {
				BigDecimal n1 = new BigDecimal(amount);
				BigDecimal n2 = new BigDecimal(rowData[8].toString());
				BigDecimal res = n1.multiply(n2);
				rowData[9] = df.format(res.doubleValue());
			}
			// The zero defaults are applied only after the product is computed, so a missing rate
			// gives "0" in both columns 8 and 9.
			if (rowData[8] == null || rowData[8].toString().isEmpty()) {
				rowData[8] = "0";
			}
			if (rowData[9] == null || rowData[9].toString().isEmpty()) {
				rowData[9] = "0";
			}
			rowData[10] = projectForm.getProperty("ysr8_FinalDeliveryTime");
			// %tF turns a null date into the text "null", so each date column compares against
			// that text and replaces it with an empty string.
			rowData[11] = String.format("%tF", projectForm.getDateProperty("ysr8_EntryDate"));
			if (rowData[11].toString().equals("null")) {
				rowData[11] = "";
			}
			rowData[12] = String.format("%tF", projectForm.getDateProperty("ysr8_FinalAcceptance"));
			if (rowData[12].toString().equals("null")) {
				rowData[12] = "";
			}
			rowData[13] = String.format("%tF", projectForm.getDateProperty("ysr8_ActualPlanAcceptance"));
			if (rowData[13].toString().equals("null")) {
				rowData[13] = "";
			}
			rowData[14] = String.format("%tF", projectForm.getDateProperty("ysr8_ActualAcceptanceDate"));
			if (rowData[14].toString().equals("null")) {
				rowData[14] = "";
			}
			rowData[15] = projectForm.getProperty("ysr8_Remark");
			rowData[16] = String.format("%tF", projectForm.getDateProperty("ysr8_ResidenceTime"));
			if (rowData[16].toString().equals("null")) {
				rowData[16] = "";
			}
			rowData[17] = projectForm.getProperty("ysr8_ProductionState");
			rowData[18] = projectForm.getProperty("ysr8_ResponsibleParty");
			rowData[19] = String.format("%tF", projectForm.getDateProperty("ysr8_AcceptanceArrivalDate"));
			if (rowData[19].toString().equals("null")) {
				rowData[19] = "";
			}
			
			return rowData;
		}

		@Override
		public String toString() {
			return index.toString();
		}

		public void editProperty() throws Exception {
			ProjectFormEditDialog dialog = new ProjectFormEditDialog(this);
			dialog.showEditDialog();
		}
	}

	/**
	 * Editor dialog for one bean's master form. Its three maps, keyed by property name, hold the
	 * editor component for each editable property, and okEvent writes every map entry back to the
	 * form.
	 */
	private class ProjectFormEditDialog extends AbstractAIFDialog {

		private static final long serialVersionUID = 1L;

		private ProjectFormBean projectFormBean;

		private Map<String, DateButton> datePropMap = new HashMap<String, DateButton>();
		private Map<String, JComboBox<String>> comboPropMap = new HashMap<String, JComboBox<String>>();
		private Map<String, JTextComponent> textPropMap = new HashMap<String, JTextComponent>();

		private TCComponentForm projectForm;

		ProjectFormEditDialog(ProjectFormBean projectFormBean) {
			super(true);
			this.projectFormBean = projectFormBean;
			this.projectForm = projectFormBean.projectForm;
		}

		/**
		 * Rebuilds the row from the freshly saved form and overwrites columns 1 to 19 of table row
		 * index-1. Column 0 keeps the same bean. This assumes the table rows are still in the bean
		 * order of the search that created this bean.
		 */
		protected void refreshRowData() throws TCException {
			Object[] rowData = projectFormBean.getTableRow();
			int index = projectFormBean.index - 1;
			for (int i = 1; i < rowData.length; i++) {
				table.setValueAt(rowData[i], index, i);
			}
		}

		/**
		 * The form is locked, all editor values are set, and then it is saved and unlocked. A null
		 * date from an emptied DateButton is passed to setDateProperty as it is.
		 */
		protected void okEvent() throws TCException {
			System.out.println(projectForm);
			projectForm.lock();
			// 提取写入属性
			for (String key : datePropMap.keySet()) {
				Date date = datePropMap.get(key).getDate();
				System.out.println(key + "=" + date);
				projectForm.setDateProperty(key, date);
			}
			for (String key : comboPropMap.keySet()) {
				Object obj = comboPropMap.get(key).getSelectedItem();
				// The blank first combo entry is null, and it is written as an empty string.
				String val = obj == null ? "" : obj.toString();
				projectForm.setStringProperty(key, val);
			}
			for (String key : textPropMap.keySet()) {
				String val = textPropMap.get(key).getText();
				projectForm.setStringProperty(key, val);
			}
			projectForm.save();
			projectForm.unlock();
		}

		private void addDateProp(String propName, JPanel parent, GridBagConstraints constraints) throws TCException {
			// Each property gets at most one editor. A repeated call with the same name adds
			// nothing to the panel.
			if (!datePropMap.containsKey(propName)) {
				Date date = projectForm.getDateProperty(propName);
				DateButton dateBtn = new DateButton(date, "yyyy-MM-dd", false, false, false);
				datePropMap.put(propName, dateBtn);
				parent.add(dateBtn, constraints);
			}
		}
		
		/**
		 * The preference list supplies the choices, with a leading null entry so that the value
		 * can be cleared. When the preference returns null, the combo has no items at all and OK
		 * writes "".
		 */
		private void addComboProp(String propName, JPanel parent, GridBagConstraints constraints, String[] content) throws TCException {
			if (!comboPropMap.containsKey(propName)) {
				JComboBox<String> comboBox = new JComboBox<String>();
				String val = projectForm.getStringProperty(propName);
				if (content != null) {
					comboBox.addItem(null);
					for (String item : content) {
						comboBox.addItem(item);
					}
					comboBox.setSelectedItem(val);
				}
				comboPropMap.put(propName, comboBox);
				parent.add(comboBox, constraints);
			}
		}
		
		private void addTextProp(String propName, JPanel parent, GridBagConstraints constraints) throws TCException {
			if (!textPropMap.containsKey(propName)) {
				String val = projectForm.getStringProperty(propName);
				JTextArea area = new JTextArea(val);
				textPropMap.put(propName, area);
				
				// Only the remark area gets weight 1, so it takes up the extra space when the
				// dialog grows. The weights are reset afterwards so that any later component is
				// not stretched.
				constraints.weightx = 1;
				constraints.weighty = 1;
				parent.add(new JScrollPane(area), constraints);
				constraints.weightx = 0;
				constraints.weighty = 0;
			}
		}

		public void showEditDialog() throws Exception {
			initEditDialog();
			showDialog();
		}

		/**
		 * Lays out label–editor pairs two to a row across four grid columns. The remark editor
		 * then spans four columns and three rows at the bottom.
		 */
		private void initEditDialog() throws TCException {
			setTitle("项目验收信息维护");
			setLayout(new BorderLayout());
			setMinimumSize(new Dimension(520, 350));

			JPanel centerPanel = new JPanel(new GridBagLayout());
			JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 15, 5));
			// 实例化一个对象，用于管理放置进面板的各个组件
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;

			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.insets = new Insets(10, 5, 0, 5);
			centerPanel.add(new JLabel("入表时间"), constraints);

			constraints.gridx++;

			addDateProp("ysr8_EntryDate", centerPanel, constraints);

			constraints.gridx++;
			centerPanel.add(new JLabel("计划具备验收条件时间(当前)"), constraints);

			constraints.gridx++;
			addDateProp("ysr8_ActualPlanAcceptance", centerPanel, constraints);

			constraints.gridy++;
			constraints.gridx = 0;
			centerPanel.add(new JLabel("移入滞留时间"), constraints);

			constraints.gridx++;
			addDateProp("ysr8_ResidenceTime", centerPanel, constraints);

			constraints.gridx++;
			centerPanel.add(new JLabel("实际具备验收条件时间"), constraints);

			constraints.gridx++;
			addDateProp("ysr8_ActualAcceptanceDate", centerPanel, constraints);

			constraints.gridy++;
			constraints.gridx = 0;
			centerPanel.add(new JLabel("量产状态"), constraints);

			constraints.gridx++;
			// The drop-down choices come from the ProductionState and ResponsibleParty LOV
			// preferences, which are read each time the dialog is built.
			TCPreferenceService service = session.getPreferenceService();
			String[] comboContent = service.getStringValues("YSR8_ProjectBook_ProductionState_LOV");
			addComboProp("ysr8_ProductionState", centerPanel, constraints, comboContent);

			constraints.gridx++;
			centerPanel.add(new JLabel("当前问题归属"), constraints);

			constraints.gridx++;
			String[] comboContent2 = service.getStringValues("YSR8_ProjectBook_ResponsibleParty_LOV");
			addComboProp("ysr8_ResponsibleParty", centerPanel, constraints, comboContent2);
			
			constraints.gridy++;
			constraints.gridx = 0;
			centerPanel.add(new JLabel("验收款到帐时间"), constraints);

			constraints.gridx++;
			addDateProp("ysr8_AcceptanceArrivalDate", centerPanel, constraints);
			
			constraints.gridy++;
			constraints.gridx = 0;
			centerPanel.add(new JLabel("备注"), constraints);

			constraints.gridx++;
			constraints.gridwidth = 4;
			constraints.gridheight = 3;
			addTextProp("ysr8_Remark", centerPanel, constraints);

			JButton okBtn = new JButton("确定");

			JButton celBtn = new JButton("取消");

			btnPanel.add(okBtn);
			btnPanel.add(celBtn);

			add(centerPanel, BorderLayout.CENTER);
			add(btnPanel, BorderLayout.SOUTH);

			celBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					disposeDialog();
				}
			});

			okBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Bypass is switched on only around okEvent. The separate try turns it off
					// again even when okEvent throws. After that, the row is refreshed and the
					// dialog closes whether the save succeeded or not.
					try {
						CommonUtil.setByPass(true);
						okEvent();
						CommonUtil.setByPass(false);
					} catch (TCException e1) {
						MessageBox.post(ProjectFormEditDialog.this,
								new StringBuilder("写入属性出错：\n").append(e1.getMessage()).toString(), "提示",
								4);
						e1.printStackTrace();
					}
					try {
						CommonUtil.setByPass(false);
					} catch (TCException e2) {
						e2.printStackTrace();
					}
					try {
						refreshRowData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					disposeDialog();
				}
			});
		}
	}
}
