/*
 * Builds a Teamcenter rich-client window that searches machining records, shows them in two
 * tables, and lets permitted users edit, annotate and export them. A search runs on a worker
 * thread and clears both tables first. It turns the filter fields into saved-query criteria and
 * hands each checked source to a helper: schedule tasks and drawing lists fill the first table,
 * and ECN2, ECN4 and inspection-record lines fill the second. Each helper appends rows on the
 * event thread and records, per 0-based row, the backing object and its line index in shared maps.
 * The edit, remark and write-back code later maps a selected row's serial number back through
 * those maps, and currTable, set by the table mouse listeners, chooses which table and maps apply.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.KUtil;
import cn.com.fentevio.ysr.util.POIUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 管理加工动态
 */
public class MachiningDynamicsManageDialog extends JFrame {

  private static final long serialVersionUID = 1L;// 默认的序列化ID
  DialogUtil fu = new DialogUtil(this, "加工动态管理",
      "YSR8_MachiningDynamicsManageDialog");

  /**
   * Keyed by the 0-based model row, which is the row's serial number minus one, and filled as each
   * first-table row is added. Every first-table object fills exactly one row, so the companion
   * index map below always stores 0 for it.
   */
  HashMap<Integer, Object> allObjectMap1 = new HashMap<Integer, Object>();  // 表1各行对应的对象
  HashMap<Integer, Integer> allObjectMap1Idx = new HashMap<Integer, Integer>();  // 表1各行对应的对象内行索引
  /**
   * Second-table counterparts. One ECN or inspection item can yield several rows, one per line of
   * its array properties, so the index map stores that line number j; the edit and remark dialogs
   * receive it to find the line inside the item's form.
   */
  HashMap<Integer, Object> allObjectMap2 = new HashMap<Integer, Object>();  // 表2各行对应的对象
  HashMap<Integer, Integer> allObjectMap2Idx = new HashMap<Integer, Integer>();  // 表2各行对应的对象内行索引
  /**
   * Stays 0 until a table is clicked, and the mouse listeners then set it to 1 or 2. While it is
   * 0, editRemark, editMachiningInfo and updateValue do nothing, and updateValues expects it to be
   * 1 or 2.
   */
  int currTable = 0;  // 当前选中的表 1:a.41.11.11 2:a.61.11.11
  public TCSession session;
  // 基础LOV数据
  LinkedHashMap<String, String> lovysr8_SubTaskManuState;
  /**
   * LOV maps from stored code to display text, loaded once in the constructor. The search helpers
   * translate the task state, change scheme and measure codes through them, and a code that is
   * missing from a map yields a null cell.
   */
  LinkedHashMap<String, String> lovysr8_SubChangeScheme;
  LinkedHashMap<String, String> lovysr8_Measures;
  // 按钮
  private JButton searBtn;
  /**
   * True when the user name equals the machining-manager preference or appears in the on-duty
   * list. It keeps the remark button enabled during searches and is the fallback whenever a table
   * selection does not decide the button on its own.
   */
  private boolean isRemarkEditable;
  // 表格列的索引
  private static final int T1_STATE_INDEX = 18;
  /**
   * Column positions follow the order in which the search helpers append cells. In the first
   * table, column 1 is the project code, 5 the machining owner and 18 the state label; in the
   * second table, 9 is the owner and 25 the state label. Reordering the appends shifts all of
   * them.
   */
  private static final int T1_NAME_INDEX = 5;
  private static final int T1_PROJECTID_INDEX = 1;
  private static final int T2_STATE_INDEX = 25;
  private static final int T2_NAME_INDEX = 9;
  // 查询的日期参数
  private Date date1 = null;
  /**
   * Both bounds are set by searchMachiningInfo before any helper runs, and the helpers read them
   * again to filter individual results, so the helpers depend on that order. A null bound means
   * that side of the range is open.
   */
  private Date date2 = null;

  /**
   * Parallel vectors describing the rows handed to the edit or remark dialog, where entry i of
   * each vector belongs to the same selected row. editObjectMaterialID is filled only for
   * second-table rows and isLeadings only by editMachiningInfo, so their sizes can differ from
   * that of editObjects.
   */
  public class EditObjectInfo {
    // 多选编辑的对象
    public Vector<Object> editObjects = new Vector<Object>();
    // 多选编辑的对象的索引
    public Vector<Integer> editObjectListIdxs = new Vector<Integer>();
    // 多选编辑的原材料编码
    public Vector<String> editObjectMaterialID = new Vector<String>();
    // 多选编辑的权限标记
    public Vector<Boolean> isLeadings = new Vector<Boolean>();
    /**
     * 0-based model rows of the selected rows, recovered from each row's serial-number cell rather
     * than from its view position.
     */
    public Vector<Integer> rows = new Vector<Integer>();
  }

  /**
   * 初始化加工子任务和外采EC
   *
   * @throws TCException
   */
  public MachiningDynamicsManageDialog(TCSession session) throws TCException {
    // Stores the session and loads the three LOV maps before the UI is built, so that later
    // searches can translate codes. It then installs numeric sorters on both tables, adds the
    // renderer and the listeners, and shows the window only as the last step.
    this.session = session;
    this.lovysr8_SubTaskManuState = TCUtil
        .getlovValues(session, "YSR8_ScheduleTask02_LOV");
    this.lovysr8_SubChangeScheme = TCUtil.getlovValues(session, "YSR8_ECN3_LOV");
    this.lovysr8_Measures = TCUtil.getlovValues(session, "YSR8_INSPR2_LOV");

    fu.initializeUI(session);

    // Compares the serial-number column as integers, so "9" sorts before "10" (9 - 10 = -1),
    // whereas plain string order would put "10" first. Values that do not parse compare as equal.
    // For the positive serial numbers this column holds, the subtraction cannot overflow.
    Comparator<Object> comparator = new Comparator<Object>() {
      @Override
      public int compare(Object o1, Object o2) {
        try {
          // 将String转换成int类型
          int valA = Integer.parseInt(o1.toString());
          int valB = Integer.parseInt(o2.toString());
          return valA - valB;
        } catch (NumberFormatException e) {
          // 无法转换为int时视为相等
          return 0;
        }
      }
    };

    // 设置排序，针对任务索引列
    JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
    // The sorter wraps the same model the search helpers append to, so new rows are sorted as they
    // arrive. Only column 0 gets the numeric comparator; the other columns keep the sorter's
    // default ordering.
    TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(ci.dataTableModel);
    sorter.setComparator(0, comparator);
    table.setRowSorter(sorter);

    table = (JTable) fu.allComponentMap.get("a.61.11.11");
    ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
    TableRowSorter<DefaultTableModel> sorter2 = new TableRowSorter<DefaultTableModel>(ci.dataTableModel);
    sorter2.setComparator(0, comparator);
    table.setRowSorter(sorter2);

    // Centred on screen. Closing disposes only this window rather than ending the application.
    this.setLocationRelativeTo(null);
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    // The renderer and the listeners look up components by key, so they need the components built
    // earlier in the constructor.
    loadRendering();
    addActionListener();
    this.setVisible(true);
  }

  /**
   * 表格单元格着色渲染
   */
  public class ColorTableRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    /**
     * One renderer instance paints every cell of the first table, so each call resets the
     * background first. Without that reset, a cell painted green would leave the cells painted
     * after it green as well.
     */
    private Color DEFBLUE = new Color(51, 153, 255); // 焦点行颜色
    private Color DEFGREEN = new Color(158, 234, 106); // 已检验状态颜色

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
      // A focused cell is painted blue. Otherwise only the project-code cell of a row whose state
      // column reads 已检验 turns green, and every other cell is white. DefaultTableCellRenderer
      // still applies the table's selection colours to selected cells in the super call.
      if (hasFocus) {
        setBackground(DEFBLUE);
      } else {
        setBackground(Color.WHITE);
        // The state is read with the view row the renderer receives, from column 18, where the
        // search helpers and updateValues put the state label.
        Object state = t.getValueAt(row, T1_STATE_INDEX);
        if (null != state && column == T1_PROJECTID_INDEX) {
          String content = state.toString();
          if (content.equals("已检验")) {
            setBackground(DEFGREEN);
          }
        }
      }
      // Calling super last lets DefaultTableCellRenderer set the text and its selection handling
      // on top of the background chosen above.
      return super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
    }
  }

  /**
   * Registered for Object.class, so the renderer covers every first-table column whose class
   * resolves to Object; the second table keeps its default rendering.
   */
  private void loadRendering() throws TCException {
    JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
    table.setDefaultRenderer(Object.class, new ColorTableRenderer());
  }

  /**
   * Turns the query, batch-edit, export and external-purchase buttons on or off together while a
   * search runs. The remark button stays enabled for users with isRemarkEditable even when b is
   * false.
   */
  private void setEnableBtns(boolean b) {
    JButton btn = (JButton) fu.allComponentMap.get("b.11.16");// 查询按钮
    btn.setEnabled(b);
    btn = (JButton) fu.allComponentMap.get("b.11.17");// 批量编辑按钮
    btn.setEnabled(b);
    btn = (JButton) fu.allComponentMap.get("b.21.17");// 导出当前列表到模板
    btn.setEnabled(b);
    btn = (JButton) fu.allComponentMap.get("b.21.18");// 管控外采加工物料信息
    btn.setEnabled(b);
    btn = (JButton) fu.allComponentMap.get("b.11.18");// 编辑备注按钮
    btn.setEnabled(b || isRemarkEditable);
  }

  /**
   * 按钮事件加载
   */
  private void addActionListener() {
    // Each click starts a new thread, so the server queries do not block the event thread. The
    // buttons are disabled first, which keeps a second search from starting and clearing the
    // tables while the first is still appending.
    searBtn = (JButton) fu.allComponentMap.get("b.11.16");// 查询按钮
    searBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        new Thread(new Runnable() {
          @Override
          public void run() {
            searBtn.setText("查询中...");
            setEnableBtns(false);
            // A failure is shown in a message box. The buttons and the label are restored after
            // the catch, so they come back on both success and failure.
            try {
              searchMachiningInfo();
            } catch (Exception e) {
              e.printStackTrace();
              MessageBox.post(MachiningDynamicsManageDialog.this, e.toString(),
                  "查询出错", 1);
            }
            setEnableBtns(true);
            searBtn.setText("查询");
          }
        }).start();
      }
    });

    // Batch edit, export and the external-purchase dialog are started directly from the event
    // thread; export then hands its slow work to its own thread.
    JButton btn = (JButton) fu.allComponentMap.get("b.11.17");// 批量编辑按钮
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
          editMachiningInfo();
      }
    });

    btn = (JButton) fu.allComponentMap.get("b.21.17");// 导出当前列表到模板
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        outputMachiningInfo();
      }
    });

    btn = (JButton) fu.allComponentMap.get("b.21.18");// 管控外采加工物料信息
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        pipingLinePlanningManagement();
      }
    });

    JButton rbtn = (JButton) fu.allComponentMap.get("b.11.18");// 编辑备注按钮
    // The user is fetched once and captured by the listeners below, while each mouse release still
    // re-reads the manager preference.
    final TCComponentUser user = fu.session.getUser();
    isRemarkEditable = false;
    btn = (JButton) fu.allComponentMap.get("b.11.18");
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          editRemark();
        } catch (Exception e1) {
          MessageBox.post(MachiningDynamicsManageDialog.this, e1.toString(), "出错了", 1);
          e1.printStackTrace();
        }
      }
    });

    // The remark right starts false and becomes true when the user name equals the single
    // machining-manager preference value or appears in the on-duty list. If the lookup throws a
    // TCException before the button is set, the button keeps its earlier enabled state.
    try {
      String machiningManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_MachiningManager");
      String userName = user.getProperty("user_name");
      System.out.println("备注:" + machiningManager + "||" + userName);
      if (machiningManager.equals(userName)) {
        isRemarkEditable = true;
      }

      // The loop stops at the first matching name, since one match is enough to grant the right.
      String[] machiningManagers = TCUtil.getPreference(fu.session, 4, "YSR8_MachiningDynamics_OnDutyMan");
      for (String s : machiningManagers) {
        System.out.println("备注:" + s + "||" + userName);
        if (s.equals(userName)) {
          isRemarkEditable = true;
          break;
        }
      }
      btn.setEnabled(isRemarkEditable);
    } catch (TCException e1) {
      e1.printStackTrace();
    }

    // 根据选中行决定编辑备注按钮是否可用
    JTable table1 = (JTable) fu.allComponentMap.get("a.41.11.11");
    JTable table2 = (JTable) fu.allComponentMap.get("a.61.11.11");
    final JButton finalrbtn = rbtn;

    // Releasing the mouse on either table makes it the current table and clears the other table's
    // selection, so after a click the edit, remark and write-back code act on the rows of one
    // table.
    table1.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        // The manager preference is read again on every release instead of reusing the value read
        // during setup.
        String machiningManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_MachiningManager");
        currTable = 1;
        table2.clearSelection();
        int rows[] = table1.getSelectedRows();
        try {
          System.out.println("rows:" + rows.length);
          // The checks run in order. The machining manager always gets the button. A single
          // selected row enables it when the user owns that row, and several rows enable it only
          // when the user owns every one. Anything else, including an empty selection, falls back
          // to isRemarkEditable. For example, rows owned by the user, the user and someone else
          // enable the button only if isRemarkEditable is true.
          if (user.getProperty("user_name").equals(machiningManager)) {
            finalrbtn.setEnabled(true);
            System.out.println("machiningManager remark:true");
          } else if (rows.length == 1 && user.getProperty("user_name").equals(table1.getValueAt(rows[0], T1_NAME_INDEX))) {
            finalrbtn.setEnabled(true);
            System.out.println("remark:true");
          } else if (rows.length > 1) {
            for (int row : rows) {
              System.out.println("row:" + row);
              // A null owner cell becomes an empty string, so the comparison below does not throw.
              String manuPerson = table1.getValueAt(row, T1_NAME_INDEX) == null ? "" : table1.getValueAt(row, T1_NAME_INDEX).toString();
              if (!user.getProperty("user_name").equals(manuPerson)) {
                finalrbtn.setEnabled(isRemarkEditable);
                System.out.println(user.getProperty("user_name") + "==" + manuPerson + "==" + isRemarkEditable);
                return;
              }
            }
            finalrbtn.setEnabled(true);
            System.out.println("remark:true");
          } else {
            finalrbtn.setEnabled(isRemarkEditable);
            System.out.println("else");
          }
        } catch (TCException e1) {
          e1.printStackTrace();
        }
      }
    });

    // Same decision as for the first table, reading the owner from column 9 of the second table
    // and clearing the first table's selection.
    table2.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        String machiningManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_MachiningManager");
        currTable = 2;
        table1.clearSelection();
        int rows[] = table2.getSelectedRows();
        try {
          System.out.println("rows:" + rows.length);
          if (user.getProperty("user_name").equals(machiningManager)) {
            finalrbtn.setEnabled(true);
            System.out.println("machiningManager remark:true");
          } else if (rows.length == 1 && user.getProperty("user_name").equals(table2.getValueAt(rows[0], T2_NAME_INDEX))) {
            finalrbtn.setEnabled(true);
            System.out.println("remark:true");
          } else if (rows.length > 1) {
            for (int row : rows) {
              System.out.println("row:" + row);
              String manuPerson = table2.getValueAt(row, T2_NAME_INDEX) == null ? "" : table2.getValueAt(row, T2_NAME_INDEX).toString();
              if (!user.getProperty("user_name").equals(table2.getValueAt(row, T2_NAME_INDEX))) {
                finalrbtn.setEnabled(isRemarkEditable);
                System.out.println(user.getProperty("user_name") + "==" + manuPerson + "==" + isRemarkEditable);
                return;
              }
            }
            finalrbtn.setEnabled(true);
            System.out.println("remark:true");
          } else {
            finalrbtn.setEnabled(isRemarkEditable);
            System.out.println("else");
          }
        } catch (TCException e1) {
          e1.printStackTrace();
        }
      }
    });

  }

  /**
   * 获取外采动态信息
   *
   * @throws Exception
   */
  private void searchMachiningInfo() throws Exception {
    // The tables are cleared and filled on the event thread, and the search waits for each
    // change, so that the row count it reads is the table's.
    // 首先清空table信息
    SwingUtilities.invokeAndWait(() -> {
    // The row-to-object maps are emptied together with the rows. The helpers key them from the
    // table's row count, so stale entries would otherwise link new rows to old objects.
    this.allObjectMap1.clear();
    this.allObjectMap1Idx.clear();
    this.allObjectMap2.clear();
    this.allObjectMap2Idx.clear();

    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
    int rowCount = ci.dataTableModel.getRowCount();
    // Rows are removed from the end, so the indexes still to be removed stay valid; the data
    // vector is then cleared as well.
    for (int i = rowCount - 1; i >= 0; i--) {
      ci.dataTableModel.removeRow(i);
    }
    ci.dataTableModel.getDataVector().clear();

    ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
    rowCount = ci.dataTableModel.getRowCount();
    for (int i = rowCount - 1; i >= 0; i--) {
      ci.dataTableModel.removeRow(i);
    }
    ci.dataTableModel.getDataVector().clear();
    });

    // 获取查询条件中的值
    iTextField textField = (iTextField) fu.allComponentMap.get("XMH");
    // The filters are project number, factory, owner, machining state, rework order number, four
    // source checkboxes and two dates. Each checked source builds its own attribute and value
    // lists for a saved query and calls its helper, which appends rows to one of the tables.
    String XMH = textField.getText();// 获取项目号

    @SuppressWarnings("unchecked")
    JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("JGC");
    UIUtil.JComboBoxInfo cii = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("JGC");
    // The combo shows display text. When it carries an LOV map, the text is matched
    // case-insensitively against the map's values and replaced by the matching key, which the
    // queries and per-line factory filters then compare. With no match, the display text itself is
    // used.
    String JGC = cbx.getSelectedItem().toString();// 获取加工厂
    if (cii.lovVal != null) {
      Iterator<String> iter = cii.lovVal.keySet().iterator();
      while (iter.hasNext()) {
        String lovKey = iter.next();
        String lovValue = cii.lovVal.get(lovKey);
        // Example: if the map holds key K with the value "Plant A" and the combo shows "plant a",
        // JGC becomes K and the loop stops.
        if (lovValue.equalsIgnoreCase(JGC)) {
          JGC = lovKey;
          break;
        }
      }
    }
    textField = (iTextField) fu.allComponentMap.get("FZR");
    String FZR = textField.getText();// 获取负责人

    cbx = (JComboBox<String>) fu.allComponentMap.get("JGZT");
    String JGZT = cbx.getSelectedItem().toString();// 获取加工状态

    textField = (iTextField) fu.allComponentMap.get("ZGDH");
    String ZGDH = textField.getText();// 获取整改单号

    JCheckBox ckb1 = (JCheckBox) fu.allComponentMap.get("XMJH");// 获取加工计划
    JCheckBox ckb2 = (JCheckBox) fu.allComponentMap.get("THZJ");// 获取投后专检
    JCheckBox ckb3 = (JCheckBox) fu.allComponentMap.get("ZG");    // 获取外采整改
    JCheckBox ckb4 = (JCheckBox) fu.allComponentMap.get("FXD");    // 获取零散单

    // 获取查询起始日期
    this.date1 = null;
    this.date2 = null;
    // A null date leaves its string empty, and every later check treats an empty string or a null
    // Date as an open bound. The Date objects are also kept in date1 and date2 for the helpers'
    // own result filtering.
    DateButton db = (DateButton) fu.allComponentMap.get("c_ysr8_Date1");
    this.date1 = db.getDate();
    String ysr8_Date1 = "";
    // The pattern yyyy-M-d writes month and day without leading zeros. " 00:00" is appended to the
    // start day and " 23:59" to the end day, so both ends of the range cover whole days.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    if (this.date1 != null) {
      ysr8_Date1 = sdf.format(date1) + " 00:00";
    }
    db = (DateButton) fu.allComponentMap.get("c_ysr8_Date2");
    this.date2 = db.getDate();
    String ysr8_Date2 = "";
    if (this.date2 != null) {
      ysr8_Date2 = sdf.format(date2) + " 23:59";
    }

    // Schedule-task search. Every query carries the fixed fnd0status1 and 任务用途 entries. An empty
    // project number is sent as the "*" wildcard, so the 项目 ID entry is always present.
    if (ckb1.isSelected()) {
      //-------------以下为加工计划查询-----------------------
      // 有加工厂条件时，按加工厂1和加工厂2各查询一次
      Vector<String> attrVec = new Vector<String>();    // 查询项
      // The first pair filters on 加工厂1 and the second on 加工厂2, and they differ only in that entry,
      // so one chosen factory matches tasks that hold it in either slot. The two queries' rows are
      // appended one after the other.
      Vector<String> valVec = new Vector<String>();    // 查询值
      Vector<String> attrVec2 = new Vector<String>();    // 查询项
      Vector<String> valVec2 = new Vector<String>();    // 查询值

      attrVec.add("fnd0status1");
      valVec.add("aborted");
      attrVec2.add("fnd0status1");
      valVec2.add("aborted");
      attrVec.add("任务用途");
      valVec.add("2");
      attrVec2.add("任务用途");
      valVec2.add("2");
      if (!XMH.equals("")) {
        attrVec.add("项目 ID");
        valVec.add(XMH);
        attrVec2.add("项目 ID");
        valVec2.add(XMH);
      } else {
        attrVec.add("项目 ID");
        valVec.add("*");
        attrVec2.add("项目 ID");
        valVec2.add("*");
      }
      if (!JGC.equals("")) {
        attrVec.add("加工厂1");
        valVec.add(JGC);
        attrVec2.add("加工厂2");
        valVec2.add(JGC);
      }

      if (!FZR.equals("")) {
        attrVec.add("加工负责人");
        valVec.add(FZR);
        attrVec2.add("加工负责人");
        valVec2.add(FZR);
      }

      // For tasks, a date entry is added only when the state is 加工中 (发图 dates) or 已到货 or 完成加工 (到货
      // dates). For 待加工 or an empty state no date entry is sent, and the helper instead checks the
      // earliest formal release date against the picked days.
      String dateType = "交图";
      if (!ysr8_Date1.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
          attrVec.add(dateType + "1");
          valVec.add(ysr8_Date1);
          attrVec2.add(dateType + "1");
          valVec2.add(ysr8_Date1);
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
          attrVec.add(dateType + "1");
          valVec.add(ysr8_Date1);
          attrVec2.add(dateType + "1");
          valVec2.add(ysr8_Date1);
        }
      }
      if (!ysr8_Date2.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
          attrVec.add(dateType + "2");
          valVec.add(ysr8_Date2);
          attrVec2.add(dateType + "2");
          valVec2.add(ysr8_Date2);
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
          attrVec.add(dateType + "2");
          valVec.add(ysr8_Date2);
          attrVec2.add(dateType + "2");
          valVec2.add(ysr8_Date2);
        }
      }

      // The state choice becomes a semicolon-separated list of state codes. By the labels
      // updateValues assigns, 1;5 is 未到货 or 分批, 2;3;4;5 is 已到货, 已报检, 已检验 or 分批, 2;3;4 leaves out
      // 分批, and 1 is 未到货 alone. An empty choice adds no state entry.
      if (JGZT.equals("加工中")) {
        attrVec.add("任务加工状态");
        valVec.add("1;5");
        attrVec2.add("任务加工状态");
        valVec2.add("1;5");
      } else if (JGZT.equals("已到货")) {
        attrVec.add("任务加工状态");
        valVec.add("2;3;4;5");
        attrVec2.add("任务加工状态");
        valVec2.add("2;3;4;5");
      } else if (JGZT.equals("完成加工")) {
        attrVec.add("任务加工状态");
        valVec.add("2;3;4");
        attrVec2.add("任务加工状态");
        valVec2.add("2;3;4");
      } else if (JGZT.equals("待加工")) {
        attrVec.add("任务加工状态");
        valVec.add("1");
        attrVec2.add("任务加工状态");
        valVec2.add("1");
      }

      // The value array is sized from attrVec. Attributes and values are always appended in pairs,
      // so the two lengths match.
      String[] attrs = attrVec.toArray(new String[attrVec.size()]);
      String[] vals = valVec.toArray(new String[attrVec.size()]);
      System.out.println(attrVec);
      System.out.println(valVec);
      searchMachiningInfo_SchedulTask(JGZT, attrs, vals);

      // 如果有加工厂筛选，将两个条件都查一遍
      if (!JGC.equals("")) {
        // The second query runs only with a factory filter. Without one the second pair equals the
        // first, and a second query would add every row twice.
        attrs = attrVec2.toArray(new String[attrVec2.size()]);
        vals = valVec2.toArray(new String[attrVec2.size()]);
        searchMachiningInfo_SchedulTask(JGZT, attrs, vals);
      }
      //-----------以上为加工计划查询----------------------
    }

    // The drawing-list search uses form property names. Unlike the task search, it sends a date
    // entry for every state, falling back to 交图 dates when the state is neither 加工中 nor 已到货 or
    // 完成加工.
    if (ckb2.isSelected()) {
      //-------------以下为图单查询-----------------------
      Vector<String> attrVec = new Vector<String>();    // 查询项
      Vector<String> valVec = new Vector<String>();    // 查询值
      Vector<String> attrVec2 = new Vector<String>();    // 查询项
      Vector<String> valVec2 = new Vector<String>();    // 查询值

      attrVec.add("ysr8_Classfication");
      valVec.add("2");
      attrVec2.add("ysr8_Classfication");
      valVec2.add("2");
      if (!XMH.equals("")) {
        attrVec.add("ysr8_ProjectCode");
        valVec.add(XMH);
        attrVec2.add("ysr8_ProjectCode");
        valVec2.add(XMH);
      } else {
        attrVec.add("ysr8_ProjectCode");
        valVec.add("*");
        attrVec2.add("ysr8_ProjectCode");
        valVec2.add("*");
      }
      if (!FZR.equals("")) {
        attrVec.add("ysr8_ManuPerson");
        valVec.add(FZR);
        attrVec2.add("ysr8_ManuPerson");
        valVec2.add(FZR);
      }
      if (!JGC.equals("")) {
        attrVec.add("ysr8_ManuFactory1");
        valVec.add(JGC);
        attrVec2.add("ysr8_ManuFactory2");
        valVec2.add(JGC);
      }

      String dateType = "交图";
      // The entry name depends on the state: 发图 for 加工中, 到货 for 已到货 or 完成加工, and 交图 otherwise. The
      // suffix 1 carries the start day and the suffix 2 the end day.
      if (!ysr8_Date1.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
        }
        attrVec.add(dateType + "1");
        valVec.add(ysr8_Date1);
        attrVec2.add(dateType + "1");
        valVec2.add(ysr8_Date1);
      }
      if (!ysr8_Date2.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
        }
        attrVec.add(dateType + "2");
        valVec.add(ysr8_Date2);
        attrVec2.add(dateType + "2");
        valVec2.add(ysr8_Date2);
      }

      if (JGZT.equals("加工中")) {
        attrVec.add("ysr8_TaskManuState");
        valVec.add("1;5");
        attrVec2.add("ysr8_TaskManuState");
        valVec2.add("1;5");
      } else if (JGZT.equals("已到货")) {
        attrVec.add("ysr8_TaskManuState");
        valVec.add("2;3;4;5");
        attrVec2.add("ysr8_TaskManuState");
        valVec2.add("2;3;4;5");
      } else if (JGZT.equals("完成加工")) {
        attrVec.add("ysr8_TaskManuState");
        valVec.add("2;3;4");
        attrVec2.add("ysr8_TaskManuState");
        valVec2.add("2;3;4");
      } else if (JGZT.equals("待加工")) {
        attrVec.add("ysr8_TaskManuState");
        valVec.add("1");
        attrVec2.add("ysr8_TaskManuState");
        valVec2.add("1");
      }

      String[] attrs = attrVec.toArray(new String[attrVec.size()]);
      String[] vals = valVec.toArray(new String[attrVec.size()]);
      searchMachiningInfo_YSR8_DrawingList(JGZT, attrs, vals);

      // 如果有加工厂筛选，将两个条件都查一遍
      if (!JGC.equals("")) {
        attrs = attrVec2.toArray(new String[attrVec2.size()]);
        vals = valVec2.toArray(new String[attrVec2.size()]);
        searchMachiningInfo_YSR8_DrawingList(JGZT, attrs, vals);
      }
      //-----------以上为图单查询----------------------
    }

    // The ECN search sends no factory entry, because factories are stored per line on ECN forms;
    // ManuFactory is passed on and applied to each line by the helpers. Here the rework order
    // number filters on ID.
    if (ckb3.isSelected()) {
      //-------------以下为ECN查询-----------------------
      Vector<String> attrVec = new Vector<String>();    // 查询项
      Vector<String> valVec = new Vector<String>();    // 查询值

      if (!XMH.equals("")) {
        attrVec.add("ysr8_ProjectCode");
        valVec.add(XMH);
      } else {
        attrVec.add("ysr8_ProjectCode");
        valVec.add("*");
      }
      String ManuFactory = "";
      if (!JGC.equals("")) {
        ManuFactory = JGC;
      }
      if (!FZR.equals("")) {
        attrVec.add("ysr8_ManuPerson");
        valVec.add(FZR);
      }
      if (!ZGDH.equals("")) {
        attrVec.add("ID");
        valVec.add(ZGDH);
      }

      String dateType = "交图";
      if (!ysr8_Date1.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
        }
        attrVec.add(dateType + "1");
        valVec.add(ysr8_Date1);
      }
      if (!ysr8_Date2.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
        }
        attrVec.add(dateType + "2");
        valVec.add(ysr8_Date2);
      }

      if (JGZT.equals("加工中")) {
        attrVec.add("任务加工状态");
        valVec.add("1;5");
      } else if (JGZT.equals("已到货")) {
        attrVec.add("任务加工状态");
        valVec.add("2;3;4;5");
      } else if (JGZT.equals("完成加工")) {
        attrVec.add("任务加工状态");
        valVec.add("2;3;4");
      } else if (JGZT.equals("待加工")) {
        attrVec.add("任务加工状态");
        valVec.add("1");
      }

      System.out.println(attrVec + ":" + valVec);

      // The ECN2 and ECN4 queries below both receive these same arrays, so both saved queries get
      // the same entry names and values.
      String[] attrs = attrVec.toArray(new String[attrVec.size()]);
      String[] vals = valVec.toArray(new String[attrVec.size()]);

      // 查询ECN2
      searchMachiningInfo_YSR8_ECN2(JGZT, ManuFactory, attrs, vals);
      // 查询ECN4
      searchMachiningInfo_YSR8_ECN4(JGZT, ManuFactory, attrs, vals);
      //-------------以上为ECN查询-----------------------
    }

    // Inspection-record search. The fixed ysr8_UnqualifiedQuantity entry comes first, and the
    // rework order number filters on ysr8_ReworkOrderNo. The factory is again left to the helper,
    // which compares it with the record-level factory properties.
    if (ckb4.isSelected()) {
      //-------------以下为检验记录查询-----------------------
      Vector<String> attrVec1 = new Vector<String>();    // 查询项
      Vector<String> valVec1 = new Vector<String>();    // 查询值

      attrVec1.add("ysr8_UnqualifiedQuantity");
      valVec1.add("0");
      if (!XMH.equals("")) {
        attrVec1.add("ysr8_ProjectCode");
        valVec1.add(XMH);
      } else {
        attrVec1.add("ysr8_ProjectCode");
        valVec1.add("*");
      }
      String ManuFactory = "";
      if (!JGC.equals("")) {
        ManuFactory = JGC;
      }
      if (!FZR.equals("")) {
        attrVec1.add("ysr8_ManuPerson");
        valVec1.add(FZR);
      }
      if (!ZGDH.equals("")) {
        attrVec1.add("ysr8_ReworkOrderNo");
        valVec1.add(ZGDH);
      }

      String dateType = "交图";
      if (!ysr8_Date1.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
        }
        attrVec1.add(dateType + "1");
        valVec1.add(ysr8_Date1);
      }
      if (!ysr8_Date2.equals("")) {
        if (JGZT.equals("加工中")) {
          dateType = "发图";
        } else if (JGZT.equals("已到货") || JGZT.equals("完成加工")) {
          dateType = "到货";
        }
        attrVec1.add(dateType + "2");
        valVec1.add(ysr8_Date2);
      }

      if (JGZT.equals("加工中")) {
        attrVec1.add("任务加工状态");
        valVec1.add("1;5");
      } else if (JGZT.equals("已到货")) {
        attrVec1.add("任务加工状态");
        valVec1.add("2;3;4;5");
      } else if (JGZT.equals("完成加工")) {
        attrVec1.add("任务加工状态");
        valVec1.add("2;3;4");
      } else if (JGZT.equals("待加工")) {
        attrVec1.add("任务加工状态");
        valVec1.add("1");
      }

      String[] attrs1 = attrVec1.toArray(new String[attrVec1.size()]);
      String[] vals1 = valVec1.toArray(new String[attrVec1.size()]);
      searchMachiningInfo_YSR8_SingleRepairBJ(JGZT, ManuFactory, attrs1, vals1);
      //-------------以上为检验记录查询-----------------------
    }
  }

  /**
   * 查询加工计划任务
   *
   * @param JGZT
   * @param attrs
   * @param vals
   * @throws Exception
   */
  private void searchMachiningInfo_SchedulTask(String JGZT, String[] attrs,
      String[] vals) throws Exception {
    // Runs SearchSchedulTask, sorts the hits by object_name and appends one first-table row for
    // each task that passes the state and date checks. Serial numbers continue from the table's
    // current row count, so the second call for the other factory slot appends after the first
    // call's rows.
    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
    String searchName = "SearchSchedulTask";
    TCComponent[] tcComponents = TCUtil.query(fu.session, searchName,
        attrs, vals);

    // 对查询出的结果进行排序
    tcComponents = TCUtil.TCsort(tcComponents, "object_name");

    Integer idx = ci.dataTableModel.getRowCount();
    for (int i = 0; i < tcComponents.length; i++) {
      TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) tcComponents[i];// 子任务
      // refresh reloads the task from the server, so the state checks and cells use current values
      // rather than cached ones.
      scheduTask.refresh();
      // 状态检查
      Date ysr8_DrawingReleaseDateVal = scheduTask.getDateProperty("ysr8_DrawingReleaseDate");
      Date ysr8_PurchFinishDateVal = scheduTask.getDateProperty("ysr8_PurchFinishDate");
      String ysr8_SubTaskManuStateVal = scheduTask.getStringProperty("ysr8_TaskManuState");
      if (null == ysr8_SubTaskManuStateVal) {
        ysr8_SubTaskManuStateVal = "";
      }
      // The state is checked again against dates the query cannot express. 加工中 needs a drawing
      // release date and state 1 or 5. 完成加工 needs a purchase finish date and state 2, 3 or 4. 待加工
      // needs no drawing release date and state 1. 已到货 needs a purchase finish date and any state
      // but 1. A null state counts as empty and fails each check that asks for a code.
      if (JGZT.equals("加工中")) {
        if (null == ysr8_DrawingReleaseDateVal || !(ysr8_SubTaskManuStateVal.equals("1") || ysr8_SubTaskManuStateVal.equals("5"))) {
          continue;
        }
      }
      if (JGZT.equals("完成加工")) {
        if (null == ysr8_PurchFinishDateVal || !(ysr8_SubTaskManuStateVal.equals("2")
            || ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("4"))) {
          continue;
        }
      }
      if (JGZT.equals("待加工")) {
        if (null != ysr8_DrawingReleaseDateVal || !ysr8_SubTaskManuStateVal.equals("1")) {
          continue;
        }
      }
      if (JGZT.equals("已到货")) {
        if (null == ysr8_PurchFinishDateVal || ysr8_SubTaskManuStateVal.equals("1")) {
          continue;
        }
      }

      // 获取下发日期
      String object_nameVal = scheduTask.getProperty("object_name");
      // The part item ID is derived from the task name. Text after the first 】 is kept, and it is
      // split on "-" by CommonUtil.split2Vector, after which the first two pieces are rejoined. If
      // the split yields P1, 02 and X, the ID is P1-02. With fewer than two pieces itemID stays
      // empty and no item is looked up. The trimmed name is also the name shown in the row.
      String itemID = "";
      if (object_nameVal.indexOf("】") >= 0) {
        object_nameVal = object_nameVal.substring(object_nameVal.indexOf("】") + 1, object_nameVal.length());
      }
      Vector<String> itemIdPart = CommonUtil.split2Vector(object_nameVal, "-");
      if (itemIdPart.size() > 1) {
        itemID = itemIdPart.get(0) + "-" + itemIdPart.get(1);
      }
      String owning_userVal = "";
      String date_releasedVal = "";
      if (!itemID.equals("")) {
        // When no item is found, the owner and release date cells stay empty.
        TCComponentItem partItem = TCUtil.findItemByID(fu.session, itemID);
        if (partItem != null) {
          owning_userVal = partItem.getProperty("owning_user");

          // 取所有版本中最早的正式下发日期
          String oldEnd = "2900-01-01";
          AIFComponentContext contexts[] = partItem.getChildren("revision_list");
          if (contexts != null && contexts.length > 0) {
            TCComponentItemRevision revision;
            InterfaceAIFComponent componentR;

            for (int r = 0; r < contexts.length; r++) {
              componentR = contexts[r].getComponent();
              if (componentR instanceof TCComponentItemRevision) {
                revision = (TCComponentItemRevision) componentR;

                TCComponent status[] = revision.getReferenceListProperty("release_status_list");
                if (status.length > 0) {
                  for (TCComponent release : status) {
                    if (release.getProperty("name").equals("正式下发")) {
                      String endTime = fu.getDateString(release.getDateProperty("date_released"));
                      if (oldEnd.compareTo(endTime) > 0) {
                        oldEnd = endTime;
                      }
                    }
                  }
                }
              }
            }
          }
          if (!oldEnd.equals("2900-01-01")) {
            date_releasedVal = oldEnd;
          }
        }
      }
      // 跳过不在范围的任务
      if (JGZT.equals("待加工") && date_releasedVal.isEmpty()) {
        continue;
      }
      // 待加工 tasks whose part was never formally released were dropped just above. For 待加工 and an
      // empty state, the release date is then bounded by the picked days. An empty release string
      // sorts before any date, so with a start day set such tasks are dropped too.
      if (JGZT.equals("") || JGZT.equals("待加工")) {
        if ((null != date1 && date_releasedVal.compareTo(fu.getDateString(date1)) < 0)
            || (null != date2 && date_releasedVal.compareTo(fu.getDateString(date2)) > 0)) {
          continue;
        }
      }

      // Cells are appended in the first table's column order. T1_NAME_INDEX, T1_STATE_INDEX, the
      // columns updateValues writes and the columns editMachiningInfo checks all depend on this
      // sequence.
      Vector<String> vec = new Vector<String>();
      vec.add("" + (++idx));

      String ysr8_ProjectCodeVal = scheduTask.getProperty("ysr8_ProjectCode");
      vec.add(ysr8_ProjectCodeVal);
      vec.add(scheduTask.getProperty("ysr8_ManuFactory1"));// 加工厂1
      vec.add(scheduTask.getProperty("ysr8_ManuFactory2"));// 加工厂2
      // 查询当前行封装工厂
      TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
      // The packaging factory comes from the master form of the latest revision of the item named
      // after the project code plus _XMQD. A missing item leaves the cell empty, and the lookup
      // runs once per row.
      if (null != xmqdItem) {
        TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
        TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
        vec.add(xmqdForm.getProperty("ysr8_Factory"));// 封装工厂
      } else {
        vec.add("");
      }
      vec.add(scheduTask.getProperty("ysr8_ManuPerson"));// 加工负责人
      vec.add(object_nameVal);// 图号最新版本
      vec.add(scheduTask.getProperty("ysr8_PartNumber"));// 任务数量
      // indexOf > 0 keeps only the text before " (", so "Name (Role)" becomes "Name". A value
      // without " (", or one that starts with it, is shown whole.
      if (owning_userVal.indexOf(" (") > 0) {
        vec.add(owning_userVal.substring(0, owning_userVal.indexOf(" (")));// 申请人 去掉（）职位
      } else {
        vec.add(owning_userVal);// 申请人
      }
      vec.add(date_releasedVal);//下发日期

      vec.add(fu.getDateString(scheduTask.getDateProperty("start_date")));// 接收任务
      vec.add(fu.getDateString(scheduTask.getDateProperty("finish_date")));// 提交图纸
      vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_DrawingReleaseDate")));// 图纸发放
      vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_PurchPlanDate")));// 计划到货
      vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_PurchFinishDate")));// 到货
      vec.add(scheduTask.getProperty("ysr8_ArrivingQuantity"));// 计划数量
      vec.add(scheduTask.getProperty("ysr8_ArrivedQuantity"));// 已到货
      vec.add(scheduTask.getProperty("ysr8_PurchRemark"));// 备注
      // A state code missing from the LOV map leaves this cell null. The renderer and
      // editMachiningInfo read this label, not the code.
      vec.add(lovysr8_SubTaskManuState.get(scheduTask.getStringProperty("ysr8_TaskManuState")));// 加工状态
      vec.add("");// 更新说明
      vec.add(fu.getDateString(scheduTask.getDateProperty("ysr8_SubQualityFinishDate")));// 检验完成时间
      vec.add(scheduTask.getProperty("ysr8_SubQualityResult"));// 本次检验结果

      // The row is added on the event thread and the call waits, so getRowCount and idx stay in
      // step. The maps are filled after the add, with key idx - 1, which is the new row's 0-based
      // model index.
      SwingUtilities.invokeAndWait(() -> ci.dataTableModel.addRow(vec));

      allObjectMap1.put(idx - 1, scheduTask);
      allObjectMap1Idx.put(idx - 1, 0);
    }
  }

  /**
   * Same flow for drawing lists. It runs SearchDrawingListForMD, sorts the revisions by item_id,
   * reads values from each revision's master form, and stores the owning item, not the revision,
   * against the row. A null query result ends the method without adding rows.
   */
  private void searchMachiningInfo_YSR8_DrawingList(String JGZT, String[] attrs,
      String[] vals) throws Exception {
    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.41.11.11");
    // 查询
    TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchDrawingListForMD",
        attrs, vals);
    if (null == tcComponents) {
      return;
    }

    // 对查询出的结果进行排序
    tcComponents = TCUtil.TCsort(tcComponents, "item_id");

    Integer idx = ci.dataTableModel.getRowCount();
    for (int i = 0; i < tcComponents.length; i++) {
      TCComponentItemRevision dlRevision = (TCComponentItemRevision) tcComponents[i];// 版本

      TCComponentItem dlItem = dlRevision.getItem();// 图单对象
      TCComponentForm dlForm = TCUtil.getItemRevisionMasterForm(dlRevision);
      // The form is refreshed because its properties drive both the state checks and the cells.
      dlForm.refresh();

      // 状态检查
      Date date_releasedVal = dlForm.getDateProperty("date_released");
      Date ysr8_DrawingReleaseDateVal = dlForm.getDateProperty("ysr8_DrawingReleaseDate");
      Date ysr8_PurchFinishDateVal = dlForm.getDateProperty("ysr8_PurchFinishDate");
      String ysr8_SubTaskManuStateVal = dlForm.getStringProperty("ysr8_TaskManuState");
      if (null == ysr8_SubTaskManuStateVal) {
        ysr8_SubTaskManuStateVal = "";
      }
      if (JGZT.equals("加工中")) {
        if (null == ysr8_DrawingReleaseDateVal || !(ysr8_SubTaskManuStateVal.equals("1") || ysr8_SubTaskManuStateVal.equals("5"))) {
          continue;
        }
      }
      if (JGZT.equals("完成加工")) {
        if (null == ysr8_PurchFinishDateVal || !(ysr8_SubTaskManuStateVal.equals("2")
            || ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("4"))) {
          continue;
        }
      }
      // 待加工 here also requires a release date on the form itself, since no revision-by-revision
      // release lookup is done for drawing lists.
      if (JGZT.equals("待加工")) {
        if (null == date_releasedVal || null != ysr8_DrawingReleaseDateVal || !ysr8_SubTaskManuStateVal.equals("1")) {
          continue;
        }
      }
      if (JGZT.equals("已到货")) {
        if (null == ysr8_PurchFinishDateVal || ysr8_SubTaskManuStateVal.equals("1")) {
          continue;
        }
      }

      Vector<String> vec = new Vector<String>();
      vec.add("" + (++idx));

      String ysr8_ProjectCodeVal = dlForm.getProperty("ysr8_ProjectCode");
      vec.add(ysr8_ProjectCodeVal);
      vec.add(dlForm.getProperty("ysr8_ManuFactory1"));// 加工厂1
      vec.add(dlForm.getProperty("ysr8_ManuFactory2"));// 加工厂2
      // 查询当前行封装工厂
      TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
      if (null != xmqdItem) {
        TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
        TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
        vec.add(xmqdForm.getProperty("ysr8_Factory"));// 封装工厂
      } else {
        vec.add("");
      }
      vec.add(dlForm.getProperty("ysr8_ManuPerson"));// 加工负责人
      // The name cell shows the revision's item ID behind the prefix 追加替换. The quantity cell comes
      // from ysr8_AddOrReplaceQuantity, and the two schedule date cells are left empty.
      String object_nameVal = "追加替换" + dlRevision.getProperty("item_id");
      vec.add(object_nameVal);// 图号最新版本
      vec.add(dlForm.getProperty("ysr8_AddOrReplaceQuantity"));// 任务数量
      String owning_userVal = dlForm.getProperty("owning_user");
      if (owning_userVal.indexOf(" (") > 0) {
        vec.add(owning_userVal.substring(0, owning_userVal.indexOf(" (")));// 申请人 去掉（）职位
      } else {
        vec.add(owning_userVal);// 申请人
      }
      vec.add(fu.getDateString(dlForm.getDateProperty("date_released")));//下发日期

      vec.add("");// 接收任务
      vec.add("");// 提交图纸
      vec.add(fu.getDateString(dlForm.getDateProperty("ysr8_DrawingReleaseDate")));// 图纸发放
      vec.add(fu.getDateString(dlForm.getDateProperty("ysr8_PurchPlanDate")));// 计划到货
      vec.add(fu.getDateString(dlForm.getDateProperty("ysr8_PurchFinishDate")));// 到货
      vec.add(dlForm.getProperty("ysr8_ArrivingQuantity"));// 计划数量
      vec.add(dlForm.getProperty("ysr8_ArrivedQuantity"));// 已到货
      vec.add(dlForm.getProperty("ysr8_PurchRemark"));// 备注
      vec.add(lovysr8_SubTaskManuState.get(dlForm.getStringProperty("ysr8_TaskManuState")));// 加工状态
      vec.add("");// 更新说明
      vec.add(fu.getDateString(dlForm.getDateProperty("ysr8_SubQualityFinishDate")));// 检验完成时间
      vec.add(dlForm.getProperty("ysr8_SubQualityResult"));// 本次检验结果

      SwingUtilities.invokeAndWait(() -> ci.dataTableModel.addRow(vec));

      // Storing the item lets editMachiningInfo reach the latest revision's master form and refuse
      // rows whose form is checked out.
      allObjectMap1.put(idx - 1, dlItem);
      allObjectMap1Idx.put(idx - 1, 0);
    }
  }

  /**
   * Fills the second table from SearchECN2ForMD results. Each ECN2 revision's master form holds
   * parallel array properties with one entry per line, and every line that passes the state, date
   * and factory checks becomes a row keyed to the ECN2 item and its line index. Plan dates come
   * from the ECN's own problem list or, when that list is empty, from PR revisions that reference
   * the item.
   */
  private void searchMachiningInfo_YSR8_ECN2(String JGZT, String ManuFactory, String[] attrs,
      String[] vals) throws Exception {
    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
    // 查询
    TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN2ForMD",
        attrs, vals);

    // 对查询出的结果进行排序
    tcComponents = TCUtil.TCsort(tcComponents, "item_id");

    Integer idx = ci.dataTableModel.getRowCount();
    for (int i = 0; i < tcComponents.length; i++) {
      TCComponentItemRevision ecn2Revision = (TCComponentItemRevision) tcComponents[i];// 版本
      System.out.println(ecn2Revision.getProperty("item_id"));
      TCComponentItem ecn2Item = ecn2Revision.getItem();// ECN2对象
      TCComponentForm ecn2Form = TCUtil.getItemRevisionMasterForm(ecn2Revision);
      ecn2Form.refresh();
      // 获取问题清单/PR
      String prId = "";
      String ysr8_TechPlanDate = "";
      String ysr8_MachinPlanDate = "";
      String ysr8_TechPlanDateMin = "9900-01-01";
      String ysr8_MachinPlanDateMin = "9900-01-01";
      TCComponentForm prForm = null;
      // problemID and materialID2 are parallel arrays: entry k links a problem ID to a material
      // ID. The per-line code later keeps only the entries whose material matches the line's
      // material.
      String problemID[] = ecn2Form.getFormTCProperty("ysr8_Ecn2SolveQueId").getStringArrayValue();
      String materialID2[] = ecn2Form.getFormTCProperty("ysr8_Ecn2Id").getStringArrayValue();
      // With no problem list, every PR Revision that references the ECN2 item contributes its ID
      // and plan dates. The result is computed once and shared by all lines of this ECN.
      if (materialID2.length <= 0) {  // 如果没有挂问题清单，从引用此ECN的PR中获取
        // 获取引用此ECN的PR的问题ID，用以带出计划时间
        AIFComponentContext prs[] = ecn2Item.whereReferenced();
        for (int prIndex = 0; prIndex < prs.length; prIndex++) {
          TCComponent prComponent = (TCComponent) prs[prIndex].getComponent();
          if (prComponent instanceof TCComponentItemRevision) {
            if (!prComponent.getProperty("object_type").equals("PR Revision")) {
              continue;
            }
            prForm = TCUtil.getItemRevisionMasterForm((TCComponentItemRevision) prComponent);
            if (null != prForm.getDateProperty("ysr8_TechPlanDate")) {
              // %tF formats as yyyy-MM-dd, so comparing the strings compares the dates. The
              // 9900-01-01 sentinel is replaced by the first real date and then by any earlier
              // one.
              ysr8_TechPlanDate = String.format("%tF", prForm.getDateProperty("ysr8_TechPlanDate"));
              if (ysr8_TechPlanDateMin.compareTo(ysr8_TechPlanDate) > 0) {
                ysr8_TechPlanDateMin = ysr8_TechPlanDate;
              }
            }
            if (null != prForm.getDateProperty("ysr8_MachinPlanDate")) {
              ysr8_MachinPlanDate = String.format("%tF", prForm.getDateProperty("ysr8_MachinPlanDate"));
              if (ysr8_MachinPlanDateMin.compareTo(ysr8_MachinPlanDate) > 0) {
                ysr8_MachinPlanDateMin = ysr8_MachinPlanDate;
              }
            }
            // IDs are collected as ";A;B" and the leading separator is cut afterwards, giving
            // "A;B". With no PR the string stays empty.
            prId += ";" + prComponent.getProperty("item_id");
          }
        }
        if (prId.length() > 0) {
          prId = prId.substring(1);
        }
        // 去掉初始值
        if (ysr8_TechPlanDateMin.equals("9900-01-01")) {
          ysr8_TechPlanDateMin = "";
        }
        if (ysr8_MachinPlanDateMin.equals("9900-01-01")) {
          ysr8_MachinPlanDateMin = "";
        }

        // If both earliest plan dates are missing, or the form has no tech finish date, the
        // machining plan cell is blank. Otherwise, when a machining plan date exists, the day
        // count CommonUtil.getDaysBetween2 returns for the earliest tech plan date and the tech
        // finish date is added if it is positive. A count of 3 moves the machining plan three days
        // later, and zero or less leaves it unchanged.
        if (ysr8_TechPlanDateMin.isEmpty() && ysr8_MachinPlanDateMin.isEmpty()
            || null == ecn2Form.getDateProperty("ysr8_TechFinishDate")) {
          ysr8_MachinPlanDateMin = "";
        } else if (!ysr8_MachinPlanDateMin.isEmpty()) {
          int day = 0;
          if (!ysr8_TechPlanDateMin.isEmpty()) {
            day = CommonUtil.getDaysBetween2(getDate(ysr8_TechPlanDateMin), ecn2Form.getDateProperty("ysr8_TechFinishDate"));
          }
          if (day > 0) {
            // Calendar.add on DATE rolls over month and year ends, so a shift past the end of a
            // month lands in the next month.
            Calendar c = Calendar.getInstance();
            c.setTime(getDate(ysr8_MachinPlanDateMin));
            c.add(Calendar.DATE, day);
            ysr8_MachinPlanDateMin = fu.getDateString(c.getTime());
          }
        }
      }
      // 获取每行信息
      TCProperty ysr8_SerialNo = ecn2Form.getFormTCProperty("ysr8_SerialNo");
      // The line count comes from ysr8_SerialNo, and a form without serial numbers adds no rows.
      // nullArray and nullDates, sized to that count, replace any array property that comes back
      // empty, so indexing by line number works.
      int ysr8_SerialNoVals[] = ysr8_SerialNo.getIntArrayValue();
      if (ysr8_SerialNoVals == null || ysr8_SerialNoVals.length == 0) {
        continue;
      }
      int len = ysr8_SerialNoVals.length;
      String nullArray[] = new String[len];
      Date nullDates[] = new Date[len];
      for (int j = 0; j < len; j++) {
        nullArray[j] = "";
        nullDates[j] = null;
      }

      TCProperty ysr8_SubManuFactory1 = ecn2Form.getFormTCProperty("ysr8_SubManuFactory1");
      String ysr8_SubManuFactory1Vals[] = ysr8_SubManuFactory1.getStringArrayValue();
      if (ysr8_SubManuFactory1Vals == null || ysr8_SubManuFactory1Vals.length == 0) {
        ysr8_SubManuFactory1Vals = nullArray;
      }
      TCProperty ysr8_SubManuFactory2 = ecn2Form.getFormTCProperty("ysr8_SubManuFactory2");
      String ysr8_SubManuFactory2Vals[] = ysr8_SubManuFactory2.getStringArrayValue();
      if (ysr8_SubManuFactory2Vals == null || ysr8_SubManuFactory2Vals.length == 0) {
        ysr8_SubManuFactory2Vals = nullArray;
      }
      TCProperty ysr8_MaterialID = ecn2Form.getFormTCProperty("ysr8_MaterialID");
      String ysr8_MaterialIDVals[] = ysr8_MaterialID.getStringArrayValue();
      if (ysr8_MaterialIDVals == null || ysr8_MaterialIDVals.length == 0) {
        ysr8_MaterialIDVals = nullArray;
      }
      TCProperty ysr8_MaterialName = ecn2Form.getFormTCProperty("ysr8_MaterialName");
      String ysr8_MaterialNameVals[] = ysr8_MaterialName.getStringArrayValue();
      if (ysr8_MaterialNameVals == null || ysr8_MaterialNameVals.length == 0) {
        ysr8_MaterialNameVals = nullArray;
      }
      TCProperty ysr8_Quantity = ecn2Form.getFormTCProperty("ysr8_Quantity");
      // The quantity array gets no empty-array replacement; the row code checks it for null or
      // empty before indexing it.
      double ysr8_QuantityVals[] = ysr8_Quantity.getDoubleArrayValue();
      TCProperty ysr8_OriginalDesigner = ecn2Form.getFormTCProperty("ysr8_OriginalDesigner");
      String ysr8_OriginalDesignerVals[] = ysr8_OriginalDesigner.getStringArrayValue();
      if (ysr8_OriginalDesignerVals == null || ysr8_OriginalDesignerVals.length == 0) {
        ysr8_OriginalDesignerVals = nullArray;
      }
      // 新增的状态信息
      TCProperty ysr8_DrawingReleaseDate = ecn2Form.getFormTCProperty("ysr8_DrawingReleaseDate");
      Date ysr8_DrawingReleaseDateVals[] = ysr8_DrawingReleaseDate.getDateValueArray();
      if (ysr8_DrawingReleaseDateVals == null || ysr8_DrawingReleaseDateVals.length == 0) {
        ysr8_DrawingReleaseDateVals = nullDates;
      }
      TCProperty ysr8_SubPurchPlanDate = ecn2Form.getFormTCProperty("ysr8_SubPurchPlanDate");
      Date ysr8_SubPurchPlanDateVals[] = ysr8_SubPurchPlanDate.getDateValueArray();
      if (ysr8_SubPurchPlanDateVals == null || ysr8_SubPurchPlanDateVals.length == 0) {
        ysr8_SubPurchPlanDateVals = nullDates;
      }
      TCProperty ysr8_SubPurchFinishDate = ecn2Form.getFormTCProperty("ysr8_SubPurchFinishDate");
      Date ysr8_SubPurchFinishDateVals[] = ysr8_SubPurchFinishDate.getDateValueArray();
      if (ysr8_SubPurchFinishDateVals == null || ysr8_SubPurchFinishDateVals.length == 0) {
        ysr8_SubPurchFinishDateVals = nullDates;
      }
      TCProperty ysr8_SubTaskManuState = ecn2Form.getFormTCProperty("ysr8_SubTaskManuState");
      String ysr8_SubTaskManuStateVals[] = ysr8_SubTaskManuState.getStringArrayValue();
      if (ysr8_SubTaskManuStateVals == null || ysr8_SubTaskManuStateVals.length == 0) {
        ysr8_SubTaskManuStateVals = nullArray;
      }
      TCProperty ysr8_SubQualityFinishDate = ecn2Form.getFormTCProperty("ysr8_SubQualityFinishDate");
      Date ysr8_SubQualityFinishDateVals[] = ysr8_SubQualityFinishDate.getDateValueArray();
      if (ysr8_SubQualityFinishDateVals == null || ysr8_SubQualityFinishDateVals.length == 0) {
        ysr8_SubQualityFinishDateVals = nullDates;
      }
      TCProperty ysr8_SubQualityResult = ecn2Form.getFormTCProperty("ysr8_SubQualityResult");
      String ysr8_SubQualityResultVals[] = ysr8_SubQualityResult.getStringArrayValue();
      if (ysr8_SubQualityResultVals == null || ysr8_SubQualityResultVals.length == 0) {
        ysr8_SubQualityResultVals = nullArray;
      }
      TCProperty ysr8_SubChangeScheme = ecn2Form.getFormTCProperty("ysr8_SubChangeScheme");
      String ysr8_SubChangeSchemeVals[] = ysr8_SubChangeScheme.getStringArrayValue();
      if (ysr8_SubChangeSchemeVals == null || ysr8_SubChangeSchemeVals.length == 0) {
        ysr8_SubChangeSchemeVals = nullArray;
      }
      // 新增的状态信息
      int cnt = ysr8_SubQualityResultVals.length;
      // cnt, the length of the quality-result array, is passed to KUtil.getNewlyAddedArrayProperty
      // for the planned and arrived quantity and remark arrays.
      TCProperty ysr8_ArrivingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivingQuantity", ecn2Form, cnt);
      String ysr8_ArrivingQuantityVals[] = ysr8_ArrivingQuantity.getStringArrayValue();
      if (ysr8_ArrivingQuantityVals == null || ysr8_ArrivingQuantityVals.length == 0) {
        ysr8_ArrivingQuantityVals = nullArray;
      }
      TCProperty ysr8_ArrivedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivedQuantity", ecn2Form, cnt);
      String ysr8_ArrivedQuantityVals[] = ysr8_ArrivedQuantity.getStringArrayValue();
      if (ysr8_ArrivedQuantityVals == null || ysr8_ArrivedQuantityVals.length == 0) {
        ysr8_ArrivedQuantityVals = nullArray;
      }
      TCProperty ysr8_Remark = KUtil.getNewlyAddedArrayProperty("ysr8_PurchRemark", ecn2Form, cnt);
      String ysr8_RemarkVals[] = ysr8_Remark.getStringArrayValue();
      if (ysr8_RemarkVals == null || ysr8_RemarkVals.length == 0) {
        ysr8_RemarkVals = nullArray;
      }

      // 循环放入表格中
      for (int j = 0; j < ysr8_SerialNoVals.length; j++) {
        // 状态检查
        Date ysr8_TechFinishDateVal = ecn2Form.getDateProperty("ysr8_TechFinishDate");
        // The tech finish date is a form-level value, so every line of this ECN shares it; the
        // drawing release date, purchase finish date and state are per line.
        Date ysr8_DrawingReleaseDateVal = ysr8_DrawingReleaseDateVals[j];
        Date ysr8_SubPurchFinishDateVal = ysr8_SubPurchFinishDateVals[j];
        String ysr8_SubTaskManuStateVal = ysr8_SubTaskManuStateVals[j];
        if (null == ysr8_SubTaskManuStateVal) {
          ysr8_SubTaskManuStateVal = "";
        }
        // The per-line state checks repeat the query's codes, and each state also bounds a
        // different date by the picked days, compared as getDateString strings: the drawing
        // release date for 加工中, the purchase finish date for 完成加工 and 已到货, and the form's tech
        // finish date for 待加工.
        if (JGZT.equals("加工中")) {
          if (null == ysr8_DrawingReleaseDateVal || !(ysr8_SubTaskManuStateVal.equals("1") || ysr8_SubTaskManuStateVal.equals("5"))) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_DrawingReleaseDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_DrawingReleaseDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("完成加工")) {
          if (null == ysr8_SubPurchFinishDateVal || !(ysr8_SubTaskManuStateVal.equals("2")
              || ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("4"))) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("待加工")) {
          if (null == ysr8_TechFinishDateVal || null != ysr8_DrawingReleaseDateVal || !ysr8_SubTaskManuStateVal.equals("1")) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("已到货")) {  // 已到货
          if (null == ysr8_SubPurchFinishDateVal || ysr8_SubTaskManuStateVal.equals("1")) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }

        // With no state chosen, ECN lines are bounded by the form's tech finish date.
        if (JGZT.equals("")) {   // 未选择加工状态时按技术完成日期过滤
          if (null != date1 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }

        // 分厂数据过滤
        String ysr8_SubManuFactory1Val = ysr8_SubManuFactory1Vals[j];
        if (null == ysr8_SubManuFactory1Val) {
          ysr8_SubManuFactory1Val = "";
        }
        String ysr8_SubManuFactory2Val = ysr8_SubManuFactory2Vals[j];
        if (null == ysr8_SubManuFactory2Val) {
          ysr8_SubManuFactory2Val = "";
        }
        // A line is kept when no factory was chosen or when either of its factories equals the
        // chosen key. Null entries were turned into empty strings first, so they never match a
        // chosen key.
        if (!ManuFactory.equals("") && !ysr8_SubManuFactory1Val.equals(ManuFactory)
            && !ysr8_SubManuFactory2Val.equals(ManuFactory)) {
          continue;
        }

        Vector<String> vec = new Vector<String>();
        // Serial numbers continue across ECN2, ECN4 and inspection rows, because each helper
        // starts counting from the second table's current row count.
        vec.add("" + (++idx));
        vec.add(ecn2Item.getProperty("item_id"));
        // 获取问题清单ID，用以带出计划时间
        if (materialID2.length > 0) {
          // With a problem list, the plan values are reset for each line, so one line's entries do
          // not carry over to the next. They are rebuilt from the entries whose material ID equals
          // this line's and whose problem ID is non-empty, reading the plan times at the same
          // index k, and then the same blank-or-shift rule as in the PR path applies.
          prId = "";
          ysr8_TechPlanDate = "";
          ysr8_MachinPlanDate = "";
          ysr8_TechPlanDateMin = "9900-01-01";
          ysr8_MachinPlanDateMin = "9900-01-01";
          for (int k = 0; k < materialID2.length; k++) {
            if (null == materialID2[k] || !materialID2[k].equals(ysr8_MaterialIDVals[j]) || null == problemID[k] || problemID[k].isEmpty()) {
              continue;
            }
            prId += ";" + problemID[k];
            // 重新获取ECN的问题清单上面的时间
            TCProperty ysr8_Ecn2PlanTime = ecn2Form.getFormTCProperty("ysr8_Ecn2PlanTime");
            // Indexing with k assumes the plan-time arrays are at least as long as the problem
            // list's material array.
            Date TechPlanDate = ysr8_Ecn2PlanTime.getDateValueArray()[k];
            if (null != TechPlanDate) {
              ysr8_TechPlanDate = fu.getDateString(TechPlanDate);
              if (ysr8_TechPlanDateMin.compareTo(ysr8_TechPlanDate) > 0) {
                ysr8_TechPlanDateMin = ysr8_TechPlanDate;
              }
            }
            TCProperty ysr8_Ecn2IntialFinTime = ecn2Form.getFormTCProperty("ysr8_Ecn2IntialFinTime");
            Date MachinPlanDate = ysr8_Ecn2IntialFinTime.getDateValueArray()[k];
            if (null != MachinPlanDate) {
              ysr8_MachinPlanDate = fu.getDateString(MachinPlanDate);
              if (ysr8_MachinPlanDateMin.compareTo(ysr8_MachinPlanDate) > 0) {
                ysr8_MachinPlanDateMin = ysr8_MachinPlanDate;
              }
            }
          }
          // 去掉初始值
          if (ysr8_TechPlanDateMin.equals("9900-01-01")) {
            ysr8_TechPlanDateMin = "";
          }
          if (ysr8_MachinPlanDateMin.equals("9900-01-01")) {
            ysr8_MachinPlanDateMin = "";
          }

          if (ysr8_TechPlanDateMin.isEmpty() && ysr8_MachinPlanDateMin.isEmpty()
              || null == ecn2Form.getDateProperty("ysr8_TechFinishDate")) {
            ysr8_MachinPlanDateMin = "";
          } else if (!ysr8_MachinPlanDateMin.isEmpty()) {
            int day = 0;
            if (!ysr8_TechPlanDateMin.isEmpty()) {
              day = CommonUtil.getDaysBetween2(getDate(ysr8_TechPlanDateMin), ecn2Form.getDateProperty("ysr8_TechFinishDate"));
            }
            if (day > 0) {
              Calendar c = Calendar.getInstance();
              c.setTime(getDate(ysr8_MachinPlanDateMin));
              c.add(Calendar.DATE, day);
              ysr8_MachinPlanDateMin = fu.getDateString(c.getTime());
            }
          }

          // The leading ";" is trimmed only after the dates are computed, giving for example
          // "Q1;Q2".
          if (prId.length() > 0) {
            prId = prId.substring(1);
          }
        }

        // Column 2 gets the problem IDs and columns 3 and 4 stay empty. From here on, the cell
        // order defines the second table's columns, for example 9 owner, 11 material ID, 17
        // drawing release, 21 and 22 quantities, and 25 state.
        vec.add(prId);
        vec.add("");
        vec.add("");

        String ysr8_ProjectCodeVal = ecn2Form.getProperty("ysr8_ProjectCode");
        vec.add(ysr8_ProjectCodeVal);    // 项目ID
        vec.add(ysr8_SubManuFactory1Vals[j]);    // 加工厂1
        vec.add(ysr8_SubManuFactory2Vals[j]);    // 加工厂2
        // 查询当前行封装工厂
        TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
        if (null != xmqdItem) {
          TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
          TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
          vec.add(xmqdForm.getProperty("ysr8_Factory"));// 封装工厂
        } else {
          vec.add("");
        }
        vec.add(ecn2Form.getProperty("ysr8_ManuPerson"));
        // The change-scheme code is translated through its LOV map, and a code that is not in the
        // map gives a null cell.
        vec.add(lovysr8_SubChangeScheme.get(ysr8_SubChangeSchemeVals[j]));
        vec.add(ysr8_MaterialIDVals[j]);
        vec.add(ysr8_MaterialNameVals[j]);
        if (ysr8_QuantityVals == null || ysr8_QuantityVals.length == 0) {
          vec.add("");//数量
        } else {
          // Double.toString followed by a split on "." keeps the integer part, so 3.0 becomes
          // "3.0" and then "3".
          vec.add(Double.toString(ysr8_QuantityVals[j]).split("\\.")[0]);//数量
        }
        vec.add(ecn2Form.getProperty("ysr8_Changer"));
        vec.add(fu.getDateString(ecn2Form.getDateProperty("ysr8_TechFinishDate")));
        vec.add(ysr8_TechPlanDateMin);
        vec.add(fu.getDateString(ysr8_DrawingReleaseDateVals[j]));
        vec.add(ysr8_MachinPlanDateMin);
        vec.add(fu.getDateString(ysr8_SubPurchPlanDateVals[j]));
        vec.add(fu.getDateString(ysr8_SubPurchFinishDateVals[j]));
        // Quantities stored as text are cut at the first ".", so "5.0" becomes "5"; a null entry
        // becomes an empty cell.
        vec.add((ysr8_ArrivingQuantityVals[j] == null) ? "" : ysr8_ArrivingQuantityVals[j].split("\\.")[0]);
        vec.add((ysr8_ArrivedQuantityVals[j] == null) ? "" : ysr8_ArrivedQuantityVals[j].split("\\.")[0]);
        vec.add(ysr8_RemarkVals[j]);
        vec.add("");    // 更新说明
        vec.add(lovysr8_SubTaskManuState.get(ysr8_SubTaskManuStateVals[j]));// 加工状态
        vec.add(fu.getDateString(ysr8_SubQualityFinishDateVals[j]));// 完成日期
        vec.add(ysr8_SubQualityResultVals[j]);

        SwingUtilities.invokeAndWait(() -> ci.dataTableModel.addRow(vec));

        // The key is the 0-based model row, and the companion map keeps j, so the edit dialogs can
        // find this line inside the ECN2 form's arrays.
        allObjectMap2.put(idx - 1, ecn2Item);
        allObjectMap2Idx.put(idx - 1, j);
      }
    }
  }

  /**
   * Mirrors the ECN2 helper for SearchECN4ForMD results, using the ysr8_Ecn4 problem-list and
   * plan-time properties. It differs in two ways: PR IDs are joined without a leading separator,
   * and the change-scheme column stays empty.
   */
  private void searchMachiningInfo_YSR8_ECN4(String JGZT, String ManuFactory, String[] attrs,
      String[] vals) throws Exception {
    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
    // 查询
    TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchECN4ForMD",
        attrs, vals);

    // 对查询出的结果进行排序
    tcComponents = TCUtil.TCsort(tcComponents, "item_id");

    Integer idx = ci.dataTableModel.getRowCount();
    for (int i = 0; i < tcComponents.length; i++) {
      TCComponentItemRevision ecn4Revision = (TCComponentItemRevision) tcComponents[i];// 版本

      TCComponentItem ecn4Item = ecn4Revision.getItem();// ECN4对象
      TCComponentForm ecn4Form = TCUtil.getItemRevisionMasterForm(ecn4Revision);
      ecn4Form.refresh();
      // 获取问题清单/PR
      String prId = "";
      String ysr8_TechPlanDate = "";
      String ysr8_MachinPlanDate = "";
      String ysr8_TechPlanDateMin = "9900-01-01";
      String ysr8_MachinPlanDateMin = "9900-01-01";
      TCComponentForm prForm = null;
      String problemID[] = ecn4Form.getFormTCProperty("ysr8_Ecn4SolveQueId").getStringArrayValue();
      String materialID2[] = ecn4Form.getFormTCProperty("ysr8_Ecn4Id").getStringArrayValue();
      if (materialID2.length <= 0) {  // 如果没有挂问题清单，从引用此ECN的PR中获取
        // 获取引用此ECN的PR的问题ID，用以带出计划时间
        AIFComponentContext prs[] = ecn4Item.whereReferenced();
        for (int prIndex = 0; prIndex < prs.length; prIndex++) {
          TCComponent prComponent = (TCComponent) prs[prIndex].getComponent();
          if (prComponent instanceof TCComponentItemRevision) {
            if (!prComponent.getProperty("object_type").equals("PR Revision")) {
              continue;
            }
            prForm = TCUtil.getItemRevisionMasterForm((TCComponentItemRevision) prComponent);
            if (null != prForm.getDateProperty("ysr8_TechPlanDate")) {
              ysr8_TechPlanDate = String.format("%tF", prForm.getDateProperty("ysr8_TechPlanDate"));
              if (ysr8_TechPlanDateMin.compareTo(ysr8_TechPlanDate) > 0) {
                ysr8_TechPlanDateMin = ysr8_TechPlanDate;
              }
            }
            if (null != prForm.getDateProperty("ysr8_MachinPlanDate")) {
              ysr8_MachinPlanDate = String.format("%tF", prForm.getDateProperty("ysr8_MachinPlanDate"));
              if (ysr8_MachinPlanDateMin.compareTo(ysr8_MachinPlanDate) > 0) {
                ysr8_MachinPlanDateMin = ysr8_MachinPlanDate;
              }
            }
            // The first PR ID is taken as it is and later ones are prefixed with ";", giving "A;B"
            // without any trimming.
            if (prId.isEmpty()) {
              prId = prComponent.getProperty("item_id");
            } else {
              prId += ";" + prComponent.getProperty("item_id");
            }
          }
        }
        // 去掉初始值
        if (ysr8_TechPlanDateMin.equals("9900-01-01")) {
          ysr8_TechPlanDateMin = "";
        }
        if (ysr8_MachinPlanDateMin.equals("9900-01-01")) {
          ysr8_MachinPlanDateMin = "";
        }

        // Same blank-or-shift rule for the machining plan date as in the ECN2 helper.
        if (ysr8_TechPlanDateMin.isEmpty() && ysr8_MachinPlanDateMin.isEmpty()
            || null == ecn4Form.getDateProperty("ysr8_TechFinishDate")) {
          ysr8_MachinPlanDateMin = "";
        } else if (!ysr8_MachinPlanDateMin.isEmpty()) {
          int day = 0;
          if (!ysr8_TechPlanDateMin.isEmpty()) {
            day = CommonUtil.getDaysBetween2(getDate(ysr8_TechPlanDateMin), ecn4Form.getDateProperty("ysr8_TechFinishDate"));
          }
          if (day > 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(getDate(ysr8_MachinPlanDateMin));
            c.add(Calendar.DATE, day);
            ysr8_MachinPlanDateMin = fu.getDateString(c.getTime());
          }
        }
      }
      // 获取每行信息
      TCProperty ysr8_SerialNo = ecn4Form.getFormTCProperty("ysr8_SerialNo");
      // A form without serial numbers is skipped. Otherwise, empty line arrays fall back to
      // empty-string or null-date arrays of that length.
      int ysr8_SerialNoVals[] = ysr8_SerialNo.getIntArrayValue();
      if (ysr8_SerialNoVals == null || ysr8_SerialNoVals.length == 0) {
        continue;
      }
      int len = ysr8_SerialNoVals.length;
      String nullArray[] = new String[len];
      Date nullDates[] = new Date[len];
      for (int j = 0; j < len; j++) {
        nullArray[j] = "";
        nullDates[j] = null;
      }

      TCProperty ysr8_SubManuFactory1 = ecn4Form.getFormTCProperty("ysr8_SubManuFactory1");
      String ysr8_SubManuFactory1Vals[] = ysr8_SubManuFactory1.getStringArrayValue();
      if (ysr8_SubManuFactory1Vals == null || ysr8_SubManuFactory1Vals.length == 0) {
        ysr8_SubManuFactory1Vals = nullArray;
      }
      TCProperty ysr8_SubManuFactory2 = ecn4Form.getFormTCProperty("ysr8_SubManuFactory2");
      String ysr8_SubManuFactory2Vals[] = ysr8_SubManuFactory2.getStringArrayValue();
      if (ysr8_SubManuFactory2Vals == null || ysr8_SubManuFactory2Vals.length == 0) {
        ysr8_SubManuFactory2Vals = nullArray;
      }
      TCProperty ysr8_MaterialID = ecn4Form.getFormTCProperty("ysr8_MaterialID");
      String ysr8_MaterialIDVals[] = ysr8_MaterialID.getStringArrayValue();
      if (ysr8_MaterialIDVals == null || ysr8_MaterialIDVals.length == 0) {
        ysr8_MaterialIDVals = nullArray;
      }
      TCProperty ysr8_MaterialName = ecn4Form.getFormTCProperty("ysr8_MaterialName");
      String ysr8_MaterialNameVals[] = ysr8_MaterialName.getStringArrayValue();
      if (ysr8_MaterialNameVals == null || ysr8_MaterialNameVals.length == 0) {
        ysr8_MaterialNameVals = nullArray;
      }
      TCProperty ysr8_Quantity = ecn4Form.getFormTCProperty("ysr8_Quantity");
      double ysr8_QuantityVals[] = ysr8_Quantity.getDoubleArrayValue();
      TCProperty ysr8_OriginalDesigner = ecn4Form.getFormTCProperty("ysr8_OriginalDesigner");
      String ysr8_OriginalDesignerVals[] = ysr8_OriginalDesigner.getStringArrayValue();
      if (ysr8_OriginalDesignerVals == null || ysr8_OriginalDesignerVals.length == 0) {
        ysr8_OriginalDesignerVals = nullArray;
      }
      // 新增的状态信息
      TCProperty ysr8_DrawingReleaseDate = ecn4Form.getFormTCProperty("ysr8_DrawingReleaseDate");
      Date ysr8_DrawingReleaseDateVals[] = ysr8_DrawingReleaseDate.getDateValueArray();
      if (ysr8_DrawingReleaseDateVals == null || ysr8_DrawingReleaseDateVals.length == 0) {
        ysr8_DrawingReleaseDateVals = nullDates;
      }
      TCProperty ysr8_SubPurchPlanDate = ecn4Form.getFormTCProperty("ysr8_SubPurchPlanDate");
      Date ysr8_SubPurchPlanDateVals[] = ysr8_SubPurchPlanDate.getDateValueArray();
      if (ysr8_SubPurchPlanDateVals == null || ysr8_SubPurchPlanDateVals.length == 0) {
        ysr8_SubPurchPlanDateVals = nullDates;
      }
      TCProperty ysr8_SubPurchFinishDate = ecn4Form.getFormTCProperty("ysr8_SubPurchFinishDate");
      Date ysr8_SubPurchFinishDateVals[] = ysr8_SubPurchFinishDate.getDateValueArray();
      if (ysr8_SubPurchFinishDateVals == null || ysr8_SubPurchFinishDateVals.length == 0) {
        ysr8_SubPurchFinishDateVals = nullDates;
      }
      TCProperty ysr8_SubTaskManuState = ecn4Form.getFormTCProperty("ysr8_SubTaskManuState");
      String ysr8_SubTaskManuStateVals[] = ysr8_SubTaskManuState.getStringArrayValue();
      if (ysr8_SubTaskManuStateVals == null || ysr8_SubTaskManuStateVals.length == 0) {
        ysr8_SubTaskManuStateVals = nullArray;
      }
      TCProperty ysr8_SubQualityFinishDate = ecn4Form.getFormTCProperty("ysr8_SubQualityFinishDate");
      Date ysr8_SubQualityFinishDateVals[] = ysr8_SubQualityFinishDate.getDateValueArray();
      if (ysr8_SubQualityFinishDateVals == null || ysr8_SubQualityFinishDateVals.length == 0) {
        ysr8_SubQualityFinishDateVals = nullDates;
      }
      TCProperty ysr8_SubQualityResult = ecn4Form.getFormTCProperty("ysr8_SubQualityResult");
      String ysr8_SubQualityResultVals[] = ysr8_SubQualityResult.getStringArrayValue();
      if (ysr8_SubQualityResultVals == null || ysr8_SubQualityResultVals.length == 0) {
        ysr8_SubQualityResultVals = nullArray;
      }
      // 新增的状态信息
      int cnt = ysr8_SubQualityResultVals.length;
      TCProperty ysr8_ArrivingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivingQuantity", ecn4Form, cnt);
      String ysr8_ArrivingQuantityVals[] = ysr8_ArrivingQuantity.getStringArrayValue();
      if (ysr8_ArrivingQuantityVals == null || ysr8_ArrivingQuantityVals.length == 0) {
        ysr8_ArrivingQuantityVals = nullArray;
      }
      TCProperty ysr8_ArrivedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivedQuantity", ecn4Form, cnt);
      String ysr8_ArrivedQuantityVals[] = ysr8_ArrivedQuantity.getStringArrayValue();
      if (ysr8_ArrivedQuantityVals == null || ysr8_ArrivedQuantityVals.length == 0) {
        ysr8_ArrivedQuantityVals = nullArray;
      }
      TCProperty ysr8_Remark = KUtil.getNewlyAddedArrayProperty("ysr8_PurchRemark", ecn4Form, cnt);
      String ysr8_RemarkVals[] = ysr8_Remark.getStringArrayValue();
      if (ysr8_RemarkVals == null || ysr8_RemarkVals.length == 0) {
        ysr8_RemarkVals = nullArray;
      }

      // 循环放入表格中
      for (int j = 0; j < ysr8_SerialNoVals.length; j++) {
        // 状态检查
        Date ysr8_TechFinishDateVal = ecn4Form.getDateProperty("ysr8_TechFinishDate");
        // Same per-line state, date and factory checks as for ECN2 lines, using the ECN4 form's
        // shared tech finish date.
        Date ysr8_DrawingReleaseDateVal = ysr8_DrawingReleaseDateVals[j];
        Date ysr8_SubPurchFinishDateVal = ysr8_SubPurchFinishDateVals[j];
        String ysr8_SubTaskManuStateVal = ysr8_SubTaskManuStateVals[j];
        if (null == ysr8_SubTaskManuStateVal) {
          ysr8_SubTaskManuStateVal = "";
        }
        if (JGZT.equals("加工中")) {
          if (null == ysr8_DrawingReleaseDateVal || !(ysr8_SubTaskManuStateVal.equals("1") || ysr8_SubTaskManuStateVal.equals("5"))) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_DrawingReleaseDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_DrawingReleaseDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("完成加工")) {
          if (null == ysr8_SubPurchFinishDateVal || !(ysr8_SubTaskManuStateVal.equals("2")
              || ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("4"))) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("待加工")) {
          if (null == ysr8_TechFinishDateVal || null != ysr8_DrawingReleaseDateVal || !ysr8_SubTaskManuStateVal.equals("1")) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("已到货")) {  // 已到货
          if (null == ysr8_SubPurchFinishDateVal || ysr8_SubTaskManuStateVal.equals("1")) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }

        if (JGZT.equals("")) {   // 未选择加工状态时按技术完成日期过滤
          if (null != date1 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }

        // 分厂数据过滤
        String ysr8_SubManuFactory1Val = ysr8_SubManuFactory1Vals[j];
        if (null == ysr8_SubManuFactory1Val) {
          ysr8_SubManuFactory1Val = "";
        }
        String ysr8_SubManuFactory2Val = ysr8_SubManuFactory2Vals[j];
        if (null == ysr8_SubManuFactory2Val) {
          ysr8_SubManuFactory2Val = "";
        }
        if (!ManuFactory.equals("") && !ysr8_SubManuFactory1Val.equals(ManuFactory)
            && !ysr8_SubManuFactory2Val.equals(ManuFactory)) {
          continue;
        }

        Vector<String> vec = new Vector<String>();
        vec.add("" + (++idx));
        vec.add(ecn4Item.getProperty("item_id"));
        // 获取问题清单ID，用以带出计划时间
        if (materialID2.length > 0) {
          prId = "";
          ysr8_TechPlanDate = "";
          ysr8_MachinPlanDate = "";
          ysr8_TechPlanDateMin = "9900-01-01";
          ysr8_MachinPlanDateMin = "9900-01-01";
          for (int k = 0; k < materialID2.length; k++) {
            // Problem entries are matched to the line by material ID, as for ECN2. Their plan
            // times come from ysr8_Ecn4PlanTime and ysr8_Ecn4IntialFinTime at the same index.
            if (null == materialID2[k] || !materialID2[k].equals(ysr8_MaterialIDVals[j]) || null == problemID[k] || problemID[k].isEmpty()) {
              continue;
            }
            prId += ";" + problemID[k];
            // 重新获取ECN的问题清单上面的时间
            TCProperty ysr8_Ecn4PlanTime = ecn4Form.getFormTCProperty("ysr8_Ecn4PlanTime");
            Date TechPlanDate = ysr8_Ecn4PlanTime.getDateValueArray()[k];
            if (null != TechPlanDate) {
              ysr8_TechPlanDate = fu.getDateString(TechPlanDate);
              if (ysr8_TechPlanDateMin.compareTo(ysr8_TechPlanDate) > 0) {
                ysr8_TechPlanDateMin = ysr8_TechPlanDate;
              }
            }
            TCProperty ysr8_Ecn4IntialFinTime = ecn4Form.getFormTCProperty("ysr8_Ecn4IntialFinTime");
            Date MachinPlanDate = ysr8_Ecn4IntialFinTime.getDateValueArray()[k];
            if (null != MachinPlanDate) {
              ysr8_MachinPlanDate = fu.getDateString(MachinPlanDate);
              if (ysr8_MachinPlanDateMin.compareTo(ysr8_MachinPlanDate) > 0) {
                ysr8_MachinPlanDateMin = ysr8_MachinPlanDate;
              }
            }
          }
          // 去掉初始值
          if (ysr8_TechPlanDateMin.equals("9900-01-01")) {
            ysr8_TechPlanDateMin = "";
          }
          if (ysr8_MachinPlanDateMin.equals("9900-01-01")) {
            ysr8_MachinPlanDateMin = "";
          }

          if (ysr8_TechPlanDateMin.isEmpty() && ysr8_MachinPlanDateMin.isEmpty()
              || null == ecn4Form.getDateProperty("ysr8_TechFinishDate")) {
            ysr8_MachinPlanDateMin = "";
          } else if (!ysr8_MachinPlanDateMin.isEmpty()) {
            int day = 0;
            if (!ysr8_TechPlanDateMin.isEmpty()) {
              day = CommonUtil.getDaysBetween2(getDate(ysr8_TechPlanDateMin), ecn4Form.getDateProperty("ysr8_TechFinishDate"));
            }
            if (day > 0) {
              Calendar c = Calendar.getInstance();
              c.setTime(getDate(ysr8_MachinPlanDateMin));
              c.add(Calendar.DATE, day);
              ysr8_MachinPlanDateMin = fu.getDateString(c.getTime());
            }
          }

          if (prId.length() > 0) {
            prId = prId.substring(1);
          }
        }

        vec.add(prId);
        vec.add("");
        vec.add("");

        String ysr8_ProjectCodeVal = ecn4Form.getProperty("ysr8_ProjectCode");
        vec.add(ysr8_ProjectCodeVal);    // 项目ID
        vec.add(ysr8_SubManuFactory1Vals[j]);    // 加工厂1
        vec.add(ysr8_SubManuFactory2Vals[j]);    // 加工厂2
        // 查询当前行封装工厂
        TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
        if (null != xmqdItem) {
          TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
          TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
          vec.add(xmqdForm.getProperty("ysr8_Factory"));// 封装工厂
        } else {
          vec.add("");
        }
        vec.add(ecn4Form.getProperty("ysr8_ManuPerson"));
        // ECN4 rows have no change-scheme value, so column 10 stays empty.
        vec.add("");
        vec.add(ysr8_MaterialIDVals[j]);
        vec.add(ysr8_MaterialNameVals[j]);
        if (ysr8_QuantityVals == null || ysr8_QuantityVals.length == 0) {
          vec.add("");//数量
        } else {
          vec.add(Double.toString(ysr8_QuantityVals[j]).split("\\.")[0]);//数量
        }
        vec.add(ecn4Form.getProperty("ysr8_Changer"));
        vec.add(fu.getDateString(ecn4Form.getDateProperty("ysr8_TechFinishDate")));
        vec.add(ysr8_TechPlanDateMin);
        vec.add(fu.getDateString(ysr8_DrawingReleaseDateVals[j]));
        vec.add(ysr8_MachinPlanDateMin);
        vec.add(fu.getDateString(ysr8_SubPurchPlanDateVals[j]));
        vec.add(fu.getDateString(ysr8_SubPurchFinishDateVals[j]));
        vec.add((ysr8_ArrivingQuantityVals[j] == null) ? "" : ysr8_ArrivingQuantityVals[j].split("\\.")[0]);
        vec.add((ysr8_ArrivedQuantityVals[j] == null) ? "" : ysr8_ArrivedQuantityVals[j].split("\\.")[0]);
        vec.add(ysr8_RemarkVals[j]);
        vec.add("");    // 更新说明
        vec.add(lovysr8_SubTaskManuState.get(ysr8_SubTaskManuStateVals[j]));// 加工状态
        vec.add(fu.getDateString(ysr8_SubQualityFinishDateVals[j]));// 完成日期
        vec.add(ysr8_SubQualityResultVals[j]);

        SwingUtilities.invokeAndWait(() -> ci.dataTableModel.addRow(vec));

        // Stores the ECN4 item and its line index in the same way as ECN2 rows.
        allObjectMap2.put(idx - 1, ecn4Item);
        allObjectMap2Idx.put(idx - 1, j);
      }
    }
  }

  /**
   * Adds second-table rows for inspection-record lines from SearchINSPRecordRevision. The factory
   * filter applies to the whole record, the lines come from ysr8_PartCode, and only lines with a
   * positive unqualified quantity that pass the state and date checks are kept. The item's
   * creation date is used where ECN lines use the tech finish date.
   */
  private void searchMachiningInfo_YSR8_SingleRepairBJ(String JGZT, String ManuFactory, String[] attrs,
      String[] vals) throws Exception {
    UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.61.11.11");
    // 查询
    TCComponent[] tcComponents = TCUtil.query(fu.session, "SearchINSPRecordRevision",
        attrs, vals);

    // 对查询出的结果进行排序
    tcComponents = TCUtil.TCsort(tcComponents, "item_id");

    Integer idx = ci.dataTableModel.getRowCount();
    for (int i = 0; i < tcComponents.length; i++) {
      TCComponentItemRevision ipRevision = (TCComponentItemRevision) tcComponents[i];// 版本

      TCComponentItem ipItem = ipRevision.getItem();// 检验记录对象
      TCComponentForm ipForm = TCUtil.getItemRevisionMasterForm(ipRevision);
      ipForm.refresh();

      // 分厂数据过滤
      String ysr8_SubManuFactory1Val = ipForm.getProperty("ysr8_ManuFactory1");
      if (null == ysr8_SubManuFactory1Val) {
        ysr8_SubManuFactory1Val = "";
      }
      String ysr8_SubManuFactory2Val = ipForm.getProperty("ysr8_ManuFactory2");
      if (null == ysr8_SubManuFactory2Val) {
        ysr8_SubManuFactory2Val = "";
      }
      // Record-level filter: here the factories are single form properties, so a non-matching
      // record is skipped before any of its lines is read.
      if (!ManuFactory.equals("") && !ysr8_SubManuFactory1Val.equals(ManuFactory)
          && !ysr8_SubManuFactory2Val.equals(ManuFactory)) {
        continue;
      }
      // 获取每行信息
      TCProperty ysr8_PartCode = ipForm.getFormTCProperty("ysr8_PartCode");
      String ysr8_PartCodeVals[] = ysr8_PartCode.getStringArrayValue();
      if (ysr8_PartCodeVals == null || ysr8_PartCodeVals.length == 0) {
        continue;
      }
      int len = ysr8_PartCodeVals.length;
      String nullArray[] = new String[len];
      Date nullDates[] = new Date[len];
      for (int j = 0; j < len; j++) {
        nullArray[j] = "";
        nullDates[j] = null;
      }
      TCProperty ysr8_PartName = ipForm.getFormTCProperty("ysr8_PartName");
      String ysr8_PartNameVals[] = ysr8_PartName.getStringArrayValue();
      if (ysr8_PartNameVals == null || ysr8_PartNameVals.length == 0) {
        ysr8_PartNameVals = nullArray;
      }
      TCProperty ysr8_SubUnqualifiedQuantity = ipForm.getFormTCProperty("ysr8_SubUnqualifiedQuantity");
      String ysr8_SubUnqualifiedQuantityVals[] = ysr8_SubUnqualifiedQuantity.getStringArrayValue();
      if (ysr8_SubUnqualifiedQuantityVals == null || ysr8_SubUnqualifiedQuantityVals.length == 0) {
        ysr8_SubUnqualifiedQuantityVals = nullArray;
      }

      // 新增的状态信息
      TCProperty ysr8_PurchPlanDate1 = ipForm.getFormTCProperty("ysr8_PurchPlanDate1");
      Date ysr8_PurchPlanDate1Vals[] = ysr8_PurchPlanDate1.getDateValueArray();
      if (ysr8_PurchPlanDate1Vals == null || ysr8_PurchPlanDate1Vals.length == 0) {
        ysr8_PurchPlanDate1Vals = nullDates;
      }
      TCProperty ysr8_DrawingReleaseDate = ipForm.getFormTCProperty("ysr8_DrawingReleaseDate");
      Date ysr8_DrawingReleaseDateVals[] = ysr8_DrawingReleaseDate.getDateValueArray();
      if (ysr8_DrawingReleaseDateVals == null || ysr8_DrawingReleaseDateVals.length == 0) {
        ysr8_DrawingReleaseDateVals = nullDates;
      }
      TCProperty ysr8_SubPurchFinishDate = ipForm.getFormTCProperty("ysr8_SubPurchFinishDate");
      Date ysr8_SubPurchFinishDateVals[] = ysr8_SubPurchFinishDate.getDateValueArray();
      if (ysr8_SubPurchFinishDateVals == null || ysr8_SubPurchFinishDateVals.length == 0) {
        ysr8_SubPurchFinishDateVals = nullDates;
      }
      TCProperty ysr8_SubTaskManuState = ipForm.getFormTCProperty("ysr8_SubTaskManuState");
      String ysr8_SubTaskManuStateVals[] = ysr8_SubTaskManuState.getStringArrayValue();
      if (ysr8_SubTaskManuStateVals == null || ysr8_SubTaskManuStateVals.length == 0) {
        ysr8_SubTaskManuStateVals = nullArray;
      }
      TCProperty ysr8_SubQualityFinishDate = ipForm.getFormTCProperty("ysr8_SubQualityFinishDate");
      Date ysr8_SubQualityFinishDateVals[] = ysr8_SubQualityFinishDate.getDateValueArray();
      if (ysr8_SubQualityFinishDateVals == null || ysr8_SubQualityFinishDateVals.length == 0) {
        ysr8_SubQualityFinishDateVals = nullDates;
      }
      TCProperty ysr8_SubQualityResult = ipForm.getFormTCProperty("ysr8_SubQualityResult");
      String ysr8_SubQualityResultVals[] = ysr8_SubQualityResult.getStringArrayValue();
      if (ysr8_SubQualityResultVals == null || ysr8_SubQualityResultVals.length == 0) {
        ysr8_SubQualityResultVals = nullArray;
      }
      // 新增的状态信息
      int cnt = ysr8_SubQualityResultVals.length;
      // cnt is the length of the quality-result array. The same KUtil call also supplies the
      // unqualified description, repair ECN and measures arrays.
      TCProperty ysr8_ArrivingQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivingQuantity", ipForm, cnt);
      String ysr8_ArrivingQuantityVals[] = ysr8_ArrivingQuantity.getStringArrayValue();
      if (ysr8_ArrivingQuantityVals == null || ysr8_ArrivingQuantityVals.length == 0) {
        ysr8_ArrivingQuantityVals = nullArray;
      }
      TCProperty ysr8_ArrivedQuantity = KUtil.getNewlyAddedArrayProperty("ysr8_ArrivedQuantity", ipForm, cnt);
      String ysr8_ArrivedQuantityVals[] = ysr8_ArrivedQuantity.getStringArrayValue();
      if (ysr8_ArrivedQuantityVals == null || ysr8_ArrivedQuantityVals.length == 0) {
        ysr8_ArrivedQuantityVals = nullArray;
      }
      TCProperty ysr8_Remark = KUtil.getNewlyAddedArrayProperty("ysr8_PurchRemark", ipForm, cnt);
      String ysr8_RemarkVals[] = ysr8_Remark.getStringArrayValue();
      if (ysr8_RemarkVals == null || ysr8_RemarkVals.length == 0) {
        ysr8_RemarkVals = nullArray;
      }
      TCProperty ysr8_UnqualifiedDesc = KUtil.getNewlyAddedArrayProperty("ysr8_UnqualifiedDesc", ipForm, cnt);
      String ysr8_UnqualifiedDescVals[] = ysr8_UnqualifiedDesc.getStringArrayValue();
      if (ysr8_UnqualifiedDescVals == null || ysr8_UnqualifiedDescVals.length == 0) {
        ysr8_UnqualifiedDescVals = nullArray;
      }
      TCProperty ysr8_RepairECN = KUtil.getNewlyAddedArrayProperty("ysr8_RepairECN", ipForm, cnt);
      String ysr8_RepairECNVals[] = ysr8_RepairECN.getStringArrayValue();
      if (ysr8_RepairECNVals == null || ysr8_RepairECNVals.length == 0) {
        ysr8_RepairECNVals = nullArray;
      }
      TCProperty ysr8_Measures = KUtil.getNewlyAddedArrayProperty("ysr8_Measures", ipForm, cnt);
      String ysr8_MeasuresVals[] = ysr8_Measures.getStringArrayValue();
      if (ysr8_MeasuresVals == null || ysr8_MeasuresVals.length == 0) {
        ysr8_MeasuresVals = nullArray;
      }

      // 循环放入表格中
      for (int j = 0; j < ysr8_PartCodeVals.length; j++) {
        // 只处理不合格数量大于0的行
        String numStr = ysr8_SubUnqualifiedQuantityVals[j];
        // Example: "2" parses to 2.0 and the line is kept, while "0", "" or null skip it. A value
        // that fails to parse after TCUtil.getNumber is logged with its 1-based line number and
        // skipped.
        if (numStr == null || "".equals(numStr)) {
          continue;
        }
        try {
          double num = Double.parseDouble(TCUtil.getNumber(numStr.trim()));
          if (num <= 0) {
            continue;
          }
        } catch (NumberFormatException e) {
          System.out.println(ipItem.getProperty("item_id") + "第" + (j + 1) + "行不合格数量解析出错：数量 = " + numStr);
          continue;
        }

        // 状态检查
        Date ysr8_TechFinishDateVal = ipItem.getDateProperty("creation_date");// 按照创建日期判断
        // The record item's creation_date serves as the date for the 待加工 filter and for the filter
        // used when no state is chosen.
        Date ysr8_DrawingReleaseDateVal = ysr8_DrawingReleaseDateVals[j];
        Date ysr8_SubPurchFinishDateVal = ysr8_SubPurchFinishDateVals[j];
        String ysr8_SubTaskManuStateVal = ysr8_SubTaskManuStateVals[j];
        if (null == ysr8_SubTaskManuStateVal) {
          ysr8_SubTaskManuStateVal = "";
        }
        if (JGZT.equals("加工中")) {
          if (null == ysr8_DrawingReleaseDateVal || !(ysr8_SubTaskManuStateVal.equals("1") || ysr8_SubTaskManuStateVal.equals("5"))) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_DrawingReleaseDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_DrawingReleaseDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("完成加工")) {
          if (null == ysr8_SubPurchFinishDateVal || !(ysr8_SubTaskManuStateVal.equals("2")
              || ysr8_SubTaskManuStateVal.equals("3") || ysr8_SubTaskManuStateVal.equals("4"))) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("待加工")) {
          if (null == ysr8_TechFinishDateVal || null != ysr8_DrawingReleaseDateVal || !ysr8_SubTaskManuStateVal.equals("1")) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }
        if (JGZT.equals("已到货")) {  // 已到货
          if (null == ysr8_SubPurchFinishDateVal || ysr8_SubTaskManuStateVal.equals("1")) {
            continue;
          }
          if (null != date1 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_SubPurchFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }

        if (JGZT.equals("")) {   // 未选择加工状态时按创建日期过滤
          if (null != date1 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date1)) < 0
              || null != date2 && fu.getDateString(ysr8_TechFinishDateVal).compareTo(fu.getDateString(date2)) > 0) {
            continue;
          }
        }

        // The row layout follows the ECN rows: column 1 holds the record ID, 3 the repair ECN, 4
        // the part type, 10 the measure label, 11 the part code (read as the material ID by the
        // edit code), 13 the unqualified quantity, 15 the creation date and 24 the unqualified
        // description.
        Vector<String> vec = new Vector<String>();
        vec.add("" + (++idx));
        vec.add(ipItem.getProperty("item_id"));
        vec.add("");
        // 返修ECN
        if (null == ysr8_RepairECNVals || ysr8_RepairECNVals.length == 0) {
          vec.add("");
        } else {
          vec.add((ysr8_RepairECNVals[j]));
        }

        vec.add(ipForm.getProperty("ysr8_PartType"));
        String ysr8_ProjectCodeVal = ipForm.getProperty("ysr8_ProjectCode");
        vec.add(ysr8_ProjectCodeVal);    // 项目ID
        vec.add(ipForm.getProperty("ysr8_ManuFactory1"));    // 加工厂1
        vec.add(ipForm.getProperty("ysr8_ManuFactory2"));    // 加工厂2
        // 查询当前行封装工厂
        TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
        if (null != xmqdItem) {
          TCComponentItemRevision xmqdRevision = xmqdItem.getLatestItemRevision();
          TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
          vec.add(xmqdForm.getProperty("ysr8_Factory"));// 封装工厂
        } else {
          vec.add("");
        }
        vec.add(ipForm.getProperty("ysr8_ManuPerson"));
        // The measure code is translated through the measures LOV map, and an unknown code gives a
        // null cell.
        vec.add(lovysr8_Measures.get(ysr8_MeasuresVals[j]));
        vec.add(ysr8_PartCodeVals[j]);
        vec.add(ysr8_PartNameVals[j]);
        // The unqualified quantity is shown without its fraction, so "2.0" becomes "2".
        vec.add(ysr8_SubUnqualifiedQuantityVals[j].split("\\.")[0]);
        vec.add("");
        vec.add(fu.getDateString(ipItem.getDateProperty("creation_date")));
        vec.add("");
        vec.add(fu.getDateString(ysr8_DrawingReleaseDateVals[j]));
        vec.add("");
        vec.add(fu.getDateString(ysr8_PurchPlanDate1Vals[j]));
        vec.add(fu.getDateString(ysr8_SubPurchFinishDateVals[j]));
        vec.add((ysr8_ArrivingQuantityVals[j] == null) ? "" : ysr8_ArrivingQuantityVals[j].split("\\.")[0]);
        vec.add((ysr8_ArrivedQuantityVals[j] == null) ? "" : ysr8_ArrivedQuantityVals[j].split("\\.")[0]);
        vec.add((null == ysr8_RemarkVals || ysr8_RemarkVals.length == 0) ? "" : ysr8_RemarkVals[j]);
        vec.add((null == ysr8_UnqualifiedDescVals || ysr8_UnqualifiedDescVals.length == 0) ? "" : ysr8_UnqualifiedDescVals[j]);
        vec.add(lovysr8_SubTaskManuState.get(ysr8_SubTaskManuStateVals[j]));// 加工状态
        vec.add(fu.getDateString(ysr8_SubQualityFinishDateVals[j]));// 完成日期
        vec.add(ysr8_SubQualityResultVals[j]);

        SwingUtilities.invokeAndWait(() -> ci.dataTableModel.addRow(vec));

        // Stores the inspection item and its line index. editMachiningInfo recognises these rows
        // by the item type YSR8_INSPRecord.
        allObjectMap2.put(idx - 1, ipItem);
        allObjectMap2Idx.put(idx - 1, j);
      }
    }
  }

  /**
   * 编辑加工任务备注
   *
   * @throws Exception
   */
  private void editRemark() throws Exception {
    // Collects the selected rows of the current table and opens the remark dialog for them. Each
    // row's serial number in column 0 is used to find its object, because sorting changes the view
    // order while the maps are keyed by model row. While no table has been clicked, nothing
    // happens.
    System.out.println("编辑备注...");

    // 需要创建编辑对话框
    if (currTable == 1) {
      JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
      int rows[] = table.getSelectedRows();
      if (null == rows || rows.length == 0) {
        // An empty selection stops with a prompt, and no dialog opens.
        MessageBox.post(this, "请选择要编辑的数据！", "提示", 2);
        return;
      }
      EditObjectInfo editObjectInfo = new EditObjectInfo();
      for (int i = 0; i < rows.length; i++) {
        // Parsing column 0 recovers the serial number written at search time, and subtracting one
        // gives the model row used as the map key. A row showing 7 after sorting still maps to key
        // 6.
        int idx = Integer.parseInt(table.getValueAt(rows[i], 0).toString());
        editObjectInfo.editObjects.add(allObjectMap1.get(idx - 1));
        editObjectInfo.editObjectListIdxs.add(allObjectMap1Idx.get(idx - 1));
        editObjectInfo.rows.add(idx - 1);
      }
      MachiningDynamicsRemarkDialog remarkDialog = new MachiningDynamicsRemarkDialog(this, currTable, editObjectInfo);
      remarkDialog.editRemark();
    } else if (currTable == 2) {
      JTable table = (JTable) fu.allComponentMap.get("a.61.11.11");
      int rows[] = table.getSelectedRows();
      if (null == rows || rows.length == 0) {
        MessageBox.post(this, "请选择要编辑的数据！", "提示", 2);
        return;
      }
      EditObjectInfo editObjectInfo = new EditObjectInfo();
      for (int i = 0; i < rows.length; i++) {
        int idx = Integer.parseInt(table.getValueAt(rows[i], 0).toString());
        editObjectInfo.editObjects.add(allObjectMap2.get(idx - 1));
        editObjectInfo.editObjectListIdxs.add(allObjectMap2Idx.get(idx - 1));
        editObjectInfo.rows.add(idx - 1);
        // Second-table rows also pass the text of column 11, which is the material ID for ECN
        // lines and the part code for inspection lines.
        editObjectInfo.editObjectMaterialID.add(table.getValueAt(rows[i], 11).toString());
      }
      MachiningDynamicsRemarkDialog remarkDialog = new MachiningDynamicsRemarkDialog(this, currTable, editObjectInfo);
      remarkDialog.editRemark();
    }
  }

  /**
   * 编辑加工任务信息
   */
  private void editMachiningInfo() {
    // Checks every selected row of the current table and, if any rows remain, opens the batch edit
    // dialog. In the first table one failing row cancels the whole edit. In the second table, rows
    // in the wrong state are only reported and left out, while a permission, date-or-factory or
    // checkout failure still cancels everything.
    int dialogResult = 1;
    try {
      // 需要创建编辑对话框
      if (currTable == 1) {
        JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
        int rows[] = table.getSelectedRows();
        if (null == rows || rows.length == 0) {
          MessageBox.post("请选择要编辑的数据！", "提示", 2);
          return;
        }
        TCComponentUser user = fu.session.getUser();
        // The rights come from three sources: isMachiningManager from the single manager
        // preference, onDuty from the on-duty list, and, for each row, isLeading when the owner
        // cell equals the user name.
        String machiningManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_MachiningManager");
        Boolean isMachiningManager = false;
        if (machiningManager.equals(user.getProperty("user_name"))) {
          isMachiningManager = true;
        }
        EditObjectInfo editObjectInfo = new EditObjectInfo();
        // checkLeader reads the on-duty preference once for the whole selection.
        Boolean onDuty = checkLeader(user);
        for (int i = 0; i < rows.length; i++) {
          int idx = Integer.parseInt(table.getValueAt(rows[i], 0).toString());
          Object taskState = table.getValueAt(rows[i], T1_STATE_INDEX);
          // Only rows labelled 未到货 or 分批, which are codes 1 and 5, can be edited; a null label
          // from an unknown code also blocks the edit.
          if (taskState == null || !(taskState.equals("未到货") || taskState.equals("分批"))) {
            MessageBox.post("任务状态为[未到货]或[分批]的数据才能进行编辑！", "提示", 2);
            return;
          }
          // Column 7 is the task quantity, and an empty or "0" value blocks the edit.
          if (table.getValueAt(rows[i], 7).equals("") || table.getValueAt(rows[i], 7).equals("0")) {
            MessageBox.post("任务数量为空或为零的行不允许编辑，请联系项目计划员！", "提示", 2);
            return;
          }
          Boolean isLeading = table.getValueAt(rows[i], T1_NAME_INDEX).toString().equals(user.getProperty("user_name"));
          if (!isMachiningManager && !isLeading && !onDuty) {
            MessageBox.post("必须是加工主管或加工负责人或值班人员才能进行编辑！", "提示", 2);
            return;
          }
          // Without manager rights, rows missing a drawing release date (column 12) or a first
          // factory (column 2) cannot be edited.
          if (!isMachiningManager && (table.getValueAt(rows[i], 12).equals("") || table.getValueAt(rows[i], 2).equals(""))) {
            MessageBox.post("发图日期或加工厂为空的行只能由加工主管编辑！", "提示", 2);
            return;
          }

          // Only drawing-list rows are stored as items, so schedule-task rows skip the checkout
          // test.
          if (allObjectMap1.get(idx - 1) instanceof TCComponentItem) {
            TCComponentItem item = (TCComponentItem) allObjectMap1.get(idx - 1);
            TCComponentItemRevision revision = item.getLatestItemRevision();
            TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
            if (form.isCheckedOut()) {
              MessageBox.post("版本表单" + form + "已被签出无法编辑！", "提示", 2);
              return;
            }
          }

          editObjectInfo.editObjects.add(allObjectMap1.get(idx - 1));
          editObjectInfo.editObjectListIdxs.add(allObjectMap1Idx.get(idx - 1));
          editObjectInfo.rows.add(idx - 1);
          // isLeadings records for each row whether the user owns it or is on duty, separately
          // from the manager flag passed to the dialog's constructor.
          editObjectInfo.isLeadings.add(isLeading || onDuty);
        }
        if (editObjectInfo.editObjects.size() == 0) {
          return;
        }
        MachiningDynamicsManageEditDialog dialog = new MachiningDynamicsManageEditDialog(this, currTable,
            isMachiningManager, editObjectInfo);
        System.out.println("1");
        dialogResult = dialog.dialogResult();
      } else if (currTable == 2) {
        JTable table = (JTable) fu.allComponentMap.get("a.61.11.11");
        int rows[] = table.getSelectedRows();
        if (null == rows || rows.length == 0) {
          MessageBox.post("请选择要编辑的数据！", "提示", 2);
          return;
        }
        TCComponentUser user = fu.session.getUser();
        String machiningManager = TCUtil.getPreference2(fu.session, 4, "YSR8_MachiningDynamics_MachiningManager");
        Boolean isMachiningManager = false;
        if (machiningManager.equals(user.getProperty("user_name"))) {
          isMachiningManager = true;
        }
        EditObjectInfo editObjectInfo = new EditObjectInfo();
        Boolean onDuty = checkLeader(user);
        for (int i = 0; i < rows.length; i++) {
          int idx = Integer.parseInt(table.getValueAt(rows[i], 0).toString());
          Object taskState = table.getValueAt(rows[i], T2_STATE_INDEX);
          // Rows not in state 未到货 or 分批 are reported by their serial number and skipped, and the
          // loop goes on with the rest.
          if (taskState != null && (taskState.equals("未到货") || taskState.equals("分批"))) {
            Boolean isLeading = table.getValueAt(rows[i], T2_NAME_INDEX).toString().equals(user.getProperty("user_name"));
            if (!isMachiningManager && !isLeading && !onDuty) {
              MessageBox.post("当前用户必须是加工主管或序号" + idx + "任务的加工负责人才能进行编辑！", "提示", 2);
              return;
            }

            // The cast holds for every second-table row, since they hold ECN2, ECN4 or inspection
            // items.
            TCComponentItem item = (TCComponentItem) allObjectMap2.get(idx - 1);
            // Inspection-record rows are exempt from this check. For the other rows, columns 17
            // and 6 hold the drawing release date and the first factory.
            if (!item.getProperty("object_type").equals("YSR8_INSPRecord") && !isMachiningManager
                && (table.getValueAt(rows[i], 17).equals("") || table.getValueAt(rows[i], 6).equals(""))) {
              MessageBox.post("发图日期或加工厂为空的行只能由加工主管编辑！", "提示", 2);
              return;
            }

            TCComponentItemRevision revision = item.getLatestItemRevision();
            TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
            // Each second-table row's latest revision form is checked, and a checked-out form
            // cancels the whole edit.
            if (form.isCheckedOut()) {
              MessageBox.post("版本表单" + form + "已被签出无法编辑！", "提示", 2);
              return;
            }

            editObjectInfo.editObjects.add(allObjectMap2.get(idx - 1));
            editObjectInfo.editObjectListIdxs.add(allObjectMap2Idx.get(idx - 1));
            editObjectInfo.rows.add(idx - 1);
            editObjectInfo.editObjectMaterialID.add(table.getValueAt(rows[i], 11).toString());
            editObjectInfo.isLeadings.add(isLeading || onDuty);
          } else {
            MessageBox.post("序号" + idx + "任务状态为[未到货]或[分批]的数据才能进行编辑！", "提示", 2);
          }
        }
        // If every row was skipped for its state, no dialog opens.
        if (editObjectInfo.editObjects.size() == 0) {
          return;
        }
        MachiningDynamicsManageEditDialog dialog = new MachiningDynamicsManageEditDialog(this, currTable,
            isMachiningManager, editObjectInfo);
        System.out.println("2");
        dialogResult = dialog.dialogResult();
      }
    } catch (TCException e) {
      e.printStackTrace();
    }
  }

  /**
   * 检测当前用户是不是值班人员
   *
   * @param user
   * @return
   * @throws TCException
   */
  private boolean checkLeader(TCComponentUser user) throws TCException {
    // Returns true only when the user name exactly equals one entry of the on-duty preference
    // list; a missing or empty list gives false.
    String onDutyMans[] = TCUtil.getPreference(fu.session, 4, "YSR8_MachiningDynamics_OnDutyMan");
    if (null == onDutyMans || onDutyMans.length == 0) {
      return false;
    }
    String name = user.getProperty("user_name");
    for (String onDutyMan : onDutyMans) {
      if (onDutyMan.equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 导出报表
   */
  private void outputMachiningInfo() {
    // Exports both tables into a copy of the template workbook and opens it. The export button
    // stays disabled until the worker thread finishes, and the progress dialog runs on its own
    // thread until requestCanceling is called on either exit path.
    JButton btn = (JButton) fu.allComponentMap.get("b.21.17");
    btn.setEnabled(false);

    JTable table1 = (JTable) fu.allComponentMap.get("a.41.11.11");
    JTable table2 = (JTable) fu.allComponentMap.get("a.61.11.11");

    // 实例化进度条对话框并启动
    ProgressReporterDialog reporter = new ProgressReporterDialog();
    reporter.reportProgressMessage("正在导出,请稍候...");
    // The reporter is started on a separate thread from the export work and is stopped later
    // through requestCanceling.
    new Thread(reporter).start();

    new Thread() {
      @Override
      public void run() {
        // 1. 获取模板
        File tempFile = TCUtil.findTemplete(session, "YSR8_MachiningDynamicsTemplate",
            "加工动态模板");
        // Without a template the export ends at once, closing the progress dialog and enabling the
        // button again.
        if (null == tempFile) {
          reporter.requestCanceling();
          btn.setEnabled(true);
          return;
        }

        InputStream input = null;
        FileOutputStream output = null;
        try {
          // 2. 创建一个输出文件，添加时间
          Date date = new java.util.Date();
          SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
          String time = sdf.format(date);
          // The name carries a yyyyMMddHHmmss stamp, so exports made in different seconds write
          // different files in the system temp directory.
          String toPath = System.getProperty("java.io.tmpdir") + "加工动态" + time + ".xls";
          System.out.println(toPath);

          // 3. 加载模板文件
          input = new FileInputStream(tempFile);
          // HSSFWorkbook reads and writes the binary .xls format, which matches the output file
          // name.
          HSSFWorkbook wb = new HSSFWorkbook(input);// 创建excel文档对象

          // 第1个Sheet
          HSSFSheet sheet = wb.getSheetAt(0);

          // 表格循环插入table1
          int columnCount = table1.getColumnCount();
          // Cells are copied from the view, so the exported order is the order the user sorted the
          // table into. Row 0 of each sheet is left as the template has it.
          int rowCount1 = table1.getRowCount();
          if (0 < rowCount1) {
            int startRow = 1;  // 从第1行开始插入Table1
            // POIUtil.insertRow is called for rowCount1 rows starting at row 1, and each row is
            // then fetched with getRow. A cell the template row lacks is created before its value
            // is set.
            POIUtil.insertRow(sheet, startRow, rowCount1);// 创建行
            for (int i = 0; i < rowCount1; i++) {
              HSSFRow row = sheet.getRow(startRow + i);// 获取行
              for (int j = 0; j < columnCount; j++) {
                HSSFCell cell = row.getCell(j);// 获取列
                if (null == cell) {
                  cell = row.createCell(j);
                }
                // POIUtil.setCellData gets the raw table value, which can be null, for example
                // when an LOV code had no label.
                POIUtil.setCellData(cell, table1.getValueAt(i, j));
              }
            }
          }

          // 第2个Sheet
          sheet = wb.getSheetAt(1);

          // 表格循环插入table2
          columnCount = table2.getColumnCount();
          // The second table goes to the template's second sheet in the same way.
          int rowCount2 = table2.getRowCount();
          if (0 < rowCount2) {
            int startRow = 1;  // 从第1行开始插入Table2
            POIUtil.insertRow(sheet, startRow, rowCount2);// 创建行
            for (int i = 0; i < rowCount2; i++) {
              HSSFRow row = sheet.getRow(startRow + i);// 获取行
              for (int j = 0; j < columnCount; j++) {
                HSSFCell cell = row.getCell(j);// 获取列
                if (null == cell) {
                  cell = row.createCell(j);
                }
                POIUtil.setCellData(cell, table2.getValueAt(i, j));
              }
            }
          }

          // 4. 保存并打开文档
          output = new FileOutputStream(toPath);
          wb.write(output);

          // cmd /c opens the saved file with the program Windows associates with .xls, and the
          // path is quoted in case it contains spaces.
          Runtime.getRuntime().exec("cmd /c \"" + toPath + "\"");

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Streams are closed and the template file returned by TCUtil.findTemplete is deleted
          // whether or not the export succeeded. Errors while closing are ignored.
          if (output != null) {
            try {
              output.close();
            } catch (IOException e) {
            }
          }
          if (input != null) {
            try {
              input.close();
            } catch (IOException e) {
            }
          }
          tempFile.delete();
        }
        // 请求进度条对话框自动退出
        reporter.requestCanceling();
        btn.setEnabled(true);
      }
    }.start();

  }

  /**
   * Opens the piping line planning dialog with the same session, and a TCException from its
   * construction is only printed.
   */
  private void pipingLinePlanningManagement() {
    try {
      new PipingLinePlanningManagementDialog(fu.session);
    } catch (TCException e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes edited values back into the rows selected when it runs, mapping each key of tableMap to
   * a column of the current table: owner, factories, dates, quantities, remark and state. Dates
   * longer than ten characters are cut to their first ten, so "yyyy-MM-dd HH:mm" keeps
   * "yyyy-MM-dd". It expects currTable to be 1 or 2.
   */
  protected void updateValues(HashMap<String, String> tableMap) {
    JTable table = null;
    if (currTable == 1) {
      table = (JTable) fu.allComponentMap.get("a.41.11.11");
    } else if (currTable == 2) {
      table = (JTable) fu.allComponentMap.get("a.61.11.11");
    }
    // These are view indexes, which setValueAt accepts directly even while the table is sorted.
    int[] rows = table.getSelectedRows();
    for (int row : rows) {
      for (String s : tableMap.keySet()) {
        if (currTable == 1) {
          if (s.equals("ysr8_ManuPersonVal")) {
            table.setValueAt(tableMap.get(s), row, T1_NAME_INDEX);
          } else if (s.equals("ysr8_ManuFactory1Val")) {
            table.setValueAt(tableMap.get(s), row, 2);
          } else if (s.equals("ysr8_ManuFactory2Val")) {
            table.setValueAt(tableMap.get(s), row, 3);
          } else if (s.equals("ysr8_DrawingReleaseDateVal")) {
            if (tableMap.get(s).length() > 10) {
              table.setValueAt(tableMap.get(s).substring(0, 10), row, 12);
            } else {
              table.setValueAt(tableMap.get(s), row, 12);
            }
          } else if (s.equals("ysr8_PurchPlanDateVal")) {
            if (tableMap.get(s).length() > 10) {
              table.setValueAt(tableMap.get(s).substring(0, 10), row, 13);
            } else {
              table.setValueAt(tableMap.get(s), row, 13);
            }
          } else if (s.equals("ysr8_PurchFinishDateVal")) {
            if (tableMap.get(s).length() > 10) {
              table.setValueAt(tableMap.get(s).substring(0, 10), row, 14);
            } else {
              table.setValueAt(tableMap.get(s), row, 14);
            }
          } else if (s.equals("ysr8_ArrivingQuantityVal")) {
            table.setValueAt(tableMap.get(s), row, 15);
          } else if (s.equals("ysr8_ArrivedQuantity")) {
            table.setValueAt(tableMap.get(s), row, 16);
          } else if (s.equals("remark")) {
            table.setValueAt(tableMap.get(s), row, 17);
          } else if (s.equals("ysr8_SubTaskManuState") || s.equals("ysr8_TaskManuState")) {
            // State codes become the labels the rest of the class tests: 1 未到货, 2 已到货, 3 已报检, 4
            // 已检验 and 5 分批. Any other code leaves the cell unchanged. In the first table, 已检验 also
            // makes the renderer paint the project cell green.
            if (tableMap.get(s).equals("1")) {
              table.setValueAt("未到货", row, T1_STATE_INDEX);
            } else if (tableMap.get(s).equals("2")) {
              table.setValueAt("已到货", row, T1_STATE_INDEX);
            } else if (tableMap.get(s).equals("3")) {
              table.setValueAt("已报检", row, T1_STATE_INDEX);
            } else if (tableMap.get(s).equals("4")) {
              table.setValueAt("已检验", row, T1_STATE_INDEX);
            } else if (tableMap.get(s).equals("5")) {
              table.setValueAt("分批", row, T1_STATE_INDEX);
            }
          }
        } else if (currTable == 2) {
          // Second-table columns: 6 and 7 are the factories, 9 the owner, 17, 19 and 20 the dates,
          // 21 and 22 the quantities, 23 the remark and 25 the state.
          if (s.equals("ysr8_ManuFactory1Val")) {
            table.setValueAt(tableMap.get(s), row, 6);
          } else if (s.equals("ysr8_ManuFactory2Val")) {
            table.setValueAt(tableMap.get(s), row, 7);
          } else if (s.equals("ysr8_ManuPersonVal")) {
            table.setValueAt(tableMap.get(s), row, T2_NAME_INDEX);
          } else if (s.equals("ysr8_DrawingReleaseDateVal")) {
            if (tableMap.get(s).length() > 10) {
              table.setValueAt(tableMap.get(s).substring(0, 10), row, 17);
            } else {
              table.setValueAt(tableMap.get(s), row, 17);
            }
          } else if (s.equals("ysr8_PurchPlanDateVal")) {
            if (tableMap.get(s).length() > 10) {
              table.setValueAt(tableMap.get(s).substring(0, 10), row, 19);
            } else {
              table.setValueAt(tableMap.get(s), row, 19);
            }
          } else if (s.equals("ysr8_PurchFinishDateVal")) {
            if (tableMap.get(s).length() > 10) {
              table.setValueAt(tableMap.get(s).substring(0, 10), row, 20);
            } else {
              table.setValueAt(tableMap.get(s), row, 20);
            }
          } else if (s.equals("ysr8_ArrivingQuantityVal")) {
            table.setValueAt(tableMap.get(s), row, 21);
          } else if (s.equals("ysr8_ArrivedQuantity")) {
            table.setValueAt(tableMap.get(s), row, 22);
          } else if (s.equals("remark")) {
            table.setValueAt(tableMap.get(s), row, 23);
          } else if (s.equals("ysr8_SubTaskManuState") || s.equals("ysr8_TaskManuState")) {
            if (tableMap.get(s).equals("1")) {
              table.setValueAt("未到货", row, T2_STATE_INDEX);
            } else if (tableMap.get(s).equals("2")) {
              table.setValueAt("已到货", row, T2_STATE_INDEX);
            } else if (tableMap.get(s).equals("3")) {
              table.setValueAt("已报检", row, T2_STATE_INDEX);
            } else if (tableMap.get(s).equals("4")) {
              table.setValueAt("已检验", row, T2_STATE_INDEX);
            } else if (tableMap.get(s).equals("5")) {
              table.setValueAt("分批", row, T2_STATE_INDEX);
            }
          }
        }
      }
    }
  }

  /**
   * Sets the planned and arrived quantity cells of one row. idx goes straight to setValueAt, so it
   * is read as a view row index. The columns are 15 and 16 in the first table and 21 and 22 in the
   * second, and with currTable at 0 nothing is written.
   */
  protected void updateValue(String arriving, String arrived, int idx) {
    if (currTable == 1) {
      JTable table = (JTable) fu.allComponentMap.get("a.41.11.11");
      table.setValueAt(arriving, idx, 15);
      table.setValueAt(arrived, idx, 16);
    } else if (currTable == 2) {
      JTable table = (JTable) fu.allComponentMap.get("a.61.11.11");
      table.setValueAt(arriving, idx, 21);
      table.setValueAt(arrived, idx, 22);
    }
  }

  /**
   * Parses a date string and picks the pattern by length: up to ten characters as yyyy-MM-dd,
   * longer text as yyyy-MM-dd HH:mm:ss. Null or empty input gives null. Text the chosen pattern
   * cannot parse throws ParseException, which the ECN helpers pass up to the search thread's
   * message box.
   */
  private Date getDate(String s) throws ParseException {
    SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
    if (null == s || s.isEmpty()) {
      return null;
    }
    if (s.length() > 10) {
      sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
    return sdf.parse(s);
  }
}
