/*
 * Runs a robot order form. It checks the tab titles and which cable fields are enabled for the
 * non-segmented choice, picks a model in the 选择机器人型号 dialog, switches to segmented cable, and
 * fills a positioner row by choosing a type. 统计 then builds the external-axis summary. A save is
 * refused because a newly added row has no quantity, and the store keeps its old values. The store
 * is changed again only by 从项目清单同步 and by a later corrected save.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class YSR8_MotomanCRevisionMasterFormTest {
	@Test
	void robotOrderPicksAModelWritesBackClassValuesCountsAxesChecksSavesAndReopens() throws Exception {
		YSR8_MotomanCRevisionMasterForm form = Forms.open("P2026002-MC01", "P2026002-MC01/A");
		Dialog window = Forms.dialogOf(form);
		Map<String, java.awt.Component> widgets = form.fu.allComponentMap;
		// Tab 0 opens with a ▲ prefix; after the save, tab 3 carries it too on reopen.
		assertEquals("▲ 机器人本体", ((JTabbedPane) widgets.get("t21")).getTitleAt(0));
		assertEquals("外部轴", ((JTabbedPane) widgets.get("t21")).getTitleAt(3));
		assertTrue(((JRadioButton) widgets.get("ysr8_NotSegmented01")).isSelected());
		// With 不分段 selected, the single cable length is enabled and the segment lengths are not.
		assertTrue(widgets.get("ysr8_CableLength01").isEnabled());
		assertFalse(widgets.get("ysr8_CableLength2_1_01").isEnabled());
		assertFalse(widgets.get("ysr8_PipelineType").isEnabled()); // no wire feed pipeline

		// invokeLater is used because the button opens a modal dialog; invokeAndWait would not
		// return while the dialog is open.
		SwingUtilities.invokeLater(() -> Windows.button(window, "选择").doClick());
		Dialog pick = Windows.dialog("选择机器人型号");
		// The series, the first model row and the 带七轴 text lead to model MS165 and cabinet
		// YRC1000.
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) Windows.find(pick, JComboBox.class).get(0)).setSelectedItem("MS系列点焊机器人");
			Windows.find(pick, JTable.class).get(0).setRowSelectionInterval(0, 0);
			Windows.find(pick, JTextField.class).get(0).setText("带七轴");
			Windows.button(pick, "确定").doClick();
		});
		JTable positioners = (JTable) widgets.get("a214211211");
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) widgets.get("ysr8_Segment01")).doClick();
			// Picking a YSR positioner fills the selected row from its class values.
			positioners.setRowSelectionInterval(0, 0);
			((JComboBox<?>) widgets.get("ysr8_Type02")).setSelectedItem("YSR-500H");
			Windows.button(window, "统计").doClick();
		});
		assertEquals("MS165", ((iTextField) widgets.get("ysr8_MotomanModle")).getText());
		assertEquals("YRC1000", ((iTextField) widgets.get("ysr8_CabinetModel")).getText());
		// After 分段 is chosen, the single cable length is disabled, the reverse of the opening
		// state.
		assertFalse(widgets.get("ysr8_CableLength01").isEnabled());
		assertEquals("RV-80E", positioners.getValueAt(0, 3));
		// The summary joins name×(count) entries with +; the positioner count rises from 2 to 3
		// once the added row gets quantity 1.
		assertEquals("安川变位机×(2)+SGM7G-13A×(3)+SGMPS-15A×(2)",
				((iTextField) widgets.get("ysr8_ExternalAxisSummary")).getText());

		TCComponentForm stored = (TCComponentForm) form.getComponent();
		try (Windows.Output out = new Windows.Output()) {
			SwingUtilities.invokeAndWait(() -> {
				// Adding and saving in one event-thread task saves the new row with its quantity
				// still empty.
				Windows.button((java.awt.Container) widgets.get("p21411"), "添加").doClick();
				Windows.button(window, "保存").doClick();
			});
			out.await("MessageBox 错误: 机器人外部轴-安川变位机第2第2列数量没有填写，无法保存!");
		}
		// The refused save leaves the old model MA1440 in the store.
		assertEquals("MA1440", stored.getProperty("ysr8_MotomanModle"));
		// The customer name of the project list goes straight into the store.
		Windows.click(window, "从项目清单同步");
		assertEquals("一汽轿车股份有限公司", stored.getProperty("ysr8_CustomerName"));
		SwingUtilities.invokeAndWait(() -> {
			((JTable) widgets.get("a214111211")).setValueAt("1", 1, 1);
			Windows.button(window, "保存").doClick();
		});
		assertEquals("MS165", stored.getProperty("ysr8_MotomanModle"));
		// The radio button is stored as the text "true".
		assertEquals("true", stored.getProperty("ysr8_Segment01"));
		assertEquals("YSR-500H", stored.getTCProperty("ysr8_HZModel").getStringArrayValue()[0]);
		assertEquals("安川变位机×(3)+SGM7G-13A×(3)+SGMPS-15A×(2)", stored.getProperty("ysr8_ExternalAxisSummary"));

		YSR8_MotomanCRevisionMasterForm again = Forms.reopen(form);
		assertTrue(((JRadioButton) again.fu.allComponentMap.get("ysr8_Segment01")).isSelected());
		assertEquals("▲ 外部轴", ((JTabbedPane) again.fu.allComponentMap.get("t21")).getTitleAt(3));
		// Both rows, including the added one, are persisted.
		assertEquals(2, ((JTable) again.fu.allComponentMap.get("a214111211")).getRowCount());
		Windows.closeAll();
	}
}
