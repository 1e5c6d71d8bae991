/*
 * A dialog for editing the machining progress of one or more rows chosen in the parent
 * MachiningDynamicsManageDialog. It prefills its widgets from the selected objects, which are
 * schedule tasks or whole item master forms in table 1, and one slot of list-valued master-form
 * properties in table 2. It then locks widgets by role and by whether the user leads every
 * selected row. On OK it validates through checkCanSave and builds one property map per object.
 * Schedule tasks are written directly under bypass; forms are written through a server user
 * service that takes a delimited string. The dialog derives arrived counts and task states, and
 * for non-managers it may also complete linked signoff tasks and set actual finish dates through a
 * SOAP service. A summary map goes back to the parent through updateValues before the dialog
 * closes.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.DialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentQuery;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCComponentTask;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCUserService;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;
import com.teamcenter.services.rac.core.DataManagementService;
import com.teamcenter.soa.exceptions.NotLoadedException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

public class MachiningDynamicsManageEditDialog extends AbstractAIFDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Builds the layout named by the third argument and exposes its widgets through
     * allComponentMap, which every method here reads by key, such as "ysr8_ArrivingQuantity" or
     * "b.51.12"; initializeUI must run before any such lookup or the casts will see null.
     */
    private DialogUtil fu = new DialogUtil(this, "加工动态更新", "YSR8_MachiningDynamicsManageEditDialog");

    /**
     * Chooses the load and save branch: 1 handles schedule tasks and whole item forms, 2 handles
     * one slot of list-valued item form properties; any other value skips both the prefill and the
     * writes.
     */
    private int currTable = 0;
    /**
     * Managers may edit person, factories, planned date and drawing date; everyone else may edit
     * only the finish date and the arriving quantity. loadRendering disables widgets to match, and
     * checkCanSave lets managers through without checks.
     */
    private Boolean isMachiningManager = false;
    /**
     * Stays true unless loadRendering finds a selected row the user does not lead; table-2 saves
     * read it to decide, for all objects at once, whether finish dates and arrival counts are
     * written.
     */
    private Boolean isAllLeading = true;

    /**
     * Parallel lists that the same index i addresses: editObjects, isLeadings, rows,
     * editObjectListIdxs and editObjectMaterialID; every loop here indexes them together, so they
     * must have equal length.
     */
    private MachiningDynamicsManageDialog.EditObjectInfo editObjectInfo = null;
    /**
     * Only read here; when true, a non-empty finish date also writes state "2" into
     * ysr8_TaskManuState or ysr8_SubTaskManuState next to it.
     */
    private Boolean setArrivalState = false;

    /**
     * Cleared when more than one object is selected; then the arriving quantity field is read-only
     * and the nums methods fill each row to its full quantity instead of adding a typed amount.
     */
    private boolean isSingleEdit = true;

    private MachiningDynamicsManageDialog mdm;

    /**
     * checkCanSave stores the stored arrived count of the single selected row here; the reset and
     * nums methods declare locals of the same name and do not read this field.
     */
    double arrivedNum;

    /**
     * The order of steps matters: the layout must exist before loadRendering reads widgets from
     * it, and the buttons are wired before the dialog is shown. isSingleEdit is fixed here from
     * the selection size, and every later step reads it.
     */
    public MachiningDynamicsManageEditDialog(MachiningDynamicsManageDialog mdm,
                                             int currTable,
                                             Boolean isMachiningManager,
                                             MachiningDynamicsManageDialog.EditObjectInfo editObjectInfo) throws TCException {
        super(true);
        this.mdm = mdm;
        this.currTable = currTable;
        this.editObjectInfo = editObjectInfo;
        this.isMachiningManager = isMachiningManager;
        if (this.editObjectInfo.editObjects.size() > 1) {
            isSingleEdit = false;
        }
        //初始化
        fu.initializeUI(mdm.fu.session);
        //设置为屏幕居中
        this.centerToScreen();

        //界面初始化加载
        loadRendering();

        //按钮点击响应
        addActionListener();

        //获取默认值等
        getDefVal();

        //设置为可见
        setVisible(true);
    }

    //界面初始化加载
    private void loadRendering() throws TCException {
        //初始化赋值
        iTextField ysr8_ManuPerson = (iTextField) (fu.allComponentMap.get("ysr8_ManuPerson"));
        // Prefills the widgets from the selection. For table 1 every selected object is visited in
        // turn, so with several rows the fields show the last row's values. A date is only set
        // when the property is non-null, so an earlier row's date stays when a later row has none.
        // For table 2 only a single selection is prefilled.
        JComboBox<String> ysr8_ManuFactory1 = (JComboBox<String>) (fu.allComponentMap.get("ysr8_ManuFactory1"));
        JComboBox<String> ysr8_ManuFactory2 = (JComboBox<String>) (fu.allComponentMap.get("ysr8_ManuFactory2"));
        DateButton ysr8_PurchPlanDate = (DateButton) (fu.allComponentMap.get("ysr8_PurchPlanDate"));
        DateButton ysr8_DrawingReleaseDate = (DateButton) (fu.allComponentMap.get("ysr8_DrawingReleaseDate"));
        DateButton ysr8_PurchFinishDate = (DateButton) (fu.allComponentMap.get("ysr8_PurchFinishDate"));
        iTextField ysr8_ArrivingQuantity = (iTextField) (fu.allComponentMap.get("ysr8_ArrivingQuantity"));

        //如果不是加工经理
        if (!isMachiningManager) {
            //初始化默认‘实际完成日期’为当天
            ysr8_PurchFinishDate.setDate(new Date());
        }

        // In multi-edit the arriving quantity cannot be typed; setTable1Nums and setTable2Nums
        // then derive each row's counts from its total.
        if (!this.isSingleEdit) {
            ysr8_ArrivingQuantity.setEditable(false);
        }

        //如果是单表数据编辑，直接获取原来的数据进行初始化
        if (currTable == 1) {
            //把所有选择行都进行设置为默认
            System.out.println("修改数量：" + editObjectInfo.editObjects.size());
            for (int i = 0; i < editObjectInfo.editObjects.size(); i++) {
                // Schedule tasks carry the values as their own properties; items are read through
                // the master form of their latest revision instead.
                if (editObjectInfo.editObjects.get(i) instanceof TCComponentScheduleTask) {
                    TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) (editObjectInfo.editObjects.get(i));
                    //指定默认的到货数量
                    if (isSingleEdit) {
                        ysr8_ArrivingQuantity.setText(scheduTask.getStringProperty("ysr8_ArrivingQuantity"));
                    }
                    //指定默认的加工人员、加工厂、计划完成时间、图纸下发日期
                    ysr8_ManuPerson.setText(scheduTask.getStringProperty("ysr8_ManuPerson"));
                    ysr8_ManuFactory1.setSelectedItem(scheduTask.getStringProperty("ysr8_ManuFactory1"));
                    ysr8_ManuFactory2.setSelectedItem(scheduTask.getStringProperty("ysr8_ManuFactory2"));
                    // Dates are copied only when the property holds a value, so an empty property
                    // leaves the button as it was, either unset or the previous row's date.
                    if (!scheduTask.getTCProperty("ysr8_PurchPlanDate").isPropValueNull()) {
                        ysr8_PurchPlanDate.setDate(scheduTask.getTCProperty("ysr8_PurchPlanDate").getDateValue());
                    }
                    if (!scheduTask.getTCProperty("ysr8_DrawingReleaseDate").isPropValueNull()) {
                        ysr8_DrawingReleaseDate.setDate(scheduTask.getTCProperty("ysr8_DrawingReleaseDate").getDateValue());
                    }
                } else if (editObjectInfo.editObjects.get(i) instanceof TCComponentItem) {
                    TCComponentItem item = (TCComponentItem) (editObjectInfo.editObjects.get(i));
                    TCComponentItemRevision revision = item.getLatestItemRevision();
                    TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
                    //获取对象类型
                    String object_typeVal = item.getProperty("object_type");

                    // Only item type "图样目录" is prefilled in table 1; other item types leave the
                    // widgets untouched.
                    if (object_typeVal.equals("图样目录")) {
                        //指定默认的到货数量
                        if (isSingleEdit) {
                            ysr8_ArrivingQuantity.setText(form.getStringProperty("ysr8_ArrivingQuantity"));
                        }
                        //指定默认的加工人员、加工厂、计划完成时间、图纸下发日期
                        ysr8_ManuPerson.setText(form.getStringProperty("ysr8_ManuPerson"));
                        ysr8_ManuFactory1.setSelectedItem(form.getStringProperty("ysr8_ManuFactory1"));
                        ysr8_ManuFactory2.setSelectedItem(form.getStringProperty("ysr8_ManuFactory2"));
                        if (!form.getTCProperty("ysr8_PurchPlanDate").isPropValueNull()) {
                            ysr8_PurchPlanDate.setDate(form.getTCProperty("ysr8_PurchPlanDate").getDateValue());
                        }
                        if (!form.getTCProperty("ysr8_DrawingReleaseDate").isPropValueNull()) {
                            ysr8_DrawingReleaseDate.setDate(form.getTCProperty("ysr8_DrawingReleaseDate").getDateValue());
                        }
                    }
                }
            }
            // This leading check runs for table 1 only when several rows are selected. A single
            // row the user does not lead disables the finish date for the whole edit and shows the
            // label text. With one selected row the check is skipped and isAllLeading stays true.
            if (editObjectInfo.editObjects.size() > 1) {
                for (int i = 0; i < editObjectInfo.editObjects.size(); i++) {
                    if (!editObjectInfo.isLeadings.get(i)) {
                        JLabel lable = (JLabel) (fu.allComponentMap.get("l.61.11"));
                        lable.setText("数据中有不是您为加工负责人的数据，无法设定到货时间...");
                        ysr8_PurchFinishDate.setEnabled(false);
                        isAllLeading = false;
                        break;
                    }
                }
            }
        } else if (currTable == 2) {
            //如果不是单独数据，看看有没有人不是该阶段的Leading
            //是单独数据就肯定是Leading，不需要判断了
            if (!(editObjectInfo.editObjects.size() == 1)) {
                // Same leading check for a table-2 multi-selection; stopping at the first row not
                // led is enough, since the flags only ever go from allowed to blocked.
                for (int i = 0; i < editObjectInfo.editObjects.size(); i++) {
                    if (!editObjectInfo.isLeadings.get(i)) {
                        JLabel lable = (JLabel) (fu.allComponentMap.get("l.61.11"));
                        lable.setText("数据中有不是您为加工负责人的数据，无法设定到货时间...");
                        ysr8_PurchFinishDate.setEnabled(false);
                        isAllLeading = false;
                        break;
                    }
                }
            } else {
                //是单独数据
                //获取对象
                if (editObjectInfo.editObjects.get(0) instanceof TCComponentItem) {
                    // Single table-2 selection: editObjectListIdxs.get(0) picks the slot of each
                    // list-valued form property that belongs to this row. Every read checks that
                    // the array is long enough, and for dates that the slot is non-null, before
                    // using it. Example: slot 2 with a three-element ysr8_SubManuFactory1 array
                    // selects the third entry, while a two-element array leaves the combo
                    // unchanged.
                    TCComponentItem item = (TCComponentItem) (editObjectInfo.editObjects.get(0));
                    TCComponentItemRevision revision = item.getLatestItemRevision();
                    TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
                    //获取对象类型
                    String object_typeVal = item.getProperty("object_type");

                    // The three item types differ in property names. "图纸整改单" and "调试整改加工单" read
                    // the factories from ysr8_SubManuFactory1/2 slots and the plan date from
                    // ysr8_SubPurchPlanDate. "散部件检验记录" reads single-valued factories and takes the
                    // plan date from ysr8_PurchPlanDate1.
                    if (object_typeVal.equals("图纸整改单")) {
                        //指定默认的到货数量
                        if (isSingleEdit) {
                            TCProperty ysr8_ArrivingQuantityPro = form.getFormTCProperty("ysr8_ArrivingQuantity");
                            String[] ysr8_ArrivingQuantityVal = ysr8_ArrivingQuantityPro.getStringArrayValue();
                            // The slot index must be below the array length; a shorter array, as
                            // happens when the form has fewer entries than the row's index, leaves
                            // the arriving field empty.
                            if (ysr8_ArrivingQuantityVal != null && ysr8_ArrivingQuantityVal.length > editObjectInfo.editObjectListIdxs.get(0)) {
                                ysr8_ArrivingQuantity.setText(ysr8_ArrivingQuantityVal[editObjectInfo.editObjectListIdxs.get(0)]);
                            }
                        }
                        //指定默认的加工人员、加工厂、计划完成时间、图纸下发日期
                        ysr8_ManuPerson.setText(form.getStringProperty("ysr8_ManuPerson"));
                        TCProperty ysr8_ManuFactory1Pro = form.getFormTCProperty("ysr8_SubManuFactory1");
                        String[] ysr8_ManuFactory1Val = ysr8_ManuFactory1Pro.getStringArrayValue();
                        if (ysr8_ManuFactory1Val != null && ysr8_ManuFactory1Val.length > editObjectInfo.editObjectListIdxs.get(0)) {
                            ysr8_ManuFactory1.setSelectedItem(ysr8_ManuFactory1Val[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_ManuFactory2Pro = form.getFormTCProperty("ysr8_SubManuFactory2");
                        String[] ysr8_ManuFactory2Val = ysr8_ManuFactory2Pro.getStringArrayValue();
                        if (ysr8_ManuFactory2Val != null && ysr8_ManuFactory2Val.length > editObjectInfo.editObjectListIdxs.get(0)) {
                            ysr8_ManuFactory2.setSelectedItem(ysr8_ManuFactory2Val[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_SubPurchPlanDatePro = form.getFormTCProperty("ysr8_SubPurchPlanDate");
                        Date[] ysr8_SubPurchPlanDateVals = ysr8_SubPurchPlanDatePro.getDateValueArray();
                        if (ysr8_SubPurchPlanDateVals != null && ysr8_SubPurchPlanDateVals.length > editObjectInfo.editObjectListIdxs.get(0) &&
                            ysr8_SubPurchPlanDateVals[editObjectInfo.editObjectListIdxs.get(0)] != null) {
                            ysr8_PurchPlanDate.setDate(ysr8_SubPurchPlanDateVals[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_DrawingReleaseDatePro = form.getFormTCProperty("ysr8_DrawingReleaseDate");
                        Date[] ysr8_DrawingReleaseDateVals = ysr8_DrawingReleaseDatePro.getDateValueArray();
                        if (ysr8_DrawingReleaseDateVals != null && ysr8_DrawingReleaseDateVals.length > editObjectInfo.editObjectListIdxs.get(0) &&
                            ysr8_DrawingReleaseDateVals[editObjectInfo.editObjectListIdxs.get(0)] != null) {
                            ysr8_DrawingReleaseDate.setDate(ysr8_DrawingReleaseDateVals[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                    } else if (object_typeVal.equals("调试整改加工单")) {
                        //指定默认的加工人员、加工厂、计划完成时间、图纸下发日期
                        ysr8_ManuPerson.setText(form.getStringProperty("ysr8_ManuPerson"));
                        //指定默认的到货数量
                        if (isSingleEdit) {
                            TCProperty ysr8_ArrivingQuantityPro = form.getFormTCProperty("ysr8_ArrivingQuantity");
                            String[] ysr8_ArrivingQuantityVal = ysr8_ArrivingQuantityPro.getStringArrayValue();
                            if (ysr8_ArrivingQuantityVal != null && ysr8_ArrivingQuantityVal.length > editObjectInfo.editObjectListIdxs.get(0)) {
                                ysr8_ArrivingQuantity.setText(ysr8_ArrivingQuantityVal[editObjectInfo.editObjectListIdxs.get(0)]);
                            }
                        }
                        TCProperty ysr8_ManuFactory1Pro = form.getFormTCProperty("ysr8_SubManuFactory1");
                        String[] ysr8_ManuFactory1Val = ysr8_ManuFactory1Pro.getStringArrayValue();
                        if (ysr8_ManuFactory1Val != null && ysr8_ManuFactory1Val.length > editObjectInfo.editObjectListIdxs.get(0)) {
                            ysr8_ManuFactory1.setSelectedItem(ysr8_ManuFactory1Val[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_ManuFactory2Pro = form.getFormTCProperty("ysr8_SubManuFactory2");
                        String[] ysr8_ManuFactory2Val = ysr8_ManuFactory2Pro.getStringArrayValue();
                        if (ysr8_ManuFactory2Val != null && ysr8_ManuFactory2Val.length > editObjectInfo.editObjectListIdxs.get(0)) {
                            ysr8_ManuFactory2.setSelectedItem(ysr8_ManuFactory2Val[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_SubPurchPlanDatePro = form.getFormTCProperty("ysr8_SubPurchPlanDate");
                        Date[] ysr8_SubPurchPlanDateVals = ysr8_SubPurchPlanDatePro.getDateValueArray();
                        if (ysr8_SubPurchPlanDateVals != null && ysr8_SubPurchPlanDateVals.length > editObjectInfo.editObjectListIdxs.get(0) &&
                            ysr8_SubPurchPlanDateVals[editObjectInfo.editObjectListIdxs.get(0)] != null) {
                            ysr8_PurchPlanDate.setDate(ysr8_SubPurchPlanDateVals[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_DrawingReleaseDatePro = form.getFormTCProperty("ysr8_DrawingReleaseDate");
                        Date[] ysr8_DrawingReleaseDateVals = ysr8_DrawingReleaseDatePro.getDateValueArray();
                        if (ysr8_DrawingReleaseDateVals != null && ysr8_DrawingReleaseDateVals.length > editObjectInfo.editObjectListIdxs.get(0) &&
                            ysr8_DrawingReleaseDateVals[editObjectInfo.editObjectListIdxs.get(0)] != null) {
                            ysr8_DrawingReleaseDate.setDate(ysr8_DrawingReleaseDateVals[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                    } else if (object_typeVal.equals("散部件检验记录")) {
                        //指定默认的加工人员、加工厂、到货数量、计划完成时间、图纸下发日期
                        ysr8_ManuPerson.setText(form.getStringProperty("ysr8_ManuPerson"));
                        // For this type the factories are plain string properties, while the
                        // arriving quantity and dates still come from per-slot arrays.
                        ysr8_ManuFactory1.setSelectedItem(form.getStringProperty("ysr8_ManuFactory1"));
                        ysr8_ManuFactory2.setSelectedItem(form.getStringProperty("ysr8_ManuFactory2"));
                        if (isSingleEdit) {
                            TCProperty ysr8_ArrivingQuantityPro = form.getFormTCProperty("ysr8_ArrivingQuantity");
                            String[] ysr8_ArrivingQuantityVal = ysr8_ArrivingQuantityPro.getStringArrayValue();
                            if (ysr8_ArrivingQuantityVal != null && ysr8_ArrivingQuantityVal.length > editObjectInfo.editObjectListIdxs.get(0)) {
                                ysr8_ArrivingQuantity.setText(ysr8_ArrivingQuantityVal[editObjectInfo.editObjectListIdxs.get(0)]);
                            }
                        }
                        TCProperty ysr8_PurchPlanDate1 = form.getFormTCProperty("ysr8_PurchPlanDate1");
                        Date[] ysr8_PurchPlanDate1Vals = ysr8_PurchPlanDate1.getDateValueArray();
                        if (ysr8_PurchPlanDate1Vals != null && ysr8_PurchPlanDate1Vals.length > editObjectInfo.editObjectListIdxs.get(0) &&
                            ysr8_PurchPlanDate1Vals[editObjectInfo.editObjectListIdxs.get(0)] != null) {
                            ysr8_PurchPlanDate.setDate(ysr8_PurchPlanDate1Vals[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                        TCProperty ysr8_DrawingReleaseDatePro = form.getFormTCProperty("ysr8_DrawingReleaseDate");
                        Date[] ysr8_DrawingReleaseDateVals = ysr8_DrawingReleaseDatePro.getDateValueArray();
                        if (ysr8_DrawingReleaseDateVals != null && ysr8_DrawingReleaseDateVals.length > editObjectInfo.editObjectListIdxs.get(0) &&
                            ysr8_DrawingReleaseDateVals[editObjectInfo.editObjectListIdxs.get(0)] != null) {
                            ysr8_DrawingReleaseDate.setDate(ysr8_DrawingReleaseDateVals[editObjectInfo.editObjectListIdxs.get(0)]);
                        }
                    }
                }
            }
        }


        //如果不是加工经理
        if (!isMachiningManager) {
            //加工任务部分不可编辑
            ysr8_ManuPerson.setEnabled(false);
            (fu.allComponentMap.get("ysr8_ManuPerson_Select")).setEnabled(false);
            // The role lock is applied last, so it overrides any enabling done above. Non-managers
            // cannot change assignment fields, and managers cannot change the finish date or the
            // arriving quantity. saveRendering depends on this when it writes manager fields only
            // for managers.
            ysr8_ManuFactory1.setEnabled(false);
            ysr8_ManuFactory2.setEnabled(false);
            ysr8_PurchPlanDate.setEnabled(false);
            ysr8_DrawingReleaseDate.setEnabled(false);
        } else {
            ysr8_PurchFinishDate.setEnabled(false);
            ysr8_ArrivingQuantity.setEnabled(false);
        }
    }

    //按钮点击响应
    private void addActionListener() {
        // Buttons are found by layout key. OK runs saveRendering, which disposes the dialog only
        // after a successful save, while Cancel sets dialogResultId to 1 and closes without
        // writing anything.
        JButton btn1 = (JButton) fu.allComponentMap.get("b.51.12");
        JButton btn3 = (JButton) fu.allComponentMap.get("b.51.16");

        //确定
        btn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveRendering();
            }
        });
        //取消
        btn3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialogResultId = 1;
                disposeDialog();
            }
        });
    }

    //数据编辑完保存
    private void saveRendering() {
        // Validation comes first: a refused check or a TCException while reading quantities
        // returns with the dialog open and the buttons still usable.
        try {
            if (!checkCanSave()) {
                return;
            }
        } catch (TCException e1) {
            e1.printStackTrace();
            MessageBox.post(this, new StringBuilder("检查属性时出错：\n").append(e1.getMessage()).toString(), "出错了", 4);
            return;
        }
        //按钮改为正在保存
        JButton btn1 = (JButton) fu.allComponentMap.get("b.51.12");
        JButton btn3 = (JButton) fu.allComponentMap.get("b.51.16");
        // The buttons are disabled before any write, so the save cannot be started again while the
        // service calls below run.
        btn1.setText("正在保存");
        btn1.setEnabled(false);
        btn3.setEnabled(false);

        System.out.println("Save");

        //初始化赋值
        iTextField ysr8_ManuPerson = (iTextField) (fu.allComponentMap.get("ysr8_ManuPerson"));
        JComboBox<String> ysr8_ManuFactory1 = (JComboBox<String>) (fu.allComponentMap.get("ysr8_ManuFactory1"));
        JComboBox<String> ysr8_ManuFactory2 = (JComboBox<String>) (fu.allComponentMap.get("ysr8_ManuFactory2"));
        DateButton ysr8_PurchPlanDate = (DateButton) (fu.allComponentMap.get("ysr8_PurchPlanDate"));
        DateButton ysr8_DrawingReleaseDate = (DateButton) (fu.allComponentMap.get("ysr8_DrawingReleaseDate"));
        DateButton ysr8_PurchFinishDate = (DateButton) (fu.allComponentMap.get("ysr8_PurchFinishDate"));
        iTextField ysr8_ArrivingQuantity = (iTextField) (fu.allComponentMap.get("ysr8_ArrivingQuantity"));
        //String用来存储表格每项数据
        String ysr8_ManuPersonVal = "";
        String ysr8_ManuFactory1Val = "";
        String ysr8_ManuFactory2Val = "";
        String ysr8_PurchPlanDateVal = "";
        String ysr8_DrawingReleaseDateVal = "";
        String ysr8_PurchFinishDateVal = "";
        String ysr8_ArrivingQuantityVal = "";
        // tableMap is the summary given to mdm.updateValues at the end; it holds the dialog's
        // values once, not per object.
        HashMap<String, String> tableMap = new HashMap<String, String>();

        //保存对应属性的值
        ysr8_ManuPersonVal = ysr8_ManuPerson.getText();
        ysr8_ArrivingQuantityVal = ysr8_ArrivingQuantity.getText();
        if (ysr8_ManuFactory1.getSelectedItem() != null) {
            ysr8_ManuFactory1Val = ysr8_ManuFactory1.getSelectedItem().toString();
        }
        if (ysr8_ManuFactory2.getSelectedItem() != null) {
            ysr8_ManuFactory2Val = ysr8_ManuFactory2.getSelectedItem().toString();
        }
        // Dates become strings through fu.getDateTimeString2. The type-2 branch of the write loop
        // parses them back with the pattern yyyy-MM-dd-HH-mm-ss, so both must agree. The
        // equals("") checks further down expect these values to be non-null.
        ysr8_PurchPlanDateVal = fu.getDateTimeString2(ysr8_PurchPlanDate.getDate());
        ysr8_DrawingReleaseDateVal = fu.getDateTimeString2(ysr8_DrawingReleaseDate.getDate());
        ysr8_PurchFinishDateVal = fu.getDateTimeString2(ysr8_PurchFinishDate.getDate());
        // Manager-only fields enter the summary only for managers, matching the role lock in
        // loadRendering. The plan and drawing dates enter only when set, and the finish date is
        // always present, as "" when unset.
        if (isMachiningManager) {
            tableMap.put("ysr8_ManuPersonVal", ysr8_ManuPersonVal);
            tableMap.put("ysr8_ManuFactory1Val", ysr8_ManuFactory1Val);
            tableMap.put("ysr8_ManuFactory2Val", ysr8_ManuFactory2Val);
        }
        if (ysr8_PurchPlanDateVal != null && !ysr8_PurchPlanDateVal.isEmpty()) {
            tableMap.put("ysr8_PurchPlanDateVal", ysr8_PurchPlanDateVal);
        }
        if (ysr8_DrawingReleaseDateVal != null && !ysr8_DrawingReleaseDateVal.isEmpty()) {
            tableMap.put("ysr8_DrawingReleaseDateVal", ysr8_DrawingReleaseDateVal);
        }
        tableMap.put("ysr8_PurchFinishDateVal", ysr8_PurchFinishDateVal == null ? "" : ysr8_PurchFinishDateVal);
        // The arriving quantity is reported in the summary only for single edits; in multi-edit
        // the nums methods push each row's counts to the parent through mdm.updateValue instead.
        if (isSingleEdit) {
            tableMap.put("ysr8_ArrivingQuantityVal", ysr8_ArrivingQuantityVal == null ? "" : ysr8_ArrivingQuantityVal);
        }

        try {
            HashMap<String, String> valMap = new HashMap<String, String>();
            if (currTable == 1) {
                for (int i = 0; i < editObjectInfo.editObjects.size(); i++) {
                    // Each object is written with its own values, none left from the row before.
                    valMap.clear();
                    // In table 1, schedule tasks are written property by property from the client,
                    // while items go through the server user service further down.
                    if (editObjectInfo.editObjects.get(i) instanceof TCComponentScheduleTask) {
                        TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) (editObjectInfo.editObjects.get(i));

                        if (isMachiningManager) {
                            valMap.put("ysr8_ManuPerson", ysr8_ManuPersonVal);
                            valMap.put("ysr8_ManuFactory1", ysr8_ManuFactory1Val);
                            valMap.put("ysr8_ManuFactory2", ysr8_ManuFactory2Val);
                            if (!ysr8_PurchPlanDateVal.equals("")) {
                                valMap.put("ysr8_PurchPlanDate", ysr8_PurchPlanDateVal);
                            }
                            if (!ysr8_DrawingReleaseDateVal.equals("")) {
                                valMap.put("ysr8_DrawingReleaseDate", ysr8_DrawingReleaseDateVal);
                            }
                        }

                        // Finish date and arrival counts are written only for rows whose
                        // isLeadings entry is true; setTable1Nums adds ysr8_ArrivingQuantity and
                        // ysr8_ArrivedQuantity to valMap.
                        if (editObjectInfo.isLeadings.get(i)) {
                            if (!ysr8_PurchFinishDateVal.equals("")) {
                                valMap.put("ysr8_PurchFinishDate", ysr8_PurchFinishDateVal);
                                if (setArrivalState) {
                                    valMap.put("ysr8_TaskManuState", "2");
                                }
                            }
                            System.out.println(i + "=>" + editObjectInfo.rows.get(i));
                            //设置发运数和到货数
                            setTable1Nums(ysr8_ArrivingQuantityVal, scheduTask, valMap, editObjectInfo.rows.get(i));
                        }


                        //如果不是加工经理，进行已到货数的设置
                        if (!isMachiningManager) {
                            // This runs before the write loop, so resetScheduleTaskByArrivedNum
                            // still sees the task's old ysr8_ArrivedQuantity and compares it with
                            // the new total taken from valMap. It may put state "5" or "3" into
                            // tableMap.
                            System.out.println("ysr8_ArrivedQuantity1:" + valMap.get("ysr8_ArrivedQuantity"));
                            resetScheduleTaskByArrivedNum(scheduTask, valMap.get("ysr8_ArrivedQuantity"), tableMap);
                        }

                        // Bypass is switched on only around the direct property writes and
                        // switched off in the finally block, even when a write throws.
                        CommonUtil.setByPass(true);
                        try {
                        //进行对应属性的保存，按属性类型写入
                        for (Map.Entry<String, String> entry : valMap.entrySet()) {
                            String propName = entry.getKey();
                            String propValue = entry.getValue();

                            // Each value is written according to the property's type code as this
                            // switch treats it. Code 2 is parsed as a date and skipped when empty,
                            // codes 5 and 7 go through Integer.parseInt, and codes 3 and 4 go
                            // through Double.parseDouble. Every other code is written as a string.
                            // Example: "7" for an int-typed ysr8_ArrivedQuantity is written as 7.
                            TCProperty property = scheduTask.getTCProperty(propName);
                            int propertyType = property.getPropertyType();
                            switch (propertyType) {
                                case 2:
                                    if (!propValue.equals("")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                                        Date date = sdf.parse(propValue);
                                        if (date != null) {
                                            scheduTask.setDateProperty(propName, date);
                                        }
                                    }
                                    break;
                                case 5:
                                case 7:
                                    // Integer.parseInt accepts only whole numbers, so a value such
                                    // as "2.5" throws NumberFormatException at this point.
                                    scheduTask.setIntProperty(propName, Integer.parseInt(propValue));
                                    break;
                                case 3:
                                case 4:
                                    scheduTask.setDoubleProperty(propName, Double.parseDouble(propValue));
                                    break;
                                case 8:
                                case 15:
                                    scheduTask.setStringProperty(propName, propValue);
                                    break;
                                default:
                                    scheduTask.setStringProperty(propName, propValue);
                            }
                        }
                        } finally {
                        CommonUtil.setByPass(false);
                        }
                    } else if (editObjectInfo.editObjects.get(i) instanceof TCComponentItem) {
                        // Items are read through the master form of their latest revision. In
                        // table 1 only "图样目录" fills valMap, so other item types reach the service
                        // call with an empty map.
                        TCComponentItem item = (TCComponentItem) (editObjectInfo.editObjects.get(i));
                        TCComponentItemRevision revision = item.getLatestItemRevision();
                        TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
                        //获取对象类型
                        String object_typeVal = item.getProperty("object_type");
                        if (object_typeVal.equals("图样目录")) {
                            if (isMachiningManager) {
                                valMap.put("ysr8_ManuPerson", ysr8_ManuPersonVal);
                                valMap.put("ysr8_ManuFactory1", ysr8_ManuFactory1Val);
                                valMap.put("ysr8_ManuFactory2", ysr8_ManuFactory2Val);
                                valMap.put("ysr8_PurchPlanDate", ysr8_PurchPlanDateVal);
                                if (!ysr8_DrawingReleaseDateVal.equals("")) {
                                    valMap.put("ysr8_DrawingReleaseDate", ysr8_DrawingReleaseDateVal);
                                }
                            }

                            if (editObjectInfo.isLeadings.get(i)) {
                                if (!ysr8_PurchFinishDateVal.equals("")) {
                                    valMap.put("ysr8_PurchFinishDate", ysr8_PurchFinishDateVal);
                                    if (setArrivalState) {
                                        valMap.put("ysr8_TaskManuState", "2");
                                    }
                                }
                                //设置发运数和到货数
                                setTable1Nums(ysr8_ArrivingQuantityVal, form, valMap, editObjectInfo.rows.get(i));
                            }


                            //如果不是加工经理，进行已到货数的设置
                            if (!isMachiningManager) {
                                // resetDrawingListByArrivedNum compares the new arrived count with
                                // ysr8_AddOrReplaceQuantity and returns "5", "3" or "". A
                                // non-empty result replaces any state put into valMap above.
                                String ysr8_SubTaskManuState = resetDrawingListByArrivedNum(form, valMap.get("ysr8_ArrivedQuantity"));
                                if (!ysr8_SubTaskManuState.isEmpty()) {
                                    valMap.put("ysr8_TaskManuState", ysr8_SubTaskManuState);
                                }
                            }
                        }

                        //Params对应的值
                        String Params = "";
                        //存储所有属性名
                        String proName = "";
                        //存储所有属性名的值
                        String proVal = "###";
                        // Builds the service payload. Names are joined by "@@@@" in proName, and
                        // values are joined the same way in proVal. Both are filled in the same
                        // map iteration, so position k of each refers to one property. An empty
                        // map leaves proName "" and proVal at its "###" start marker.
                        if (object_typeVal.equals("图样目录")) {
                            //给表单属性赋值
                            for (Map.Entry<String, String> entry : valMap.entrySet()) {
                                //获得属性名
                                String propName = entry.getKey();
                                if (proName.equals("")) {
                                    proName = propName;
                                } else {
                                    proName = proName + "@@@@" + propName;
                                }
                                //获取属性对应的值
                                String propValue = entry.getValue();
                                //加工厂1、加工厂2、加工计划完成日期、实际完成时间、任务状态
                                if (propName.equals("ysr8_SubManuFactory1") || propName.equals("ysr8_SubManuFactory2") || propName.equals("ysr8_SubPurchPlanDate") ||
                                    propName.equals("ysr8_SubPurchFinishDate") || propName.equals("ysr8_SubTaskManuState")) {
                                    // Names in this set carry their list index, as "idx$$$$value",
                                    // so the server writes only that element; the names put into
                                    // valMap for "图样目录" are not in the set.
                                    propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
                                }
                                if (proVal.equals("###")) {
                                    proVal = propValue;
                                } else {
                                    proVal = proVal + "@@@@" + propValue;
                                }
                            }
                        }
                        //目标表单ID+属性名+属性值
                        Params = item.getProperty("item_id") + "^^^^" + proName + "^^^^" + proVal;
                        TCUserService userService = (TCUserService) fu.session.getUserService();
                        Object objParams[] = new Object[2];
                        String cmd = "Update_ItemRevForm_TCProperty";
                        objParams[0] = cmd;
                        objParams[1] = Params;
                        long startime = System.currentTimeMillis();
                        String result = (String) userService.call("YSR8UserService", objParams);
                        long endtime = System.currentTimeMillis();
                        System.out.println("调用C，耗时：" + (endtime - startime) + "毫秒");
                        System.out.println(result);

                        // Refreshes the form so that later reads of it, including by the parent,
                        // see the values the server wrote.
                        form.refresh();
                    }//类型判断
                }//循环结束
            } else if (currTable == 2) {
                for (int i = 0; i < editObjectInfo.editObjects.size(); i++) {
                    // Each object is written with its own values, none left from the row before.
                    valMap.clear();
                    // Table-2 objects are handled only when they are items; each save writes one
                    // slot of the master form's list properties through the same user service.
                    Object editObject = editObjectInfo.editObjects.get(i);
                    if (editObject instanceof TCComponentItem) {
                        TCComponentItem item = (TCComponentItem) editObject;
                        TCComponentItemRevision revision = item.getLatestItemRevision();
                        TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
                        //获取对象类型
                        String object_typeVal = item.getProperty("object_type");
                        // Table 2 uses the per-slot Sub names, with ysr8_PurchPlanDate1 for
                        // "散部件检验记录". It gates finish dates and counts on isAllLeading, not on the
                        // row's own isLeadings entry.
                        if (object_typeVal.equals("图纸整改单")) {
                            if (isMachiningManager) {
                                valMap.put("ysr8_ManuPerson", ysr8_ManuPersonVal);
                                valMap.put("ysr8_SubManuFactory1", ysr8_ManuFactory1Val);
                                valMap.put("ysr8_SubManuFactory2", ysr8_ManuFactory2Val);
                                if (!ysr8_PurchPlanDateVal.equals("")) {
                                    valMap.put("ysr8_SubPurchPlanDate", ysr8_PurchPlanDateVal);
                                }
                                if (!ysr8_DrawingReleaseDateVal.equals("")) {
                                    valMap.put("ysr8_DrawingReleaseDate", ysr8_DrawingReleaseDateVal);
                                }
                            }

                            // When isAllLeading is true the finish date and counts are written for
                            // every selected object; when it is false none of them are, and only
                            // the manager fields remain.
                            if (isAllLeading) {
                                if (!ysr8_PurchFinishDateVal.equals("")) {
                                    valMap.put("ysr8_SubPurchFinishDate", ysr8_PurchFinishDateVal);
                                    if (setArrivalState) {
                                        valMap.put("ysr8_SubTaskManuState", "2");
                                    }
                                }
                                //设置发运数和到货数
                                setTable2Nums(ysr8_ArrivingQuantityVal, form, i, valMap, editObjectInfo.rows.get(i));
                            }
                        } else if (object_typeVal.equals("调试整改加工单")) {
                            if (isMachiningManager) {
                                valMap.put("ysr8_ManuPerson", ysr8_ManuPersonVal);
                                valMap.put("ysr8_SubManuFactory1", ysr8_ManuFactory1Val);
                                valMap.put("ysr8_SubManuFactory2", ysr8_ManuFactory2Val);
                                if (!ysr8_PurchPlanDateVal.equals("")) {
                                    valMap.put("ysr8_SubPurchPlanDate", ysr8_PurchPlanDateVal);
                                }
                                if (!ysr8_DrawingReleaseDateVal.equals("")) {
                                    valMap.put("ysr8_DrawingReleaseDate", ysr8_DrawingReleaseDateVal);
                                }
                            }

                            if (isAllLeading) {
                                if (!ysr8_PurchFinishDateVal.equals("")) {
                                    valMap.put("ysr8_SubPurchFinishDate", ysr8_PurchFinishDateVal);
                                    if (setArrivalState) {
                                        valMap.put("ysr8_SubTaskManuState", "2");
                                    }
                                }

                                //设置发运数和到货数
                                setTable2Nums(ysr8_ArrivingQuantityVal, form, i, valMap, editObjectInfo.rows.get(i));
                            }
                        } else if (object_typeVal.equals("散部件检验记录")) {
                            if (isMachiningManager) {
                                valMap.put("ysr8_ManuPerson", ysr8_ManuPersonVal);
                                valMap.put("ysr8_ManuFactory1", ysr8_ManuFactory1Val);
                                valMap.put("ysr8_ManuFactory2", ysr8_ManuFactory2Val);
                                if (!ysr8_PurchPlanDateVal.equals("")) {
                                    valMap.put("ysr8_PurchPlanDate1", ysr8_PurchPlanDateVal);
                                }
                                if (!ysr8_DrawingReleaseDateVal.equals("")) {
                                    valMap.put("ysr8_DrawingReleaseDate", ysr8_DrawingReleaseDateVal);
                                }
                            }

                            if (isAllLeading) {
                                if (!ysr8_PurchFinishDateVal.equals("")) {
                                    valMap.put("ysr8_SubPurchFinishDate", ysr8_PurchFinishDateVal);
                                    if (setArrivalState) {
                                        valMap.put("ysr8_SubTaskManuState", "2");
                                    }
                                }

                                //设置发运数和到货数
                                setTable2Nums(ysr8_ArrivingQuantityVal, form, i, valMap, editObjectInfo.rows.get(i));
                            }
                        }

                        //Params对应的值
                        String Params = "";
                        //存储所有属性名
                        String proName = "";
                        //存储所有属性名的值
                        String proVal = "###";
                        // Prefix rule for table 2: each name in the listed set gets its slot
                        // index, so the server updates one element only. Example: slot 3 and
                        // ysr8_ArrivedQuantity "5" give the value "3$$$$5". The "散部件检验记录" set
                        // leaves out the factory names because its factories are single-valued.
                        if (object_typeVal.equals("图纸整改单")) {
                            //给表单属性赋值
                            for (Map.Entry<String, String> entry : valMap.entrySet()) {
                                //获得属性名
                                String propName = entry.getKey();
                                if (proName.equals("")) {
                                    proName = propName;
                                } else {
                                    proName = proName + "@@@@" + propName;
                                }
                                //获取属性对应的值
                                String propValue = entry.getValue();
                                //加工厂1、加工厂2、加工计划完成日期、图纸下发日期、实际完成时间、任务状态、到货数量
                                if (propName.equals("ysr8_SubManuFactory1") || propName.equals("ysr8_SubManuFactory2") || propName.equals("ysr8_SubPurchPlanDate") ||
                                    propName.equals("ysr8_DrawingReleaseDate") || propName.equals("ysr8_SubPurchFinishDate") || propName.equals("ysr8_SubTaskManuState") ||
                                    propName.equals("ysr8_ArrivedQuantity") || propName.equals("ysr8_ArrivingQuantity")) {
                                    propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
                                }
                                if (proVal.equals("###")) {
                                    proVal = propValue;
                                } else {
                                    proVal = proVal + "@@@@" + propValue;
                                }
                            }
                        } else if (object_typeVal.equals("调试整改加工单")) {
                            //给表单属性赋值
                            for (Map.Entry<String, String> entry : valMap.entrySet()) {
                                //获得属性名
                                String propName = entry.getKey();
                                if (proName.equals("")) {
                                    proName = propName;
                                } else {
                                    proName = proName + "@@@@" + propName;
                                }
                                //获取属性对应的值
                                String propValue = entry.getValue();
                                //加工厂1、加工厂2、加工计划完成日期、图纸下发日期、实际完成时间、任务状态、到货数量
                                if (propName.equals("ysr8_SubManuFactory1") || propName.equals("ysr8_SubManuFactory2") || propName.equals("ysr8_SubPurchPlanDate") ||
                                    propName.equals("ysr8_DrawingReleaseDate") || propName.equals("ysr8_SubPurchFinishDate") || propName.equals("ysr8_SubTaskManuState") ||
                                    propName.equals("ysr8_ArrivedQuantity") || propName.equals("ysr8_ArrivingQuantity")) {
                                    propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
                                }
                                if (proVal.equals("###")) {
                                    proVal = propValue;
                                } else {
                                    proVal = proVal + "@@@@" + propValue;
                                }
                            }
                        } else if (object_typeVal.equals("散部件检验记录")) {
                            //给表单属性赋值
                            for (Map.Entry<String, String> entry : valMap.entrySet()) {
                                //获得属性名
                                String propName = entry.getKey();
                                if (proName.equals("")) {
                                    proName = propName;
                                } else {
                                    proName = proName + "@@@@" + propName;
                                }
                                //获取属性对应的值
                                String propValue = entry.getValue();
                                //加工计划完成日期、图纸下发日期、实际完成时间、任务状态、到货数量
                                if (propName.equals("ysr8_PurchPlanDate1") || propName.equals("ysr8_DrawingReleaseDate") || propName.equals("ysr8_SubPurchFinishDate") ||
                                    propName.equals("ysr8_SubTaskManuState") || propName.equals("ysr8_ArrivedQuantity") || propName.equals("ysr8_ArrivingQuantity")) {
                                    propValue = Integer.toString(editObjectInfo.editObjectListIdxs.get(i)) + "$$$$" + propValue;
                                }
                                if (proVal.equals("###")) {
                                    proVal = propValue;
                                } else {
                                    proVal = proVal + "@@@@" + propValue;
                                }
                            }
                        }
                        //目标表单ID+属性名+属性值
                        Params = item.getProperty("item_id") + "^^^^" + proName + "^^^^" + proVal;
                        TCUserService userService = (TCUserService) fu.session.getUserService();
                        Object objParams[] = new Object[2];
                        String cmd = "Update_ItemRevForm_TCProperty";
                        objParams[0] = cmd;
                        objParams[1] = Params;
                        System.out.println(Params);
                        long startime = System.currentTimeMillis();
                        String result = (String) userService.call("YSR8UserService", objParams);
                        long endtime = System.currentTimeMillis();
                        System.out.println(item.getProperty("item_id") + "    " + editObjectInfo.editObjectMaterialID.get(i) + "     调用C，耗时：" + (endtime - startime) + "毫秒     " + result);

                        // Waits one second after the service call, then refreshes the form and
                        // rereads its finish-date array. An InterruptedException from the sleep
                        // ends up in the catch at the end of the method.
                        Thread.sleep(1000);
                        //刷新表单
                        form.refresh();

                        //分别获取实际完成日期、整改方案
                        TCProperty ysr8_SubPurchFinishDate = form.getFormTCProperty("ysr8_SubPurchFinishDate");
                        Date[] ysr8_SubPurchFinishDateVals = ysr8_SubPurchFinishDate.getDateValueArray();

                        String[] ysr8_SubChangeSchemeVals = null;
                        if (object_typeVal.equals("图纸整改单")) {
                            TCProperty ysr8_SubChangeScheme = form.getFormTCProperty("ysr8_SubChangeScheme");
                            ysr8_SubChangeSchemeVals = ysr8_SubChangeScheme.getStringArrayValue();
                        }

                        // The form counts as finished when every slot of ysr8_SubPurchFinishDate
                        // holds a date. For "图纸整改单" a slot without a date still passes when its
                        // ysr8_SubChangeScheme entry is "1". Example: dates [d, null] with schemes
                        // ["2", "1"] count as finished, while schemes ["2", "0"] do not.
                        Boolean finish = true;
                        for (int j = 0; j < ysr8_SubPurchFinishDateVals.length; j++) {
                            if (ysr8_SubPurchFinishDateVals[j] == null) {
                                if (object_typeVal.equals("图纸整改单")) {
                                    if (ysr8_SubChangeSchemeVals[j] != null) {
                                        if (!ysr8_SubChangeSchemeVals[j].equals("1")) {
                                            finish = false;
                                            break;
                                        }
                                    } else {
                                        finish = false;
                                        break;
                                    }
                                } else {
                                    finish = false;
                                    break;
                                }
                            }
                        }

                        //如果都完成了
                        if (finish && valMap.get("ysr8_SubPurchFinishDate") != null) {
                            System.out.println("加工实际完成时间：" + valMap.get("ysr8_SubPurchFinishDate"));
                            // Here the value goes without an index prefix because
                            // ysr8_PurchFinishDate is a single value on the form.
                            Params = item.getProperty("item_id") + "^^^^ysr8_PurchFinishDate^^^^" + valMap.get("ysr8_SubPurchFinishDate");
                            TCUserService userService2 = (TCUserService) fu.session.getUserService();
                            Object objParams2[] = new Object[2];
                            cmd = "Update_ItemRevForm_TCProperty";
                            objParams2[0] = cmd;
                            objParams2[1] = Params;
                            System.out.println(Params);
                            startime = System.currentTimeMillis();
                            result = (String) userService2.call("YSR8UserService", objParams2);
                            endtime = System.currentTimeMillis();
                            System.out.println(item.getProperty("item_id") + "    " + editObjectInfo.editObjectMaterialID.get(i) + "     调用C，耗时：" + (endtime - startime) + "毫秒     " + result);

                            Thread.sleep(1000);
                            //刷新表单
                            form.refresh();
                        }
                    }//类型判断
                }//循环结束
            }

            // valMap was cleared for each object, so after the loops it holds only the last
            // object's values; the arrived count and state copied into tableMap come from that
            // object.
            if (!isMachiningManager) {
                if (isSingleEdit) {
                    tableMap.put("ysr8_ArrivedQuantity", valMap.get("ysr8_ArrivedQuantity"));
                }
            }
            // dialogResultId 0 marks a completed save; the parent's updateValues runs before the
            // dialog is disposed.
            dialogResultId = 0;
            if (valMap.containsKey("ysr8_SubTaskManuState")) {
                tableMap.put("ysr8_SubTaskManuState", valMap.get("ysr8_SubTaskManuState"));
            }
            if (valMap.containsKey("ysr8_TaskManuState")) {
                tableMap.put("ysr8_TaskManuState", valMap.get("ysr8_TaskManuState"));
            }
            mdm.updateValues(tableMap);

            // 退出
            disposeDialog();

        } catch (TCException ex) {
            // Any of these failures shows a message and leaves the dialog open. Objects earlier in
            // the loop may already be written, because each one is saved before the next is built.
            ex.printStackTrace();
            MessageBox.post(this, ex);
        } catch (ParseException e) {
            e.printStackTrace();
            MessageBox.post(this, e);
        } catch (InterruptedException e) {
            e.printStackTrace();
            MessageBox.post(this, e);
        } catch (NotLoadedException e) {
            MessageBox.post(this, e);
            e.printStackTrace();
        }
    }

    /**
     * Adjusts a schedule task whose displayable ysr8_TaskUse is "加工任务" after an arrival update;
     * other tasks return at once. arrivedVal must be a parseable new total, while the task's
     * stored ysr8_ArrivedQuantity is the old count. When ysr8_PartNumber is empty nothing happens
     * beyond parsing. Parse failures are rethrown as TCException.
     */
    private void resetScheduleTaskByArrivedNum(TCComponentScheduleTask task, String arrivedVal, HashMap<String, String> tableMap) throws TCException, NotLoadedException {
        // 判断当前时间表任务类型
        String taskType = task.getPropertyDisplayableValue("ysr8_TaskUse");
        if (!"加工任务".equals(taskType)) {
            System.out.println("时间表任务类型：" + taskType + "，不是加工任务");
            return;
        }
        System.out.println("属性同步完成\n" + "根据已到货数量调整加工任务属性...");
        // 已到货数量
        String arrivedStr = task.getProperty("ysr8_ArrivedQuantity");
        // 数量
        String totalStr = task.getProperty("ysr8_PartNumber");

        // 已到货数量
        double arrivedNum = 0;

        // 已到货数量值
        double arrivedNumVal = 0;
        // 数量
        double totalNum = 0;

        System.out.println("ysr8_ArrivedQuantity2:" + arrivedVal);
        if (arrivedStr != null && !"".equals(arrivedStr)) {
            try {
                // 解析数量
                arrivedNum = Double.parseDouble(arrivedStr);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析已到货数量出错：" + arrivedStr);
            }
        }

        // arrivedVal is parsed without an empty check, so "" raises the TCException here and the
        // save stops before any write to this task.
        try {
            // 解析数量
            arrivedNumVal = Double.parseDouble(arrivedVal);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            throw new TCException("解析已到货数量出错：" + arrivedVal);
        }

        // All state changes sit inside this block, so a task without ysr8_PartNumber is left
        // unchanged even when the arrived count changed.
        if (totalStr != null && !"".equals(totalStr)) {
            try {
                // 解析数量
                totalNum = Double.parseDouble(totalStr);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析数量出错：" + totalStr);
            }

            System.out.println("加工任务已到货数量：" + arrivedNum);
            System.out.println("加工任务数量：" + totalNum);
            System.out.println("加工任务修改后已到货数量：" + arrivedNumVal);

            // 查找同名称、同项目的时间表任务
            TCComponentQueryType queryType = (TCComponentQueryType) fu.session.getTypeComponent("ImanQuery");
            // Finds tasks with the same name and project through the saved query, passing "6;11"
            // as the task-use criterion. The results are used only when the state becomes "5" or
            // "3", to update those whose ysr8_TaskUse is "配管线任务".
            TCComponent taskQuery = queryType.find("SearchSchedulTask-SZBPX");
            if (taskQuery == null) {
                throw new TCException("没有找到查询：SearchSchedulTask-SZBPX");
            }
            // 任务名称
            String taskName = task.getStringProperty("object_name");
            // 项目ID
            String projId = task.getStringProperty("ysr8_ProjectCode");

            System.out.println("任务名称：" + taskName);
            System.out.println("项目 ID：" + projId);
            String[] keys = new String[]{"名称", "项目 ID", "任务用途"};
            String[] vals = new String[]{taskName, projId, "6;11"};
            AIFComponentContext[] contexts = ((TCComponentQuery) taskQuery).getExecuteResults(keys, vals);
            System.out.println("查询到时间表任务数量：" + contexts.length);

            // 检查用户是否是当前任务负责人（Owner）
            Date actual_finish_date = null;
            // isOwner is true when the session user's id equals any assigned user's id. It decides
            // between writing actual_finish_date directly and going through updateScheduleTask.
            TCComponent[] owners = task.getAssignedUsers();
            String user = mdm.session.getUser().getUserId();
            Boolean isOwner = false;
            for (TCComponent u : owners) {
                if (u instanceof TCComponentUser) {
                    String owner = ((TCComponentUser) u).getUserId();
                    if (user.equals(owner)) {
                        isOwner = true;
                        break;
                    }
                }
            }

            // 如果已到货数量为 0，完成任务并清空实际完成日期
            if (arrivedNum == 0) {

                // When the old arrived count is 0, the task is completed first: completeTask sets
                // state "3" and may act on the signoff task. Then actual_finish_date is captured
                // and cleared, with null for owners or the "0001-1-1 00:00" string for others.
                // Errors here only show a message and the method continues.
                CommonUtil.setByPass(true);
                try {
                    completeTask(task);
                    actual_finish_date = task.getDateProperty("actual_finish_date");
                    // 如果是 owner，直接设置实际完成日期为 null
                    if (isOwner) {
                        task.setDateProperty("actual_finish_date", null);
                    } else {
                        // 否则使用此方法
                        updateScheduleTask(task, "0001-1-1 00:00");
                    }
                } catch (Exception ex) {
                    MessageBox.post(this, "启动时间表任务出错：\n" + ex.getMessage(), "提示", 1);
                    ex.printStackTrace();
                }
                CommonUtil.setByPass(false);
            }

            // 如果已到货数量大于 0 且小于总数量，设置任务已分批
            if (arrivedNumVal > 0 && arrivedNumVal < totalNum) {
                // A new count strictly between 0 and the total gives state "5" on this task, in
                // tableMap and on matching pipeline tasks, and the method returns. Example: a
                // total of 10 with a new count of 4 gives "5". A new count of 0 or above 10
                // matches neither branch.
                System.out.println("任务状态设置为分批");

                CommonUtil.setByPass(true);
                try {
                task.setStringProperty("ysr8_TaskManuState", "5");
                tableMap.put("ysr8_TaskManuState", "5");

                for (AIFComponentContext c : contexts) {
                    TCComponentScheduleTask t = (TCComponentScheduleTask) c.getComponent();
                    // Each query result is cast to a schedule task; only those whose ysr8_TaskUse
                    // reads "配管线任务" are changed.
                    if (t.getProperty("ysr8_TaskUse").equals("配管线任务")) {
                        t.setStringProperty("ysr8_TaskManuState", "5");
                    }
                }
                } finally {
                CommonUtil.setByPass(false);
                }

                return;
            }
            // 如果已到货数量等于数量，设置为已报检
            else if (arrivedNumVal > 0 && arrivedNumVal == totalNum) {

                // A new count equal to the total gives state "3" on this task and in tableMap, and
                // "2" on the matching pipeline tasks. Then actual_finish_date is restored: the
                // date captured above if this call cleared it, otherwise the dialog's finish date.
                System.out.println("任务状态设置为已报检");

                CommonUtil.setByPass(true);
                try {
                task.setStringProperty("ysr8_TaskManuState", "3");
                tableMap.put("ysr8_TaskManuState", "3");

                for (AIFComponentContext c : contexts) {
                    TCComponentScheduleTask t = (TCComponentScheduleTask) c.getComponent();
                    if (t.getProperty("ysr8_TaskUse").equals("配管线任务")) {
                        t.setStringProperty("ysr8_TaskManuState", "2");
                    }
                }

                try {
                    // For non-owners the date is shifted back eight hours before it is formatted
                    // as yyyy-M-d HH:mm; example: 10:00 is sent as 02:00. Errors in this block are
                    // only printed, so the state changes above stay in place.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm");
                    if (actual_finish_date != null) {
                        // 如果是 owner，直接设置实际完成日期
                        long time = actual_finish_date.getTime();
                        if (isOwner) {
                            task.setDateProperty("actual_finish_date", actual_finish_date);
                        } else {
                            // 否则使用此方法
                            updateScheduleTask(task, sdf.format(new Date(time - 8 * 3600 * 1000)));
                        }
                    } else {

                        DateButton ysr8_PurchFinishDate = (DateButton) (fu.allComponentMap.get("ysr8_PurchFinishDate"));
                        if (ysr8_PurchFinishDate.getDate() != null) {
                            long time = ysr8_PurchFinishDate.getDate().getTime();
                            // 如果是 owner，直接设置实际完成日期
                            if (isOwner) {
                                task.setDateProperty("actual_finish_date", ysr8_PurchFinishDate.getDate());
                            } else {
                                // 否则使用此方法
                                updateScheduleTask(task, sdf.format(new Date(time - 8 * 3600 * 1000)));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                } finally {
                CommonUtil.setByPass(false);
                }
            }
        }
    }

    /**
     * Form version of the state rule, without any writes. It returns "5" when 0 < new count <
     * ysr8_AddOrReplaceQuantity, "3" when the two are equal, and "" otherwise. Example: with a
     * total of 8, a new count of 5 gives "5", 8 gives "3" and 9 gives "". The old count is parsed
     * and logged but does not change the result, and an empty total returns "".
     */
    private String resetDrawingListByArrivedNum(TCComponentForm task, String arrivedVal) throws TCException, NotLoadedException {
        System.out.println("属性同步完成\n" + "根据已到货数量调整加工任务属性...");
        // 已到货数量
        String arrivedStr = task.getProperty("ysr8_ArrivedQuantity");
        // 数量
        String totalStr = task.getProperty("ysr8_AddOrReplaceQuantity");
        // 已到货数量
        double arrivedNum = 0;

        // 已到货数量值
        double arrivedNumVal = 0;
        // 数量
        double totalNum = 0;

        if (arrivedStr != null && !"".equals(arrivedStr)) {
            try {
                // 解析数量
                arrivedNum = Double.parseDouble(arrivedStr);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析已到货数量出错：" + arrivedStr);
            }
        }

        try {
            // 解析数量
            arrivedNumVal = Double.parseDouble(arrivedVal);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            throw new TCException("解析已到货数量出错：" + arrivedVal);
        }

        if (totalStr != null && !"".equals(totalStr)) {
            try {
                // 解析数量
                totalNum = Double.parseDouble(totalStr);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析数量出错：" + totalStr);
            }

            System.out.println("图样目录已到货数量：" + arrivedNum);
            System.out.println("图样目录图纸数量：" + totalNum);
            System.out.println("图样目录修改后已到货数量：" + arrivedNumVal);

            // 如果已到货数量大于 0 且小于总数量，设置任务已分批
            if (arrivedNumVal > 0 && arrivedNumVal < totalNum) {
                System.out.println("任务状态设置为分批");
                return "5";
            }
            // 如果已到货数量等于数量，设置为已报检
            else if (arrivedNumVal > 0 && arrivedNumVal == totalNum) {
                System.out.println("任务状态设置为已报检");
                return "3";
            }
            return "";
        }
        return "";
    }

    /**
     * Collects every message of every partial error, one per line, and throws them as one
     * Exception; with no partial errors it returns normally.
     */
    public static void throwServiceDataError(ServiceData serviceData) throws Exception {
        if (serviceData.sizeOfPartialErrors() > 0) {
            StringBuilder errInfo = new StringBuilder();
            for (int i = 0; i < serviceData.sizeOfPartialErrors(); i++) {
                for (String msg : serviceData.getPartialError(i).getMessages()) {
                    errInfo.append(msg + "\n");
                }
            }
            throw new Exception(errInfo.toString());
        }
    }

    /**
     * 完成时间表任务关联的签发任务
     *
     * @param scheduTask
     */
    private void completeTask(TCComponentScheduleTask scheduTask) throws Exception {
        // 设置任务状态为 3
        scheduTask.setStringProperty("ysr8_TaskManuState", "3");

        // Among the interactive tasks linked to the schedule task, the last "Signoff" and the last
        // "“认可”任务" found are kept. Only when both exist are the latter's child tasks searched for
        // "执行签发任务". For each such child not in state "完成", the user's inboxes are refreshed and
        // the action is performed on the parent task with the signoff, not on the child. Failures
        // propagate to the caller.
        TCComponent[] tasks = scheduTask.getRelatedComponents("fnd0ActuatedInteractiveTsks");
        if (tasks != null && tasks.length > 0) {
            TCComponent task1 = null;
            TCComponent task2 = null;
            for (int i = 0; i < tasks.length; i++) {
                TCComponent task = tasks[i];
                String object_type = task.getProperty("object_type");// 节点类型
                System.out.println("object_type object_name1======" + task.getUid() + "======" + task.getProperty("object_type")
                        + "======" + task.getProperty("object_name"));
                if (object_type.equals("Signoff")) {
                    task1 = task;
                } else if (object_type.equals("“认可”任务")) {
                    task2 = task;
                }
            }

            if (task1 != null && task2 != null) {
                TCComponent[] childTasks = task2.getRelatedComponents("child_tasks");
                if (childTasks != null && childTasks.length > 0) {
                    for (int j = 0; j < childTasks.length; j++) {
                        TCComponent childTask = childTasks[j];
                        String childObject_type = childTask.getProperty("object_type");// 节点类型
                        System.out.println("object_type object_type2======" + childTask.getUid() + "======" + childTask.getProperty("object_type")
                                + "======" + childTask.getProperty("object_name"));
                        if (childObject_type.equals("执行签发任务")) {
                            TCComponentTask targetTask = (TCComponentTask) childTask;
                            String taskState = targetTask.getProperty("fnd0state");//获取任务状态
                            System.out.println("任务状态: " + taskState);
                            if (!taskState.equals("完成")) {
                                System.out.println("代码自动完成");

                                //开始代码自动完成
                                TCComponentUser curUser = fu.session.getUser();
                                //刷新
                                TCComponent userBox = curUser.getReferenceProperty("userinbox");//返回用户收件箱。
                                TCComponent taskBox = curUser.getReferenceProperty("taskinbox");//返回用户任务收件箱。
                                System.out.println(taskBox);
                                DataManagementService service = DataManagementService.getService(fu.session);
                                // Refreshes the current user's task inbox and user inbox on the
                                // server and then on the client before the action runs.
                                service.refreshObjects(new TCComponent[]{taskBox, userBox});
                                taskBox.refresh();
                                userBox.refresh();

                                System.out.println(childTask);
                                //代码自动完成
                                targetTask = (TCComponentTask) task2;
                                targetTask.performTaskAction(106, "代码自动完成", "", "认可", task1, null, null);
                            } else {
                                System.out.println("跳过自动完成");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills ysr8_ArrivingQuantity and ysr8_ArrivedQuantity for a table-1 row. In a single edit
     * with a typed quantity, arrived becomes old plus typed, truncated by intValue, e.g. old "3"
     * plus "2.7" gives "5". An empty entry adds nothing. In multi-edit the row is filled to its
     * full quantity: ysr8_AddOrReplaceQuantity for forms, ysr8_PartNumber otherwise.
     */
    private void setTable1Nums(String ysr8_ArrivingQuantityVal, TCComponent form, HashMap<String, String> valMap, int idx) throws TCException {
        if (isSingleEdit) {
            if (ysr8_ArrivingQuantityVal != null && !"".equals(ysr8_ArrivingQuantityVal)) {
                String arrivedStr = form.getProperty("ysr8_ArrivedQuantity");

                double arrivedNum = 0;

                double arrivingNum = 0;
                if (arrivedStr != null && !"".equals(arrivedStr)) {
                    try {
                        // 解析已到货数量
                        arrivedNum = Double.parseDouble(arrivedStr);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        throw new TCException("解析已到货数量出错：" + arrivedStr);
                    }
                }

                try {
                    // 解析到货数量
                    arrivingNum = Double.parseDouble(ysr8_ArrivingQuantityVal);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    throw new TCException("解析本次到货数量出错：" + ysr8_ArrivingQuantityVal);
                }

                valMap.put("ysr8_ArrivingQuantity", ysr8_ArrivingQuantityVal);
                // intValue drops the fraction instead of rounding, so 5.7 is stored as "5" while
                // the typed "2.7" is kept as text.
                valMap.put("ysr8_ArrivedQuantity", new Double(arrivedNum + arrivingNum).intValue() + "");
            }
        } else {
            //获取之前的发运数和总数
            String ArrivedStr = form.getProperty("ysr8_ArrivedQuantity");
            String totalStr = "";
            if (form instanceof TCComponentForm) {
                totalStr = form.getProperty("ysr8_AddOrReplaceQuantity");
            } else {
                totalStr = form.getProperty("ysr8_PartNumber");
            }
            double totalNum = 0;
            double ArrivedNum = 0;

            // Example for multi-edit: a total of 10 with 4 arrived gives arriving "6" and arrived
            // "10", and parent row idx is updated at once. With an empty total no counts are
            // written for this row.
            if (totalStr != null && !"".equals(totalStr)) {
                try {
                    // 解析数量
                    totalNum = Double.parseDouble(totalStr);
                    if (ArrivedStr != null && !"".equals(ArrivedStr)) {
                        ArrivedNum = Double.parseDouble(ArrivedStr);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    throw new TCException("解析数量出错：" + totalStr);
                }
                //到货数=总数-发运数
                valMap.put("ysr8_ArrivingQuantity", new Double(totalNum - ArrivedNum).intValue() + "");
                valMap.put("ysr8_ArrivedQuantity", new Double(totalNum).intValue() + "");
                mdm.updateValue(valMap.get("ysr8_ArrivingQuantity"), valMap.get("ysr8_ArrivedQuantity"), idx);
            }
        }
    }

    /**
     * Table-2 counterpart that works on one list slot: i indexes editObjectListIdxs to pick the
     * slot, and idx is the parent table row. The total comes from the ysr8_SubUnqualifiedQuantity
     * string array, or, when the form has no such property, from the ysr8_Quantity double array.
     * Values from that array read like "5.0" and pass through TCUtil.getNumber before parsing.
     */
    private void setTable2Nums(String ysr8_ArrivingQuantityVal,
                               TCComponentForm form,
                               int i,
                               HashMap<String, String> valMap,
                               int idx) throws TCException {

        String arrivedStr = "";
        TCProperty ysr8_ArrivedQuantity = form.getFormTCProperty("ysr8_ArrivedQuantity");
        String[] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
        if (ysr8_ArrivedQuantityVals != null && ysr8_ArrivedQuantityVals.length > editObjectInfo.editObjectListIdxs.get(i)) {
            arrivedStr = ysr8_ArrivedQuantityVals[editObjectInfo.editObjectListIdxs.get(i)];
        }

        double arrivedNum = 0;
        double arrivingNum = 0;
        if (arrivedStr != null && !"".equals(arrivedStr)) {
            try {
                // 解析已到货数量
                arrivedNum = Double.parseDouble(arrivedStr);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析已到货数量出错：" + arrivedStr);
            }
        }
        if (ysr8_ArrivingQuantityVal != null && !"".equals(ysr8_ArrivingQuantityVal)) {

            try {
                // 解析到货数量
                arrivingNum = Double.parseDouble(ysr8_ArrivingQuantityVal);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析本次到货数量出错：" + ysr8_ArrivingQuantityVal);
            }
        }

        String totalStr = "";
        TCProperty ysr8_Quantity = form.getFormTCProperty("ysr8_SubUnqualifiedQuantity");
        // A null property here selects the numeric ysr8_Quantity array; the string array is used
        // whenever ysr8_SubUnqualifiedQuantity exists, even when it is empty.
        if (ysr8_Quantity == null) {
            ysr8_Quantity = form.getFormTCProperty("ysr8_Quantity");

            double[] ysr8_QuantityVals = ysr8_Quantity.getDoubleArrayValue();
            if (ysr8_QuantityVals != null && ysr8_QuantityVals.length > editObjectInfo.editObjectListIdxs.get(i)) {
                totalStr = ysr8_QuantityVals[editObjectInfo.editObjectListIdxs.get(i)] + "";
            }
        } else {
            String[] ysr8_QuantityVals = ysr8_Quantity.getStringArrayValue();
            if (ysr8_QuantityVals != null && ysr8_QuantityVals.length > editObjectInfo.editObjectListIdxs.get(i)) {
                totalStr = ysr8_QuantityVals[editObjectInfo.editObjectListIdxs.get(i)];
            }
        }

        double totalNum = 0;
        if (totalStr != null && !"".equals(totalStr)) {
            try {
                // 解析数量
                totalNum = Double.parseDouble(TCUtil.getNumber(totalStr));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                throw new TCException("解析数量出错：" + totalStr);
            }

        }

        // In a single edit, arrived = old + typed, and the slot state becomes "5" below the total
        // or "3" at it; above the total no state is set. Example: 2 arrived, 3 typed and a total
        // of 5 give arrived "5" and state "3". Multi-edit fills the slot to the total and always
        // sets "3".
        if (isSingleEdit) {
            if (ysr8_ArrivingQuantityVal != null && !"".equals(ysr8_ArrivingQuantityVal)) {
                valMap.put("ysr8_ArrivingQuantity", ysr8_ArrivingQuantityVal);
                valMap.put("ysr8_ArrivedQuantity", new Double(arrivedNum + arrivingNum).intValue() + "");
                if (arrivedNum + arrivingNum < totalNum) {
                    System.out.println("设置任务状态为：分批");
                    valMap.put("ysr8_SubTaskManuState", "5");
                } else if (arrivedNum + arrivingNum == totalNum) {
                    System.out.println("设置任务状态为：已报检");
                    valMap.put("ysr8_SubTaskManuState", "3");
                }
            }
        } else {
            if (totalStr != null && !"".equals(totalStr)) {
                //到货数量=数量-已到货数量
                valMap.put("ysr8_ArrivingQuantity", new Double(totalNum - arrivedNum).intValue() + "");
                mdm.updateValue(new Double(totalNum - arrivedNum).intValue() + "", new Double(totalNum).intValue() + "", idx);
                valMap.put("ysr8_ArrivedQuantity", new Double(totalNum).intValue() + "");
                //设置任务状态为已报检
                System.out.println("设置任务状态为：已报检");
                valMap.put("ysr8_SubTaskManuState", "3");
            }
        }
    }

    //获取字符串默认值
    private void getDefVal() {
        // Delegates to the layout helper; the constructor calls it after loadRendering and the
        // button wiring.
        fu.getDefVal();
    }

    /**
     * Managers, and non-managers editing several rows, pass without checks. A single non-manager
     * edit needs a positive number in the arriving field and a finish date. Old arrived plus new
     * must not exceed the row's quantity. Example: 7 arrived and 4 typed against a total of 10
     * gives 11 and is refused.
     */
    public boolean checkCanSave() throws TCException {
        //当前用户是加工经理
        if (isMachiningManager) {
            System.out.println("MachiningManager取消检查");
            return true;
        }

        //表示单表数据
        if (isSingleEdit) {
            DateButton ysr8_PurchFinishDate = (DateButton) fu.allComponentMap.get("ysr8_PurchFinishDate");
            iTextField ysr8_ArrivingQuantity = (iTextField) fu.allComponentMap.get("ysr8_ArrivingQuantity");
            String fDate = fu.getDateString(ysr8_PurchFinishDate.getDate());
            //到货数量
            String ANum = ysr8_ArrivingQuantity.getText();
            double aNumInt;

            //判断到货数量是否是大于0的数，以免做减法结果为负或0
            try {
                aNumInt = Double.parseDouble(ANum);
                // An empty or non-numeric entry fails the parse and shows the same message as a
                // value of 0 or below.
                if (aNumInt <= 0) {
                    MessageBox.post(this, "本次到货数量请填写大于0的整数", "提示", 2);
                    return false;
                }
            } catch (NumberFormatException e) {
                MessageBox.post(this, "本次到货数量请填写大于0的整数", "提示", 2);
                return false;
            }

            //如果日期填了，但是本次到货数量没填
            if (!"".equals(fDate) && "".equals(ANum)) {
                MessageBox.post(this, "未填写：本次到货数量", "提示", 2);
                return false;
            }
            //如果本次到货数量填了，但是日期没填
            if (!"".equals(ANum) && "".equals(fDate)) {
                MessageBox.post(this, "未填写：实际完成日期", "提示", 2);
                return false;
            }

            //获得已到货数量和数量
            String arrivedStr = "";
            String totalStr = "";
            // Quantities are read from the sources the save uses: ysr8_PartNumber for schedule
            // tasks, ysr8_AddOrReplaceQuantity for table-1 forms, and the slot arrays for table 2.
            if (currTable == 1) {
                if (editObjectInfo.editObjects.get(0) instanceof TCComponentScheduleTask) {
                    TCComponentScheduleTask scheduTask = (TCComponentScheduleTask) (editObjectInfo.editObjects.get(0));
                    arrivedStr = scheduTask.getProperty("ysr8_ArrivedQuantity");
                    totalStr = scheduTask.getProperty("ysr8_PartNumber");
                } else if (editObjectInfo.editObjects.get(0) instanceof TCComponentItem) {
                    TCComponentItem item = (TCComponentItem) (editObjectInfo.editObjects.get(0));
                    TCComponentItemRevision revision = item.getLatestItemRevision();
                    TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
                    arrivedStr = form.getProperty("ysr8_ArrivedQuantity");
                    totalStr = form.getProperty("ysr8_AddOrReplaceQuantity");
                }
            } else if (currTable == 2) {
                if (editObjectInfo.editObjects.get(0) instanceof TCComponentItem) {
                    TCComponentItem item = (TCComponentItem) (editObjectInfo.editObjects.get(0));
                    TCComponentItemRevision revision = item.getLatestItemRevision();
                    TCComponentForm form = TCUtil.getItemRevisionMasterForm(revision);
                    TCProperty ysr8_ArrivedQuantity = form.getFormTCProperty("ysr8_ArrivedQuantity");
                    String[] ysr8_ArrivedQuantityVals = ysr8_ArrivedQuantity.getStringArrayValue();
                    if (ysr8_ArrivedQuantityVals != null && ysr8_ArrivedQuantityVals.length > editObjectInfo.editObjectListIdxs.get(0)) {
                        arrivedStr = ysr8_ArrivedQuantityVals[editObjectInfo.editObjectListIdxs.get(0)];
                    }

                    TCProperty ysr8_Quantity = form.getFormTCProperty("ysr8_SubUnqualifiedQuantity");
                    if (ysr8_Quantity == null) {
                        ysr8_Quantity = form.getFormTCProperty("ysr8_Quantity");

                        double[] ysr8_QuantityVals = ysr8_Quantity.getDoubleArrayValue();
                        if (ysr8_QuantityVals != null && ysr8_QuantityVals.length > editObjectInfo.editObjectListIdxs.get(0)) {
                            totalStr = ysr8_QuantityVals[editObjectInfo.editObjectListIdxs.get(0)] + "";
                        }
                    } else {
                        String[] ysr8_QuantityVals = ysr8_Quantity.getStringArrayValue();
                        if (ysr8_QuantityVals != null && ysr8_QuantityVals.length > editObjectInfo.editObjectListIdxs.get(0)) {
                            totalStr = ysr8_QuantityVals[editObjectInfo.editObjectListIdxs.get(0)];
                        }
                    }
                }
            }

            //已到货数、数量
            arrivedNum = 0;
            double totalNum = 0;
            if (arrivedStr != null && !"".equals(arrivedStr)) {
                try {
                    // 解析数量
                    arrivedNum = Double.parseDouble(arrivedStr);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    MessageBox.post(this, "解析已到货数量出错：" + arrivedStr, "提示", 2);
                    return false;
                }
            }
            if (totalStr != null && !"".equals(totalStr)) {
                try {
                    // 解析数量
                    totalNum = Double.parseDouble(totalStr);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    MessageBox.post(this, "解析数量出错：" + totalStr, "提示", 2);
                    return false;
                }
            }
            //检验：本次到货数量+已到货数量<=数量
            if (aNumInt + arrivedNum > totalNum) {
                MessageBox.post(this, "未满足：“本次到货数量”+“已到货数量”<=“数量”", "提示", 2);
                return false;
            }
        }

        return true;
    }

    /**
     * 更新时间表任务的实际完成时间
     *
     * @param task
     * @param timeStr
     * @return
     * @throws Exception
     */
    private String updateScheduleTask(TCComponentScheduleTask task, String timeStr) throws Exception {
        //调用webservice更新时间表任务的实际完成日期
        // 时间表任务 Uid
        String taskUid = task.getUid();

        System.out.println("将时间表任务" + taskUid + "的实际完成时间更新为" + timeStr);
        // Sends a SOAP request through Axis2 to set the task's actual finish date to timeStr. The
        // YSR_webservices preference must hold exactly four values: the endpoint, then login name,
        // password and group. Those go into the body with the session user id and task uid, and
        // the call times out after five seconds.
        ServiceClient sc = new ServiceClient();
        Options opts = new Options();

        // A missing or wrongly sized preference shows a message and throws; the callers either
        // show it or print it.
        String[] parameters = TCUtil.getPreference(mdm.session, 4, "YSR_webservices");
        if (parameters == null || parameters.length != 4) {
            MessageBox.post(this, "首选项“YSR_webservices”配置不正确，请联系系统管理员", "提示", 2);
            throw new Exception("首选项“YSR_webservices”配置不正确");
        }
        EndpointReference end = new EndpointReference(parameters[0]);
        opts.setTo(end);

        String methodName = "updateScheduleTaskActualFinishDate";
        opts.setAction("http://tempuri.org/" + methodName);
        opts.setTimeOutInMilliSeconds(5000);
        sc.setOptions(opts);
        OMFactory fac = OMAbstractFactory.getOMFactory();
        OMNamespace omNs = fac.createOMNamespace("http://tempuri.org/", "");
        OMElement method = fac.createOMElement(methodName, omNs);
        OMElement xmlStr = fac.createOMElement("userId", omNs);
        xmlStr.setText(mdm.session.getUser().getUserId());
        method.addChild(xmlStr);
        OMElement xmlStr2 = fac.createOMElement("taskUid", omNs);
        xmlStr2.setText(taskUid);
        method.addChild(xmlStr2);
        OMElement xmlStr3 = fac.createOMElement("timeStr", omNs);
        xmlStr3.setText(timeStr);
        method.addChild(xmlStr3);

        OMElement xmlStr4 = fac.createOMElement("loginName", omNs);
        xmlStr4.setText(parameters[1]);
        method.addChild(xmlStr4);
        OMElement xmlStr5 = fac.createOMElement("loginPassword", omNs);
        xmlStr5.setText(parameters[2]);
        method.addChild(xmlStr5);
        OMElement xmlStr6 = fac.createOMElement("loginGroup", omNs);
        xmlStr6.setText(parameters[3]);
        method.addChild(xmlStr6);

        OMElement res = sc.sendReceive(method);
        // A trimmed "true" counts as success; any other text is shown but still returned, and a
        // response with no child element returns null.
        if (res.getFirstElement() != null) {
            String result = res.getFirstElement().getText();
            System.out.println("res:" + result);
            if (!"true".equals(result.trim())) {
                MessageBox.post(this, "更新时间表任务" + task.getProperty("object_name") + "遇到问题：" + result, "提示", 2);
            }
            return result;
        } else {
            return null;
        }
    }

}
