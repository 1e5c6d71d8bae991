/*
 * Walks a commission form from opening to reopening: it checks the values taken from the folder's
 * project, ticks parts, picks a user in a dialog and a traveller with a picker, saves, then
 * reopens. Every widget is looked up by name in form.fu.allComponentMap, and the clicks are
 * wrapped in Windows.edt before any assertion reads the state they leave.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.fentevio.ysr.Windows;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_TravelORDENRevisionMasterFormTest {
	@Test
	void testNewCommissionTakesItsProjectFromTheFolderAndSavesThePeopleChosen() throws Exception {
		YSR8_TravelORDENRevisionMasterForm form = Forms.open("YS2401-20260312-02-DQK", "YS2401-20260312-02-DQK/A");
		Map<String, Component> c = form.fu.allComponentMap;
		JButton userName = (JButton) c.get("UserName");
		assertEquals("YS2401", ((JTextField) c.get("ysr8_ProjectCode")).getText());
		assertEquals("张三", ((JTextField) c.get("ysr8_ProjectManager")).getText());
		assertEquals("zhangsan", ((JTextField) c.get("ysr8_Principal")).getText());
		assertEquals("点击选择人员", userName.getText());
		assertTrue(((JCheckBox) c.get("ysr8_Part3")).isSelected());

		// Part1 ends up unticked, so it started ticked. Part2 is ticked here, and ysr8_Part2 is
		// later stored as true.
		Windows.edt(() -> {
			((JCheckBox) c.get("ysr8_Part1")).doClick();
			((JCheckBox) c.get("ysr8_Part2")).doClick();
			userName.doClick();
		});
		assertFalse(((JCheckBox) c.get("ysr8_Part1")).isSelected());
		// The dialog that the user button opens is found under an empty title. Choosing 吴亮 in it
		// also fills ysr8_EngineerDebug.
		Dialog names = Windows.dialog("");
		Windows.edt(() -> Windows.button(names, "吴亮").doClick());
		assertEquals("电气调试", ((JTextField) c.get("ysr8_EngineerDebug")).getText());
		// 李四 is added after the 张三 already listed, and the names are joined with 、.
		Forms.pickUser((JButton) c.get("b.071.26"), "李四 (lisi)");
		assertEquals("张三、李四", ((JTextField) c.get("ysr8_TravelPersons")).getText());
		Forms.save(form);
		assertEquals("吴亮", form.fu.tcForm.getProperty("ysr8_UserName"));
		assertEquals("张三、李四", form.fu.tcForm.getProperty("ysr8_TravelPersons"));
		assertEquals("YS2401", form.fu.tcForm.getProperty("ysr8_ProjectCode"));
		assertTrue(form.fu.tcForm.getLogicalProperty("ysr8_Part2"));

		form = Forms.reopen(form, "YS2401-20260312-02-DQK");
		// The stored principal is a user id; the form shows the person's name.
		assertEquals("张三", ((JTextField) form.fu.allComponentMap.get("ysr8_Principal")).getText());
		assertEquals("吴亮", ((JButton) form.fu.allComponentMap.get("UserName")).getText());
		Forms.close(form);
	}
}
