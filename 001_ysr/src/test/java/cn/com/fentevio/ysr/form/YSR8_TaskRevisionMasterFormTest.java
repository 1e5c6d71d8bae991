/*
 * Opens a task form that is not checked out and checks that its values load into combo, text, date
 * and text-area widgets while every tested widget and the window's 保存 button are locked.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.util.DateButton;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class YSR8_TaskRevisionMasterFormTest {
	@Test
	void testFormNotCheckedOutShowsItsValuesReadOnly() throws Exception {
		YSR8_TaskRevisionMasterForm form = Forms.open("RW0001", "RW0001/A");
		Map<String, Component> c = form.fu.allComponentMap;
		assertEquals("机械设计部", ((JComboBox<?>) c.get("ysr8_TrusteeDept")).getSelectedItem());
		assertEquals("YS2401", ((JTextField) c.get("ysr8_OrderNumber")).getText());
		assertEquals("2026-04-30", ((DateButton) c.get("ysr8_CriticalDate")).getText());
		assertEquals("完成焊接生产线总体方案", ((JTextArea) c.get("ysr8_ProjectContent")).getText());
		// Text components are checked with isEditable, and the other widgets with isEnabled.
		assertFalse(((JTextField) c.get("ysr8_CustomerName")).isEditable());
		assertFalse(((JTextArea) c.get("ysr8_ProjectContent")).isEditable());
		assertFalse(c.get("ysr8_OriginateDept").isEnabled());
		assertFalse(c.get("ysr8_CommissionDate").isEnabled());

		// The 保存 button is looked up in the form's window ancestor.
		assertFalse(Windows.button(SwingUtilities.getWindowAncestor(form), "保存").isEnabled());
		Forms.close(form);
	}
}
