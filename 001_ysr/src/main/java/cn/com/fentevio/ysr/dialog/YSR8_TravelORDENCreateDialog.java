/*
 * Shows a Swing window for entering a travel order against a project. On create, it makes one
 * Teamcenter item of type YSR8_TravelORDEN for each ticked row of a six-row department table. The
 * constructor looks up the project by code, fills the table, wires the listeners and prefills
 * header fields from the project's "_DHTZ" item. Pressing create runs checkCanSave, which checks
 * the ticks and gathers the summary and team-name strings into fields. It then calls createItem
 * once per ticked row; createItem reads those fields, writes the master form and leaves the new
 * objects in newItem, newRevision and newForm. Each new item is then added to the parent folder.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CreateDialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentGroupMember;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCComponentProjectType;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class YSR8_TravelORDENCreateDialog extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the window's widgets in allComponentMap under keys such as t.041.41 (the department
     * table), b.41.51.11 (create) and b.41.51.13 (cancel), and its session is the one used for the
     * queries below.
     */
    CreateDialogUtil dialogUtil = new CreateDialogUtil(this ,"出差委托单创建","YSR8_TravelORDENCreateDialog", "YSR8_TravelORDEN");

    TCComponentFolder parent = null;
    String projectCode = "";
    /**
     * Set in the constructor from the first project whose ProjectID matches projectCode, and left
     * null when the query finds none.
     */
    TCComponentProject project = null;

    public String itemType = "YSR8_TravelORDEN";
    /**
     * Each createItem call overwrites these three. saveRendering adds newItem to the folder right
     * after each call, and a non-null newItem at the end is what closes the window.
     */
    public TCComponentItem newItem = null;
    public TCComponentItemRevision newRevision = null;
    public TCComponentForm newForm = null;

    TCSession session = null;

    /**
     * These four strings are filled by checkCanSave and copied into every new form by createItem,
     * so checkCanSave must run before any createItem call. Multiple names are joined with ";".
     */
    String ProjectManager = "";     //项目经理
    String ElecDebug = "";          //电气调试
    String Purcher = "";            //外委加工
    String summary = "";            //执行摘要


    public YSR8_TravelORDENCreateDialog(TCSession session, TCComponentFolder parent, String projectCode) throws TCException {

        this.parent = parent;
        this.projectCode = projectCode;
        this.session = session;

        dialogUtil.initializeUI(session);
        this.setLocationRelativeTo(null);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        String[] attrs = {"ProjectID"};
        String[] vals = {projectCode};
        TCComponent[] TCproject = TCUtil.query(dialogUtil.session, "Projects...", attrs, vals);
        if(TCproject.length>0){
            project = (TCComponentProject) TCproject[0];
        }

        JTable table = (JTable) dialogUtil.allComponentMap.get("t.041.41");
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // The columns are tick, department name, documents-provided flag, program-provided flag,
        // travel date, required finish date and purpose. checkCanSave and createItem read the
        // cells by these indexes, and the row order must match the suffix array in createItem.
        Object[] rowData1 = { false,"工程一科",false,false,"","","" };
        model.addRow(rowData1);
        Object[] rowData2= { false,"工程二科",false,false,"","","" };
        model.addRow(rowData2);
        Object[] rowData3= { false,"电气科",false,false,"","","" };
        model.addRow(rowData3);
        Object[] rowData4= { false,"采购科-加工",false,false,"","","" };
        model.addRow(rowData4);
        Object[] rowData5= { false,"采购科-配管线",false,false,"","","" };
        model.addRow(rowData5);
        Object[] rowData6= { false,"质检科",false,false,"","","" };
        model.addRow(rowData6);

        loadRendering();
        // The rows above are added before the model listener is attached, so inserting them does
        // not trigger the one-of-two rule.
        addActionListener();
        getDefVal();
        this.setVisible(true);
    }

    private void loadRendering() throws TCException {

    }

    private void addActionListener() {

        JTable table = (JTable) dialogUtil.allComponentMap.get("t.041.41");
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Commits a cell that is still being edited when focus moves, such as a click on the
        // create button, so the save reads the typed value instead of the old one.
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        //工程一科与工程二科只能勾选其一
        model.addTableModelListener(
            new TableModelListener() {
                @Override
                public void tableChanged(TableModelEvent e) {
                    // Ticking row 0 clears row 1's tick. That setValueAt fires a second event for
                    // row 1, but row 1 is now false, so the chain stops there. Any other change to
                    // row 0 while it is ticked, such as editing its date, also clears row 1.
                    if((e.getLastRow() == 0) && (boolean) table.getValueAt(0,0)  ){
                        table.setValueAt(false,1,0);
                    }
                    if((e.getLastRow() == 1) && (boolean) table.getValueAt(1,0)  ){
                        table.setValueAt(false,0,0);
                    }
                }
            }
        );

        JButton create = (JButton) dialogUtil.allComponentMap.get("b.41.51.11");
        create.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveRendering();
            }
        });

        JButton cancel = (JButton) dialogUtil.allComponentMap.get("b.41.51.13");
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                YSR8_TravelORDENCreateDialog.this.dispose();
            }
        });
    }


    private void saveRendering() {

        // checkCanSave also fills summary, ElecDebug, Purcher and ProjectManager, which createItem
        // reads.
        if (!checkCanSave()) {
            return;
        }

        JTable table = (JTable) dialogUtil.allComponentMap.get("t.041.41");

        try {
            //获取项目编码
            iTextField textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_ProjectCode");

            Date now = new Date();
            // Builds yyyyMMdd from three separate format calls, so the prefix looks like
            // "P1-yyyyMMdd-" with today's digits.
            String dateString = String.format("%tY", now) + String.format("%tm", now) + String.format("%td", now);
            String itemID = textfield.getText()+"-"+dateString+"-";

            //获取该日期下的当天编号+1
            int count = 1;
            String[] attrs = {"ItemID"};
            // The trailing "*" makes the query match every item already created today under the
            // same project prefix.
            String[] vals = {itemID+"*"};
            TCComponent[] sameItem = TCUtil.query(dialogUtil.session, "Item ID", attrs, vals);
            // Sorting by item_id puts the highest sequence last, as long as the sequences have the
            // same width, like the two-digit "%02d" form.
            sameItem =TCUtil.TCsort(sameItem, "item_id");
            if(sameItem.length>0){
                // The new number comes from the second-to-last "-" field of the highest existing ID,
                // after sorting by item_id. For example, "P1-20240105-03-GCYK" gives "03", so count
                // becomes 4. Counting from the end keeps this right when the project code contains "-".
                String[] maxID = sameItem[sameItem.length-1].getProperty("item_id").split("-");
                count = new Integer(maxID[maxID.length-2]).intValue()+1;
            }

            //工程一科
            Boolean check = (Boolean)  table.getValueAt(0,0);
            // Every ticked row gets its own item with the same count and its own department
            // suffix. For example, count 4 with rows 0 and 2 ticked gives P1-yyyyMMdd-04-GCYK and
            // P1-yyyyMMdd-04-DQK.
            if (check) {
                createItem(itemID, "出差委托", 0, count);
                parent.add("contents", new TCComponent[] {newItem});
            }
            //工程二科
            check = (Boolean)  table.getValueAt(1,0);
            if (check) {
                createItem(itemID, "出差委托", 1, count);
                parent.add("contents", new TCComponent[] {newItem});
            }
            //电气科
            check = (Boolean)  table.getValueAt(2,0);
            if (check) {
                createItem(itemID, "出差委托", 2, count);
                parent.add("contents", new TCComponent[] {newItem});
            }
            //采购科-加工
            check = (Boolean)  table.getValueAt(3,0);
            if (check) {
                createItem(itemID, "出差委托", 3, count);
                parent.add("contents", new TCComponent[] {newItem});
            }
            //采购科-配管线
            check = (Boolean)  table.getValueAt(4,0);
            if (check) {
                createItem(itemID, "出差委托", 4, count);
                parent.add("contents", new TCComponent[] {newItem});
            }
            //质检科
            check = (Boolean)  table.getValueAt(5,0);
            if (check) {
                createItem(itemID, "出差委托", 5, count);
                parent.add("contents", new TCComponent[] {newItem});
            }
            // If createItem throws partway through, the items made before it stay in the folder
            // and the window stays open behind the error box.
            if(newItem != null){
                this.dispose();
            }


        } catch (TCException ex) {
            ex.printStackTrace();
            MessageBox.post(ex);
        }

    }


    private void getDefVal() {
        dialogUtil.getDefVal();

        Date now = new Date();
        DateButton ysr8_DistribDate = (DateButton) dialogUtil.allComponentMap.get("ysr8_DistribDate");
        // "%tF" gives the ISO yyyy-MM-dd form that is passed to the date button.
        ysr8_DistribDate.setDate(String.format("%tF", now));

        iTextField textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_ProjectCode");
        textfield.setText(projectCode);

        if(!projectCode.equals("")) {
            try {
                //根据项目编号获取订货通知物料
                TCComponentItem dhtzItem = TCUtil.findItemByID(dialogUtil.session, projectCode+"_DHTZ");
                if (dhtzItem != null){
                    TCComponentItemRevision dhtzRevision = dhtzItem.getLatestItemRevision();
                    TCComponentForm dhtzForm = TCUtil.getItemRevisionMasterForm(dhtzRevision);

                    textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_ProjectName");
                    // The project name comes from the project object, while the remaining fields
                    // come from the latest revision's master form.
                    textfield.setText(project.getProperty("object_name"));
                    String ysr8_CustomerName = dhtzForm.getProperty("ysr8_CustomerName");
                    textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_CustomerName");
                    textfield.setText(ysr8_CustomerName);
                    // The form's receiver and receipt address fill the contact and address fields,
                    // whose property names differ from the source ones.
                    String ysr8_Contact = dhtzForm.getProperty("ysr8_Receiver");
                    textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_Contact");
                    textfield.setText(ysr8_Contact);
                    String ysr8_ReceiverPhone = dhtzForm.getProperty("ysr8_ReceiverPhone");
                    textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_ReceiverPhone");
                    textfield.setText(ysr8_ReceiverPhone);
                    String ysr8_Adress = dhtzForm.getProperty("ysr8_ReceiptAddress");
                    textfield = (iTextField) dialogUtil.allComponentMap.get("ysr8_Adress");
                    textfield.setText(ysr8_Adress);
                }

            }catch (TCException e) {
                e.printStackTrace();
            }
        }


    }


    /***
     * 根据屏幕值判断单据能否被保存，并收集执行摘要与项目团队人员
     *
     * @return 是否可以保存
     */
    public boolean checkCanSave(){

        JTable table = (JTable) dialogUtil.allComponentMap.get("t.041.41");

        //每次检查重新收集，避免重复累加
        summary = "";
        ElecDebug = "";
        Purcher = "";
        ProjectManager = "";

        //出差科室勾选
        Boolean check = false;
        for(int i=0 ;i<6 ;i++){
            //获取执行摘要
            if(!((String) table.getValueAt(i,6)).equalsIgnoreCase("")){
                if(i==0){
                    // Row 0's purpose is labelled by whether row 0 is ticked. If row 0 is
                    // unticked, it is labelled as 工程二科, because the two engineering rows share row
                    // 0's data. Each line has the form "label：purpose\n".
                    summary += (((Boolean) table.getValueAt(0,0)).booleanValue() ?"工程一科：":"工程二科：") + (String) table.getValueAt(i,6)+"\n";
                }else{
                    summary += (String) table.getValueAt(i,1) + "：" + (String) table.getValueAt(i,6)+"\n";
                }

            }

            // One ticked row anywhere in the table is enough to pass this check.
            if((boolean) table.getValueAt(i,0)){
                check =true;
            }
        }

        //至少勾选一个科室
        if(!check){
            MessageBox.post("请选择出差科室!","错误",4);
            return false;
        }

        //根据项目获取用户信息
        try {
            // The code reads the team list by position: index 0 holds the member components, and
            // index 1 holds the administrator users, who are taken as project managers.
            List<Object> team = project.getTeam();

            //项目团队列表
            TCComponent[] members = (TCComponent[]) team.get(0);
            TCComponentGroupMember member = null;
            for(TCComponent mem : members){
                if(mem instanceof TCComponentGroupMember){
                    member  = (TCComponentGroupMember) mem;
                    // Members are picked by the text of their role. Matching users are appended in
                    // team order, so two electrical-debug members give "nameA;nameB".
                    if(member.getRole().toString().equals("电气调试")){
                        if(ElecDebug.equals("")){
                            ElecDebug = member.getUser().getProperty("user_name");
                        }else{
                            ElecDebug = ElecDebug + ";" + member.getUser().getProperty("user_name");
                        }
                    }else if(member.getRole().toString().equals("外委加工")){
                        if(Purcher.equals("")){
                            Purcher = member.getUser().getProperty("user_name");
                        }else{
                            Purcher = Purcher + ";" + member.getUser().getProperty("user_name");
                        }
                    }
                }
            }

            //项目经理
            TCComponentUser[] teamAdmin = (TCComponentUser[]) team.get(1);
            // Every administrator is added, joined with ";" the same way as the role lists.
            for(TCComponentUser user : teamAdmin){
                if(ProjectManager.equals("")){
                    ProjectManager += user.getProperty("user_name");
                }else{
                    ProjectManager = ProjectManager + ";" + user.getProperty("user_name");
                }
            }

            return true;
        } catch (TCException e) {
            // After a lookup failure, the strings keep whatever was gathered before it, and the
            // method still returns true, so the save goes on.
            e.printStackTrace();
        }

        return true;
    }


    /***
     * 按科室创建出差委托单并填写表单属性
     *
     * @param itemID 编号前缀
     * @param name 名称
     * @param check 科室序号
     * @param count 当天流水号
     * @throws TCException
     */
    public void createItem(String itemID, String name, int check, int count) throws TCException {
        // The suffix is picked by department index, which matches the table's row order.
        String[] part = {"-GCYK","-GCEK","-DQK","-CGJG","-CGPX","-ZJK"};

        JTable table = (JTable) dialogUtil.allComponentMap.get("t.041.41");

        //工程一科与工程二科共用第一行的数据
        int row = 0;
        // For index 1, the flags, dates and purpose below come from row 0, while the ticks written
        // to ysr8_PartN are still read from each row's own column 0.
        if (check == 1) {
            row = 0;
        } else {
            row = check;
        }

        // The ID is prefix + two-digit count + suffix. For example, "P1-yyyyMMdd-" with count 4
        // and index 2 gives "P1-yyyyMMdd-04-DQK", and a count of 100 would give three digits.
        newItem = TCUtil.createItem(session, itemID + String.format("%02d", count) + part[check], name, itemType);
        newRevision = newItem.getLatestItemRevision();
        newForm = TCUtil.getItemRevisionMasterForm(newRevision);

        //设置项目
        TCComponentProjectType tccomponentprojecttype = (TCComponentProjectType) session.getTypeComponent("TC_Project");
        // The item is assigned to the project looked up in the constructor, before any form
        // property is written.
        tccomponentprojecttype.assignToProject(project, newItem);

        try {
            // formProperties is set to the new form's properties before GetPropertiesValue is
            // called, and the vector it returns is extended with the values set below.
            dialogUtil.formProperties = newForm.getAllFormProperties();
            Vector<TCFormProperty> formPropertys = dialogUtil.GetPropertiesValue();

            //勾选出差科室
            for (int i = 0; i < 6; i++) {
                // Only ticked rows are written, and every form gets the ticks of all departments
                // in this order, not only its own.
                if ((boolean) table.getValueAt(i, 0)) {
                    TCFormProperty ysr8_Part = (TCFormProperty) newForm.getFormTCProperty("ysr8_Part" + (i + 1));
                    ysr8_Part.setLogicalValue((boolean) table.getValueAt(i, 0));
                    formPropertys.add(ysr8_Part);
                }
            }

            //委托人
            TCFormProperty ysr8_Part;
            ysr8_Part = (TCFormProperty) newForm.getFormTCProperty("ysr8_Principal");
            // The principal is the user logged into the session, not someone chosen in the table.
            ysr8_Part.setStringValue(session.getUser().getProperty("user_name"));
            formPropertys.add(ysr8_Part);
            //电气调试
            ysr8_Part = (TCFormProperty) newForm.getFormTCProperty("ysr8_ElecDebug");
            ysr8_Part.setStringValue(ElecDebug);
            formPropertys.add(ysr8_Part);
            //外委加工
            ysr8_Part = (TCFormProperty) newForm.getFormTCProperty("ysr8_Purcher");
            ysr8_Part.setStringValue(Purcher);
            formPropertys.add(ysr8_Part);
            //项目经理
            ysr8_Part = (TCFormProperty) newForm.getFormTCProperty("ysr8_ProjectManager");
            ysr8_Part.setStringValue(ProjectManager);
            formPropertys.add(ysr8_Part);
            //项目计划
            ysr8_Part = (TCFormProperty) newForm.getFormTCProperty("ysr8_Planner");
            // The planner is the project's PA user.
            ysr8_Part.setStringValue(project.getPAUser().getProperty("user_name"));
            formPropertys.add(ysr8_Part);
            //资料提供
            TCFormProperty ysr8_Receipt = (TCFormProperty) newForm.getFormTCProperty("ysr8_Receipt");
            // row is the shared row 0 for both engineering departments and the department's own
            // row for the others.
            ysr8_Receipt.setLogicalValue((boolean) table.getValueAt(row, 2));
            formPropertys.add(ysr8_Receipt);
            //程序提供
            TCFormProperty ysr8_Program = (TCFormProperty) newForm.getFormTCProperty("ysr8_Program");
            ysr8_Program.setLogicalValue((boolean) table.getValueAt(row, 3));
            formPropertys.add(ysr8_Program);
            //预计出差日期
            TCFormProperty ysr8_TravelDate = (TCFormProperty) newForm.getFormTCProperty("ysr8_TravelDate");
            ysr8_TravelDate.setStringValue((String) table.getValueAt(row, 4));
            formPropertys.add(ysr8_TravelDate);
            //要求完成日期
            TCFormProperty ysr8_AskFinishDate = (TCFormProperty) newForm.getFormTCProperty("ysr8_AskFinishDate");
            ysr8_AskFinishDate.setStringValue((String) table.getValueAt(row, 5));
            formPropertys.add(ysr8_AskFinishDate);
            //出差目的
            TCFormProperty ysr8_Purpose = (TCFormProperty) newForm.getFormTCProperty("ysr8_Purpose");
            ysr8_Purpose.setStringValue((String) table.getValueAt(row, 6));
            formPropertys.add(ysr8_Purpose);
            //执行摘要
            TCFormProperty ysr8_WorkSummary = (TCFormProperty) newForm.getFormTCProperty("ysr8_WorkSummary");
            // Every item from one save gets the same combined summary built by checkCanSave.
            ysr8_WorkSummary.setStringValue(summary);
            formPropertys.add(ysr8_WorkSummary);


            TCFormProperty[] formPropertyArray = new TCFormProperty[formPropertys.size()];
            formPropertys.toArray(formPropertyArray);
            // All collected properties are written in one call. If a ParseException comes first,
            // nothing is written, but the item already exists and is assigned to the project.
            newForm.setTCProperties(formPropertyArray);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }



}
