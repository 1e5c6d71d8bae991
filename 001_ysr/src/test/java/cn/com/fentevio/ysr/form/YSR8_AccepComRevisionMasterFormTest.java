/*
 * Opens a form whose project fields are stored empty and checks what it fills in: the project code
 * taken from the item id and the other fields taken from a project list. It then checks that the
 * production state combo enables one date field and disables another. Finally it saves the form
 * and reopens it, and checks that the chosen state and the disabled date survive.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_AccepComRevisionMasterFormTest {
	@Test
	void testProjectFieldsComeFromTheProjectListAndStatesSwitchTheirDates() throws Exception {
		YSR8_AccepComRevisionMasterForm form = Forms.open("YS2401_YS", "YS2401_YS/A");
		Map<String, Component> c = form.fu.allComponentMap;
		// Stored empty: the project code comes from the item id, the rest from YS2401_XMQD.
		assertEquals("YS2401", ((JTextField) c.get("ysr8_ProjectCode")).getText());
		assertEquals("一汽大众", ((JTextField) c.get("ysr8_CustomerName")).getText());
		assertEquals("李四", ((JTextField) c.get("ysr8_Planner")).getText());
		// With this state the production date is editable and the planned send date is not.
		// Selecting the other state turns the production date off.
		assertEquals("未量产", ((JComboBox<?>) c.get("ysr8_ProductionState")).getSelectedItem());
		assertTrue(c.get("ysr8_ProductionDate").isEnabled());
		assertFalse(c.get("ysr8_PlanSendtDate1").isEnabled());

		Windows.edt(() -> ((JComboBox<?>) c.get("ysr8_ProductionState")).setSelectedItem("已量产"));
		assertFalse(c.get("ysr8_ProductionDate").isEnabled());
		Forms.save(form);
		assertEquals("YS2401", form.fu.tcForm.getProperty("ysr8_ProjectCode"));
		assertEquals("已量产", form.fu.tcForm.getProperty("ysr8_ProductionState"));

		// Forms.reopen closes the dialog and opens the item again by id, so form now refers to the
		// new rendering.
		form = Forms.reopen(form, "YS2401_YS");
		assertEquals("已量产", ((JComboBox<?>) form.fu.allComponentMap.get("ysr8_ProductionState")).getSelectedItem());
		assertFalse(form.fu.allComponentMap.get("ysr8_ProductionDate").isEnabled());
		Forms.close(form);
	}
}
