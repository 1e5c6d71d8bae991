/*
 * Edits properties of one or more selected schedule tasks: quantity, task use, planned finish
 * date, status, name and workflow template. run captures the selection and loads both LOVs. It
 * then calls initUI, which builds a four-row grid, fills it through initData and wires the save
 * button through addListeners. Only a single target has its current values preloaded; with several
 * targets the fields start blank. On save, okEvent validates the quantity, maps display values
 * back to LOV real values and writes each chosen field to the targets before closing. The targets
 * and LOV fields set in run are read by every later step, so run must come first.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.schedule.commands.properties.WorkflowTemplateComboBox;
import com.teamcenter.rac.schedule.scheduler.componentutils.TaskHelper;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 系统类别：项目计划属性编辑
 * 
 */
public class ScheduleTaskEditDialog extends AbstractAIFDialog
{
	
	private TCSession session;
	
	private AbstractAIFUIApplication app;
	
	
	/**
	 * 任务用途Lov
	 */
	private ListOfValuesInfo taskUseLov;
	
	/**
	 * 任务状态Lov
	 */
	private ListOfValuesInfo statusLov;
	
	
	private JTextField countField;
	private JComboBox<String> taskUseComboBox;
	private WorkflowTemplateComboBox workflowBox;
	private DateButton planDate;
	private JComboBox<String> taskStatusBox;
	private JTextField taskName;
	
	private JButton okBtn;
	
	/**
	 * Set in run. Each later step casts every entry to TCComponentScheduleTask, so the selection
	 * is expected to hold only schedule tasks.
	 */
	private InterfaceAIFComponent[] targets;
	
	/**
	 * Internal property names read and written on each task. The quantity is read as text but
	 * written with setIntProperty, and the workflow template is a reference property.
	 */
	private static final String PROP_COUNT = "ysr8_PartNumber";
	
	private static final String PROP_TASKUSE = "ysr8_TaskUse";
	
	private static final String PROP_PLANDATE = "finish_date";
	
	private static final String PROP_TASKSTATUS = "fnd0status";
	
	private static final String PROP_TASKNAME = "object_name";
	
	private static final String PROP_WORKFLOW = "workflow_template";
	
	/**
	 * 构造对象
	 * 
	 * @param app
	 * @param session
	 */
	public ScheduleTaskEditDialog(AbstractAIFUIApplication app, TCSession session)
	{
		super(true);
		this.app = app;
		this.session = session;
	}
	
	@Override
	public void run()
	{
		// An empty or null selection returns before any LOV lookup, so the dialog never appears.
		this.targets = this.app.getTargetComponents();
		if(targets == null || targets.length == 0)
		{
			return;
		}
		
		// 获取任务用途LOV
		this.taskUseLov = CommonUtil.getLov("YSR8_ScheduleTask01_LOV", session);
		// Each missing LOV stops before the UI is built, so initData and okEvent can assume both
		// LOVs are non-null.
		if(this.taskUseLov == null)
		{
			MessageBox.post("没有找到LOV：YSR8_ScheduleTask01_LOV", "提示", 4);
			return;
		}
		
		// 获取任务状态LOV
		this.statusLov = CommonUtil.getLov("Fnd0state_status", session);
		if(this.statusLov == null)
		{
			MessageBox.post("没有找到LOV：YSR8_SFnd0state_status", "提示", 4);
			return;
		}
		
		initUI();
	}
	
	/**
	 * 创建UI
	 */
	private void initUI()
	{
		// 设置标题
		if(this.targets.length == 1)
		{
			this.setTitle("时间表属性编辑--" + this.targets[0]);
		}
		else
		{
			this.setTitle("时间表属性编辑（选中" + this.targets.length + "个对象）");
		}
		
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(500, 200));
		this.setMinimumSize(new Dimension(300, 150));
		
		
		// 主区域面板
		JPanel mainPanel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every cell. Each row resets gridx to 0 and
		// increments gridy, and weightx 1 for text fields against 0.6 for combo boxes splits extra
		// width between them.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(3, 10, 3, 10);
		
		// 第一行: 数量，任务用途
		mainPanel.add(new JLabel("数量"), constraints);
		this.countField = new JTextField();
		constraints.gridx++;
		constraints.weightx = 1;
		mainPanel.add(this.countField, constraints);
		
		constraints.weightx = 0;
		constraints.gridx++;
		mainPanel.add(new JLabel("任务用途"), constraints);
		this.taskUseComboBox = new JComboBox<String>();
		constraints.gridx++;
		constraints.weightx = 0.6;
		mainPanel.add(this.taskUseComboBox, constraints);
		
		// 第二行: 计划完成时间, 任务状态
		constraints.gridx = 0;
		constraints.gridy++;
		mainPanel.add(new JLabel("计划完成时间"), constraints);
		this.planDate = new DateButton(null, "yyyy-MM-dd", false, false, false);
		constraints.gridx++;
		constraints.weightx = 1;
		mainPanel.add(this.planDate, constraints);
		
		constraints.weightx = 0;
		constraints.gridx++;
		mainPanel.add(new JLabel("任务状态"), constraints);
		this.taskStatusBox = new JComboBox<String>();
		constraints.gridx++;
		constraints.weightx = 0.6;
		mainPanel.add(this.taskStatusBox, constraints);
		
		// 第三行： 任务名称
		constraints.gridx = 0;
		constraints.gridy++;
		mainPanel.add(new JLabel("任务名称"), constraints);
		taskName = new JTextField();
		constraints.gridx++;
		constraints.weightx = 1;
		// The name field spans the remaining columns of the row; gridwidth is reset to 1 before
		// the next label.
		constraints.gridwidth = 4;
		mainPanel.add(taskName, constraints);
		
		// 第四行：工作流程模板
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.gridx = 0;
		constraints.gridy++;
		mainPanel.add(new JLabel("工作流程模板"), constraints);
		workflowBox = new WorkflowTemplateComboBox();
		constraints.gridx++;
		constraints.weightx = 0.6;
		constraints.gridwidth = 4;
		mainPanel.add(workflowBox, constraints);
		constraints.weightx = 0;
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
		this.okBtn = new JButton("确认保存");
		btnPanel.add(this.okBtn);
		
		// Data loads before listeners are added and before showDialog. Any failure posts the
		// message and returns, so the dialog is never shown.
		try
		{
			initData();
		}
		catch (Exception e)
		{
			MessageBox.post("初始化数据失败：" + e.getMessage(), "提示", 4);
			e.printStackTrace();
			return;
		}
		
		addListeners();
		
		// 添加到界面
		this.add(BorderLayout.CENTER, mainPanel);
		this.add(BorderLayout.SOUTH, btnPanel);
		
		this.showDialog();
	}
	
	
	/**
	 * Fills both combo boxes from the LOV display values and loads the workflow template list. For
	 * one target it also reads that task's current values into every field.
	 */
	private void initData() throws Exception
	{
		String[] lovValues = this.taskUseLov.getLOVDisplayValues();
		// A leading null item lets the user choose "no value"; on save a null task use clears the
		// property of a single target, while a null status leaves every target's status unchanged.
		this.taskUseComboBox.addItem(null);
		for(String displayValue : lovValues)
		{
			this.taskUseComboBox.addItem(displayValue);
		}
		
		// The status box gets the same leading null item; okEvent treats a null status as "keep
		// each target's status".
		lovValues = this.statusLov.getLOVDisplayValues();
		this.taskStatusBox.addItem(null);
		for(String displayValue : lovValues)
		{
			this.taskStatusBox.addItem(displayValue);
		}
		
		// The cast of the first target happens even when several are selected. An exception here
		// is caught and reported by initUI.
		TCComponentScheduleTask targetTask = (TCComponentScheduleTask)this.targets[0];
		workflowBox.addItems(TaskHelper.getWFTemplatesList(session));
		// With several targets nothing is preselected, so each field stays null or empty, which
		// okEvent reads as "leave unchanged".
		if(this.targets.length == 1)
		{
			// 获取任务当前信息
			String taskUseReal = targetTask.getTCProperty(PROP_TASKUSE).getStringValue();
			String taskStatusReal = targetTask.getTCProperty(PROP_TASKSTATUS).getStringValue();
			String count =  targetTask.getProperty(PROP_COUNT);
			// Stored real values are converted to display strings, because the combo boxes hold
			// display values only.
			String taskUse = this.taskUseLov.getDisplayableValue(taskUseReal); // 任务用途
			String taskStatus = this.statusLov.getDisplayableValue(taskStatusReal);// 任务状态
			Object workflow = targetTask.getReferenceProperty(PROP_WORKFLOW);
			System.out.println("workflow:" + workflow);
			// 任务用途
			this.taskUseComboBox.setSelectedItem(taskUse);
			// Selects the template by the referenced component object itself, not by its display
			// text.
			this.workflowBox.setSelectedItem(workflow);

			this.countField.setText(count);
			// 计划完成时间
			Date date = targetTask.getDateProperty(PROP_PLANDATE);
			// 任务名称
			String name = targetTask.getProperty(PROP_TASKNAME);
			this.planDate.setDate(date);
			// 设置任务状态
			this.taskStatusBox.setSelectedItem(taskStatus);
			this.taskName.setText(name);
		}
	}
	
	private void addListeners()
	{
		this.okBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				try
				{
					okEvent();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Any exception from okEvent is reported here. disposeDialog is only reached
					// at the end of okEvent, so the dialog stays open after a failed save.
					MessageBox.post("保存属性时发生错误：" + e.getMessage(), "提示", 1);
				}
			}
		});
		
	}
	
	/**
	 * 检查用户输入
	 * 
	 * @return
	 */
	private boolean checkInput()
	{
		String countStr = this.countField.getText();
		
		try
		{
			if(!"".equals(countStr))
			{
				Integer.parseInt(countStr);
			}
			return true;
		}
		catch (NumberFormatException e)
		{
			MessageBox.post("数量请输入整数", "提示", 2);
		}
		catch (Exception e)
		{
			MessageBox.post("检查用户输入数据时发生异常：" + e.getMessage(), "提示", 4);
		}
		
		return false;
	}
	
	/**
	 * 确认修改
	 * 
	 * @throws Exception
	 */
	private void okEvent() throws Exception
	{
		if(checkInput())
		{
			String countStr = this.countField.getText();
			
			Object taskUse = this.taskUseComboBox.getSelectedItem();
			Date date = this.planDate.getDate();
			Object status = this.taskStatusBox.getSelectedItem();

			Object workflow = this.workflowBox.getSelectedItem();
			
			String name = this.taskName.getText();


			// A null status (the blank item) skips the status update for all targets.
			if(status != null)
			{
				
				String taskStatusReal = (String) this.statusLov.getRealValue(status.toString());
				System.out.println("statusReal:" + taskStatusReal);

				if(taskStatusReal != null)
				{
					for(InterfaceAIFComponent comp : this.targets)
					{
						// 判断是否修改状态
						String statused = ((TCComponentScheduleTask)comp).getStringProperty(PROP_TASKSTATUS);
						// Only targets whose stored status differs from the chosen real value are
						// written.
						if(!statused.equals(taskStatusReal))
						{
							((TCComponentScheduleTask)comp).setProperty(PROP_TASKSTATUS, taskStatusReal);
						}
					}
				}
			}
			if(workflow != null)
			{
				System.out.println("workflow:" + workflow);
				for(InterfaceAIFComponent comp : this.targets)
				{
					TCComponentScheduleTask task = (TCComponentScheduleTask)comp;
					System.out.println("PROP_TASKSTATUS:" + task.getStringProperty(PROP_TASKSTATUS));
					// The status is read again after the status loop above, so a task set to
					// "not_started" in this same save also gets its workflow changed. Tasks in any
					// other status keep their workflow.
					if(task.getStringProperty(PROP_TASKSTATUS).equals("not_started")){
						// 绑定流程
					if(workflow instanceof TCComponent)
					{
						task.setReferenceProperty(PROP_WORKFLOW, (TCComponent)workflow);
					}
					else if("没有工作流程模板".equals(workflow) || "".equals(workflow))
					{
						task.getTCProperty(PROP_WORKFLOW).setReferenceValue(null);
					}
					}
				}
			}

			
			// checkInput has already validated countStr, so parseInt here cannot fail. For a
			// single target, a blank quantity is written as 0.
			int count = 0;
			if(!"".equals(countStr))
			{
				count = Integer.parseInt(countStr);
			}
			
			// Count, finish date and name are written to every target. With several targets the
			// fields start blank, so a field left blank keeps each target's own value.
			boolean several = this.targets.length > 1;
			for(InterfaceAIFComponent comp : this.targets)
			{
				if(!several || !"".equals(countStr)) ((TCComponentScheduleTask)comp).setIntProperty(PROP_COUNT, count);
				// With one target a cleared date writes null to the finish date.
				if(!several || date != null) ((TCComponentScheduleTask)comp).setDateProperty(PROP_PLANDATE, date);
				if(!several || !"".equals(name)) ((TCComponentScheduleTask)comp).setProperty(PROP_TASKNAME, name);
			}
			
			// A blank task use is written as an empty string on a single target and left as it
			// was on several; a value with no real-value mapping leaves the property as it was.
			if(taskUse == null && !several)
			{
				// 设置空
				for(InterfaceAIFComponent comp : this.targets)
				{
					((TCComponentScheduleTask)comp).getTCProperty(PROP_TASKUSE).setValueFromString("");
				}
			}
			else if(taskUse != null)
			{
				// 获取实际值
				String taskUseReal = (String)this.taskUseLov.getRealValue(taskUse.toString());
				// The display-to-real conversion goes through the same LOV the combo box was
				// filled from.
				if(taskUseReal != null)
				{
					// 设置属性
					for(InterfaceAIFComponent comp : this.targets)
					{
						((TCComponentScheduleTask)comp).setStringProperty(PROP_TASKUSE, taskUseReal);
					}
				}
			}
			
			// 关闭对话框
			this.disposeDialog();
			// 保存成功
			MessageBox.post("数据保存完成！", "提示", 2);
		}
	}
	
}
