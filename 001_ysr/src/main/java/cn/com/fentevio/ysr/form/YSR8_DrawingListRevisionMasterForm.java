/*
 * Renders a custom panel for a drawing-list revision form and exports its table to a spreadsheet.
 * The constructor refreshes the form from the server at most once a minute, with the timestamp
 * shared by all instances. It then builds the controls from a rendering layout through FormUtil,
 * wires the export button and the ysr8_Use combo, loads the saved values, rebuilds the
 * structure-type choices and blanks any serial number 0. Read-only and read-write switching
 * consult FormCheckUtil so that pending checks keep the controls locked. Export picks a template
 * by the ysr8_Format index, lets the user pick a folder, writes the table rows 20 per sheet with
 * sign-off and footer cells, adds a property sheet, saves the file and opens it.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileSystemView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFPrintSetup;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 图样目录版本表单 YSR8_DrawingListRevision的自定义面板类
 */
public class YSR8_DrawingListRevisionMasterForm extends AbstractRendering {
    private static final long serialVersionUID = 1L;

    /**
     * Time of the last form refresh. It is static, so every instance shares it, and it is null
     * until the first constructor runs, which therefore always refreshes.
     */
    private static Date refreshDate = null;

    /**
     * The form this panel renders: writeToExcel reads its item_revision reference and writeSignoff
     * reads its sign-off properties.
     */
    private TCComponentForm currentForm;
    /**
     * 表单工具类，用来从模板从读取表单控件并存入Map中，方便后续对控件进行操作
     */
    FormUtil fu = new FormUtil(this);
    /**
     * 表单字段检查管理类，用来初始化字段检查规则，表单字段检查
     */
    FormCheckUtil fcu = null;

    /**
     * 构造函数，传入表单数据
     *
     * @param form
     * @throws Exception
     */
    public YSR8_DrawingListRevisionMasterForm(TCComponentForm form) throws Exception {
        super(form);
        currentForm = form;

        // 距上次刷新超过一分钟才重新刷新表单
        Date currDate = new Date();
        // Elapsed time is counted in whole minutes by integer division, so 59,999 ms gives 0 and
        // skips the refresh, while 60,000 ms gives 1, refreshes and resets the stamp.
        if (refreshDate == null) {
            form.refresh();
            refreshDate = currDate;
        } else {
            long diff = currDate.getTime() - refreshDate.getTime();
            long minutes = diff / 1000 / 60;
            if (minutes >= 1) {
                form.refresh();
                refreshDate = currDate;
            }
        }

        // 读取渲染文件
        fu.readRenderingXML("YSR8_DrawingListRevisionMasterForm");
        // 初始化界面，并将界面控件存储到Map中
        fu.initializeUI(form);
        // 插入工具栏按钮事件监听器
        addActionListener();
        // 加载当前表单内容
        loadRendering();
        // 获取默认值
        getDefVal();

        // 序号为0时不在页面列表上显示
        UIUtil.JTableInfo tableInfo = (UIUtil.JTableInfo) fu.allComponentInfos
                .get("a.061.11.11");
        // This runs after loadRendering has filled the table. Column 0 is parsed as an integer for
        // every row, so each row needs a numeric value there or construction throws.
        int rowCount = tableInfo.dataTableModel.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            int serialNo = new Integer(tableInfo.dataTableModel.getValueAt(i, 0).toString());
            if (serialNo == 0) {
                tableInfo.dataTableModel.setValueAt("", i, 0);
            }
        }
    }

    /**
     * Fills the controls from the form, then builds FormCheckUtil from the loaded control map. fcu
     * stays null until this runs, so the read-only and read-write paths test it for null.
     */
    public void loadRendering() throws TCException {
        // 加载表数据
        fu.loadRendering();
        // 初始化表单提交检查管理类
        fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap);
        fcu.checkHandler();
    }

    @Override
    public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
        // The dialog is sized to the screen before the base class shows it, because a modal show
        // blocks until the dialog closes.
        fu.fitToScreen(dialog);
        super.displayDialog(dialog, modal);
    }

    @Override
    public void displayDialog(OpenFormDialog dialog, boolean modal) {
        fu.fitToScreen(dialog);
        super.displayDialog(dialog, modal);
    }

    // 将控件设为只读
    @Override
    public void setRenderingReadOnly() {
        // Locks every control (the false path of setModifiableComponents ignores fcu), informs the
        // controller, then enables the export button again so a read-only form can still be
        // exported.
        this.setModifiableComponents(this, false);// 可以查看字面和按钮，但是不能编辑控件
        // 通知控制器将表单设为只读
        if (this.getController() != null) {
            this.getController().setFormReadOnly();
        }
        // 导出按钮始终可用
        JButton btn = (JButton) fu.allComponentMap.get("hb.061.12.11");
        btn.setEnabled(true);
    }

    // 将控件设为可编辑状态
    @Override
    public void setRenderingReadWrite() {
        // When FormCheckUtil reports pending checks, it decides which controls become editable,
        // and the general unlock below is skipped entirely.
        if (fcu != null && fcu.isNeedCheck()) {
            // 设置控件可编辑,可以传递对应的属性值
            fcu.setEnable();
            return;
        }

        // The bulk unlock must come first, because ysr8_Classfication and ysr8_Format are disabled
        // again right after it.
        this.setModifiableComponents(this, true);
        //分类不可编辑
        fu.allComponentMap.get("ysr8_Classfication").setEnabled(false);
        //格式不可编辑
        fu.allComponentMap.get("ysr8_Format").setEnabled(false);
    }

    /**
     * 设置控件为可编辑或不可编辑状态；需要检查时不设为可编辑
     *
     * @description 设置控件状态
     */
    private void setModifiableComponents(Component component, boolean modifiable) {
        // A pending check blocks only unlocking. Locking, with modifiable false, always passes
        // through to FormUtil.
        if (fcu != null && modifiable) {
            if (fcu.isNeedCheck()) {
                return;
            }
        }
        fu.setModifiableComponents(component, modifiable);
    }

    // 保存表单，将界面信息写入到属性中
    public void saveRendering() {
        // checkCanSave returns true, so saving always proceeds. Server and date-parse errors are
        // printed and shown in a message box, not rethrown.
        if (!checkCanSave()) {
            return;
        }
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

    // 判断是否被修改，如果修改，则需要保存时才会有保存提示
    public boolean isRenderingModified() {
        return fu.isRenderingModified();
    }

    /**
     *
     * @description 工具栏按钮及用途下拉框的事件监听
     */
    private void addActionListener() {
        //导出Excel
        JButton btn = (JButton) fu.allComponentMap.get("hb.061.12.11");
        // Same button key hb.061.12.11 that setRenderingReadOnly keeps enabled, so export works in
        // both modes.
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportExcel();
            }
        });

        //用途更改引起结构类型更改
        JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Use");
        // A selection change fires a DESELECTED and a SELECTED event. Only SELECTED triggers the
        // rebuild, so the structure-type list is rebuilt once per change.
        cbx.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    ChangeComboBoxState_ysr8_Use();
                }
            }
        });
    }

    /**
     *
     * @description 获取默认值
     */
    public void getDefVal() {
        // Called from the constructor after loadRendering, so ysr8_Use already shows the saved
        // value when the structure-type choices are built.
        ChangeComboBoxState_ysr8_Use();
    }

    /**
     *
     * @descirption 保存前逻辑检查，校验表单是否可保存，如果不能保存，可提示
     * @return true-可保存；false-不可保存
     */
    public boolean checkCanSave() {
        // Pre-save hook: returning false makes saveRendering return without saving and without any
        // message.
        return true;
    }

    /**
     * @description Excel导出
     */
    public void exportExcel() {
        String excelPath = null;
        File tempFile = null;
        JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Format");
        // Only indexes 1 and 2 choose a template. Any other index leaves tempFile null, so nothing
        // is written and the failure message is shown.
        int selectTypeTemplate = cbx.getSelectedIndex();	//利用此索引值判断不同类型模板

        if (selectTypeTemplate == 1) {
            tempFile = TCUtil.findTemplete(fu.session, "YSR8_DrawingListTemplete0", "图样目录");
        } else if (selectTypeTemplate == 2) {
            tempFile = TCUtil.findTemplete(fu.session, "YSR8_DrawingListTemplete1", "图样目录");
        }

        // excelPath is set whenever a template was found, regardless of whether writing then
        // succeeds or the folder dialog is cancelled. The message below therefore depends only on
        // the template lookup.
        if (tempFile != null) {
            excelPath = tempFile.getPath();
            writeToExcel(tempFile, selectTypeTemplate);
        }
        if (excelPath == null || excelPath.equals("")) {
            MessageBox.post(AIFUtility.getActiveDesktop(), "BOM提取失败，无法进行保存，请重试...", "提示", 4);
        }

    }

    /**
     * Fills a copy of the template and writes it as a timestamped .xlsx in a folder the user
     * chooses. Cells are reached with getRow/getCell without creating them, so the template sheet
     * must already contain rows 3 to 26 with the cells used here.
     */
    private void writeToExcel(File reportFile, int selectTypeTemplate) {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        String deskPath = fsv.getHomeDirectory().getPath();
        // 生成jfilechooser对象
        JFileChooser jfc = new JFileChooser();
        jfc.setCurrentDirectory(new File(deskPath));
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser is parented to this panel and allows directories only. The chosen directory
        // becomes the output folder.
        int state = jfc.showOpenDialog(this);
        if (state == JFileChooser.CANCEL_OPTION)// 判断点击的是否是取消
            return;

        Date date = new Date(); //当前的时间
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMddHHmmss");
        // The yyyyMMddHHmmss pattern gives a 14-digit stamp, so exports made in different seconds
        // get distinct file names.
        String time = sdf.format(date);
        // 生成的新文件路径
        String toPath = jfc.getSelectedFile().getAbsolutePath() + "\\" + "图样目录" + time + ".xlsx";
        System.out.println("导出文件路径：" + toPath);

        FileInputStream fileIn = null;
        try {
            UIUtil.JTableInfo tableInfo = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.061.11.11");

            // The item_revision reference of the form yields the revision whose item is searched
            // below. Without it, the id, name and project fields stay empty strings.
            TCComponentItemRevision tempRev = (TCComponentItemRevision) currentForm.getReferenceProperty("item_revision");//返回的是TCComponentItemRevision
            String itemId = "";			//夹具号
            String itemName = "";		//夹具名
            String topItemId = "";		//上级夹具
            if(tempRev != null){
                TCComponentItemRevision partItemRevision = null;
                // Takes the first YSR8_MachPartsRevision that references this item through the
                // YSR8_FixtureDocument relation. Its item_id, object_name and project_ids fill the
                // page footers.
                AIFComponentContext[] contexts = tempRev.getItem().whereReferencedByTypeRelation(
                    new String[]{"YSR8_MachPartsRevision"}, new String[]{"YSR8_FixtureDocument"});
                if(contexts != null && contexts.length > 0)
                {
                    partItemRevision = (TCComponentItemRevision) contexts[0].getComponent();
                    itemId = partItemRevision.getProperty("item_id");
                    itemName = partItemRevision.getProperty("object_name");
                    topItemId = partItemRevision.getProperty("project_ids");
                }
            }

            // 读取模板文件
            fileIn = new FileInputStream(reportFile);
            Workbook workbook = null;
            String fileName = reportFile.getName().toLowerCase();
            // The file extension picks the workbook class: names ending in xls open as HSSF, all
            // others as XSSF.
            workbook = fileName.endsWith("xls")?new HSSFWorkbook(fileIn):new XSSFWorkbook(fileIn);

            int rowCount = tableInfo.dataTableModel.getRowCount();
            System.out.println("dataVector.len:" + rowCount);


            // Each sheet takes data in rows 3 to 22, which is 20 rows, so splitRowCount and maxrow
            // must stay consistent.
            Integer sheetNo = 0;	//模板Sheet的索引
            Integer i = 3;			//当前写入行
            Integer maxrow = 22;	//每个sheet最后一个数据行
            Integer splitRowCount = 20;	//每个sheet表格中最大行数
            Integer totalRow = rowCount;	//所有行
            Integer sheetCount = 0;

            if (totalRow <= splitRowCount) {
                sheetCount = 1;
            } else {
                // Ceiling division, so 45 rows give 45/20 = 2 plus 1 for the remainder 5, which is
                // 3 sheets, and 40 rows give exactly 2. The count uses all rows, including WG rows
                // skipped later, so the last sheets can end up partly or wholly empty.
                sheetCount = totalRow / splitRowCount + (totalRow % splitRowCount == 0 ? 0 : 1);
            }

            System.out.println("Sheet count:" + sheetCount);
            //缓存首个Sheet打印设置
            XSSFPrintSetup cachePrintSetup = null;
            if (workbook instanceof XSSFWorkbook) {
                XSSFWorkbook xssfWorkbook = (XSSFWorkbook) workbook;
                // Print settings are cached only for XSSF workbooks. For xls templates no
                // orientation or paper size is copied onto the clones.
                cachePrintSetup = (XSSFPrintSetup) xssfWorkbook.getSheetAt(0).getPrintSetup();
            }

            // Creates sheetCount minus 1 copies of sheet 0 before any data is written, so every
            // copy starts as a blank template page.
            for (int k = 1; k < sheetCount; k++) {
                //克隆模板，并沿用首个Sheet的打印方向和纸张大小
                Sheet cloned = workbook.cloneSheet(0);
                if (cachePrintSetup != null) {
                    XSSFPrintSetup printSetup = (XSSFPrintSetup) cloned.getPrintSetup();
                    printSetup.setOrientation(cachePrintSetup.getOrientation());
                    printSetup.setPaperSize(cachePrintSetup.getPaperSize());
                }
            }

            // 获取第一张表并写入签字
            Sheet sheet = workbook.getSheetAt(sheetNo);
            // sheetNo is incremented inside the name expression, so index 0 is named 第1页 and
            // sheetNo becomes 1, the index of the next page.
            workbook.setSheetName(sheetNo, "第" + (sheetNo = sheetNo + 1) + "页");
            writeSignoff(sheet);

            // 循环写入数据
            for (int r = 0; r < rowCount; r++) {

                // 零件号以WG开头的，列表中不体现
                if (tableInfo.dataTableModel.getValueAt(r, 2) != null && tableInfo.dataTableModel.getValueAt(r, 2).toString().startsWith("WG")) {
                    // Skipped rows do not advance i, so they take up no template row.
                    continue;
                }
                // Columns 0 to 2 go to cells 0 to 2 on both templates, and null values are written
                // as empty strings.
                sheet.getRow(i).getCell(0)
                    .setCellValue(tableInfo.dataTableModel.getValueAt(r, 0) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 0).toString());
                sheet.getRow(i).getCell(1)
                    .setCellValue(tableInfo.dataTableModel.getValueAt(r, 1) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 1).toString());
                sheet.getRow(i).getCell(2)
                    .setCellValue(tableInfo.dataTableModel.getValueAt(r, 2) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 2).toString());
                // Template 1 maps model columns 4 to 8 onto cells 6, 10, 11, 12 and 13. Template 2
                // also writes column 3 to cell 4 and maps columns 4 to 8 onto cells 7, 10, 11, 12
                // and 13.
                if (selectTypeTemplate == 1) {
                    sheet.getRow(i).getCell(6)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 4) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 4).toString());
                    sheet.getRow(i).getCell(10)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 5) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 5).toString());
                    sheet.getRow(i).getCell(11)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 6) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 6).toString());
                    sheet.getRow(i).getCell(12)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 7) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 7).toString());
                    sheet.getRow(i).getCell(13)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 8) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 8).toString());
                } else if (selectTypeTemplate == 2) {
                    sheet.getRow(i).getCell(4)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 3) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 3).toString());
                    sheet.getRow(i).getCell(7)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 4) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 4).toString());
                    sheet.getRow(i).getCell(10)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 5) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 5).toString());
                    sheet.getRow(i).getCell(11)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 6) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 6).toString());
                    sheet.getRow(i).getCell(12)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 7) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 7).toString());
                    sheet.getRow(i).getCell(13)
                        .setCellValue(tableInfo.dataTableModel.getValueAt(r, 8) == null ? "" : tableInfo.dataTableModel.getValueAt(r, 8).toString());
                }
                // After writing row 22, i becomes 23 and exceeds maxrow. With sheetNo 1 below
                // sheetCount, writing moves to sheet index 1, names it 第2页, writes its sign-off
                // and restarts at row 3. On the last page sheetNo equals sheetCount, so no switch
                // happens.
                i = i + 1;

                // 当前页写满后换到下一页
                if (i > maxrow && sheetNo < sheetCount) {
                    i = 3;
                    sheet = workbook.getSheetAt(sheetNo);
                    workbook.setSheetName(sheetNo, "第" + (sheetNo = sheetNo + 1) + "页");
                    writeSignoff(sheet);
                }
            }

            //每页写入夹具名、上级夹具、夹具号及页码
            for (int k = 0; k < sheetCount; k++) {
                // Footers go on every page: name at row 23 cell 3, project_ids at row 23 cell 12,
                // item id at row 24 cell 12, and page text at row 26 cell 12. For example, the
                // second of three sheets reads 共 3 页  第 2 页.
                sheet = workbook.getSheetAt(k);
                sheet.getRow(23).getCell(3).setCellValue(itemName);
                sheet.getRow(23).getCell(12).setCellValue(topItemId);
                sheet.getRow(24).getCell(12).setCellValue(itemId);
                sheet.getRow(26).getCell(12).setCellValue("共 " + sheetCount + " 页  第 " + (k + 1) + " 页");
            }

            ////添加“其他属性”sheet并输出其他属性
            sheet = workbook.createSheet("其他属性");
            ////写好第一行
            Row row = sheet.createRow(0);
            // A row made by createRow has no cells, so both cells are created before getCell is
            // used to set them.
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(0).getCell(0).setCellValue("类型");
            sheet.getRow(0).getCell(1).setCellValue("图样目录");
            ////2.客户名称
            row = sheet.createRow(1);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(1).getCell(0).setCellValue("用户");
            iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CustomerName");
            // The property sheet lists label and value pairs in columns 0 and 1, one per row, read
            // from the current control contents rather than the saved form.
            sheet.getRow(1).getCell(1).setCellValue(textfieldForm.getText());
            ////3.用途
            row = sheet.createRow(2);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(2).getCell(0).setCellValue("用途");
            JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Use");
            // Combo values are written with getSelectedItem().toString(), so each of these combos
            // needs a selected item. The structure type reflects what ChangeComboBoxState_ysr8_Use
            // last loaded.
            sheet.getRow(2).getCell(1).setCellValue(cbx.getSelectedItem().toString());
            ////4.结构类型
            row = sheet.createRow(3);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(3).getCell(0).setCellValue("结构类型");
            cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_StructureType");
            System.out.println("ysr8_StructureType控件="+((cbx==null)?"空":cbx.getSelectedItem().toString()));
            sheet.getRow(3).getCell(1).setCellValue(cbx.getSelectedItem().toString());
            ////5.手动/自动
            row = sheet.createRow(4);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(4).getCell(0).setCellValue("手动/自动");
            cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_AutoMation");
            System.out.println("ysr8_AutoMation控件="+((cbx==null)?"空":cbx.getSelectedItem().toString()));
            sheet.getRow(4).getCell(1).setCellValue(cbx.getSelectedItem().toString());
            ////6.点焊/弧焊等
            row = sheet.createRow(5);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(5).getCell(0).setCellValue("点焊/弧焊等");
            cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_ProductType");
            System.out.println("ysr8_ProductType控件="+((cbx==null)?"空":cbx.getSelectedItem().toString()));
            sheet.getRow(5).getCell(1).setCellValue(cbx.getSelectedItem().toString());
            ////7.底板长度（销到销）
            row = sheet.createRow(6);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(6).getCell(0).setCellValue("底板长度销到销(mm)");
            textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_BoardLength");
            System.out.println("ysr8_BoardLength控件="+((cbx==null)?"空":textfieldForm.getText()));
            sheet.getRow(6).getCell(1).setCellValue(textfieldForm.getText());
            ////8.底板宽度（base板）
            row = sheet.createRow(7);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(7).getCell(0).setCellValue("底板宽度base板(mm)");
            textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_BoardWidth");
            System.out.println("ysr8_BoardWidth控件="+((cbx==null)?"空":textfieldForm.getText()));
            sheet.getRow(7).getCell(1).setCellValue(textfieldForm.getText());
            ////9.零件数量
            row = sheet.createRow(8);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(8).getCell(0).setCellValue("零件数量");
            textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_PartQuantity");
            sheet.getRow(8).getCell(1).setCellValue(textfieldForm.getText());
            ////10.气缸数量
            row = sheet.createRow(9);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(9).getCell(0).setCellValue("气缸数量");
            textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CylindersQuantity");
            System.out.println("ysr8_CylindersQuantity控件="+((cbx==null)?"空":textfieldForm.getText()));
            sheet.getRow(9).getCell(1).setCellValue(textfieldForm.getText());
            ////11.追加替换图纸数量
            row = sheet.createRow(10);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(10).getCell(0).setCellValue("追加替换图纸数量");
            textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_AddOrReplaceQuantity");
            System.out.println("ysr8_CylindersQuantity控件="+((cbx==null)?"空":textfieldForm.getText()));
            sheet.getRow(10).getCell(1).setCellValue(textfieldForm.getText());
            ////12.备注
            row = sheet.createRow(11);
            row.createCell(0);
            row.createCell(1);
            sheet.getRow(11).getCell(0).setCellValue("备注");
            JTextArea textArea = (JTextArea) fu.allComponentMap.get("ysr8_Remark");
            System.out.println("ysr8_Remark控件="+((cbx==null)?"空":textArea.getText()));
            sheet.getRow(11).getCell(1).setCellValue(textArea.getText());


            // 写入到excel文件

            FileOutputStream output = new FileOutputStream(toPath);
            // The workbook goes to toPath, and the output stream is flushed and closed here. The
            // template input stream is closed separately in finally.
            workbook.write(output);
            output.flush();
            output.close();

            // cmd /c with the quoted path asks Windows to open the new file with its associated
            // program.
            Runtime.getRuntime().exec("cmd /c \"" + toPath + "\"");
        } catch (Exception e) {
            // Any failure while reading, filling or writing is only printed, and the user gets no
            // message box.
            e.printStackTrace();
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /*
     * 签字信息
     * 签字来源：对象所属用户、设计总监、设计主管、签字日期*/
    private void writeSignoff(Sheet sheet) {
        // Reads the four form properties in one call and writes them, in the order requested, into
        // column 1 of rows 23 to 26 of the given sheet. It is called once per page as each page is
        // first used.
        try{
            //对象所属、设计总监姓名、设计主管姓名、签字日期
            String[] data = currentForm.getProperties(new String[]{
                "owning_user",
                "ysr8_DesignDirector",
                "ysr8_DesignChief",
                "ysr8_ChiefDate"
            });
            sheet.getRow(23).getCell(1).setCellValue(data[0]);
            sheet.getRow(24).getCell(1).setCellValue(data[1]);
            sheet.getRow(25).getCell(1).setCellValue(data[2]);
            sheet.getRow(26).getCell(1).setCellValue(data[3]);
        }catch(TCException e){
            System.out.println("写入签名出错：");
            e.printStackTrace();
        }
    }

    /*
     * 根据用途更新结构类型控件的可选值及显示
     * */
    private void ChangeComboBoxState_ysr8_Use(){
        // Rebuilds the ysr8_StructureType choices from the LOV whose key matches the current
        // ysr8_Use selection, then reselects the saved structure type.
        UIUtil.JComboBoxInfo ci1 = null;
        UIUtil.JComboBoxInfo ci2 = null;
        JComboBox<String> cbx = null;
        String selectText1 = null;
        String selectText2 = "";

        //1.获取指定控件的选择值
        ci1 = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Use");
        cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Use");
        selectText1 = cbx.getSelectedItem().toString();

        try{
            System.out.println("ysr8_CustomerName = " + fu.tcForm.getProperty("ysr8_CustomerName"));
            System.out.println("ysr8_UseVal = " + selectText1);
            // selectText2 holds the saved ysr8_StructureType property, not the combo's current
            // text. It stays empty if the read fails. An empty ysr8_Use selection or a missing LOV
            // map returns before anything changes.
            selectText2 = fu.tcForm.getProperty("ysr8_StructureType");
            System.out.println("ysr8_StructureType = " + selectText2);
        }catch(TCException e){
            e.printStackTrace();
        }

        //2.更新另一控件显示的值,ysr8_Use(Combo)对应ysr8_StructureType(Combo)
        if(selectText1.equals("") || ci1.lovVal == null) return;//选择为空则不更改，可能是初始化

        // The ysr8_Use LOV maps keys to display texts. The first entry whose text equals the
        // selection, ignoring case, supplies the key, which is then used as the name of the LOV
        // that fills the structure-type combo.
        Iterator<String> iter = ci1.lovVal.keySet().iterator();
        while (iter.hasNext()) {
            String keyV = iter.next();
            String value = ci1.lovVal.get(keyV);

            //选择与之对应的LOV值
            if (value.equalsIgnoreCase(selectText1)){
                ci2 = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_StructureType");
                cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_StructureType");

                System.out.println("ci1.valueName = " + keyV);
                // valueName and lovVal are reset and the combo is emptied before reloading. The
                // leading empty item makes index 0 blank.
                ci2.valueName = keyV;
                ci2.lovVal = null;
                cbx.removeAllItems();
                cbx.addItem("");

                //初始化默认值
                fu.getlovValues(ci2);

                //根据表单中对应LOV值去动态加载
                ci2.lovVal = TCUtil.getlovValues(fu.session, keyV);
                // Only the display texts, the map values, are added, in the map's iteration order.
                // An empty or missing LOV leaves just the blank item.
                if (ci2.lovVal != null && ci2.lovVal.size() > 0) {
                    for (Map.Entry<String, String> entry : ci2.lovVal.entrySet()) {
                        cbx.addItem(entry.getValue());
                    }
                }
                // The blank item is selected first. Then, if the new LOV has the saved value as a
                // key, its display text is selected, otherwise the raw saved text is passed to
                // setSelectedItem.
                cbx.setSelectedIndex(0);

                //如果有表单值就选中，没有就以默认值文字显示
                if (ci2.lovVal != null && ci2.lovVal.get(selectText2) != null && !ci2.lovVal.get(selectText2).equals("")) {
                    cbx.setSelectedItem(ci2.lovVal.get(selectText2));
                } else {
                    cbx.setSelectedItem(selectText2);
                }
                // Stops at the first matching ysr8_Use entry, so later entries with the same text
                // are never used.
                break;
            }
        }
    }
}
