/*
 * Runs a simulation project form. The B112113 button fills the sub-project text from the
 * simulation folder, and a 是/否 combo is stored as Y or N. Once the folder is unlinked from the
 * revision, the same button reports that nothing was found and leaves the text as it was.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponent;

import java.awt.Component;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_ProjectSimRevisionMasterFormTest {
	@Test
	void testExtractFillsTheSubprojectsOfTheSimulationFolder() throws Exception {
		YSR8_ProjectSimRevisionMasterForm form = Forms.open("YS2401_FZ", "YS2401_FZ/A");
		Map<String, Component> c = form.fu.allComponentMap;
		assertEquals("1.5", ((JTextField) c.get("ysr8_MotomanSpeed")).getText());
		assertEquals("是", ((JComboBox<?>) c.get("ysr8_ProjectSim01")).getSelectedItem());
		assertEquals("否", ((JComboBox<?>) c.get("ysr8_ProjectSim02")).getSelectedItem());

		// The click and the combo change run in one event-thread task.
		Windows.edt(() -> {
			((JButton) c.get("B112113")).doClick();
			((JComboBox<?>) c.get("ysr8_ProjectSim03")).setSelectedItem("是");
		});
		// The two sub-project codes are joined with a semicolon.
		assertEquals("YS2401_JX01;YS2401_JX02", ((JTextArea) c.get("ysr8_SimSubprojectNum")).getText());
		Forms.save(form);
		assertEquals("YS2401_JX01;YS2401_JX02", form.fu.tcForm.getProperty("ysr8_SimSubprojectNum"));
		// 是 is stored as Y.
		assertEquals("Y", form.fu.tcForm.getProperty("ysr8_ProjectSim03"));

		form = Forms.reopen(form, "YS2401_FZ");
		assertEquals("是", ((JComboBox<?>) form.fu.allComponentMap.get("ysr8_ProjectSim03")).getSelectedItem());
		// Without the simulation folder the button finds nothing and says so.
		TCComponent revision = (TCComponent) form.fu.tcForm.whereReferenced()[0].getComponent();
		// getRelatedComponent gives one IMAN_reference component, and it is removed from the
		// revision.
		revision.remove("IMAN_reference", revision.getRelatedComponent("IMAN_reference"));
		JButton extract = (JButton) form.fu.allComponentMap.get("B112113");
		try (Windows.Output out = new Windows.Output()) {
			Windows.edt(extract::doClick);
			out.await("MessageBox 提示: 仿真模型数据文件夹中未发现机械子项目");
			// The message box is dismissed so it does not stay open after the form is closed.
			Forms.dismiss("提示");
		}
		// The earlier text survives the failed extraction.
		assertEquals("YS2401_JX01;YS2401_JX02", ((JTextArea) form.fu.allComponentMap.get("ysr8_SimSubprojectNum")).getText());
		Forms.close(form);
	}
}
