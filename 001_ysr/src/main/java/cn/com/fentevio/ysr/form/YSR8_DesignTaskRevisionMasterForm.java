/*
 * Renders the master form of a design task revision as a Swing form in the Teamcenter rich client.
 * A FormUtil helper builds the widgets from a rendering layout named after this class, loads and
 * saves property values, and keeps maps from keys to widgets (allComponentMap) and to their
 * metadata (allComponentInfos). Twelve brand combo boxes each drive a dependent type or model
 * combo whose choices come from TCUtil.GetCls_Instance, and each brand's item listener rebuilds
 * that list when a new brand is picked. Buttons edit two tables in memory. After a successful
 * save, the form's values are written into named cells of an Excel dataset attached to the owning
 * revision, and the file is stored back into that dataset.
 */
package cn.com.fentevio.ysr.form;

import cn.com.fentevio.ysr.dialog.SelectMotomanModleDialog;
import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.FormUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil.JComboBoxInfo;
import cn.com.fentevio.ysr.util.UIUtil.JTableInfo;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.stylesheet.AbstractRendering;
import com.teamcenter.rac.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Rendering for one form object; every widget lookup goes through fu, so a key used here must
 * match a key produced by the layout read in the constructor, or the cast or the call on the
 * looked-up widget fails.
 */
public class YSR8_DesignTaskRevisionMasterForm extends AbstractRendering {
    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is shared by every instance of this form in the client session: it holds the
     * time of the last server refresh done by any of them, and stays null until the first form is
     * built.
     */
    private static Date refreshDate = null;
    /**
     * Created with this rendering as its owner; it owns the form component, the session, the form
     * properties and both key maps used by every method below.
     */
    FormUtil fu = new FormUtil(this);
    /**
     * Row index of the a111311111 table recorded by the copy button and read by the paste button;
     * -1 means nothing has been copied yet, which paste treats as an error.
     */
    int beforeSelect_a111311111 = -1;

    /**
     * Construction order matters: layout, then widgets, then listeners, then stored values, then
     * the brand-to-type lists, and last the stored type values, because each type value can only
     * be selected once its list has been filled.
     */
    public YSR8_DesignTaskRevisionMasterForm(TCComponentForm target) throws Exception {

        super(target);

        // refresh the form from the server at most once per minute
        Date currDate = new Date();
        // The first form opened in the session always refreshes, which also starts the shared
        // one-minute window.
        if (YSR8_DesignTaskRevisionMasterForm.refreshDate == null) {
            target.refresh();
            YSR8_DesignTaskRevisionMasterForm.refreshDate = currDate;
        } else {
            // Whole minutes are found by integer division, so 59 999 ms since the last refresh
            // gives 0 (no refresh) while 60 000 ms gives 1 and triggers a refresh that resets the
            // shared timestamp.
            long diff = currDate.getTime() - YSR8_DesignTaskRevisionMasterForm.refreshDate.getTime();
            long minutes = diff / (1000 * 60);
            if (minutes >= 1) {
                target.refresh();
                YSR8_DesignTaskRevisionMasterForm.refreshDate = currDate;
            }
        }

        // The layout must be read before initializeUI, since the widgets it creates and the keys
        // placed in the maps come from this layout.
        this.fu.readRenderingXML("YSR8_DesignTaskRevisionMasterForm");
        this.fu.initializeUI(target);
        // Listeners are attached right after the widgets exist; they look widgets up by key, so
        // they depend on initializeUI having filled the maps.
        this.addActionListener();
        this.loadRendering();

        // Rebuilding a type list first clears all its items (including any value the load step
        // just selected), so the matching load call that restores the saved type has to follow it,
        // pair by pair.
        this.ChangeComboBoxState_ysr8_WelderBrand();
        this.loadYsr8_WelderType();

        this.ChangeComboBoxState_ysr8_TorchBrand();
        this.loadYsr8_TorchType();

        this.ChangeComboBoxState_ysr8_WireFeederBrand();
        this.loadYsr8_WireFeederTypeVal();

        this.ChangeComboBoxState_ysr8_ClearGunBrand();
        this.loadYsr8_ClearGunType();

        this.ChangeComboBoxState_ysr8_AntiCollisionBrand();
        this.loadYsr8_AntiCollisionType();

        this.ChangeComboBoxState_ysr8_WaterTankBrand();
        this.loadYsr8_WaterTankType();

        this.ChangeComboBoxState_ysr8_HolderBrand();
        this.loadYsr8_HolderModel();

        this.ChangeComboBoxState_ysr8_ControllerBrand();
        this.loadYsr8_ControllerType();

        // The two welding tong brand/type pairs are handled separately, each with its own property
        // keys, so a choice in one pair does not change the other.
        this.ChangeComboBoxState_ysr8_WeldingTongBrand();
        this.loadYsr8_WeldingTongType();

        this.ChangeComboBoxState_ysr8_WeldingTongBrand2();
        this.loadYsr8_WeldingTongType2();

        this.ChangeComboBoxState_ysr8_WaterCoolerBrand();
        this.loadYsr8_WaterCoolerType();

        this.ChangeComboBoxState_ysr8_MachineBrand();
        this.loadYsr8_MachineType();
    }

    /**
     * Copies stored property values into the widgets; delegates fully to FormUtil.
     */
    public void loadRendering() throws TCException {
        this.fu.loadRendering();
    }

    /**
     * Saves through FormUtil and only then refreshes the Excel dataset; if the save throws, the
     * error is shown and the method returns before the workbook is touched, so the file is not
     * updated with unsaved values.
     */
    public void saveRendering() {
        try {
            this.fu.saveRendering();
        } catch (TCException e) {
            e.printStackTrace();
            MessageBox.post(e);
            return;
        } catch (ParseException e) {
            e.printStackTrace();
            MessageBox.post(e);
            return;
        }

        // Runs only after a save that did not throw, using the values now held by the form
        // properties and widgets.
        this.writeDatasetExcelInfo();
    }

    /**
     * Both overrides resize the dialog to the screen through FormUtil before the base class shows
     * it, so large layouts fit before the dialog appears.
     */
    @Override
    public void displayDialog(AbstractAIFDialog dialog, boolean modal) {
        this.fu.fitToScreen(dialog);
        super.displayDialog(dialog, modal);
    }

    @Override
    public void displayDialog(OpenFormDialog dialog, boolean modal) {
        this.fu.fitToScreen(dialog);
        super.displayDialog(dialog, modal);
    }

    /**
     * Reports the change state tracked by FormUtil, which the client uses to decide whether there
     * is anything to save.
     */
    public boolean isRenderingModified() {
        return this.fu.isRenderingModified();
    }

    /**
     * Wires the row buttons of the two tables (a111311111 and a11141111111) and an item listener
     * on each of the twelve brand combos; every listener resolves its widgets through the shared
     * maps at event time rather than holding references.
     */
    void addActionListener() {
        // Add-row button for table a111311111: appends one row of empty strings, one per column
        // described in the table's childComponentInfos, so a table with 5 columns gets a row of 5
        // empty cells.
        JButton btn = (JButton) this.fu.allComponentMap.get("b111311211");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTableInfo ci = (JTableInfo) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentInfos
                        .get("a111311111");
                Object[] objData = new Object[ci.childComponentInfos.size()];
                for (int i = 0; i < objData.length; i++) {
                    objData[i] = "";
                }
                ci.dataTableModel.addRow(objData);
            }
        });

        // Remove-row button for table a111311111; with no selection it shows a prompt and removes
        // nothing.
        btn = (JButton) this.fu.allComponentMap.get("b111311221");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTableInfo ci = (JTableInfo) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentInfos
                        .get("a111311111");
                JTable table = (JTable) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentMap.get("a111311111");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要移除的行！", "提示", 2);
                    return;
                }

                // Rows are removed from the highest selected index down, so earlier indices stay
                // valid: with rows 1 and 3 selected, row 3 goes first and row 1 is still row 1;
                // removing row 1 first would have shifted the old row 3 to index 2.
                for (int i = rows.length - 1; i >= 0; i--) {
                    ci.dataTableModel.removeRow(rows[i]);
                }
            }
        });

        // Copy button: records only the first selected row's index in beforeSelect_a111311111; no
        // cell values are captured at this point.
        btn = (JButton) this.fu.allComponentMap.get("b111311231");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTable table = (JTable) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentMap.get("a111311111");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要复制的行！", "提示", 2);
                    return;
                }
                // Only the index is stored, so a later paste reads whatever that row holds at
                // paste time.
                YSR8_DesignTaskRevisionMasterForm.this.beforeSelect_a111311111 = rows[0];
            }
        });

        // Paste button: copies every column of the recorded row into the first selected row of the
        // same table; it needs both a current selection and a prior copy.
        btn = (JButton) this.fu.allComponentMap.get("b111311241");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTableInfo ci = (JTableInfo) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentInfos
                        .get("a111311111");
                JTable table = (JTable) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentMap.get("a111311111");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要粘贴的行！", "提示", 2);
                    return;
                }
                // -1 is the initial value of the field, so this catches a paste before any copy.
                if (YSR8_DesignTaskRevisionMasterForm.this.beforeSelect_a111311111 < 0) {
                    MessageBox.post("请选择要复制的行！", "提示", 2);
                    return;
                }
                // Column count comes from childComponentInfos, matching the width used when rows
                // are added; with a recorded row 2 and target row 5, each cell (2, i) is written
                // to (5, i).
                for (int i = 0; i < ci.childComponentInfos.size(); i++) {
                    table.setValueAt(table.getValueAt(YSR8_DesignTaskRevisionMasterForm.this.beforeSelect_a111311111, i),
                            rows[0], i);
                }
            }
        });

        // Fills column 0 of the first selected row with the value exposed by
        // SelectMotomanModleDialog.
        btn = (JButton) this.fu.allComponentMap.get("b111311261");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTable table = (JTable) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentMap.get("a111311111");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要处理的行！", "提示", 2);
                    return;
                }
                // The dialog is built with the form's session; its retBTXH field is read right
                // after construction and written into the table model.
                SelectMotomanModleDialog dlg = new SelectMotomanModleDialog(
                        YSR8_DesignTaskRevisionMasterForm.this.fu.session);

                JTableInfo ci = (JTableInfo) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentInfos
                        .get("a111311111");
                // Only the first selected row is changed even when several are selected.
                ci.dataTableModel.setValueAt(dlg.retBTXH, rows[0], 0);
            }
        });

        // Add-row button for the second table a11141111111, same rule as the first: one empty
        // string per column in its childComponentInfos.
        btn = (JButton) this.fu.allComponentMap.get("b11141111211");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTableInfo ci = (JTableInfo) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentInfos
                        .get("a11141111111");
                Object[] objData = new Object[ci.childComponentInfos.size()];
                for (int i = 0; i < objData.length; i++) {
                    objData[i] = "";
                }
                ci.dataTableModel.addRow(objData);
            }
        });

        // Remove-row button for a11141111111, deleting from the last selected index backwards for
        // the same index-shift reason as the first table.
        btn = (JButton) this.fu.allComponentMap.get("b11141111212");
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JTableInfo ci = (JTableInfo) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentInfos
                        .get("a11141111111");
                JTable table = (JTable) YSR8_DesignTaskRevisionMasterForm.this.fu.allComponentMap.get("a11141111111");
                int[] rows = table.getSelectedRows();
                if (rows == null || rows.length == 0) {
                    MessageBox.post("请选择要移除的行！", "提示", 2);
                    return;
                }

                for (int i = rows.length - 1; i >= 0; i--) {
                    ci.dataTableModel.removeRow(rows[i]);
                }
            }
        });

        // Each brand combo gets a listener that rebuilds its dependent type list when the brand
        // changes; all twelve blocks below follow this pattern with different keys.
        JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WelderBrand");
        cbx.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                // A change of selection fires one DESELECTED event for the old item and one
                // SELECTED event for the new one; reacting only to SELECTED rebuilds the list once
                // per change.
                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_WelderBrand();
                }

            }
        });

        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_TorchBrand");
        cbx1.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_TorchBrand();
                }

            }
        });

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WireFeederBrand");
        cbx2.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_WireFeederBrand();
                }

            }
        });

        JComboBox<String> cbx3 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ClearGunBrand");
        cbx3.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_ClearGunBrand();
                }

            }
        });

        JComboBox<String> cbx4 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_AntiCollisionBrand");
        cbx4.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_AntiCollisionBrand();
                }

            }
        });

        JComboBox<String> cbx5 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterTankBrand");
        cbx5.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_WaterTankBrand();
                }

            }
        });

        JComboBox<String> cbx6 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_HolderBrand");
        cbx6.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_HolderBrand();
                }

            }
        });

        JComboBox<String> cbx7 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ControllerBrand");
        cbx7.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_ControllerBrand();
                }

            }
        });

        JComboBox<String> cbx8 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongBrand");
        cbx8.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_WeldingTongBrand();
                }

            }
        });

        JComboBox<String> cbx9 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongBrand2");
        cbx9.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_WeldingTongBrand2();
                }

            }
        });

        JComboBox<String> cbx10 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterCoolerBrand");
        cbx10.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_WaterCoolerBrand();
                }

            }
        });

        JComboBox<String> cbx11 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_MachineBrand");
        cbx11.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent itemevent) {

                if (itemevent.getStateChange() == ItemEvent.SELECTED) {
                    YSR8_DesignTaskRevisionMasterForm.this.ChangeComboBoxState_ysr8_MachineBrand();
                }

            }
        });

    }

    /**
     * Rebuilds the welder type choices for the currently selected welder brand: the brand text is
     * mapped to an id where possible, the id is passed to TCUtil.GetCls_Instance, and the result
     * becomes both the metadata list and the combo items of ysr8_WelderType.
     */
    void ChangeComboBoxState_ysr8_WelderBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WelderBrand");

        // getSelectedItem is expected to be non-null here; the brand combo must hold a selection
        // before this runs, both from the constructor and from the listener.
        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WelderBrand");
        // key_values is a list of maps; the first row whose PNAME equals the displayed text,
        // ignoring case, supplies its PCID instead, so a selected "abc" with a row {PNAME "ABC",
        // PCID "P7"} yields "P7". Without a match, the displayed text itself is passed on.
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        // From here on ci refers to the dependent type combo's metadata, not the brand's.
        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WelderType");

        // The fetched values replace objvalues of the type combo's metadata, so other code reading
        // that metadata sees the list for the current brand.
        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WelderType");

        // Clearing first drops the previous brand's choices and also any current selection of the
        // type combo.
        cbx2.removeAllItems();

        // Every rebuilt list starts with an empty entry and the fixed "待定" entry, followed by the
        // fetched values in iteration order, so three fetched values give five items.
        cbx2.addItem("");
        cbx2.addItem("待定");
        // Each value is added through toString, so the items are the values' text forms.
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Selects the stored welder type in the rebuilt combo; setSelectedItem on a value not present
     * in the list leaves the selection unchanged for a non-editable combo, and a TCException while
     * reading the property is only printed.
     */
    void loadYsr8_WelderType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_WelderType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WelderType");

            // Must run after ChangeComboBoxState_ysr8_WelderBrand, whose removeAllItems would
            // otherwise clear this selection.
            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same brand-to-type rebuild as for the welder, using the torch brand and the ysr8_TorchType
     * combo and metadata.
     */
    void ChangeComboBoxState_ysr8_TorchBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_TorchBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_TorchBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_TorchType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_TorchType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored torch type after its list has been rebuilt.
     */
    void loadYsr8_TorchType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_TorchType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_TorchType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the wire feeder brand's choices into ysr8_WireFeederType.
     */
    void ChangeComboBoxState_ysr8_WireFeederBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WireFeederBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WireFeederBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WireFeederType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WireFeederType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored wire feeder type; the constructor calls it right after the wire feeder
     * rebuild.
     */
    void loadYsr8_WireFeederTypeVal() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_WireFeederType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WireFeederType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the clear gun brand's choices into ysr8_ClearGunType.
     */
    void ChangeComboBoxState_ysr8_ClearGunBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ClearGunBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_ClearGunBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_ClearGunType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ClearGunType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored clear gun type after its rebuild.
     */
    void loadYsr8_ClearGunType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_ClearGunType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ClearGunType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the anti-collision brand's choices into ysr8_AntiCollisionType.
     */
    void ChangeComboBoxState_ysr8_AntiCollisionBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_AntiCollisionBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_AntiCollisionBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_AntiCollisionType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_AntiCollisionType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored anti-collision type after its rebuild.
     */
    void loadYsr8_AntiCollisionType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_AntiCollisionType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_AntiCollisionType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the water tank brand's choices into ysr8_WaterTankType.
     */
    void ChangeComboBoxState_ysr8_WaterTankBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterTankBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WaterTankBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WaterTankType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterTankType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored water tank type after its rebuild.
     */
    void loadYsr8_WaterTankType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_WaterTankType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterTankType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, but the dependent widget of the holder brand is keyed ysr8_HolderModel rather
     * than a ...Type key.
     */
    void ChangeComboBoxState_ysr8_HolderBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_HolderBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_HolderBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_HolderModel");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_HolderModel");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored holder model after its rebuild.
     */
    void loadYsr8_HolderModel() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_HolderModel");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_HolderModel");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the controller brand's choices into ysr8_ControllerType.
     */
    void ChangeComboBoxState_ysr8_ControllerBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ControllerBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_ControllerBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_ControllerType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ControllerType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored controller type after its rebuild.
     */
    void loadYsr8_ControllerType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_ControllerType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_ControllerType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild for the first welding tong pair, targeting ysr8_WeldingTongType.
     */
    void ChangeComboBoxState_ysr8_WeldingTongBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WeldingTongBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WeldingTongType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored type of the first welding tong pair.
     */
    void loadYsr8_WeldingTongType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_WeldingTongType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild for the second welding tong pair, with its own keys ending in 2.
     */
    void ChangeComboBoxState_ysr8_WeldingTongBrand2() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongBrand2");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WeldingTongBrand2");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WeldingTongType2");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongType2");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored type of the second welding tong pair.
     */
    void loadYsr8_WeldingTongType2() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_WeldingTongType2");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WeldingTongType2");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the water cooler brand's choices into ysr8_WaterCoolerType.
     */
    void ChangeComboBoxState_ysr8_WaterCoolerBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterCoolerBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WaterCoolerBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_WaterCoolerType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterCoolerType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored water cooler type after its rebuild.
     */
    void loadYsr8_WaterCoolerType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_WaterCoolerType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_WaterCoolerType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rebuild, feeding the machine brand's choices into ysr8_MachineType.
     */
    void ChangeComboBoxState_ysr8_MachineBrand() {
        JComboBox<String> cbx1 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_MachineBrand");

        String val = cbx1.getSelectedItem().toString();

        JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_MachineBrand");
        if (ci.key_values != null) {
            for (int i = 0; i < ci.key_values.size(); i++) {
                if (ci.key_values.get(i).get("PNAME").toString().equalsIgnoreCase(val)) {
                    val = ci.key_values.get(i).get("PCID").toString();
                    break;
                }
            }
        }

        ci = (JComboBoxInfo) this.fu.allComponentInfos.get("ysr8_MachineType");

        ci.objvalues = TCUtil.GetCls_Instance(this.fu.session, val);

        JComboBox<String> cbx2 = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_MachineType");

        cbx2.removeAllItems();

        cbx2.addItem("");
        cbx2.addItem("待定");
        Iterator<Object> iterator = ci.objvalues.iterator();
        while (iterator.hasNext()) {
            cbx2.addItem(iterator.next().toString());
        }

    }

    /**
     * Restores the stored machine type after its rebuild.
     */
    void loadYsr8_MachineType() {
        try {
            TCFormProperty property = (TCFormProperty) this.fu.tcForm.getFormTCProperty("ysr8_MachineType");

            JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get("ysr8_MachineType");

            cbx.setSelectedItem(property.getStringValue());

        } catch (TCException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the owning revision, picks its Excel dataset, exports it to CommonUtil.tmpDir, fills
     * it from the form and saves it back; if no revision or no matching dataset is found, it
     * returns without writing anything.
     */
    void writeDatasetExcelInfo() {
        TCComponentItemRevision itemRevision = null;
        TCComponentDataset dataset = null;
        String itemId = null;
        try {
            // Only revisions of type YSR8_DesignTaskRevision that hold this form through
            // IMAN_master_form are searched; the first one returned is used.
            AIFComponentContext[] context = this.fu.tcForm
                    .whereReferencedByTypeRelation(new String[] { "YSR8_DesignTaskRevision" },
                            new String[] { "IMAN_master_form" });
            if (context == null || context.length <= 0) {
                return;
            }

            itemRevision = (TCComponentItemRevision) context[0].getComponent();

            // Candidates are the components related to the revision through IMAN_specification;
            // anything that is not a dataset is skipped.
            TCComponent[] components = itemRevision.getRelatedComponents("IMAN_specification");

            if (components != null && components.length > 0) {
                for (int i = 0; i < components.length; i++) {
                    if (!(components[i] instanceof TCComponentDataset)) {
                        continue;
                    }
                    TCComponentDataset ds = (TCComponentDataset) components[i];
                    String type = ds.getProperty("object_type");
                    // A dataset is chosen only if its type is MSExcelX and its object_string
                    // equals the fixed name exactly; the loop stops at the first such dataset, so
                    // later duplicates are ignored.
                    if (type.equals("MSExcelX")) {
                        String name = ds.getProperty("object_string");
                        if (name.equals("设计施工仕样书_SJSY")) {
                            dataset = ds;
                            break;
                        }

                    }

                }
            }

            // The item id is passed to the export call below together with the temp directory.
            itemId = itemRevision.getProperty("item_id");

            if (dataset == null) {
                return;
            }
        } catch (TCException e1) {
            e1.printStackTrace();
        }

        // A null result from the export stops the process before any workbook work or save.
        File excelFile = TCUtil.exportFileToDir(dataset, CommonUtil.tmpDir, itemId);

        if (excelFile == null) {
            return;
        }

        // The exported file is modified in place; the save below uploads that same file.
        writeDatasetExcelInfo_sub(itemRevision, excelFile);

        // Runs after the workbook has been written and closed inside writeDatasetExcelInfo_sub, so
        // the stored file contains the new values.
        TCUtil.saveFileToDataset(dataset, excelFile);

    }

    /**
     * Walks every form property once and writes it into the workbook's defined names: array
     * properties from the listed table columns become numbered names, brand values come from their
     * combos, checkbox flags are joined into ZLTG, positioner pairs into BWJ, and other scalars go
     * in by their type code; the workbook is then written back to the same file.
     */
    void writeDatasetExcelInfo_sub(TCComponentItemRevision itemRevision, File excelFile) {
        try {
            // The whole workbook is loaded into memory from the exported file; any exception in
            // the method is printed and leaves the file as exported.
            FileInputStream fileIn = new FileInputStream(excelFile);
            XSSFWorkbook workbook = new XSSFWorkbook(fileIn);
            // ZLTG collects the labels of ticked checkboxes and BWJ the positioner summary; both
            // are written once, after the loop.
            String propName = "";
            String ZLTG = "";
            String BWJ = "";
            String[] ysr8_PositionerModel = null;
            int ysr8_PositionerNumber[] = null;

            // Property order follows fu.formProperties; only the ZLTG and BWJ text depends on it,
            // since they are built in that order.
            for (int k = 0, length = this.fu.formProperties.length; k < length; k++) {
                propName = this.fu.formProperties[k].getPropertyName().trim();
                System.out.println("fu.formProperties[k].getPropertyName()-----" + propName);

                // Array-valued properties go down this branch; array properties not named in it
                // are not written at all.
                if (!this.fu.formProperties[k].isNotArray()) {
                    // Each listed array property fills one name per element, numbered from 1,
                    // following the element type.
                    if (propName.equalsIgnoreCase("ysr8_MotomanModel")
                            || propName.equalsIgnoreCase("ysr8_MotomanNumber") || propName.equalsIgnoreCase("ysr8_Use")
                            || propName.equalsIgnoreCase("ysr8_Coordination")
                            || propName.equalsIgnoreCase("ysr8_CableLength")
                            || propName.equalsIgnoreCase("ysr8_Transformer")
                            || propName.equalsIgnoreCase("ysr8_ControlModel")
                            || propName.equalsIgnoreCase("ysr8_ControlNumber") || propName.equalsIgnoreCase("ysr8_IO")
                            || propName.equalsIgnoreCase("ysr8_BusSubstrate")
                            || propName.equalsIgnoreCase("ysr8_RandomPlug")
                            || propName.equalsIgnoreCase("ysr8_Specification")
                            || propName.equalsIgnoreCase("ysr8_OtherInstruction")) {
                        switch (this.fu.formProperties[k].getPropertyType()) {
                        case 3:
                        case 4:
                            double[] doublevals = this.fu.formProperties[k].getDoubleArrayValue();
                            for (int l = 0; l < doublevals.length; l++) {
                                // Element l goes to the name propName + (l + 1), so a
                                // ysr8_MotomanModel value of ["A", "B"] fills the names
                                // ysr8_MotomanModel1 and ysr8_MotomanModel2.
                                setNameValue(workbook, propName + (l + 1), doublevals[l]);
                            }
                            break;
                        case 5:
                        case 7:
                            int[] ivals = this.fu.formProperties[k].getIntArrayValue();
                            for (int l = 0; l < ivals.length; l++) {
                                setNameValue(workbook, propName + (l + 1), ivals[l]);
                            }
                            break;
                        case 8:
                        case 15:
                            String[] strvals = this.fu.formProperties[k].getStringArrayValue();
                            for (int l = 0; l < strvals.length; l++) {
                                setNameValue(workbook, propName + (l + 1), strvals[l]);
                            }
                            break;
                        case 1:
                        case 2:
                        case 6:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        default:
                            break;
                        }

                    } else if (propName.equalsIgnoreCase("ysr8_PositionerModel")) {
                        // The positioner model and number arrays are only kept here; they are
                        // combined by index after the loop.
                        ysr8_PositionerModel = this.fu.formProperties[k].getStringArrayValue();
                    } else if (propName.equalsIgnoreCase("ysr8_PositionerNumber")) {
                        ysr8_PositionerNumber = this.fu.formProperties[k].getIntArrayValue();
                    }
                }

                else if (propName.equalsIgnoreCase("ysr8_WelderBrand") || propName.equalsIgnoreCase("ysr8_TorchBrand")
                        || propName.equalsIgnoreCase("ysr8_WireFeederBrand")
                        || propName.equalsIgnoreCase("ysr8_ClearGunBrand")
                        || propName.equalsIgnoreCase("ysr8_AntiCollisionBrand")
                        || propName.equalsIgnoreCase("ysr8_WaterTankBrand") || propName.equalsIgnoreCase("ysr8_HolderBrand")
                        || propName.equalsIgnoreCase("ysr8_ControllerBrand")
                        || propName.equalsIgnoreCase("ysr8_WeldingTongBrand")
                        || propName.equalsIgnoreCase("ysr8_WeldingTongBrand2")
                        || propName.equalsIgnoreCase("ysr8_WaterCoolerBrand")
                        || propName.equalsIgnoreCase("ysr8_MachineBrand")) {
                    // Brand values are taken from the combo rather than from the form property, so
                    // the text shown on screen is what goes into the workbook.
                    String value = "";
                    JComboBoxInfo ci = (JComboBoxInfo) this.fu.allComponentInfos.get(propName);
                    JComboBox<String> cbx = (JComboBox<String>) this.fu.allComponentMap.get(propName);
                    // When canWrite is set, the combo is read through its editor's text field so
                    // that typed text not in the list is captured; otherwise the selected item is
                    // used.
                    if (!ci.canWrite) {
                        value = cbx.getSelectedItem().toString();
                    } else {
                        value = ((JTextField) cbx.getEditor().getEditorComponent()).getText();
                    }
                    // Written to the name equal to the property name, such as ysr8_WelderBrand.
                    setNameValue(workbook, propName, value);
                } else if (propName.equalsIgnoreCase("ysr8_2DAssemblyDiagram")) {
                    // Each of these checkboxes adds its fixed label plus two spaces to ZLTG only
                    // when ticked; ticking two gives two labels separated by two spaces with a
                    // trailing pair.
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "工件二维装配图  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_2DPartDrawing")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "工件二维零件图  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_3DDrawing")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "工件三维图  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_ProcessCard")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "分序工艺卡  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_UserRequirement")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "用户设计标准或要求  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_SimResults")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "方案阶段仿真结果  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_FixtureClamping")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "夹具定位夹紧方案  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_TechnologyAgreement")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "技术协议  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_Layout")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "布置图  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_SystemCatalog")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "系统目录  ";
                    }
                } else if (propName.equalsIgnoreCase("ysr8_SystemPurchase")) {
                    JCheckBox cbx = (JCheckBox) this.fu.allComponentMap.get(propName);
                    if (cbx.isSelected()) {
                        ZLTG += "系统采购单  ";
                    }
                } else {
                    // Remaining scalar properties are written under their own name; type codes 3
                    // and 4 are read as double, 5 and 7 as int, 8 and 15 as string, and every
                    // other code is not written.
                    switch (this.fu.formProperties[k].getPropertyType()) {
                    case 3:
                    case 4:
                        setNameValue(workbook, propName, this.fu.formProperties[k].getDoubleValue());
                        break;
                    case 5:
                    case 7:
                        setNameValue(workbook, propName, this.fu.formProperties[k].getIntValue());
                        break;
                    case 8:
                    case 15:
                        setNameValue(workbook, propName, this.fu.formProperties[k].getStringValue());
                        break;
                    case 1:
                    case 2:
                    case 6:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    default:
                        break;
                    }
                }
            }

            // Written even when no checkbox is ticked, in which case the named cells receive an
            // empty string.
            setNameValue(workbook, "ZLTG", ZLTG);

            // Model i is paired with number i, so models ["P1", "P2"] and numbers [2, 1] give
            // "P1:2个  P2:1个  "; the loop length comes from the model array.
            for (int i = 0; i < ysr8_PositionerModel.length; i++) {
                BWJ += ysr8_PositionerModel[i] + ":" + Integer.toString(ysr8_PositionerNumber[i]) + "个  ";
            }
            setNameValue(workbook, "BWJ", BWJ);

            // Overwrites the exported file with the modified workbook; flush and close complete
            // the file before the caller uploads it.
            FileOutputStream fileOut = new FileOutputStream(excelFile.getPath());
            workbook.write(fileOut);
            fileOut.flush();
            fileOut.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a text value into every cell covered by a workbook defined name; a name missing from
     * the workbook is skipped without error, so extra form properties do no harm.
     */
    void setNameValue(XSSFWorkbook workbook, String nameName, String val) {
        Name name = workbook.getName(nameName);
        if (name != null) {
            String refers = name.getRefersToFormula();
            System.out.println("refers======" + refers);
            // generateContiguous splits a formula made of several areas into one AreaReference per
            // area; for example a name referring to one block B2:B3 yields one area.
            AreaReference[] arefs = AreaReference.generateContiguous(refers);
            System.out.println("arefs.length======" + arefs.length);
            for (int i = 0; i < arefs.length; i++) {
                AreaReference aref = arefs[i];
                System.out.println("aref.formatAsString()======" + aref.formatAsString());
                // All cells of each area are filled with the same value, so the B2:B3 example sets
                // both B2 and B3.
                CellReference[] crefs = aref.getAllReferencedCells();
                System.out.println("crefs.length======" + crefs.length);
                for (int j = 0; j < crefs.length; j++) {
                    CellReference cref = crefs[j];
                    System.out.println("cref.formatAsString()======" + cref.formatAsString());
                    System.out.println("cref.getSheetName()======" + cref.getSheetName());
                    // The sheet, row and cell must already exist in the template: the code uses
                    // getRow and getCell and does not create rows or cells.
                    XSSFSheet s = workbook.getSheet(cref.getSheetName());
                    XSSFRow r = s.getRow(cref.getRow());
                    System.out.println("r.toString()======" + r.toString());
                    XSSFCell c = r.getCell(cref.getCol());
                    System.out.println("c.toString()======" + c.toString());
                    // The printouts before this line only trace the name, its areas and each
                    // target cell to standard output.
                    c.setCellValue(val);
                }
            }
        }
    }

    /**
     * Same cell walk as the text version for an int value; it has no trace output.
     */
    void setNameValue(XSSFWorkbook workbook, String nameName, int val) {
        Name name = workbook.getName(nameName);
        if (name != null) {
            String refers = name.getRefersToFormula();
            AreaReference[] arefs = AreaReference.generateContiguous(refers);
            for (int i = 0; i < arefs.length; i++) {
                AreaReference aref = arefs[i];
                CellReference[] crefs = aref.getAllReferencedCells();
                for (int j = 0; j < crefs.length; j++) {
                    CellReference cref = crefs[j];
                    XSSFSheet s = workbook.getSheet(cref.getSheetName());
                    XSSFRow r = s.getRow(cref.getRow());
                    XSSFCell c = r.getCell(cref.getCol());
                    // The int is stored as a numeric cell value, since the cell's numeric setter
                    // takes a double and the int widens to it.
                    c.setCellValue(val);
                }
            }
        }
    }

    /**
     * Same cell walk for a double value, used for the double-typed scalars and array elements.
     */
    void setNameValue(XSSFWorkbook workbook, String nameName, double val) {
        Name name = workbook.getName(nameName);
        if (name != null) {
            String refers = name.getRefersToFormula();
            AreaReference[] arefs = AreaReference.generateContiguous(refers);
            for (int i = 0; i < arefs.length; i++) {
                AreaReference aref = arefs[i];
                CellReference[] crefs = aref.getAllReferencedCells();
                for (int j = 0; j < crefs.length; j++) {
                    CellReference cref = crefs[j];
                    XSSFSheet s = workbook.getSheet(cref.getSheetName());
                    XSSFRow r = s.getRow(cref.getRow());
                    XSSFCell c = r.getCell(cref.getCol());
                    c.setCellValue(val);
                }
            }
        }

    }
}
