/*
 * A modal dialog for editing fields of one schedule task. It copies the task's property values
 * into the form and, on save, writes each form value back as the task property type requires. It
 * then passes the same values to the parent planning dialog's updateValues and closes. Cancel
 * closes without writing anything.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.DialogUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;

public class PipingLinePlanningManagementEditDialog extends AbstractAIFDialog {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The layout is initialised with the parent dialog's session, and its allComponentMap supplies
	 * each form control by the name of the property it edits.
	 */
	private DialogUtil dialogUtil = new DialogUtil(this,"配管线任务编辑",
			"YSR8_PipingLinePlanningManagementEditDialog");
	
	/**
	 * The task whose properties are read into the form and written back on save.
	 */
	private TCComponentScheduleTask scheduTask = null;
	
	//配管线计划主对话框
	private PipingLinePlanningManagementDialog ppmDialog = null; 
	
	//构造函数
	public PipingLinePlanningManagementEditDialog(
			PipingLinePlanningManagementDialog ppmDialog,
			TCComponentScheduleTask scheduTask)
					throws TCException {
		// A modal dialog, so the final setVisible(true) blocks the caller until disposeDialog
		// runs.
		super(true);
		
		this.ppmDialog = ppmDialog;
		this.scheduTask = scheduTask;
		
		//初始化页面UI
		dialogUtil.initializeUI(ppmDialog.fu.session);
		//将界面显示在屏幕中间
		centerToScreen();
		
		//初始化加载数据
		loadRendering();
		
		//内容绑定
		addActionListener();
		
		//获取默认值
		getDefVal();
		
		//显示有模式对话框
		setVisible(true);
	}
	
	/**
	 * Text fields and the combo box take each property's string value. Date buttons are set only
	 * when the property has a value; otherwise they keep whatever initial date the layout gave
	 * them.
	 */
	private void loadRendering() throws TCException
	{
		iTextField ysr8_WiringPerson = (iTextField) dialogUtil.allComponentMap.get("ysr8_WiringPerson");
		ysr8_WiringPerson.setText(scheduTask.getStringProperty("ysr8_WiringPerson"));
		
		JComboBox<String> ysr8_ManuFactory1 = (JComboBox<String>) dialogUtil.allComponentMap.get("ysr8_ManuFactory1");
		ysr8_ManuFactory1.setSelectedItem(scheduTask.getStringProperty("ysr8_ManuFactory1"));
		
		DateButton ysr8_WiringStartDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_WiringStartDate");
		if(!scheduTask.getTCProperty("ysr8_WiringStartDate").isPropValueNull())
			ysr8_WiringStartDate.setDate(scheduTask.getTCProperty("ysr8_WiringStartDate").getDateValue());
		
		DateButton ysr8_PurchPlanDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_PurchPlanDate");
		if(!scheduTask.getTCProperty("ysr8_PurchPlanDate").isPropValueNull())
			ysr8_PurchPlanDate.setDate(scheduTask.getTCProperty("ysr8_PurchPlanDate").getDateValue());
		
		iTextField ysr8_GasWiring = (iTextField) dialogUtil.allComponentMap.get("ysr8_GasWiring");
		ysr8_GasWiring.setText(scheduTask.getStringProperty("ysr8_GasWiring"));
		
		iTextField ysr8_CircuitWiring = (iTextField) dialogUtil.allComponentMap.get("ysr8_CircuitWiring");
		ysr8_CircuitWiring.setText(scheduTask.getStringProperty("ysr8_CircuitWiring"));
		
		iTextField ysr8_Remark = (iTextField) dialogUtil.allComponentMap.get("ysr8_Remark");
		ysr8_Remark.setText(scheduTask.getStringProperty("ysr8_Remark"));
	}

	//内容绑定
	private void addActionListener() {
		
		//保存--按钮
		JButton btn = (JButton) dialogUtil.allComponentMap.get("b.81.12");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveRendering();
			}
		});
		
		//取消--按钮
		btn = (JButton) dialogUtil.allComponentMap.get("b.81.14");
		btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		});
	}
	
	//修改保存
	private void saveRendering()
	{
		//保存之前检查是否可保存
		if(!checkCanSave())
			return;
		
		// The map's keys are the property names, so the same map drives both the property writes
		// and the parent table update.
		HashMap<String, String> valMap = new HashMap<String, String>();
		iTextField ysr8_WiringPerson = (iTextField) dialogUtil.allComponentMap.get("ysr8_WiringPerson");
		valMap.put("ysr8_WiringPerson", ysr8_WiringPerson.getText().toString());
					
		JComboBox<String> ysr8_ManuFactory1 = (JComboBox<String>) dialogUtil.allComponentMap.get("ysr8_ManuFactory1");
		valMap.put("ysr8_ManuFactory1", ysr8_ManuFactory1.getSelectedItem().toString());
		
		DateButton ysr8_WiringStartDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_WiringStartDate");
		// Dates are turned into text here and parsed back as yyyy-MM-dd in the date branch below.
		valMap.put("ysr8_WiringStartDate", dialogUtil.getDateString(ysr8_WiringStartDate.getDate()));
		
		DateButton ysr8_PurchPlanDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_PurchPlanDate");
		valMap.put("ysr8_PurchPlanDate", dialogUtil.getDateString(ysr8_PurchPlanDate.getDate()));
		
		iTextField ysr8_GasWiring = (iTextField) dialogUtil.allComponentMap.get("ysr8_GasWiring");
		valMap.put("ysr8_GasWiring", ysr8_GasWiring.getText().toString());
		
		iTextField ysr8_CircuitWiring = (iTextField) dialogUtil.allComponentMap.get("ysr8_CircuitWiring");
		valMap.put("ysr8_CircuitWiring", ysr8_CircuitWiring.getText().toString());
		
		iTextField ysr8_Remark = (iTextField) dialogUtil.allComponentMap.get("ysr8_Remark");
		valMap.put("ysr8_Remark", ysr8_Remark.getText().toString());
		
		// The parent is updated and the dialog closed only after every property has been written.
		try{
			// HashMap iteration order is unspecified. If one write fails part way, the properties
			// written before it stay changed, while the parent table is not updated.
			Iterator iterator = valMap.entrySet().iterator();
			while(iterator.hasNext()) 
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				TCProperty prop= scheduTask.getTCProperty(key);
				//按属性类型写入属性值
				switch(prop.getPropertyType())
				{
					case 3:
					case 4:
						// Parsing an empty or non-numeric value throws NumberFormatException,
						// which is reported to the user below.
						scheduTask.setDoubleProperty(key,Double.parseDouble(value));
					
						break;
					case 5:
					case 7:
						scheduTask.setIntProperty(key,Integer.parseInt(value));
					
						break;
					case 2:
						// An empty date is skipped, so clearing a date button never clears the
						// stored property.
						if(!value.equals(""))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date date = sdf.parse(value); 
							if(date!=null)
								scheduTask.setDateProperty(key,date);
						}
					    
						break;
					case 8:
					case 15:
						scheduTask.setStringProperty(key,value);
					
						break;
					default:
						scheduTask.setStringProperty(key,value);
					
						break;
				}
			}
			
			//更新表格中的数据
			ppmDialog.updateValues(valMap);
			
			//退出对话框
			disposeDialog();
			
		} catch (TCException e) {
			// On any of these failures the dialog stays open with the user's input so it can be
			// corrected and saved again.
			e.printStackTrace();
			MessageBox.post(e);
			return;
		} catch (ParseException e) {
			e.printStackTrace();
			MessageBox.post(e);
			return;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MessageBox.post(e);
			return;
		}
	}
	
	//获取默认值
	private void getDefVal() {
		// Delegates to the layout helper. It runs after loadRendering, so whatever it sets is
		// applied on top of the loaded task values.
		dialogUtil.getDefVal();
	}
	
	//检查是否可保存
		public boolean checkCanSave()
		{
			// Returns true for every input, so saveRendering always goes on to write the
			// properties.
			return true;
		}

}
