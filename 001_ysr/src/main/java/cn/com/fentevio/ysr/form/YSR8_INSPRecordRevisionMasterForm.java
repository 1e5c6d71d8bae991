/*
 * Builds and drives a Teamcenter form rendering for an inspection record, laying out the UI from a
 * rendering XML through FormUtil, which holds every component by name. The owning item revision is
 * found by its master-form relation and used for the item ID and for export. Buttons add, copy,
 * edit and remove rows of a detail table, using a detail edit dialog for adding and editing.
 * Another button fills an Excel template seven table rows per sheet and attaches the result to the
 * revision as a new dataset on a background thread. Saving first validates four required fields,
 * then delegates to FormUtil.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.ProgressReporterDialog;
import cn.com.fentevio.ysr.dialog.YSR8_INSPRecordDetailEditDialog;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.POIUtil07;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * YSR8_INSPRecordRevisionMasterForm
 * 检验记录单
 */
public class YSR8_INSPRecordRevisionMasterForm extends
		AbstractRendering {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance of this rendering; it holds when the form was last
	 * refreshed, which throttles refreshes to at most one per minute across all open forms.
	 */
	private static Date g_refreshDate = null;
	FormUtil fu=new FormUtil(this);
	Vector<String> deletePic=new Vector<String>();
	/**
	 * Stays null until loadRendering runs, so every use below checks for null first; when it
	 * reports that a check is needed, it controls which components become editable.
	 */
	FormCheckUtil fcu=null;
	/**
	 * Set only in loadRendering, and only when a revision references this form as its master form;
	 * the Excel export and the duplicate check both dereference it.
	 */
	private TCComponentItemRevision irRevision;
	/**
	 * Column indices into the detail table read by exportExcel, each copied to a fixed Excel
	 * column: column 1 goes to cell 0, column 0 to cell 1, column 10 to cell 2, column 8 to cell
	 * 3, column 11 to cell 6 and column 16 to cell 10.
	 */
	private static final int TUHAO_INDEX=1;
	private static final int LBJMC_INDEX=0;
	private static final int BHGSL_INDEX=10;
	private static final int BHGMS_INDEX=8;
	private static final int SFJGCZJ_INDEX=11;
	private static final int CLCS_INDEX=16;
	/**
	 * The steps must stay in this order: the rendering XML and initializeUI create the components
	 * in allComponentMap, addActionListener looks those components up, and loadRendering then
	 * fills them and creates the check helper.
	 */
	public YSR8_INSPRecordRevisionMasterForm( TCComponentForm form ) throws Exception {
		super( form );

		// 这种写法是防止重复刷新
		Date currDate = new Date();
		// The first form opened in the session always refreshes; later ones refresh only once the
		// shared timestamp is at least a minute old.
		if (g_refreshDate == null) {
			form.refresh();
			g_refreshDate = currDate;
		} else {
			long diff = currDate.getTime() - g_refreshDate.getTime();
			// Integer division truncates, so a gap of 119000 ms gives 1 minute and refreshes,
			// while 59999 ms gives 0 and skips the refresh.
			long minutes = diff / (1000 * 60);
			if (minutes >= 1) {
				form.refresh();
				g_refreshDate = currDate;
			}
		}

		fu.readRenderingXML("YSR8_INSPRecordRevisionMasterForm");
		fu.initializeUI(form);
		addActionListener();
		loadRendering();
		getDefVal();
	}

	public void loadRendering() throws TCException {
		// Looks for revisions of this type that reference the form through the master-form
		// relation, and uses only the first hit to show the owning item's ID.
		AIFComponentContext[] contexts=fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_INSPRecordRevision"},new String[]{"IMAN_master_form"});
		if(contexts!=null && contexts.length>0){
			irRevision=(TCComponentItemRevision)contexts[0].getComponent();
			TCComponentItem irItem=(TCComponentItem)irRevision.getItem();
			iTextField textfieldForm = (iTextField)fu.allComponentMap.get("Item_ID");
			textfieldForm.setText(irItem.getProperty("item_id"));

		}
		// The check helper is built only after the values are loaded, because it receives the
		// loaded form and the component map.
		fu.loadRendering();
		fcu=new FormCheckUtil(fu.tcForm,fu.allComponentMap);
		fcu.checkHandler();
	}

	@Override
	public void setRenderingReadOnly()
	{

		this.setModifiableComponents(this, false);
		if (this.getController() != null)
			this.getController().setFormReadOnly();

	}

	@Override
	public void setRenderingReadWrite()
	{
		// When a check is needed, the helper decides what becomes editable, and the method returns
		// before everything else can be made writable.
		if(fcu!=null&&fcu.isNeedCheck())
		{	
			fcu.setEnable();			
			return ;
		}
		this.setModifiableComponents(this, true);


	}

	// 设置所有有关的控件的可编辑状态
	private void setModifiableComponents(Component currcomponent, boolean flag)
	{
		// Refuses only to enable components while a check is needed; disabling them is always
		// passed through.
		if(fcu!=null&&flag&&fcu.isNeedCheck())
			return;
		fu.setModifiableComponents(currcomponent, flag);
	}
	//复制行
	private void copyRow(){
		// Duplicates the selected row in place: insertRow puts the copy at the selected index, so
		// the copy sits there and the original moves down one place. With no selection it only
		// logs and returns.
		UIUtil.JTableInfo ci=(UIUtil.JTableInfo)fu.allComponentInfos.get("a.41.12.11");
		int row=ci.dataTable.getSelectedRow();
		if(row<0){
			System.out.println("没有选择行");
			return;
		}
		System.out.println("选择了第"+row+"行进行复制");
		// The row width comes from the table's child component list, so each model column is
		// copied once, in the model's own order.
		Object[] objData=new Object[ci.childComponentInfos.size()];

		for(int i=0;i<objData.length;i++){
			objData[i]=ci.dataTableModel.getValueAt(row, i);
		}
		ci.dataTableModel.insertRow(row, objData);
	}

	//导出到Excel
	private String exportExcel(TCSession session,JTable table,String qtyName,String srcFileTitle,String datasetName){
		// Fills a template fetched by TCUtil and returns the path of the written file, or null
		// after showing a message when there is no template, the table is empty, or any step
		// fails.
		File tempFile=TCUtil.findTemplete(session, qtyName, srcFileTitle);
		if(tempFile==null){
			MessageBox.post("未找到返修单模板，请联系系统管理员", "提示", 2);
			return null;
		}
		int rowCount=table.getRowCount();
		if(rowCount==0){
			MessageBox.post("检验记录表格为空，无法创建返修单", "提示", 2);
			return null;
		}
		InputStream input=null;
		FileOutputStream output=null;
		String toPath=null;
		try {
			// The output file is named after the dataset and placed in the JVM temporary
			// directory, so an export with the same name overwrites the earlier file.
			toPath=System.getProperty("java.io.tmpdir")+datasetName+".xlsx";
			System.out.println("toPath1:"+toPath);
			input=new FileInputStream(tempFile);
			XSSFWorkbook wb=new XSSFWorkbook(input);
			int startRow=6;
			// Ceiling division by seven rows per page: 14 rows give 2 sheets and 15 rows give 3.
			int pageCnt=rowCount%7==0?(rowCount/7):(rowCount/7+1);
			XSSFSheet[] sheets=new XSSFSheet[pageCnt];
			// Header cells are written only on the first sheet, and before any cloning, so every
			// cloned page inherits the same header values.
			sheets[0]=wb.getSheetAt(0);
			POIUtil07.setCellData(POIUtil07.getCell(1, sheets[0].getRow(2)), irRevision.getStringProperty("item_id"));
			POIUtil07.setCellData(POIUtil07.getCell(5, sheets[0].getRow(2)), fu.tcForm.getProperty("ysr8_DrawingREV"));
			String jgc1=fu.tcForm.getProperty("ysr8_ManuFactory1");
			jgc1=jgc1==null?"":jgc1;
			String jgc2=fu.tcForm.getProperty("ysr8_ManuFactory2");
			jgc2=jgc2==null?"":jgc2;
			// The second factory is joined with a full-width comma only when both are non-empty;
			// for example "A" and "B" become "A，B", and "A" with an empty second value stays "A".
			if(!"".equals(jgc1) && !"".equals(jgc2))
			{
				jgc2="，"+jgc2;
			}
			POIUtil07.setCellData(POIUtil07.getCell(4, sheets[0].getRow(3)), jgc1+jgc2);
			POIUtil07.setCellData(POIUtil07.getCell(7, sheets[0].getRow(2)), fu.tcForm.getProperty("ysr8_PartType"));
			POIUtil07.setCellData(POIUtil07.getCell(9, sheets[0].getRow(2)), fu.tcForm.getProperty("ysr8_AssemCode"));
			POIUtil07.setCellData(POIUtil07.getCell(1, sheets[0].getRow(3)), fu.tcForm.getProperty("ysr8_ProjectCode"));
			POIUtil07.setCellData(POIUtil07.getCell(6, sheets[0].getRow(3)), fu.tcForm.getProperty("ysr8_Tester"));
			POIUtil07.setCellData(POIUtil07.getCell(9, sheets[0].getRow(3)), fu.getDateString(fu.tcForm.getDateProperty("ysr8_TestDate")));
			if(pageCnt>1){
				System.out.println("需要添加页数："+(pageCnt-1));
				// Clones are made from sheet 0 after its header is filled, so the pages array
				// holds the original followed by its copies.
				for(int i=1;i<pageCnt;i++){
					sheets[i]=wb.cloneSheet(0);
				}
			}
			for(int i=0;i<pageCnt;i++){
				// Every sheet gets a page label, for example "第2页 共3页" on the second of three
				// pages.
				POIUtil07.setCellData(POIUtil07.getCell(1, sheets[i].getRow(1)), "第"+(i+1)+"页 共"+pageCnt+"页");
			}
			for(int i=0;i<rowCount;i++){
				// Table row i goes to sheet i/7 at sheet row 6+i%7; for example, i=9 lands on
				// sheet 1, row 8.
				XSSFRow row=sheets[i/7].getRow(startRow+i%7);
				POIUtil07.setCellData(POIUtil07.getCell(0, row),table.getValueAt(i, TUHAO_INDEX));
				POIUtil07.setCellData(POIUtil07.getCell(1, row),table.getValueAt(i, LBJMC_INDEX));
				POIUtil07.setCellData(POIUtil07.getCell(2, row),table.getValueAt(i, BHGSL_INDEX));
				POIUtil07.setCellData(POIUtil07.getCell(3, row),table.getValueAt(i, BHGMS_INDEX));
				POIUtil07.setCellData(POIUtil07.getCell(6, row),table.getValueAt(i, SFJGCZJ_INDEX));
				POIUtil07.setCellData(POIUtil07.getCell(10, row),table.getValueAt(i, CLCS_INDEX));
			}
			output=new FileOutputStream(toPath);
			wb.write(output);
			// The return happens inside try, but the finally block still runs first, closing both
			// streams and deleting the template.
			return toPath;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post("导出Excel失败："+e.toString(), "出错了", 1);
		}
		finally{
			if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
			if(input!=null){
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			// Once a template was found, the template file is deleted on both the success and the
			// failure path.
			if(tempFile.delete()){
				System.out.println("模版删除成功");
			}else{
				System.out.println("模板删除失败");
			}
		}
		// Reached only when an exception was caught above.
		return null;
	}
	//生成返修单
	private void createFXD() throws Exception{
		System.out.println("开始生成返修单");
		final JTable table=(JTable)fu.allComponentMap.get("a.41.12.11");
		final JButton btn=(JButton)fu.allComponentMap.get("b.41.13.51");
		//获取版本主表单
		TCComponent revMaster=TCUtil.getItemRevisionMasterForm(irRevision);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String ysr8_ManuFactory2=revMaster.getProperty("ysr8_ManuFactory2");
		String datasetNameBase="";
		if(ysr8_ManuFactory2==null || ysr8_ManuFactory2.isEmpty()){
			datasetNameBase=revMaster.getProperty("ysr8_ManuFactory1")+
					irRevision.getStringProperty("item_id")+" "+sdf.format(revMaster.getDateProperty("ysr8_TestDate"));
		}else{
			datasetNameBase=revMaster.getProperty("ysr8_ManuFactory1")+"_"+ysr8_ManuFactory2
					+irRevision.getStringProperty("item_id")+" "+sdf.format(revMaster.getDateProperty("ysr8_TestDate"));
		}
		final String datasetName=datasetNameBase;
		// Stops a second workbook with the same name from being attached to the revision.
		if(checkFXDexist(datasetName)){
			MessageBox.post("返修单已存在："+datasetName,"提示",2);
			return;
		}
		// The button is disabled so the export cannot be started twice; the worker thread turns it
		// back on when it finishes.
		btn.setEnabled(false);
		final ProgressReporterDialog reporter = new ProgressReporterDialog();
		reporter.reportProgressMessage("正在导出,请稍候...");
		// The progress dialog runs on its own thread, while the export and the dataset creation
		// run on a separate worker thread below.
		new Thread(reporter).start();
		new Thread(){
			public void run(){
				try{
					String newFile=exportExcel(fu.session, table, "YSR8_INSPRecordRevisionMaster_EXCEL_ID", "返修单模板", datasetName);
					if(null!=newFile && !"".equals(newFile)){
						System.out.println("开始导入文件");
						TCComponentDatasetType datasetType=(TCComponentDatasetType)fu.session.getTypeComponent("MSExcelX");
						// Creates an MSExcelX dataset, attaches the temporary file as its "excel"
						// named reference, and then relates it to the revision under
						// IMAN_specification.
						TCComponentDataset dataset=datasetType.create(datasetName, "", "MSExcelX");
						String[] paths={newFile};
						String[] refs={"excel"};
						System.out.println("paths:"+newFile);
						dataset.setFiles(paths, refs);
						irRevision.add("IMAN_specification", dataset);
						MessageBox.post("生成返修单完成!", "提示", 2);
					}
				}catch(Exception e){
					MessageBox.post("导出时出错："+e.toString(), "导出文件出错", 1);
					e.printStackTrace();
				}
				// Sits after the try/catch, so the progress dialog is cancelled and the button is
				// re-enabled whether the export succeeded, returned null or threw.
				reporter.requestCanceling();
				btn.setEnabled(true);
			}
		}.start();
	}
	//查找返修单是否存在
	private boolean checkFXDexist(String datasetName) throws Exception{
		// Only MSExcelX datasets related by IMAN_specification count, and only when object_name
		// matches exactly.
		TCComponent[] contents=irRevision.getRelatedComponents("IMAN_specification");
		for(TCComponent c:contents){
			if(c.getType().equals("MSExcelX")){
				if(c.getStringProperty("object_name").equals(datasetName))
					return true;
			}
		}
		return false;
	}

	public void saveRendering()
	{			
		// A failed validation returns without saving. Save errors are printed and shown, then
		// swallowed, so the caller does not see them.
		if (!checkCanSave())
			return;

		try
		{
			//保存表单数据
			fu.saveRendering();
		}
		catch (TCException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		} catch (ParseException ex) {
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}
	}

	/**
	 * Reports the modified state exactly as FormUtil computes it.
	 */
	public boolean isRenderingModified() {
		if(fu.isRenderingModified()){
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void addActionListener()
	{
		final iTextField textfield = (iTextField)fu.allComponentMap.get("ysr8_ManuPerson");
		// The producer value is read from ysr8_ManuPerson each time a detail dialog is opened.
		JButton btn=(JButton)fu.allComponentMap.get("b.41.13.11");
		// The add button maps the part type "部件" to 2 and any other selection to 1, then opens the
		// dialog in non-task mode.
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_PartType");
				String ysr8_PartTypeVal = cbx.getSelectedItem().toString();
				int ysr8_PartTypeIntVal=1;
				if(ysr8_PartTypeVal.equals("部件"))
					ysr8_PartTypeIntVal=2;
				UIUtil.JTableInfo ci=(UIUtil.JTableInfo)fu.allComponentInfos.get("a.41.12.11");

				YSR8_INSPRecordDetailEditDialog dlg=new YSR8_INSPRecordDetailEditDialog(fu.session,ysr8_PartTypeIntVal,textfield.getText(),false);
				dlg.showDlg();
				// A dialog result of 0 means the user accepted. The new row is built in the
				// table's column order by matching each column name to a dialog value.
				if(dlg.dialogResult()==0){
					Object[] objData=new Object[ci.childComponentInfos.size()];
					for(int i=0;i<objData.length;i++){
						UIUtil.ComponentInfo cci=ci.childComponentInfos.get(i);
						switch(cci.name){
						case "ysr8_PartName":
							objData[i]=dlg.ysr8_PartNameVal;
							break;
						case "ysr8_PartCode":
							objData[i]=dlg.ysr8_PartCodeVal;
							break;
						case "ysr8_DrawingReleaseDate":
							objData[i]=dlg.ysr8_DrawingReleaseDateVal;
							break;
						case "ysr8_FactorySurvey":
							objData[i]=dlg.ysr8_FactorySurveyVal;
							break;
						case "ysr8_FactorySurveyQuantity":
							objData[i]=dlg.ysr8_FactorySurveyQuantityVal;
							break;
						case "ysr8_UnqualifiedDesc":
							objData[i]=dlg.ysr8_UnqualifiedDescVal;
							break;
						case "ysr8_SubUnqualifiedQuantity":
							objData[i]=dlg.ysr8_SubUnqualifiedQuantityVal;
							break;
						case "ysr8_UnqualifiedType":
							objData[i]=dlg.ysr8_UnqualifiedTypeVal;
							break;
						case "ysr8_UnqualifiedType2":
							objData[i]=dlg.ysr8_UnqualifiedType2Val;
							break;
						case "ysr8_UnqualifiedType3":
							objData[i]=dlg.ysr8_UnqualifiedType3Val;
							break;
						case "ysr8_UnqualifiedType4":
							objData[i]=dlg.ysr8_UnqualifiedType4Val;
							break;
						case "ysr8_UnqualifiedType5":
							objData[i]=dlg.ysr8_UnqualifiedType5Val;
							break;
						// New rows always get "1" in this column, whatever the dialog returned.
						case "ysr8_SubTaskManuState":
							objData[i]="1";
							break;
						case "ysr8_PurchPlanDate1":
							objData[i]=dlg.ysr8_PurchPlanDate1Val;
							break;
						case "ysr8_CompromiseAuthorizer":
							objData[i]=dlg.ysr8_CompromiseAuthorizerVal;
							break;
						case "ysr8_PurchReasonDesc":
							objData[i]=dlg.ysr8_PurchReasonDescVal;
							break;
						case "ysr8_ProduceReason":
							objData[i]=dlg.ysr8_ProduceReasonVal;
							break;
						case "ysr8_FlowOutReason":
							objData[i]=dlg.ysr8_FlowOutReasonVal;
							break;
						case "ysr8_Measures":
							objData[i]=dlg.ysr8_MeasuresVal;
							break;
						case "ysr8_YSRReason":
							objData[i]=dlg.ysr8_YSRReasonVal;
							break;
						// Columns with no matching name get an empty string, so the row always has
						// one value per column.
						default:
							objData[i]="";

						}


					}
					// Accepted rows are appended at the end of the table.
					ci.dataTableModel.addRow(objData);
				}

			}

		});

		btn=(JButton)fu.allComponentMap.get("b.41.13.41");
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				copyRow();
			}

		});


		// Catches exceptions thrown before the worker thread starts, such as those from building
		// the name or checking for duplicates; failures inside the thread are reported there.
		btn=(JButton)fu.allComponentMap.get("b.41.13.51");
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					createFXD();
				} catch (Exception ex) {
					MessageBox.post("生成返修单出错："+ex.toString(), "出错了", 1);
					ex.printStackTrace();
				}
			}

		});
		// The edit button loads only the first selected row into the dialog, even when several
		// rows are selected, and writes the result back to that same row.
		btn=(JButton)fu.allComponentMap.get("b.41.13.21");
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox<String> cbx = (JComboBox<String>)fu.allComponentMap.get("ysr8_PartType");
				String ysr8_PartTypeVal = cbx.getSelectedItem().toString();
				int ysr8_PartTypeIntVal=1;
				if(ysr8_PartTypeVal.equals("部件"))
					ysr8_PartTypeIntVal=2;
				UIUtil.JTableInfo ci=(UIUtil.JTableInfo)fu.allComponentInfos.get("a.41.12.11");
				JTable table=(JTable)fu.allComponentMap.get("a.41.12.11");
				int[] rows=table.getSelectedRows();
				if(null == rows || rows.length==0){
					MessageBox.post("请选择要编辑的行！", "提示", 2);
					return;
				}
				// Task mode is passed to the dialog whenever the check helper reports that a check
				// is needed.
				Boolean isInTask=false;
				if(fcu!=null && fcu.isNeedCheck()){
					isInTask=true;
				}
				YSR8_INSPRecordDetailEditDialog dlg=new YSR8_INSPRecordDetailEditDialog(fu.session,ysr8_PartTypeIntVal,textfield.getText(),isInTask);
				// Only non-null cells are copied into the dialog, so a null cell leaves that
				// dialog field at the value the dialog started with.
				for(int i=0;i<ci.childComponentInfos.size();i++){
					UIUtil.ComponentInfo cci=ci.childComponentInfos.get(i);
					switch(cci.name){
					case "ysr8_PartName":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_PartNameVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_PartCode":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_PartCodeVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_DrawingReleaseDate":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_DrawingReleaseDateVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_FactorySurvey":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_FactorySurveyVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_FactorySurveyQuantity":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_FactorySurveyQuantityVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedDesc":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_UnqualifiedDescVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_SubUnqualifiedQuantity":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_SubUnqualifiedQuantityVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_UnqualifiedTypeVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType2":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_UnqualifiedType2Val=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType3":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_UnqualifiedType3Val=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType4":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_UnqualifiedType4Val=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_UnqualifiedType5":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_UnqualifiedType5Val=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_PurchPlanDate1":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_PurchPlanDate1Val=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_CompromiseAuthorizer":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_CompromiseAuthorizerVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_PurchReasonDesc":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_PurchReasonDescVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_ProduceReason":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_ProduceReasonVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_FlowOutReason":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_FlowOutReasonVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_Measures":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_MeasuresVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					case "ysr8_YSRReason":
						if(null!=ci.dataTableModel.getValueAt(rows[0], i))
							dlg.ysr8_YSRReasonVal=ci.dataTableModel.getValueAt(rows[0], i).toString();
						break;
					default:

					}
				}
				dlg.showDlg();
				// The values are written back by column name only when the dialog is accepted; the
				// column that adding fixes to "1" is left unchanged here.
				if(dlg.dialogResult()==0){
					for(int i=0;i<ci.childComponentInfos.size();i++){
						UIUtil.ComponentInfo cci=ci.childComponentInfos.get(i);
						switch(cci.name){
						case "ysr8_PartName":
							ci.dataTableModel.setValueAt(dlg.ysr8_PartNameVal, rows[0], i);
							break;
						case "ysr8_PartCode":
							ci.dataTableModel.setValueAt(dlg.ysr8_PartCodeVal, rows[0], i);
							break;
						case "ysr8_DrawingReleaseDate":
							ci.dataTableModel.setValueAt(dlg.ysr8_DrawingReleaseDateVal, rows[0], i);
							break;
						case "ysr8_FactorySurvey":
							ci.dataTableModel.setValueAt(dlg.ysr8_FactorySurveyVal, rows[0], i);
							break;
						case "ysr8_FactorySurveyQuantity":
							ci.dataTableModel.setValueAt(dlg.ysr8_FactorySurveyQuantityVal, rows[0], i);
							break;
						case "ysr8_UnqualifiedDesc":
							ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedDescVal, rows[0], i);
							break;
						case "ysr8_SubUnqualifiedQuantity":
							ci.dataTableModel.setValueAt(dlg.ysr8_SubUnqualifiedQuantityVal, rows[0], i);
							break;
						case "ysr8_UnqualifiedType":
							ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedTypeVal, rows[0], i);
							break;
						case "ysr8_UnqualifiedType2":
							ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType2Val, rows[0], i);
							break;
						case "ysr8_UnqualifiedType3":
							ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType3Val, rows[0], i);
							break;
						case "ysr8_UnqualifiedType4":
							ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType4Val, rows[0], i);
							break;
						case "ysr8_UnqualifiedType5":
							ci.dataTableModel.setValueAt(dlg.ysr8_UnqualifiedType5Val, rows[0], i);
							break;
						case "ysr8_PurchPlanDate1":
							ci.dataTableModel.setValueAt(dlg.ysr8_PurchPlanDate1Val, rows[0], i);
							break;
						case "ysr8_CompromiseAuthorizer":
							ci.dataTableModel.setValueAt(dlg.ysr8_CompromiseAuthorizerVal, rows[0], i);
							break;
						case "ysr8_PurchReasonDesc":
							ci.dataTableModel.setValueAt(dlg.ysr8_PurchReasonDescVal, rows[0], i);
							break;
						case "ysr8_ProduceReason":
							ci.dataTableModel.setValueAt(dlg.ysr8_ProduceReasonVal, rows[0], i);
							break;
						case "ysr8_FlowOutReason":
							ci.dataTableModel.setValueAt(dlg.ysr8_FlowOutReasonVal, rows[0], i);
							break;
						case "ysr8_Measures":
							ci.dataTableModel.setValueAt(dlg.ysr8_MeasuresVal, rows[0], i);
							break;
						case "ysr8_YSRReason":
							ci.dataTableModel.setValueAt(dlg.ysr8_YSRReasonVal, rows[0], i);
							break;
						default:
						}
					}
				}

			}

		});



		// The remove button deletes every selected row, or shows a message when nothing is
		// selected.
		btn=(JButton)fu.allComponentMap.get("b.41.13.31");
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				UIUtil.JTableInfo ci=(UIUtil.JTableInfo)fu.allComponentInfos.get("a.41.12.11");
				JTable table=(JTable)fu.allComponentMap.get("a.41.12.11");
				int[] rows=table.getSelectedRows();
				if(null == rows || rows.length==0){
					MessageBox.post("请选择要移除的行！", "提示", 2);
					return;
				}
				// Removes rows from last to first so that earlier removals do not shift later
				// indices; for example, the selection {1, 3} removes row 3 and then row 1.
				for (int i = rows.length - 1; i >= 0; --i)
					ci.dataTableModel.removeRow(rows[i]);
			}

		});

		// The assembly number field is checked for numeric input whenever it loses focus.
		iTextField component = (iTextField)fu.allComponentMap.get("ysr8_AssemNumber");
		component.addFocusListener(checkNumber);

	}
	/**
	 * On focus loss, a non-empty value that starts with "." gets a leading zero, so ".5" becomes
	 * "0.5". If the text still does not parse as a Double, an error is shown and the field is
	 * cleared; an empty field is left alone.
	 */
	private FocusListener checkNumber=new FocusListener(){

		@Override
		public void focusGained(FocusEvent event) {

		}

		@Override
		public void focusLost(FocusEvent event) {

			if(event.getComponent() instanceof iTextField){
				iTextField component = (iTextField)event.getComponent();
				String text = component.getText();
				if(null != text && !text.isEmpty()){
					if(text.startsWith(".")){
						text="0"+text;
						component.setText(text);
					}
					try {
						new Double(text);
					} catch (NumberFormatException e) {
						MessageBox.post("数量属性必须填写数字","错误",1);
						component.setText("");
					}

				}

			}

		}

	};

	private void getDefVal() {

	}

	/**
	 * Checks four fields in order (test quantity, unqualified quantity, tester, test date) and
	 * returns false at the first failure after showing a message.
	 */
	public boolean checkCanSave(){
		iTextField textfield = (iTextField)fu.allComponentMap.get("ysr8_TestNumber");
		// The value normalized by TCUtil is written back into the field before checking, so the
		// user sees the exact text that was validated.
		String ysr8_TestNumberVal =TCUtil.getNumber(textfield.getText());
		textfield.setText(ysr8_TestNumberVal);
		if(ysr8_TestNumberVal.equals(""))
		{
			MessageBox.post("[检验数量]必须填写，请检查...", "错误", 1);
			return false;
		}
		try {
			// The value must parse as an int and must not be negative; for example, "-3" fails
			// with the negative message, and text that does not parse fails with the integer
			// message.
			int numInt=Integer.parseInt(ysr8_TestNumberVal);
			if(numInt<0){
				MessageBox.post("[检验数量]不可为负数", "提示", 2);
				return false;
			}
		} catch (NumberFormatException e) {
			MessageBox.post("[检验数量]请填写整数", "提示", 2);
			e.printStackTrace();
			return false;
		}
		textfield = (iTextField)fu.allComponentMap.get("ysr8_UnqualifiedQuantity");
		String ysr8_UnqualifiedQuantityVal = TCUtil.getNumber(textfield.getText());
		textfield.setText(ysr8_UnqualifiedQuantityVal);
		if(ysr8_UnqualifiedQuantityVal.equals(""))
		{
			MessageBox.post("[不合格数量]必须填写，请检查...", "错误", 1);
			return false;
		}

		try {
			// Same rule as the test quantity: present, an integer, and zero or more.
			int numInt=Integer.parseInt(ysr8_UnqualifiedQuantityVal);
			if(numInt<0){
				MessageBox.post("[不合格数量]不可为负数", "提示", 2);
				return false;
			}
		} catch (NumberFormatException e) {
			MessageBox.post("[不合格数量]请填写整数", "提示", 2);
			e.printStackTrace();
			return false;
		}

		textfield = (iTextField)fu.allComponentMap.get("ysr8_Tester");
		String ysr8_TesterVal = textfield.getText();
		// The tester is compared with the empty string as typed, without normalizing it first.
		if(ysr8_TesterVal.equals(""))
		{
			MessageBox.post("[检验员]必须填写，请检查...", "错误", 1);
			return false;
		}

		DateButton dateButton = (DateButton)fu.allComponentMap.get("ysr8_TestDate");
		Date ysr8_TestDateVal=dateButton.getDate();
		// A missing date on the date button blocks the save.
		if (ysr8_TestDateVal == null)
		{
			MessageBox.post("[检验时间]必须填写，请检查...", "错误", 1);
			return false;
		}


		return true;
	}


}
