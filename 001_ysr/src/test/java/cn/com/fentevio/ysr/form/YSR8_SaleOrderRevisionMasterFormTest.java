/*
 * Opens a sale order form that is not checked out: its fields are read-only, and the b.111.11
 * button stays enabled.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_SaleOrderRevisionMasterFormTest {
	@Test
	void testFormNotCheckedOutIsReadOnlyButItsBpmButtonWorks() throws Exception {
		YSR8_SaleOrderRevisionMasterForm form = Forms.open("YS2401_DHTZ", "YS2401_DHTZ/A");
		JTextField receiver = (JTextField) form.fu.allComponentMap.get("ysr8_Receiver");
		// The project code field shows the owning item's id; it is no property of the form.
		assertEquals("YS2401_DHTZ", ((JTextField) form.fu.allComponentMap.get("ysr8_ProjectCode")).getText());
		assertEquals("孙丽", receiver.getText());
		// The receiver shows its stored value but cannot be edited.
		assertFalse(receiver.isEditable());
		assertTrue(((JButton) form.fu.allComponentMap.get("b.111.11")).isEnabled());
		Forms.close(form);
	}
}
