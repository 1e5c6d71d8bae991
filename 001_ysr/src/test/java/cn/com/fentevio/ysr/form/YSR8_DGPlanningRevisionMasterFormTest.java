/*
 * Opens planning revision master forms through Forms and checks their fields against the stored
 * form. The first test edits one phase field, saves, checks that the stored total now includes it
 * and reopens the form to see the new total. The second test checks a plan stored empty.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_DGPlanningRevisionMasterFormTest {
	@Test
	void testSavingTotalsThePhaseHours() throws Exception {
		YSR8_DGPlanningRevisionMasterForm form = Forms.open("YS2401-TSGH", "YS2401-TSGH/A");
		assertEquals("周明", ((JTextField) form.fu.allComponentMap.get("ysr8_EngineerDebug")).getText());
		assertEquals("24.5", ((JTextField) form.fu.allComponentMap.get("ysr8_PhaseIn2")).getText());
		assertEquals("144.5", ((JTextField) form.fu.allComponentMap.get("ysr8_TotalHours")).getText());

		// Worked example: the total was 144.5 before this edit, and after saving it is 160.5, that
		// is 144.5 + 16.
		Windows.edt(() -> ((JTextField) form.fu.allComponentMap.get("ysr8_PhaseOut2")).setText("16"));
		Forms.save(form);
		assertEquals(16, form.fu.tcForm.getDoubleProperty("ysr8_PhaseOut2"));
		assertEquals(160.5, form.fu.tcForm.getDoubleProperty("ysr8_TotalHours"));

		// The reopened form shows the total read back from the stored form, not the value the
		// earlier window had typed in.
		YSR8_DGPlanningRevisionMasterForm again = Forms.reopen(form, "YS2401-TSGH");
		assertEquals("160.5", ((JTextField) again.fu.allComponentMap.get("ysr8_TotalHours")).getText());
		Forms.close(again);
	}

	@Test
	void testAPlanStoredEmptyShowsTheProjectFieldsOfItsSchedule() throws Exception {
		YSR8_DGPlanningRevisionMasterForm form = Forms.open("P2024001-TSGH", "P2024001-TSGH/A");
		assertEquals("P2024001", ((JTextField) form.fu.allComponentMap.get("ysr8_ProjectCode")).getText());
		assertEquals("张三", ((JTextField) form.fu.allComponentMap.get("ysr8_Machiner")).getText());
		Forms.close(form);
	}
}
