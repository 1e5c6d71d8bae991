/*
 * Renders and saves a Teamcenter task start revision master form, with the layout built by
 * FormUtil from a rendering XML and form checks handled by FormCheckUtil. The constructor fills
 * the sub-project combo box from the project's view folder, wires the table buttons, loads values
 * and fills defaults from the project list item. projectCode is shared state: it is set while
 * filling the combo box and later read by getDefVal, so that call order matters. The Excel export
 * downloads a template dataset named by a preference, fills it from the form's properties and
 * opens the result.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.Show_AddTaskStartDialog;
import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.POIUtil07;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 任务启动Revision表单
 *
 */
public class YSR8_TaskStartRevisionMasterForm extends AbstractRendering {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance of this form, so a form refresh happens at most once per minute
     * across all openings; e.g. a second form opened 40 seconds after the first gives minutes 0
     * and skips the refresh.
     */
    private static Date refreshDate = null; // 静态变量 保存上次更新表单时间;
    /**
     * Owns the component maps (allComponentMap, allComponentInfos), the session and tcForm used
     * throughout; it needs this rendering to build its UI.
     */
    FormUtil fu = new FormUtil(this);
    /**
     * Stays null until loadRendering runs, which is why the read/write methods test it before use.
     */
    FormCheckUtil fcu = null; // 表单检查组件
    /**
     * Starts as the empty string because the item id path appends parts to it; getDefVal reads it
     * after setComboBoxValue_ysr8_SubProjectCode has run.
     */
    String projectCode = "";
    /**
     * Holds the row index recorded by Copy; -1 means nothing has been copied yet and makes Paste
     * refuse.
     */
    int beforeSelect_a0311111 = -1; // 复制／粘贴功能中记录复制来源

    public YSR8_TaskStartRevisionMasterForm(TCComponentForm form) throws Exception {
        super(form);
        Date currDate = new Date();
        if (refreshDate == null) {
            form.refresh();
            refreshDate = currDate;
        } else {
            long diff = currDate.getTime() - refreshDate.getTime();
            // Integer division drops the remainder, so any gap under 60000 ms counts as 0 minutes.
            long minutes = diff / 1000 / 60;
            if (minutes >= 1) {
                form.refresh();
                refreshDate = currDate;
            }
        }

        // readRenderingXML must run first, because initializeUI builds the component maps that
        // every later step looks up.
        fu.readRenderingXML("YSR8_TaskStartRevisionMasterForm");

        fu.initializeUI(form);

        // Needs the combo box from allComponentMap, and it sets projectCode, which getDefVal reads
        // two calls later.
        setComboBoxValue_ysr8_SubProjectCode(form);

        addActionListener();

        loadRendering();
        // Runs last so it can read projectCode and write into text fields that already hold the
        // loaded values.
        getDefVal();
    }

    public void loadRendering() throws TCException {

        fu.loadRendering();
        // The check helper is created only after the values are loaded, from the same form and
        // component map.
        fcu = new FormCheckUtil(fu.tcForm, fu.allComponentMap); // 增加表单检查组件
        fcu.checkHandler(); // 检查表单控制组件
    }

    @Override
    public void setRenderingReadOnly() {
        // Every component is disabled first, and then the export button is turned back on so a
        // read-only form can still be exported.
        setModifiableComponents(this, false);
        if (getController() != null) {
            getController().setFormReadOnly();
        }
        JButton btn = (JButton) fu.allComponentMap.get("b.031.12.51");
        btn.setEnabled(true);
    }

    @Override
    public void setRenderingReadWrite() {
        // While the check helper needs checking, it decides which components are editable, so the
        // generic enable below is skipped.
        if ((fcu != null) && fcu.isNeedCheck()) {
            fcu.setEnable(); // 检查表单控件接管焦点在 setEnable方法中重新设置组件权限
            return;
        }

        setModifiableComponents(this, true);
    }

    private void setModifiableComponents(Component currcomponent, boolean flag) {
        // Only the enabling path defers to the check helper; disabling always reaches FormUtil.
        if (((fcu != null) && flag)) // 已经开启过检查组件
        {
            if (fcu.isNeedCheck()) // 需要进行检查则不设置
            {
                return;
            }
        }
        fu.setModifiableComponents(currcomponent, flag);
    }

    public void saveRendering() {
        // checkCanSave returns true in this class, so the save always goes on to FormUtil.
        if (!checkCanSave()) {
            return;
        }
        try {
            // Errors are printed and shown in a message box, not rethrown, so the caller gets no
            // signal that the save failed.
            fu.saveRendering();
        } catch (TCException ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        } catch (ParseException ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        }
    }

    public boolean isRenderingModified() {
        return fu.isRenderingModified();
    }

    // 添加按钮的监听事件
    private void addActionListener() {
        // 子项目下拉框
        JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode");
        // JComboBox fires DESELECTED for the old item and SELECTED for the new one; acting only on
        // SELECTED updates the table once per change.
        cbx.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemevent) {
                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    ChangeComboBoxState_ysr8_SubProjectCode();
                }
            }
        });

        // 添加按钮
        JButton btn = (JButton) fu.allComponentMap.get("b.031.12.11");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.031.11.11");
                // The add dialog runs on its own thread and gets the table info plus the
                // sub-project combo box, so it can read the current sub-project choices.
                Thread showAddTechRequirementsDataDialog = new Thread(new Show_AddTaskStartDialog(ci, "添加",
                        Show_AddTaskStartDialog.O_ADD,
                        (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode")));
                showAddTechRequirementsDataDialog.start();
            }
        });


        // 编辑按钮
        btn = (JButton) fu.allComponentMap.get("b.031.12.111");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.031.11.11");
                // Edit needs one selected row; with nothing selected a warning is shown and no
                // dialog opens.
                if (ci.dataTable.getSelectedRow() < 0) {
                    MessageBox.post("请选择一条数据后再进行“编辑”动作！", "警告", 4);
                    return;
                }
                Thread showAddTechRequirementsDataDialog = new Thread(new Show_AddTaskStartDialog(ci, "编辑",
                        Show_AddTaskStartDialog.O_EDIT,
                        (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode")));
                showAddTechRequirementsDataDialog.start();
            }
        });

        // 移除按钮
        btn = (JButton) fu.allComponentMap.get("b.031.12.21");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.031.11.11");
                JTable table = (JTable) fu.allComponentMap.get("a.031.11.11");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要移除的行！", "提示", 2);
                    return;
                }
                // Rows are removed from the highest index down so earlier removals do not shift
                // later ones; with rows 1 and 3 selected, row 3 goes first, whereas going forward
                // would make index 3 point at the former row 4.
                for (int i = rows.length - 1; i >= 0; i--) {
                    ci.dataTableModel.removeRow(rows[i]);
                }
            }
        });

        // 复制按钮
        btn = (JButton) fu.allComponentMap.get("b.031.12.31");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                JTable table = (JTable) fu.allComponentMap.get("a.031.11.11");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要复制的行！", "提示", 2);
                    return;
                }

                // Only the index of the first selected row is kept, not its values, so Paste
                // copies whatever sits at that index when it runs.
                beforeSelect_a0311111 = rows[0];
            }
        });

        // 粘贴按钮
        btn = (JButton) fu.allComponentMap.get("b.031.12.41");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.031.11.11");
                JTable table = (JTable) fu.allComponentMap.get("a.031.11.11");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要粘贴的行！", "提示", 2);
                    return;
                }

                if (beforeSelect_a0311111 < 0) {
                    MessageBox.post("请选择要复制的行！", "提示", 2);
                    return;
                }

                // Copies each column from 0 up to the number of child column infos from the
                // recorded row into the first selected row; e.g. copy row 2, select row 5, paste,
                // and row 5 takes row 2's cells.
                for (int i = 0; i < ci.childComponentInfos.size(); i++) {
                    table.setValueAt(table.getValueAt(beforeSelect_a0311111, i), rows[0], i);
                }
            }
        });

        // 设置导出Excel按钮
        btn = (JButton) fu.allComponentMap.get("b.031.12.51");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // The preference holds the string that exportToExcel resolves to the template
                // dataset; if it is missing or empty, the export stops with a hint.
                String modelId = fu.session.getPreferenceService().getStringValue("YSR8_TaskStart_EXCEL_ID");
                if (modelId == null || "".equals(modelId)) {
                    MessageBox.post("请检查首选项：YSR8_TaskStart_EXCEL_ID", "提示", 2);
                    return;
                }

                System.out.println("开始导出Excel");
                try {
                    // Passes the rendered form component, which writeData needs to be a
                    // TCComponentForm.
                    YSR8_TaskStartRevisionMasterForm.this.exportToExcel(modelId, YSR8_TaskStartRevisionMasterForm.this.component);
                    System.out.println("导出结束");
                } catch (Exception e) {
                    MessageBox.post("导出Excel出错了：\n" + e.getMessage(), "提示", 2);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 导出到excel
     */
    protected void exportToExcel(String modelId, TCComponent component) throws Exception {
        // Turns the preference string into a component through the session; a null result is
        // reported as a preference problem.
        TCComponent comp = this.fu.session.stringToComponent(modelId);
        if (comp == null) {
            throw new TCException("请检查首选项：YSR8_TaskStart_EXCEL_ID");
        }

        // The template must be an MSExcelX dataset, because the cast and the "excel" named
        // reference below depend on it.
        if (!"MSExcelX".equals(comp.getType())) {
            throw new TCException("请检查首选项：YSR8_TaskStart_EXCEL_ID\n对象" + comp + "不是MSExcelX数据集");
        }

        TCComponentDataset dataset = (TCComponentDataset) comp;
        // Exactly one file of reference type "excel" is accepted; zero or several files each raise
        // their own error.
        String[] fileNames = dataset.getFileNames("excel");
        if (fileNames.length == 0) {
            throw new Exception("目标模板" + dataset + "数据集下没有找到excel文件");
        }

        if (fileNames.length > 1) {
            throw new Exception("目标模板" + dataset + "数据集下存在多个excel文件，请联系管理员检查");
        }

        Date date = new Date();
        // The 14-digit second-level timestamp keeps exports made in different seconds from
        // overwriting each other.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(date);

        String toPath = System.getProperty("java.io.tmpdir") + "外委启动审批单" + time + ".xlsx";

        File targetFile = new File(toPath);
        if (!targetFile.exists() && !targetFile.createNewFile()) {
            throw new TCException("文件创建失败:" + toPath);
        }

        // The template is downloaded to the temp directory and only read from, while the filled
        // workbook is written to the separate timestamped file.
        File tempFile = dataset.getFile("excel", fileNames[0], System.getProperty("java.io.tmpdir"));
        FileInputStream input = null;
        FileOutputStream output = null;

        try {
            input = new FileInputStream(tempFile);
            XSSFWorkbook wb = new XSSFWorkbook(input);
            // Only the first sheet of the template is filled.
            XSSFSheet sheet = wb.getSheetAt(0);

            this.writeData(wb, sheet, component);

            output = new FileOutputStream(targetFile);
            wb.write(output);

            // On Windows, cmd /c with the quoted path opens the file in the program linked to
            // .xlsx.
            Runtime.getRuntime().exec("cmd /c \"" + toPath + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns the first list of values found under that name, or null when none exists or the
     * lookup throws TCException, so callers must handle null.
     */
    public TCComponentListOfValues findLOVByName(TCSession session, String lovName) {
        TCComponentListOfValues lov = null;

        try {
            TCComponentListOfValuesType lovType = (TCComponentListOfValuesType) session.getTypeComponent("ListOfValues");
            TCComponentListOfValues[] lovs = lovType.find(lovName);

            if (lovs != null && lovs.length > 0)
                lov = lovs[0];
            else
                lov = null;

        } catch (TCException e) {
            lov = null;
        }

        return lov;
    }

    private void writeData(XSSFWorkbook wb, XSSFSheet sheet, TCComponent component) throws Exception {
        // Any component that is not a form leaves the sheet unchanged.
        if (!(component instanceof TCComponentForm))
            return;

        TCComponentForm form = (TCComponentForm) component;

        // 子项目代号
        String[] subProjectCode = form.getTCProperty("ysr8_SubProjectCode").getStringArrayValue();
        // 任务名称
        String[] taskEquipName = form.getTCProperty("ysr8_TaskEquipName").getStringArrayValue();
        // 数量
        String[] count = form.getTCProperty("ysr8_Count").getStringArrayValue();
        // 任务类型
        String[] taskDesignType = form.getTCProperty("ysr8_TaskDesignType").getStringArrayValue();
        // 任务依据
        String[] taskReason = form.getTCProperty("ysr8_TaskReason").getStringArrayValue();
        // 推荐单位
        String[] recommendPlace = form.getTCProperty("ysr8_ChoiceUnit").getStringArrayValue();
        // 单位资质等级
        String[] taskUnitRank = form.getTCProperty("ysr8_TaskUnitRank").getStringArrayValue();
        // 项目熟悉度
        String[] projectFamiliarity = form.getTCProperty("ysr8_ProjectFamiliarity").getStringArrayValue();
        // 管理级别
        String[] manageRank = form.getTCProperty("ysr8_ManageRank").getStringArrayValue();

        TCComponentListOfValues taskDesignTypeLov = this.findLOVByName(this.fu.session, "YSR8_TaskDesignType_LOV");
        TCComponentListOfValues taskUnitRankLov = this.findLOVByName(this.fu.session, "YSR8_TaskUnitRank_LOV");
        TCComponentListOfValues projectFamiliarityLov = this.findLOVByName(this.fu.session, "YSR8_ProjectFamiliarity_LOV");
        TCComponentListOfValues manageRankLov = this.findLOVByName(this.fu.session, "YSR8_ManageRank_LOV");

        // rowCnt becomes the longest of the nine arrays; lengths 3, 5 and 2 give 5, so arrays of
        // different lengths still fit.
        int rowCnt = 0;
        rowCnt = subProjectCode.length > rowCnt ? subProjectCode.length : rowCnt;
        rowCnt = taskEquipName.length > rowCnt ? taskEquipName.length : rowCnt;
        rowCnt = count.length > rowCnt ? count.length : rowCnt;
        rowCnt = taskDesignType.length > rowCnt ? taskDesignType.length : rowCnt;
        rowCnt = taskReason.length > rowCnt ? taskReason.length : rowCnt;
        rowCnt = recommendPlace.length > rowCnt ? recommendPlace.length : rowCnt;
        rowCnt = taskUnitRank.length > rowCnt ? taskUnitRank.length : rowCnt;
        rowCnt = projectFamiliarity.length > rowCnt ? projectFamiliarity.length : rowCnt;
        rowCnt = manageRank.length > rowCnt ? manageRank.length : rowCnt;

        // 项目经理
        String projectManager = form.getProperty("ysr8_ProjectManager");
        // 项目代号
        String projectCode = form.getProperty("ysr8_ProjectCode");
        // 项目名称
        String projectName = form.getProperty("ysr8_ProjectName");
        // 申报日期
        String declarationDate = form.getProperty("ysr8_DeclarationDate");
        // 计划完成日期
        String planFinishDate = form.getProperty("ysr8_PlanFinishDate");
        // 申报
        String declaration = form.getProperty("ysr8_Declaration");

        // 系统、设计、工艺、采购、工程 各自的审批人，审批日期，确认结果
        String[] propNames = {"ysr8_SystemApprover", "ysr8_SystemApproveDate", "ysr8_SystemConfirm",
                "ysr8_DesignApprover", "ysr8_DesignApproveDate", "ysr8_DesignConfirm",
                "ysr8_TechApprover", "ysr8_TechApproveDate", "ysr8_TechConfirm",
                "ysr8_PurchApprover", "ysr8_PurchApproveDate", "ysr8_PurchConfirm",
                "ysr8_EngineApprover", "ysr8_EngineApproveDate", "ysr8_EngineConfirm"};

        // Values come back in propNames order, so each department has three slots in a row:
        // approver, date and confirmation.
        String[] approveData = form.getProperties(propNames);

        // The template is treated as having room for four detail rows; with rowCnt 6, two rows are
        // inserted at row index 8, and with four or fewer none are.
        int rowToAdd = (rowCnt - 4) > 0 ? (rowCnt - 4) : 0;
        if (rowToAdd > 0) {
            POIUtil07.insertRow(wb, sheet, 8, rowCnt - 4);
        }

        XSSFRow row = null;
        // POI row and column indexes are zero-based; the header values go in columns 1, 3 and 6 of
        // rows 2 and 3.
        row = sheet.getRow(2);
        setCellData(row, 1, projectManager);
        setCellData(row, 3, projectCode);
        setCellData(row, 6, projectName);

        row = sheet.getRow(3);
        setCellData(row, 1, declarationDate);
        setCellData(row, 3, planFinishDate);
        setCellData(row, 6, declaration);

        int startRow = 5;
        // The project name is repeated in column 1 of each detail row from row 5 on, for rowCnt
        // rows.
        for (int i = 0; i < rowCnt; i++) {
            row = sheet.getRow(startRow + i);
            setCellData(row, 1, projectName);
        }

        writeColumn(startRow, 0, sheet, subProjectCode); // 子项目代号
        writeColumn(startRow, 2, sheet, taskEquipName); // 任务名称
        writeColumn(startRow, 3, sheet, count); // 数量
        // The overload with a list of values writes display values instead of stored values.
        writeColumn(startRow, 4, sheet, taskDesignType, taskDesignTypeLov); // 任务类型
        writeColumn(startRow, 5, sheet, taskReason); // 任务依据
        writeColumn(startRow, 6, sheet, recommendPlace); // 推荐单位
        writeColumn(startRow, 7, sheet, taskUnitRank, taskUnitRankLov); // 单位资质等级
        writeColumn(startRow, 8, sheet, projectFamiliarity, projectFamiliarityLov); // 项目熟悉度
        writeColumn(startRow, 9, sheet, manageRank, manageRankLov); // 管理级别

        // The approval block starts at row 12 and moves down by the inserted row count; e.g.
        // rowCnt 6 gives rowToAdd 2 and a start at row 14.
        startRow = 12 + rowToAdd;
        row = sheet.getRow(startRow);
        // Each department fills one row: approver in column 1, date in column 3, confirmation in
        // column 6.
        setCellData(row, 1, approveData[0]);
        setCellData(row, 3, approveData[1]);
        setCellData(row, 6, approveData[2]);

        row = sheet.getRow(startRow + 1);
        setCellData(row, 1, approveData[3]);
        setCellData(row, 3, approveData[4]);
        setCellData(row, 6, approveData[5]);

        row = sheet.getRow(startRow + 2);
        setCellData(row, 1, approveData[6]);
        setCellData(row, 3, approveData[7]);
        setCellData(row, 6, approveData[8]);

        row = sheet.getRow(startRow + 3);
        setCellData(row, 1, approveData[9]);
        setCellData(row, 3, approveData[10]);
        setCellData(row, 6, approveData[11]);

        row = sheet.getRow(startRow + 4);
        setCellData(row, 1, approveData[12]);
        setCellData(row, 3, approveData[13]);
        setCellData(row, 6, approveData[14]);


    }

    private void writeColumn(int startRow, int col, XSSFSheet sheet, String[] data, TCComponentListOfValues lov) {
        if (lov != null) {
            try {
                // The stored values in the array are replaced in place by their display values, so
                // the caller's array is changed too.
                ListOfValuesInfo lovinfo = lov.getListOfValues();
                for (int i = 0; i < data.length; i++) {
                    data[i] = lovinfo.getDisplayableValue(data[i]);
                }
            } catch (TCException e) {
                e.printStackTrace();
            }
        }

        XSSFRow row = null;
        // Writes only as many rows as this array has, so a shorter column leaves the lower cells
        // as they are.
        for (int i = 0; i < data.length; i++) {
            row = sheet.getRow(startRow + i);
            setCellData(row, col, data[i]);
        }
    }

    private void writeColumn(int startRow, int col, XSSFSheet sheet, String[] data) {
        XSSFRow row = null;
        for (int i = 0; i < data.length; i++) {
            row = sheet.getRow(startRow + i);
            setCellData(row, col, data[i]);
        }
    }

    private void setCellData(XSSFRow row, int col, String value) {
        // Cells missing from the template are created, so writing works on blank cells too.
        XSSFCell cell = row.getCell(col);
        if (cell == null)
            cell = row.createCell(col);

        // The cell is forced to string type, so values such as counts are stored as text.
        cell.setCellType(Cell.CELL_TYPE_STRING);
        cell.setCellValue(value);
    }

    // 从项目视图文件夹填充子项目下拉框
    private void setComboBoxValue_ysr8_SubProjectCode(TCComponentForm form) {
        try {
            // 取表单中的项目代号
            this.projectCode = form.getStringProperty("ysr8_ProjectCode");

            if (projectCode.equals("")) {
                // 取父结构
                AIFComponentContext[] referenceContexts = fu.tcForm.whereReferencedByTypeRelation(new String[]{"YSR8_TaskStartRevision"}, new String[]{"IMAN_master_form"});
                if (referenceContexts == null || referenceContexts.length <= 0) {
                    return;
                }
                TCComponentItemRevision taskStartRevision = (TCComponentItemRevision) referenceContexts[0].getComponent();

                TCComponentItem taskStartItem = taskStartRevision.getItem();
                String item_idVal = taskStartItem.getProperty("item_id");
                Vector<String> itemIdPart = CommonUtil.split2Vector(item_idVal, "_");

                // 项目代号为零件号去掉最后一段
                if (itemIdPart.size() > 1) {
                    for (int i = 0; i < (itemIdPart.size() - 1); i++) {
                        this.projectCode += itemIdPart.get(i);
                        // The separator goes only between kept parts, never after the last one.
                        if ((i + 1) != (itemIdPart.size() - 1)) {
                            this.projectCode += "_";
                        }
                    }
                }
            }

            JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode");


            // The project code is used as an item id; if no such item exists, the combo box keeps
            // no added entries.
            TCComponentItem systemPartsItem = TCUtil.findItemByID(fu.session, projectCode);

            if (systemPartsItem == null)
                return;

            TCComponentItemRevision systemPartsRevision = systemPartsItem.getLatestItemRevision();

            // 视图文件夹
            TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(systemPartsRevision, "视图");
            if (folder == null)
                return;

            AIFComponentContext[] comps = folder.getChildren();
            // An empty folder, or a null first child, ends filling early.
            if (comps == null || comps.length <= 0 || comps[0] == null)
                return;

            // Only items whose object_type is one of the two sub-project types are added, and each
            // one is shown by its item_id.
            for (int i = 0; i < comps.length; i++) {
                TCComponent comp = (TCComponent) comps[i].getComponent();
                if (comp instanceof TCComponentItem) {
                    String objType = comp.getProperty("object_type");

                    if (objType.equals("机械子项目") ||
                            objType.equals("电气子项目")) {
                        cbx.addItem(comp.getProperty("item_id"));
                    }
                }
            }
        } catch (TCException e1) {
            e1.printStackTrace();
        }
    }

    // 根据选中的子项目设置表格选中行的名称
    private void ChangeComboBoxState_ysr8_SubProjectCode() {
        try {
            JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_SubProjectCode");
            // The selected text is treated as an item id, and a choice with no matching item
            // leaves the table as it is.
            String ysr8_SubProjectCodeVal = cbx.getSelectedItem().toString();
            TCComponentItem item = TCUtil.findItemByID(fu.session, ysr8_SubProjectCodeVal);
            if (item == null) {
                return;
            }

            JTable table = (JTable) fu.allComponentMap.get("a.031.11.11");
            int[] rows = table.getSelectedRows();
            if (rows == null || rows.length == 0) {
                return;
            }

            // The sub-project's object_name goes into column 1 of the first selected row; with no
            // selected row, nothing changes.
            table.setValueAt(item.getProperty("object_name"), rows[0], 1);
        } catch (TCException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 在新建任务启动时、对相关字段设置缺省值
     * 即从项目清单中取数据
     */
    public void getDefVal() {
        try {
            // Defaults are filled only while the form's saved project code is empty, which is the
            // case for a newly created task start.
            if (!fu.tcForm.getStringProperty("ysr8_ProjectCode").equals("")) {
                return; // form中项目代号有值,则不生成缺省值
            }

            iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
            // Copies the code derived earlier from the item id into the field, so it is saved with
            // the form.
            textfieldForm.setText(this.projectCode);  //设置项目代号

            // 根据项目代号 查找到相对应的项目清单
            TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, this.projectCode + "_XMQD");

            if (xmqdItem != null) { //有对应的项目清单
                TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
                // The project name and manager are read from the master form of the project list's
                // latest revision.
                TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);

                // 取项目名称
                textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectName");
                textfieldForm.setText(xmqdForm.getProperty("ysr8_ProjectName"));

                // 取项目经理
                textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectManager");
                textfieldForm.setText(xmqdForm.getProperty("ysr8_ProjectManager"));

            }
        } catch (TCException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Save hook used by saveRendering; returning false would cancel the save with no message.
     */
    public boolean checkCanSave() {
        return true;
    }
}
