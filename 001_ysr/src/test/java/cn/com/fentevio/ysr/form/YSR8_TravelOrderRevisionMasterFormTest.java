/*
 * Opens a travel order form, checks its current traveller and that button b.111.11 is enabled,
 * then picks another user with button b.81.15. The test checks that the pick replaces the old name
 * rather than being added to it, that it is saved to ysr8_Travelers, and that it shows again after
 * the form is reopened.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_TravelOrderRevisionMasterFormTest {
	@Test
	void testChosenTravellerReplacesTheOldOneAndIsSaved() throws Exception {
		YSR8_TravelOrderRevisionMasterForm form = Forms.open("CCD0001", "CCD0001/A");
		JTextField travellers = (JTextField) form.fu.allComponentMap.get("ysr8_Travelers");
		assertEquals("张三", travellers.getText());
		assertTrue(((JButton) form.fu.allComponentMap.get("b.111.11")).isEnabled());

		Forms.pickUser((JButton) form.fu.allComponentMap.get("b.81.15"), "李四 (lisi)");
		assertEquals("李四", travellers.getText());
		Forms.save(form);
		assertEquals("李四", form.fu.tcForm.getProperty("ysr8_Travelers"));

		form = Forms.reopen(form, "CCD0001");
		assertEquals("李四", ((JTextField) form.fu.allComponentMap.get("ysr8_Travelers")).getText());
		Forms.close(form);
	}
}
