/*
 * Runs a problem record form: the class, part and project lists cascade, one attachment is removed
 * and another added, and the form is saved and reopened. The store holds list names and an index
 * where the form shows display text, and the attachment table's status column tracks whether a
 * file is uploaded.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cn.com.fentevio.ysr.Windows;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.iTextField;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class YSR8_PRRevisionMasterFormTest {
	@Test
	void problemRecordCascadesItsListsReplacesAnAttachmentSavesAndReopens() throws Exception {
		YSR8_PRRevisionMasterForm form = Forms.open("P2026001-PR001", "P2026001-PR001/A");
		Dialog window = Forms.dialogOf(form);
		JComboBox<?> clazz = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_Class");
		JComboBox<?> part = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_Part");
		JComboBox<?> project = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_Project");
		JComboBox<?> station = (JComboBox<?>) form.fu.allComponentMap.get("ysr8_StationNo");
		JTable files = (JTable) form.fu.allComponentMap.get("a.11.11.091.12.11");
		// A new record takes its project code from its item id.
		assertEquals("P2026001", ((iTextField) form.fu.allComponentMap.get("ysr8_ProjectCode")).getText());
		assertEquals("P2026001-M01", station.getSelectedItem());
		// The station list ends with 整体.
		assertEquals("整体", station.getItemAt(station.getItemCount() - 1));
		assertEquals("定位销松动", project.getSelectedItem());
		assertEquals("现场照片.png", files.getValueAt(0, 1));
		assertEquals("2026-04-20", ((DateButton) form.fu.allComponentMap.get("ysr8_PRRectificationTimeV")).getText());

		// The combos are set top down, class then part then project, since each later list is
		// cascaded from the one before it.
		SwingUtilities.invokeAndWait(() -> {
			clazz.setSelectedItem("电气");
			part.setSelectedItem("线缆");
			project.setSelectedItem("插头松动");
			((JComboBox<?>) form.fu.allComponentMap.get("ysr8_ProblemType")).setSelectedItem("现场调试");
			files.setRowSelectionInterval(0, 0);
			// Removing the selected row 0 drops the photo that was attached when the form opened.
			Windows.button(window, "移除附件").doClick();
		});
		assertFalse(clazz.isEnabled()); // only factory acceptance problems are classified here

		File photo = new File(Files.createTempDirectory("pr").toFile(), "整改后.png");
		// A seed image is copied under the name 整改后.png so the dataset name can be checked.
		Files.copy(getClass().getResourceAsStream("/seed-files/DefaultThumbnailPicFile.png"), photo.toPath());
		// The click that opened the chooser adds the row once it has closed.
		Windows.clickModal(Windows.button(window, "添加附件"), () -> Windows.choose(photo));
		// A row added but not yet saved shows 新增; after the save it shows 已上传.
		assertEquals("新增", files.getValueAt(0, 0));
		Windows.click(window, "保存");

		TCComponentForm stored = (TCComponentForm) form.getComponent();
		assertEquals("P2026001", stored.getProperty("ysr8_ProjectCode"));
		// Class and part are stored as list names and the project as "2", not as the displayed
		// text.
		assertEquals("YSR8_PR_Part_Elec_LOV", stored.getProperty("ysr8_Class"));
		assertEquals("YSR8_PR_Project_Cable_LOV", stored.getProperty("ysr8_Part"));
		assertEquals("2", stored.getProperty("ysr8_Project"));
		TCComponentItemRevision revision = (TCComponentItemRevision) stored.whereReferenced()[0].getComponent();
		TCComponent[] attached = revision.getRelatedComponents("IMAN_specification");
		// One dataset is left, so the removed attachment is gone from the revision as well.
		assertEquals(1, attached.length);
		assertEquals("整改后.png", attached[0].getProperty("object_name"));
		// Matching file lengths show that the content, and not just the name, was uploaded.
		assertEquals(photo.length(), ((TCComponentDataset) attached[0]).getTcFiles()[0].getFmsFile().length());
		assertEquals("已上传", files.getValueAt(0, 0));

		YSR8_PRRevisionMasterForm again = Forms.reopen(form);
		assertEquals("插头松动", ((JComboBox<?>) again.fu.allComponentMap.get("ysr8_Project")).getSelectedItem());
		assertEquals("整改后.png", ((JTable) again.fu.allComponentMap.get("a.11.11.091.12.11")).getValueAt(0, 1));
		Windows.closeAll();
	}
}
