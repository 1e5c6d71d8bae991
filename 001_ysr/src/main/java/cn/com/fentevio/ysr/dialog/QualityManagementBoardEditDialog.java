/*
 * Lets the user record a quality-inspection result for one or more rows chosen on a
 * QualityManagementBoardDialog, then writes that result to Teamcenter and back to the board. The
 * constructor builds the form from a DialogUtil layout, fills the conclusion combo from a list of
 * values, wires the save and close buttons and shows the dialog. Saving first calls checkCanSave,
 * which in single-row mode validates the entered quantity and stores the counters that the save
 * step reads; in batch mode getNums fills those counters for each object instead. Schedule tasks
 * get their properties set directly, while items are updated through a server-side user service
 * call that carries an encoded parameter string. The board then receives the new numbers through
 * updateValue and updateValues.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.KUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Works on three parallel lists supplied by the board: the edited objects, their index into
 * multi-valued form properties (used on table 2) and their board row; entry i of each list
 * describes the same selection.
 */
public class QualityManagementBoardEditDialog extends AbstractAIFDialog {
  private static final long serialVersionUID = 1L;
  /**
   * Builds the form from the layout key YSR8_QualityManagementBoardEditDialog; its allComponentMap
   * supplies every widget looked up by key below (ZJJL, BCJYSL and the two buttons).
   */
  private DialogUtil  fu  = new DialogUtil(this, "质检更新", "YSR8_QualityManagementBoardEditDialog");
  /**
   * Used only for the list-of-values lookup in loadRendering; UI setup uses the board's
   * fu.session, and user-service calls use fu.session.
   */
  private TCSession   session;
  /**
   * Selects the save and validation branches: 1 handles schedule tasks and items, and 2 handles
   * items whose form properties are arrays. Any other value writes nothing to objects before the
   * board update and close.
   */
  private int         currTable                 = 0; // 当前表格
  private ArrayList<Object>   editObjectList = null;
  private ArrayList<Integer>  editObjectListIdx = null;
  private ArrayList<Integer>  editRows = null;
  /**
   * Set to false in the constructor when more than one object is passed. An empty list keeps it
   * true, so once the entered fields pass, checkCanSave reads element 0 and fails, which
   * saveRendering reports as a data-check error.
   */
  private boolean isSingleEdit = true; // 单选?
  /**
   * Working counters shared between methods: checkCanSave sets all three in single mode, getNums
   * overwrites examingNum and examinedNum for each object in batch mode, and saveRendering reads
   * those two to compute the values it writes.
   */
  private int             examingNum;
  private int             arrivedNum;
  private int             examinedNum;

  /**
   * Board that opened this dialog; its session is used to initialise the UI, and its updateValue
   * and updateValues methods receive the new numbers after saving.
   */
  private QualityManagementBoardDialog qmb;

/**
 * @param session
 * @param qmb
 * @param currTable
 * @param editObjectList
 * @param editObjectListIdx
 * @param editRows
 * @throws TCException
 */
public QualityManagementBoardEditDialog(TCSession session, QualityManagementBoardDialog qmb, int currTable, ArrayList<Object> editObjectList, ArrayList<Integer> editObjectListIdx, ArrayList<Integer> editRows) throws TCException {
    super(true);
    this.session = session;
    this.qmb = qmb;
    this.currTable = currTable;
    this.editObjectList = editObjectList;
    this.editObjectListIdx = editObjectListIdx;
    this.editRows = editRows;
    // More than one object switches to batch mode, where the entered quantity is ignored and each
    // object's counts come from getNums.
    if (editObjectList.size() > 1) {
      isSingleEdit = false;
    }
    fu.initializeUI(qmb.fu.session);
    this.centerToScreen();
    // The conclusion combo is filled and the quantity field is locked before the buttons are wired
    // and the defaults are loaded; the dialog is shown only after all of this.
    loadRendering();
    addActionListener();
    getDefVal();
    this.setVisible(true);
  }

  private void loadRendering() throws TCException {
    @SuppressWarnings("unchecked")
    JComboBox<String> ZJJL = (JComboBox<String>) fu.allComponentMap.get("ZJJL");
    // 获取检验结论LOV值
    TCComponentListOfValuesType lovType = (TCComponentListOfValuesType) session.getTypeComponent("ListOfValues");
    // Only the first list of values returned for this name is used; if none is found, the combo
    // gets no items from here.
    TCComponentListOfValues[] lov = lovType.find("YSR8_INSPR3_LOV");
    if (lov.length > 0) {
      ListOfValuesInfo lovInfo = lov[0].getListOfValues();
      Map<Object, String> lovValue = lovInfo.getValueTable();
      for (Entry<Object, String> me : lovValue.entrySet()) {
        // Adds the display values of the table, not its keys, so the conclusion that is saved is
        // the displayed text.
        ZJJL.addItem(me.getValue());
      }
    }

    // 如果批量编辑，禁用本次检验数量
    if (! isSingleEdit) {
      // In batch mode each object's quantity is derived by getNums, so a typed value would have no
      // effect.
      iTextField examingQuantityField = (iTextField) fu.allComponentMap.get("BCJYSL");
      examingQuantityField.setEditable(false);
    }
  }

  private void addActionListener() {
    // Button b.41.12 runs the save, and b.41.14 closes the dialog without writing anything.
    JButton btn = (JButton) fu.allComponentMap.get("b.41.12");
    btn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveRendering();
      }
    });
    btn = (JButton) fu.allComponentMap.get("b.41.14");
    btn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        disposeDialog();
      }
    });
  }

  /**
   * 保存
   */
  private void saveRendering() {
    /** 
     * 检查验证
     */
    try {
		// Validation must run first: in single mode it is the only place that sets examingNum and
		// examinedNum, so skipping it would save stale or zero counts.
		if (! checkCanSave()) {
			return;
		}
	} catch (Exception e1) {
		// Any exception during validation, including one raised while reading object properties,
		// is shown to the user and aborts the save with the dialog left open.
		MessageBox.post(this, "检查数据时出错：\n" +       e1.toString(), "提示", 1);
		e1.printStackTrace();
		return;
    }
    
    // Collects the values passed to the board's updateValues at the end: the conclusion, an empty
    // finish date and the quantities of the last object processed.
    HashMap<String, String> tableMap = new HashMap<String, String>(); // 用于更新界面的hash表
    /**
     * 更新界面
      */
    // 结论
    @SuppressWarnings("unchecked")
	JComboBox<String> ZJJL = (JComboBox<String>) fu.allComponentMap.get("ZJJL");
    // Uses the selected item, while checkCanSave checked the editor text of the same combo.
    String ZJJLVal = ZJJL.getSelectedItem().toString();
    tableMap.put("ZJJLVal", ZJJLVal);
    // 完成时间
    tableMap.put("ysr8_SubQualityFinishDate", "");
    // Overwritten for each object, so after the loops they hold the last object's numbers; they
    // stay 0 if no object matches a branch.
    double newExaminedNum   = 0;
    double newExamingNum    = 0;
    
    try {
      // Created once and reused for every schedule task; each task rewrites all four keys, so no
      // value carries over from the previous task.
      HashMap<String, String> valMap = new HashMap<String, String>();
      if (currTable == 1) {
        for (int i = 0; i < editObjectList.size(); i ++) {
          Object object = editObjectList.get(i);
          // 编辑的是调度节点
          if (object instanceof TCComponentScheduleTask) {
            TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) object;
            // 质检结论
            valMap.put("ysr8_SubQualityResult", ZJJLVal);
            // 完成时间为空
            valMap.put("ysr8_SubQualityFinishDate", "");
            // 已检验数量
            if (isSingleEdit) { // 单选
              // 已报验数量=已检验数量+本次报验数量
              newExaminedNum = examinedNum + examingNum;
              newExamingNum = examingNum;
            } else {            // 多选
              // Batch example: arrived 10 and examined 4 make getNums set examingNum to 6 and
              // examinedNum to 10, so the task is recorded as examined up to its full arrived
              // count.
              getNums(object, i);
              newExaminedNum = examinedNum;
              newExamingNum = examingNum;
            }
            // Single example: examined 4 plus an entered 3 stores 7 as examined and 3 as
            // examining. The quantities are written as the text from fu.getDoubleString and are
            // parsed back below according to the property type.
            valMap.put("ysr8_ExaminedQuantity", fu.getDoubleString(newExaminedNum));
            // 本次报验数量
            valMap.put("ysr8_ExaminingQuantity", fu.getDoubleString(newExamingNum));
            // 更新每条上的值
            qmb.updateValue(fu.getDoubleString(newExamingNum), fu.getDoubleString(newExaminedNum), editRows.get(i));
            
            // Each entry is written with the setter that matches the property's type code read
            // from the task, so one string map serves date, number and text properties.
            Iterator<Entry<String, String>> it = valMap.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry<String, String> entry = it.next();
              String propName = entry.getKey();
              String propValue = entry.getValue();
              TCProperty property = scheduTask.getTCProperty(propName);
              switch (property.getPropertyType()) {
              case 2: // 日期
                // 空数据时处理
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // For the finish date, whose value is always empty here, the else branch is the
                // one taken.
                if (! propValue.equals("")) {
                  Date date = sdf.parse(propValue);
                  if (date != null) {
                    scheduTask.setDateProperty(propName, date);
                  }
                } else {
                  // 清空完成时间时设置为0001-01-01
                  Date date = null;
                  date = sdf.parse("0001-01-01");
                  scheduTask.setDateProperty(propName, date);
                }
                break;
              case 3:
              case 4:
                // Double.parseDouble throws NumberFormatException on non-numeric text, and that
                // exception type is not among those caught at the end of saveRendering.
                scheduTask.setDoubleProperty(propName, Double.parseDouble(propValue));
                break;
              case 5:
              case 7:
                // Integer.parseInt accepts only whole-number text, such as 7 but not 7.5.
                scheduTask.setIntProperty(propName, Integer.parseInt(propValue));
                break;
              case 8:
              case 15:
                scheduTask.setStringProperty(propName, propValue);
                break;
              default:
                // Types not listed above fall back to setStringProperty, the same call used for
                // the two explicit text codes.
                scheduTask.setStringProperty(propName, propValue);
                break;
              }
            }
            
          } else if (object instanceof TCComponentItem) {
            TCComponentItem item = (TCComponentItem) object;
            // Data is taken from the latest revision's master form, which is refreshed after the
            // server call.
            TCComponentItemRevision revision = item.getLatestItemRevision();
            TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
            
            String params = "";
            // ### marks an empty name or value list; once it is replaced, further entries are
            // appended after an @@@@ separator.
            String proName = "###";
            String proVal = "###";
            // Only the 图样目录 type builds a property list; any other item type still reaches the
            // service call with ### as both the name list and the value list.
            String object_typeVal = item.getProperty("object_type");
            
            // 图样目录
            if (object_typeVal.equals("图样目录")) {
              // 完成时间
              String finishDateName = "ysr8_SubQualityFinishDate";
              String finishDateValue = "";
              // proName is still ### at this point, so the first branch always runs. The finish
              // date value is empty, which turns the value list into an empty string that later
              // entries extend.
              if (proName.equals("###")) {
                proName = finishDateName;
              } else {
                proName = proName + "@@@@" + finishDateName;
              }
              if (proVal.equals("###")) {
                proVal = finishDateValue;
              } else {
                proVal = proVal + "@@@@" + finishDateValue;
              }
              // 已检验数量
              if (isSingleEdit) { // 单选
                // 已报验数量=已检验数量+本次报验数量
                newExaminedNum = examinedNum + examingNum;
                newExamingNum = examingNum;
              } else {            // 多选
                getNums(object, i);
                newExamingNum = examingNum;
                newExaminedNum = examinedNum;
                // Batch mode updates the board row here with raw double text such as 6.0, whereas
                // single mode leaves the row to updateValues at the end.
                qmb.updateValue(newExamingNum + "", newExaminedNum + "", editRows.get(i));
              }
              String examinedName = "ysr8_ExaminedQuantity";
              String examinedValue = fu.getDoubleString(newExaminedNum);
              if (proName.equals("###")) {
                proName = examinedName;
              } else {
                proName = proName + "@@@@" + examinedName;
              }
              if (proVal.equals("###")) {
                proVal = examinedValue;
              } else {
                proVal = proVal + "@@@@" + examinedValue;
              }
              // 本次检验数量
              String examiningName = "ysr8_ExaminingQuantity";
              String examiningValue = fu.getDoubleString(newExamingNum);
              if (proName.equals("###")) {
                proName = examiningName;
              } else {
                proName = proName + "@@@@" + examiningName;
              }
              if (proVal.equals("###")) {
                proVal = examiningValue;
              } else {
                proVal = proVal + "@@@@" + examiningValue;
              }
              // 质检结论
              String resultName = "ysr8_SubQualityResult";
              String resultValue = ZJJLVal;
              if (proName.equals("###")) {
                proName = resultName;
              } else {
                proName = proName + "@@@@" + resultName;
              }
              if (proVal.equals("###")) {
                proVal = resultValue;
              } else {
                proVal = proVal + "@@@@" + resultValue;
              }
            }
            
            // Example for item X in single mode with examined 7, examining 3 and conclusion C:
            // X^^^^ysr8_SubQualityFinishDate@@@@ysr8_ExaminedQuantity@@@@ysr8_ExaminingQuantity@@@@ysr8_SubQualityResult^^^^@@@@7@@@@3@@@@C,
            // with the numbers in fu.getDoubleString form; the leading @@@@ of the values stands
            // for the empty finish date.
            params = item.getProperty("item_id") + "^^^^" + proName + "^^^^" + proVal;
            
            TCUserService userService = fu.session.getUserService();
            Object[] objParams = new Object[2];
            // The service receives a two-element array: the command name and the encoded parameter
            // string.
            String cmd = "Update_ItemRevForm_TCProperty";
            objParams[0] = cmd;
            objParams[1] = params;
            
            // 封装参数后调用
            long startime = System.currentTimeMillis();
            // Blocking server call; the elapsed milliseconds and the returned string are only
            // printed to standard output.
            String result = (String) userService.call("YSR8UserService", objParams);
            long endtime = System.currentTimeMillis();
            System.out.println("调用C，耗时：" + (endtime - startime) + "毫秒");
            System.out.println(result);
            // Reloads the form so its properties reflect what the server-side update wrote.
            form.refresh();
          }
        }
        
      } else if (currTable == 2) {
        
        for (int i = 0; i < editObjectList.size(); i ++) {
          Object object = editObjectList.get(i);
          // 编辑的是item
          if (object instanceof TCComponentItem) {
            TCComponentItem item = (TCComponentItem) object;
            TCComponentItemRevision revision = item.getLatestItemRevision();
            TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);

            String params = "";
            // Unlike the table 1 branch, an empty string marks an empty list here. This works
            // because every value below begins with a non-empty row-index prefix.
            String proName = "";
            String proVal = "";
            String object_typeVal = item.getProperty("object_type");
            
            if (object_typeVal.equals("图纸整改单")) {
              // 完成时间
              String finishDateName = "ysr8_SubQualityFinishDate";
              // Each value is prefixed with the object's index into the form's array properties
              // and $$$$; for index 2 the finish date becomes 2$$$$ with nothing after it.
              String finishDateValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$";
              if (proName.equals("")) {
                proName = finishDateName;
              } else {
                proName = proName + "@@@@" + finishDateName;
              }
              if (proVal.equals("")) {
                proVal = finishDateValue;
              } else {
                proVal = proVal + "@@@@" + finishDateValue;
              }

              // 已检验数量
              if (isSingleEdit) { // 单选
                // 已报验数量=已检验数量+本次报验数量 
                newExaminedNum = examinedNum + examingNum;
                newExamingNum = examingNum;
              } else {            // 多选
                // Same batch rule as table 1: examining becomes arrived minus examined, and
                // examined becomes arrived, both read from the array element at this object's
                // index.
                getNums(object, i);
                newExamingNum = examingNum;
                newExaminedNum = examinedNum;
                System.out.println("ECN2:" + i + "editRow:" + editRows.get(i));
                qmb.updateValue(newExamingNum + "", newExaminedNum + "", editRows.get(i));
              }
              String examinedName = "ysr8_ExaminedQuantity";
              // For index 2 and examined 7, this gives 2$$$$ followed by the fu.getDoubleString
              // text of 7.
              String examinedValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + fu.getDoubleString(Double.valueOf(newExaminedNum));
              if (proName.equals("")) {
                proName = examinedName;
              } else {
                proName = proName + "@@@@" + examinedName;
              }
              if (proVal.equals("")) {
                proVal = examinedValue;
              } else {
                proVal = proVal + "@@@@" + examinedValue;
              }
              // 本次检验数量
              String examiningName = "ysr8_ExaminingQuantity";
              String examiningValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + fu.getDoubleString(Double.valueOf(newExamingNum));
              if (proName.equals("")) {
                proName = examiningName;
              } else {
                proName = proName + "@@@@" + examiningName;
              }
              if (proVal.equals("")) {
                proVal = examiningValue;
              } else {
                proVal = proVal + "@@@@" + examiningValue;
              }
              // 质检结论
              String resultName = "ysr8_SubQualityResult";
              String resultValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + ZJJLVal;
              if (proName.equals("")) {
                proName = resultName;
              } else {
                proName = proName + "@@@@" + resultName;
              }
              if (proVal.equals("")) {
                proVal = resultValue;
              } else {
                proVal = proVal + "@@@@" + resultValue;
              }
              
            } else if (object_typeVal.equals("调试整改加工单")) {
              // 完成时间
              String finishDateName = "ysr8_SubQualityFinishDate";
              // Same encoding as the 图纸整改单 branch; the three handled item types build identical
              // parameter lists and differ only in the label printed in batch mode.
              String finishDateValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$";
              if (proName.equals("")) {
                proName = finishDateName;
              } else {
                proName = proName + "@@@@" + finishDateName;
              }
              if (proVal.equals("")) {
                proVal = finishDateValue;
              } else {
                proVal = proVal + "@@@@" + finishDateValue;
              }

              // 已检验数量
              if (isSingleEdit) { // 单选
                // 已报验数量=已检验数量+本次报验数量 
                newExaminedNum = examinedNum + examingNum;
                newExamingNum = examingNum;
              } else {            // 多选
                getNums(object, i);
                newExamingNum = examingNum;
                newExaminedNum = examinedNum;
                System.out.println("ECN4:" + i + "editRow:" + editRows.get(i));
                qmb.updateValue(newExamingNum + "", newExaminedNum + "", editRows.get(i));
              }
              String examinedName = "ysr8_ExaminedQuantity";
              String examinedValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + fu.getDoubleString(Double.valueOf(newExaminedNum));
              if (proName.equals("")) {
                proName = examinedName;
              } else {
                proName = proName + "@@@@" + examinedName;
              }
              if (proVal.equals("")) {
                proVal = examinedValue;
              } else {
                proVal = proVal + "@@@@" + examinedValue;
              }
              // 本次检验数量
              String examiningName = "ysr8_ExaminingQuantity";
              String examiningValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + fu.getDoubleString(Double.valueOf(newExamingNum));
              if (proName.equals("")) {
                proName = examiningName;
              } else {
                proName = proName + "@@@@" + examiningName;
              }
              if (proVal.equals("")) {
                proVal = examiningValue;
              } else {
                proVal = proVal + "@@@@" + examiningValue;
              }
              // 质检结论
              String resultName = "ysr8_SubQualityResult";
              String resultValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + ZJJLVal;
              if (proName.equals("")) {
                proName = resultName;
              } else {
                proName = proName + "@@@@" + resultName;
              }
              if (proVal.equals("")) {
                proVal = resultValue;
              } else {
                proVal = proVal + "@@@@" + resultValue;
              }
              
            } else if (object_typeVal.equals("散部件检验记录")) {
              // 完成时间
              String finishDateName = "ysr8_SubQualityFinishDate";
              String finishDateValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$";
              if (proName.equals("")) {
                proName = finishDateName;
              } else {
                proName = proName + "@@@@" + finishDateName;
              }
              if (proVal.equals("")) {
                proVal = finishDateValue;
              } else {
                proVal = proVal + "@@@@" + finishDateValue;
              }

              // 已检验数量
              if (isSingleEdit) { // 单选
                // 已报验数量=已检验数量+本次报验数量 
                newExaminedNum = examinedNum + examingNum;
                newExamingNum = examingNum;
              } else {            // 多选
                getNums(object, i);
                newExamingNum = examingNum;
                newExaminedNum = examinedNum;
                System.out.println("INSP:" + i + "editRow:" + editRows.get(i));
                qmb.updateValue(newExamingNum + "", newExaminedNum + "", editRows.get(i));
              }
              String examinedName = "ysr8_ExaminedQuantity";
              String examinedValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + fu.getDoubleString(Double.valueOf(newExaminedNum));
              if (proName.equals("")) {
                proName = examinedName;
              } else {
                proName = proName + "@@@@" + examinedName;
              }
              if (proVal.equals("")) {
                proVal = examinedValue;
              } else {
                proVal = proVal + "@@@@" + examinedValue;
              }
              // 本次检验数量
              String examiningName = "ysr8_ExaminingQuantity";
              String examiningValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + fu.getDoubleString(Double.valueOf(newExamingNum));
              if (proName.equals("")) {
                proName = examiningName;
              } else {
                proName = proName + "@@@@" + examiningName;
              }
              if (proVal.equals("")) {
                proVal = examiningValue;
              } else {
                proVal = proVal + "@@@@" + examiningValue;
              }
              // 质检结论
              String resultName = "ysr8_SubQualityResult";
              String resultValue = Integer.toString(editObjectListIdx.get(i)) + "$$$$" + ZJJLVal;
              if (proName.equals("")) {
                proName = resultName;
              } else {
                proName = proName + "@@@@" + resultName;
              }
              if (proVal.equals("")) {
                proVal = resultValue;
              } else {
                proVal = proVal + "@@@@" + resultValue;
              }
              
            } 
            
            // Example for index 2: the names are joined by @@@@ as in table 1, and the values are
            // 2$$$$@@@@2$$$$<examined>@@@@2$$$$<examining>@@@@2$$$$<conclusion>. An item of an
            // unhandled type sends its item id followed by two empty lists.
            params = item.getProperty("item_id") + "^^^^" + proName + "^^^^" + proVal;
            
            TCUserService userService = fu.session.getUserService();
            Object[] objParams = new Object[2];
            String cmd = "Update_ItemRevForm_TCProperty";
            objParams[0] = cmd;
            objParams[1] = params;
            
            // 封装参数后调用
            long startime = System.currentTimeMillis();
            String result = (String) userService.call("YSR8UserService", objParams);
            long endtime = System.currentTimeMillis();
            System.out.println("调用C，耗时：" + (endtime - startime) + "毫秒");
            System.out.println(result);
            form.refresh();
          }
        }
      }
      // 质检看板
      tableMap.put("ysr8_ExaminedQuantity", fu.getDoubleString(newExaminedNum));
      // With several objects these are the last object's quantities, so updateValues sees one set
      // of numbers for the whole selection.
      tableMap.put("ysr8_ExaminingQuantity", fu.getDoubleString(newExamingNum));
      qmb.updateValues(tableMap);
      
      // Reached only when every write succeeded; after a caught exception the dialog stays open.
      disposeDialog();
      
    } catch (TCException ex) {
      // A TCException thrown by getNums for unparsable counts lands here after getNums has already
      // shown its own message.
      ex.printStackTrace();
      MessageBox.post(ex);
    } catch (ParseException e) {
      e.printStackTrace();
      MessageBox.post(e);
    }
  }

  /**
   * 获取默认值
   */
  private void getDefVal() {
    // Runs after loadRendering, so the conclusion combo already holds its list values when the
    // defaults are applied.
    fu.getDefVal();
  }

  /** 
   * 检查验证
   * @throws Exception 
   */
  public boolean checkCanSave() throws Exception {
    // 质检结论
    @SuppressWarnings("unchecked")
	JComboBox<String> ZJJL = (JComboBox<String>) fu.allComponentMap.get("ZJJL");
    // Reads the combo's editor text, so a typed conclusion passes even if it matches no list
    // value; the cast requires the editor component to be a JTextField.
    String ZJJLVal = ((JTextField) ZJJL.getEditor().getEditorComponent()).getText();
    if (ZJJLVal == null || "".equals(ZJJLVal)) {
      MessageBox.post(this, "质检结论不可为空", "提示", 2);
      return false;
    }
    // 如果单选，本次检验数量<=已到货数量-已检验数量
    if (isSingleEdit) {
      iTextField examingQuantityField = (iTextField) fu.allComponentMap.get("BCJYSL");
      // 本次检验数量：BCJYSL，ysr8_ExaminingQuantity
      String examingNumStr = examingQuantityField.getText();
      // Checked only in single mode; in batch mode the field is read-only and is not read.
      if ("".equals(examingNumStr)) {
        MessageBox.post(this, "本次检验数量不可为空", "提示", 2);
        return false;
      }
      // Any exception from KUtil.getIntFromString propagates out of checkCanSave to the data-check
      // message in saveRendering.
      examingNum = KUtil.getIntFromString(examingNumStr, "本次检验数量");
      if (examingNum <= 0) {
        MessageBox.post(this, "本次检验数量必须大于零", "提示", 2);
        return false;
      }
      // 已到货数量
      String arrivedNumStr = "";
      // 已检验数量
      String examinedNumStr = "";
      
      // Single mode reaching this point has exactly one object, so element 0 is the one being
      // edited.
      Object object = editObjectList.get(0);
      if (currTable == 1) {
        // 如果是调度节点
        if (object instanceof TCComponentScheduleTask) {
          TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) object;
          String ysr8_TaskUse = scheduTask.getProperty("ysr8_TaskUse");
          // Tasks whose ysr8_TaskUse is 配管线任务 take their available count from ysr8_WiredQuantity
          // instead of ysr8_ArrivedQuantity; getNums applies the same rule.
          if (ysr8_TaskUse.equals("配管线任务")) {
            arrivedNumStr = scheduTask.getProperty("ysr8_WiredQuantity");
          } else {
            arrivedNumStr = scheduTask.getProperty("ysr8_ArrivedQuantity");
          }
          examinedNumStr = scheduTask.getProperty("ysr8_ExaminedQuantity");
        } else if (object instanceof TCComponentItem) {
          TCComponentItem item = (TCComponentItem) object;
          TCComponentItemRevision revision = item.getLatestItemRevision();
          TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
          arrivedNumStr = form.getProperty("ysr8_ArrivedQuantity");
          examinedNumStr = form.getProperty("ysr8_ExaminedQuantity");
        }
      } else if (currTable == 2) {
        if (object instanceof TCComponentItem) {
          TCComponentItem item = (TCComponentItem) object;
          TCComponentItemRevision revision = item.getLatestItemRevision();
          TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
          // 已到货数量
          TCProperty ysr8_ArrivedQuantity = form.getFormTCProperty("ysr8_ArrivedQuantity");
          String [] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
          // If the array is missing or too short for this index, the string stays empty, and the
          // result then depends on how KUtil.getIntFromString treats empty text.
          if (ysr8_ArrivedQuantityVals != null && ysr8_ArrivedQuantityVals.length > editObjectListIdx.get(0)) {
            arrivedNumStr = ysr8_ArrivedQuantityVals[editObjectListIdx.get(0)];
          }
          // 已检验数量
          TCProperty ysr8_ExaminedQuantity = form.getFormTCProperty("ysr8_ExaminedQuantity");
          String [] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity.getStringArrayValue();
          if (ysr8_ExaminedQuantityVals != null && ysr8_ExaminedQuantityVals.length > editObjectListIdx.get(0)) {
            examinedNumStr = ysr8_ExaminedQuantityVals[editObjectListIdx.get(0)];
          }
        }
      }
      // 获取
      arrivedNum = KUtil.getIntFromString(arrivedNumStr, "已到货数量");
      examinedNum = KUtil.getIntFromString(examinedNumStr, "已检验数量");
      // 比较大小
      if (examingNum > arrivedNum - examinedNum) {
        // Example: arrived 10 and examined 4 leave 6 available, so entering 7 is rejected and 6 is
        // accepted.
        System.out.println("数量：" + examingNum + " : " + arrivedNum + " - " + examinedNum);
        MessageBox.post(this, "需满足：“本次检验数量” <= “已到货数量”-“已检验数量”", "提示", 2);
        return false;
      }
    }
    // Batch mode passes once the conclusion is non-empty; its quantities are not checked against
    // arrivals.
    return true;
  }

  /**
   * 多选时的已报验、报验数量获取
   * @param object
   * @param i
   * @throws TCException 
   */
  private void getNums(Object object, int i) throws TCException {
    // Unlike checkCanSave, this method treats missing or empty counts as 0 and parses them with
    // Integer.parseInt directly.
    String arrivedNumStr = "";
    String examinedNumStr = "";
    // 已报验数量 = 已检验数量
    if (currTable == 1) {
      // 如果是调度节点
      if (object instanceof TCComponentScheduleTask) {
        TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) object;
        String ysr8_TaskUse = scheduTask.getProperty("ysr8_TaskUse");
        if (ysr8_TaskUse.equals("配管线任务")) {
          arrivedNumStr = scheduTask.getProperty("ysr8_WiredQuantity");
        } else {
          arrivedNumStr = scheduTask.getProperty("ysr8_ArrivedQuantity");
        }
        examinedNumStr = scheduTask.getProperty("ysr8_ExaminedQuantity");
      } else if (object instanceof TCComponentItem) {
        TCComponentItem item = (TCComponentItem) object;
        TCComponentItemRevision revision = item.getLatestItemRevision();
        TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
        arrivedNumStr = form.getProperty("ysr8_ArrivedQuantity");
        examinedNumStr = form.getProperty("ysr8_ExaminedQuantity");
      }
    } else if (currTable == 2) {
      if (object instanceof TCComponentItem) {
        TCComponentItem item = (TCComponentItem) object;
        TCComponentItemRevision revision = item.getLatestItemRevision();
        TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
        // 已到货数量
        TCProperty ysr8_ArrivedQuantity = form.getFormTCProperty("ysr8_ArrivedQuantity");
        String [] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
        if (ysr8_ArrivedQuantityVals != null && ysr8_ArrivedQuantityVals.length > editObjectListIdx.get(i)) {
          arrivedNumStr = ysr8_ArrivedQuantityVals[editObjectListIdx.get(i)];
        }
        // 已检验数量
        TCProperty ysr8_ExaminedQuantity = form.getFormTCProperty("ysr8_ExaminedQuantity");
        String [] ysr8_ExaminedQuantityVals = ysr8_ExaminedQuantity.getStringArrayValue();
        if (ysr8_ExaminedQuantityVals != null && ysr8_ExaminedQuantityVals.length > editObjectListIdx.get(i)) {
          examinedNumStr = ysr8_ExaminedQuantityVals[editObjectListIdx.get(i)];
        }
      }
    }
    // 获取
    int arrivedNum = 0;
    int examinedNum = 0;
    try {
      // Null and empty text both count as 0, so an object with neither count recorded gets
      // examining 0 and examined 0.
      if (arrivedNumStr != null && ! arrivedNumStr.isEmpty()) {
        arrivedNum = Integer.parseInt(arrivedNumStr);
      }
      if (examinedNumStr != null && ! examinedNumStr.isEmpty()) {
        examinedNum = Integer.parseInt(examinedNumStr);
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      MessageBox.post(this, "解析已到货数量：" + arrivedNumStr + "与已检验数量：" + examinedNumStr + "出错", "提示", 2);
      // After showing its own message, the method throws so that saveRendering stops at its
      // TCException handler; objects processed earlier in the loop have already been written.
      throw new TCException("解析已到货数量：" + arrivedNumStr + "与已检验数量：" + examinedNumStr + "出错");
    }
    // Example: arrived 10 and examined 4 give examingNum 6 and examinedNum 10. The local variables
    // shadow the fields, so only these two fields change and the arrivedNum field keeps its old
    // value.
    examingNum = arrivedNum - examinedNum;
    this.examinedNum = arrivedNum;
  }

}
