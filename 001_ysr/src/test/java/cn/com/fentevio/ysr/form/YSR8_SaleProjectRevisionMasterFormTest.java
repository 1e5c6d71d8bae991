/*
 * Opens a checked-out sale project form, changes its amount and signing date on the event thread,
 * saves, and reads both back from the store and from a reopened form.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.util.DateButton;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_SaleProjectRevisionMasterFormTest {
	@Test
	void testCheckedOutFormSavesAndShowsTheNewValuesOnReopening() throws Exception {
		YSR8_SaleProjectRevisionMasterForm form = Forms.open("SP0001", "SP0001/A");
		JTextField amount = (JTextField) form.fu.allComponentMap.get("ysr8_Amount");
		DateButton signDate = (DateButton) form.fu.allComponentMap.get("ysr8_SignDate");
		assertEquals("SP0001", ((JTextField) form.fu.allComponentMap.get("ItemID")).getText());
		assertEquals("一汽大众", ((JTextField) form.fu.allComponentMap.get("ysr8_Customer")).getText());
		assertEquals("1250000.5", amount.getText());
		assertEquals("2026-03-15", signDate.getText());
		// An editable amount and an enabled b.151.11 button together show that the form is checked
		// out.
		assertTrue(amount.isEditable() && ((JButton) form.fu.allComponentMap.get("b.151.11")).isEnabled());

		Windows.edt(() -> {
			amount.setText("1300000");
			signDate.setDate("2026-04-01");
		});
		Forms.save(form);
		// The amount is stored as a double; on reopen, 1300000 shows with no fraction, while the
		// opening value 1250000.5 kept its fraction.
		assertEquals(1300000, form.fu.tcForm.getDoubleProperty("ysr8_Amount"));

		form = Forms.reopen(form, "SP0001");
		assertEquals("1300000", ((JTextField) form.fu.allComponentMap.get("ysr8_Amount")).getText());
		assertEquals("2026-04-01", ((DateButton) form.fu.allComponentMap.get("ysr8_SignDate")).getText());
		Forms.close(form);
	}
}
