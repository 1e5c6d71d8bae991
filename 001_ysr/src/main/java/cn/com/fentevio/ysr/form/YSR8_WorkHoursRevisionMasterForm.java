/*
 * Renders and saves the master form of a YSR8_WorkHoursRevision as a work-hours report. The
 * constructor refreshes the form at most once a minute across all instances. It then reads the
 * layout, prepares the ysr8_TravelORDCode choices, builds the UI and wires the attachment buttons,
 * and loadRendering fills the fields and the attachment table. The attachment table a.41.12.11 is
 * the shared state: rows marked 新增 hold local file paths waiting to upload, rows marked 已上传 hold
 * names of datasets under the revision's IMAN_specification relation, and names of removed
 * uploaded rows collect in deletePic. saveRendering validates the form, totals the hours, saves
 * the fields, then brings the datasets in line with the table and reloads it.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.util.FileUtil;
import cn.com.fentevio.ysr.util.FormCheckUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class YSR8_WorkHoursRevisionMasterForm extends AbstractRendering {

  private static final long serialVersionUID = 1L;

  /**
   * Filled from the ysr8_ProjectCode field in loadRendering; checkCanSave appends -TSGH to it to
   * find the item whose form must be approved for off-site work.
   */
  String projectCode = "";

  FormUtil fu = new FormUtil(this);

  /**
   * Names of already-uploaded attachments removed from the table; saveLocalFile deletes matching
   * datasets and then clears this list, and while it is non-empty isRenderingModified reports a
   * change.
   */
  Vector<String> deletePic = new Vector<String>();

  /**
   * Static, so it is shared by every instance: a form opened less than a minute after any instance
   * refreshed its form skips its own refresh.
   */
  private static Date refreshDate = null;

  FormCheckUtil fcu = null;

  public YSR8_WorkHoursRevisionMasterForm(TCComponentForm form) throws Exception {
    super(form);
    Date currDate = new Date();

    if (refreshDate == null) {
      form.refresh();
      refreshDate = currDate;
    } else {
      // Integer division gives whole minutes, so 90000 ms gives 1 and the form is refreshed, while
      // 59999 ms gives 0 and no refresh happens.
      long diff = currDate.getTime() - refreshDate.getTime();
      long minutes = diff / 1000 / 60;// 计算时差
      if (minutes >= 1) {
        form.refresh();
        refreshDate = currDate;
      }
    }

    fu.readRenderingXML("YSR8_WorkHoursRevisionMasterForm");
    // The combo list is set on the component info before initializeUI builds the components from
    // that info.
    getysr8_TravelORDCode(form);
    fu.initializeUI(form);
    addActionListener();
    getDefVal();
    loadRendering();
  }

  public void loadRendering() throws TCException {
    // 设置Item_ID
    AIFComponentContext[] context1 =
        fu.tcForm.whereReferencedByTypeRelation(
            new String[] {"YSR8_WorkHoursRevision"}, new String[] {"IMAN_master_form"});
    // Only the first revision that references this form as IMAN_master_form supplies the Item_ID;
    // with no such revision the field is left unset.
    if (context1 != null && context1.length > 0) {
      TCComponentItemRevision whRevision = (TCComponentItemRevision) context1[0].getComponent();
      TCComponentItem whItem = whRevision.getItem();
      iTextField textfieldForm = (iTextField) fu.allComponentMap.get("Item_ID");
      textfieldForm.setText(whItem.getProperty("item_id"));
    }

    fu.loadRendering();

    // Read after fu.loadRendering has filled the fields, so checkCanSave works from the stored
    // project code.
    iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
    projectCode = textfieldForm.getText();

    loadPic();
  }

  @Override
  public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
    // Sizes the dialog with fitToScreen before the base class shows it; the overload below does
    // the same for OpenFormDialog.
    fu.fitToScreen(dialog);
    super.displayDialog(dialog, modal);
  }

  @Override
  public void displayDialog(OpenFormDialog dialog, boolean modal) {
    fu.fitToScreen(dialog);
    super.displayDialog(dialog, modal);
  }

  public void saveRendering() {
    // Nothing is saved when checkCanSave fails.
    if (!checkCanSave()) {
      return;
    }

    // 保存Rendering及附件
    try {
      // Totals are computed before fu.saveRendering, so the saved ysr8_TotalHours matches the
      // current entries. Attachments are synced only after the fields save without a TCException,
      // ParseException or NumberFormatException, so bad hour text blocks both.
      this.CountTotalHours(); // 计算工作日合计小时
      fu.saveRendering();
      System.out.println("saveRendering");
      saveLocalFile();

    } catch (TCException ex) {
      ex.printStackTrace();
      MessageBox.post(ex);
    } catch (ParseException ex) {
      ex.printStackTrace();
      MessageBox.post(ex);
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      MessageBox.post(ex);
    }
  }

  /**
   * 考虑附件表格的变化
   */
  public boolean isRenderingModified() {
    // Field changes, pending deletions, or any 新增 row with a non-null path count as modified; a
    // table holding only 已上传 rows, with nothing removed, does not.
    if (fu.isRenderingModified()) {
      return true;
    }

    // 如果删除了图片
    if (deletePic.size() > 0) {
      return true;
    }

    // 如果新增了图片
    UIUtil.JTableInfo tableInfo =
        (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.12.11"); // 附件表格
    for (int row = 0; row < tableInfo.dataTableModel.getRowCount(); row++) {
      if (tableInfo.dataTableModel.getValueAt(row, 0) != null
          && tableInfo.dataTableModel.getValueAt(row, 1) != null) {
        String sign = tableInfo.dataTableModel.getValueAt(row, 0).toString();
        if (sign.equalsIgnoreCase("新增")) {
          return true;
        }
      }
    }

    return false;
  }

  private void addActionListener() {
    // 添加图片
    JButton btn = (JButton) fu.allComponentMap.get("b.31.12");
    // Only appends rows; no file is uploaded until save.
    btn.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            AddAttachFile();
          }
        });

    // 删除图片
    JButton btn1 = (JButton) fu.allComponentMap.get("b.31.13");
    btn1.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            UIUtil.JTableInfo tableInfo =
                (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.12.11"); // 附件表格
            JTable table = (JTable) fu.allComponentMap.get("a.41.12.11");

            // Removed rows that were already uploaded are recorded in deletePic, so their datasets
            // are deleted on save.
            int rows[] = table.getSelectedRows();
            if (rows == null || rows.length == 0) {
              MessageBox.post("请选择要移除的行！", "提示", 2);
              return;
            }
            // 逆序删除
            for (int i = rows.length - 1; i >= 0; i--) {
              Object sign = tableInfo.dataTableModel.getValueAt(rows[i], 0);
              Object name = tableInfo.dataTableModel.getValueAt(rows[i], 1);
              // Only uploaded rows are recorded for deletion; a 新增 row just disappears, since its
              // file was never sent.
              if (sign != null && name != null && sign.toString().equals("已上传")) {
                deletePic.add(name.toString());
              }
              tableInfo.dataTableModel.removeRow(rows[i]);
            }
          }
        });
  }

  private void getDefVal() {
  }

  /**
   * 添加图片 *
   */
  public void AddAttachFile() {
    // Each pair is a list of extensions and the label shown for it in the chooser.
    String[][] fileTypes = {
      {".gif;.bmp;.jpg;.png", "图片文件"},
      {".doc;.docx;.xls;.xlsx", "Office文件"},
      {".zip;.rar", "压缩文件"}
    };
    File[] files = FileUtil.openFileChoosers(fileTypes);
    if (files == null) {
      return;
    }

    UIUtil.JTableInfo tableInfo =
        (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.12.11"); // 附件表格
    // Rows are sized to the table's column count; only the sign and path columns are set and the
    // rest stay null.
    int cols = tableInfo.childComponentInfos.size();

    for (int i = 0; i < files.length; i++) {
      Object[] objData = new Object[cols];
      objData[0] = "新增";
      objData[1] = files[i].getAbsolutePath();

      tableInfo.dataTableModel.addRow(objData);
    }
  }

  /**
   * 加载图片 *
   */
  private void loadPic() {
    TCComponentItemRevision itemRevision = null;
    TCComponentDataset dataset = null;

    try {
      AIFComponentContext[] context;
      context =
          fu.tcForm.whereReferencedByTypeRelation(
              new String[] {"YSR8_WorkHoursRevision"}, new String[] {"IMAN_master_form"});
      if (context != null && context.length > 0) {
        itemRevision = (TCComponentItemRevision) context[0].getComponent();
        TCComponent[] components = itemRevision.getRelatedComponents("IMAN_specification");
        if (components != null && components.length > 0) {
          UIUtil.JTableInfo tableInfo =
              (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.12.11"); // 附件表格
          tableInfo.dataTableModel.getDataVector().clear(); // 清空原有内容

          int cols = tableInfo.childComponentInfos.size();

          for (int i = 0; i < components.length; i++) {
            dataset = (TCComponentDataset) components[i];
            String name = dataset.getProperty("object_string");
            Object[] objData = new Object[cols];
            objData[0] = "已上传";
            objData[1] = name;
            tableInfo.dataTableModel.addRow(objData);
          }
        }
      }
    } catch (TCException e1) {
      e1.printStackTrace();
    }
  }

  /**
   * 检查是否可以保存 *
   */
  public boolean checkCanSave() {
    // 检查申报日期是否填写
    DateButton btn = (DateButton) fu.allComponentMap.get("ysr8_DeclarationDate");
    Date dt = btn.getDate();
    if (dt == null) {
      MessageBox.post("必须填写[申报日期]，否则无法保存！", "提示", 2);
      return false;
    }

    // 如果选择了厂外，需要判断出厂资料是否通过
    JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_WorkPlace");
    // If no work place is selected, the value is not "厂外" and no check is made.
    String val = String.valueOf(cbx.getSelectedItem());

    try {
      if (val.equals("厂外")) {
        String Item_ID = projectCode + "-TSGH";
        TCComponentItem dbpItem = TCUtil.findItemByID(fu.session, Item_ID);
        TCComponentItemRevision dbpRevision = dbpItem.getLatestItemRevision();
        TCComponentForm dbpForm = TCUtil.getItemRevisionMasterForm(dbpRevision);

        if (dbpForm.getStringProperty("ysr8_Check1").equals("1")) {
          return true;
        } else {
          MessageBox.post("出厂资料未通过审核，不能提交厂外工作日报!", "提示", 2);
          return false;
        }
      } else return true;

    } catch (TCException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 计算工作日合计小时 *
   */
  private void CountTotalHours() {
    iTextField textfield;
    textfield = (iTextField) fu.allComponentMap.get("ysr8_WorkdayHours");
    String ysr8_WorkdayHours = textfield.getText().toString();
    double ysr8_WorkdayHoursDoubleVal = 0;
    // An empty field counts as 0, but non-numeric text throws a NumberFormatException. That
    // exception is caught and shown by saveRendering. For example, hours of 8, 2 and empty
    // sum to 10.
    if (!ysr8_WorkdayHours.equals("")) {
      ysr8_WorkdayHoursDoubleVal = Double.parseDouble(ysr8_WorkdayHours);
    }

    textfield = (iTextField) fu.allComponentMap.get("ysr8_OvertimeHours");
    String ysr8_OvertimeHours = textfield.getText().toString();
    double ysr8_OvertimeHoursDoubleVal = 0;
    if (!ysr8_OvertimeHours.equals("")) {
      ysr8_OvertimeHoursDoubleVal = Double.parseDouble(ysr8_OvertimeHours);
    }

    textfield = (iTextField) fu.allComponentMap.get("ysr8_HOvertimeHours");
    String ysr8_HOvertimeHours = textfield.getText().toString();
    double ysr8_HOvertimeHoursDoubleVal = 0;
    if (!ysr8_HOvertimeHours.equals("")) {
      ysr8_HOvertimeHoursDoubleVal = Double.parseDouble(ysr8_HOvertimeHours);
    }
    // With workday 8, overtime 2 and holiday overtime empty, this gives 10.0, which
    // fu.getDoubleString formats into ysr8_TotalHours.
    double ysr8_TotalHoursDoubleVal =
        ysr8_WorkdayHoursDoubleVal + ysr8_OvertimeHoursDoubleVal + ysr8_HOvertimeHoursDoubleVal;

    textfield = (iTextField) fu.allComponentMap.get("ysr8_TotalHours");
    textfield.setText(fu.getDoubleString(ysr8_TotalHoursDoubleVal));
  }

  /**
   * 保存本地图片 *
   */
  private void saveLocalFile() {
    Vector<String> addPic = new Vector<String>();
    UIUtil.JTableInfo tableInfo =
        (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.12.11"); // 附件表格
    for (int row = 0; row < tableInfo.dataTableModel.getRowCount(); row++) {
      if (tableInfo.dataTableModel.getValueAt(row, 0) != null
          && tableInfo.dataTableModel.getValueAt(row, 1) != null) {
        String sign = tableInfo.dataTableModel.getValueAt(row, 0).toString();
        if (sign.equalsIgnoreCase("新增")) {
          String fileName = tableInfo.dataTableModel.getValueAt(row, 1).toString();
          addPic.add(fileName);
        }
      }
    }

    TCComponentItemRevision itemRevision = null;
    TCComponentDataset dataset = null;

    try {
      AIFComponentContext[] context;
      context =
          fu.tcForm.whereReferencedByTypeRelation(
              new String[] {"YSR8_WorkHoursRevision"}, new String[] {"IMAN_master_form"});
      if (context != null && context.length > 0) {
        itemRevision = (TCComponentItemRevision) context[0].getComponent();
        TCComponent[] components = itemRevision.getRelatedComponents("IMAN_specification");
        if (components != null && components.length > 0) {
          for (int i = 0; i < components.length; i++) {
            dataset = (TCComponentDataset) components[i];
            String name = dataset.getProperty("object_string");

            for (String pic : deletePic) {
              // Names match case-insensitively. Removing the matched name and breaking at once
              // means the for-each never continues over the changed vector, and each deletePic
              // entry deletes at most one dataset.
              if (pic.equalsIgnoreCase(name)) {
                itemRevision.remove("IMAN_specification", dataset);
                dataset.delete();
                deletePic.remove(pic);
                break;
              }
            }
          }
        }
        // Names that matched no dataset are dropped here as well, so they no longer make
        // isRenderingModified report a change.
        deletePic.clear();

        for (String pic : addPic) {
          File file = new File(pic);
          // Each file becomes a dataset named after the file, attached under IMAN_specification;
          // the reload below then shows it as 已上传.
          TCComponentDataset newDataset = TCUtil.createDataset(fu.session, file, file.getName());
          itemRevision.add("IMAN_specification", new TCComponent[] {newDataset});
        }
      }
    } catch (TCException e1) {
      e1.printStackTrace();
      MessageBox.post(e1);
      // Returning skips loadPic, so the table keeps the rows as the user left them.
      return;
    }

    loadPic();
  }

  /**
   * Queries SearchTravelORDEN by the form's stored ysr8_ProjectCode and turns the
   * ysr8_TravelORDCode combo into a list of the item_id of each returned revision's item. A null
   * result leaves the combo info as read from the layout, and errors are only printed.
   */
  private void getysr8_TravelORDCode(TCComponentForm tcForm) {
    try {
      String ysr8_ProjectCodeVal = tcForm.getProperty("ysr8_ProjectCode");
      String[] attrs =
          new String[] {
            "ysr8_ProjectCode",
          };
      String[] vals =
          new String[] {
            ysr8_ProjectCodeVal,
          };
      TCComponent[] tcComponents = TCUtil.query(tcForm.getSession(), "SearchTravelORDEN", attrs, vals);
      if (tcComponents != null) {
        UIUtil.JComboBoxInfo comboInfo;
        comboInfo = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_TravelORDCode");

        comboInfo.valueType = "list";
        comboInfo.values = new Vector<String>();

        for (int i = 0; i < tcComponents.length; i++) {
          TCComponentItemRevision TravelORDENItemRevision =
              (TCComponentItemRevision) tcComponents[i];
          TCComponentItem TravelORDENItem = TravelORDENItemRevision.getItem();
          comboInfo.values.add(TravelORDENItem.getProperty("item_id"));
        }
      }
    } catch (TCException e) {
      e.printStackTrace();
    }
  }

}
