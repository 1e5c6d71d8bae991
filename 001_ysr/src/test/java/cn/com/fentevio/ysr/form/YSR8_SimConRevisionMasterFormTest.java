/*
 * Runs a simulation conclusions form: 是/否 combos are stored as the list values Y or N, a text area
 * is stored as typed, and reopening maps N back to 否.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class YSR8_SimConRevisionMasterFormTest {
	@Test
	void testConclusionsSaveAsListValues() throws Exception {
		YSR8_SimConRevisionMasterForm form = Forms.open("YS2401_FZJL", "YS2401_FZJL/A");
		Map<String, Component> c = form.fu.allComponentMap;
		assertEquals("是", ((JComboBox<?>) c.get("ysr8_SimCon01")).getSelectedItem());
		assertEquals("否", ((JComboBox<?>) c.get("ysr8_SimCon03")).getSelectedItem());
		assertEquals("三号工位节拍待确认", ((JTextArea) c.get("ysr8_RemainingProblem")).getText());

		Windows.edt(() -> {
			((JComboBox<?>) c.get("ysr8_SimCon28")).setSelectedItem("否");
			((JTextArea) c.get("ysr8_RemainingProblem")).setText("无");
		});
		Forms.save(form);
		// 否 is stored as N.
		assertEquals("N", form.fu.tcForm.getProperty("ysr8_SimCon28"));
		assertEquals("无", form.fu.tcForm.getProperty("ysr8_RemainingProblem"));

		form = Forms.reopen(form, "YS2401_FZJL");
		assertEquals("否", ((JComboBox<?>) form.fu.allComponentMap.get("ysr8_SimCon28")).getSelectedItem());
		Forms.close(form);
	}
}
