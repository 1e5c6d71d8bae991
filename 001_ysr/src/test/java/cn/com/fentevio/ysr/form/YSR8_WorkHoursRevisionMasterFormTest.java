/*
 * Works a work-hours form through the checks that run on save and through its attachment table. A
 * save with no declaration date, an off-site save without a passed review, and a remove with no
 * row selected each raise a message box. Windows.Output captures each message and Forms.dismiss
 * closes it, and the stored properties keep their old values. The test then attaches a picture,
 * enters overtime and saves, which stores the total hours and relates the file to the revision.
 * After reopening, the file shows as uploaded, and removing it and saving deletes the relation.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.util.DateButton;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YSR8_WorkHoursRevisionMasterFormTest {
	@Test
	void testSaveChecksDateAndOnSiteReviewThenStoresHoursAndAttachment(@TempDir File dir) throws Exception {
		YSR8_WorkHoursRevisionMasterForm form = Forms.open("GS0001", "GS0001/A");
		Map<String, Component> c = form.fu.allComponentMap;
		JComboBox<?> order = (JComboBox<?>) c.get("ysr8_TravelORDCode");
		JComboBox<?> place = (JComboBox<?>) c.get("ysr8_WorkPlace");
		DateButton date = (DateButton) c.get("ysr8_DeclarationDate");
		assertEquals("GS0001", ((JTextField) c.get("Item_ID")).getText());
		// The commissions of project YS2401 (the new one has no project code yet).
		assertEquals(2, order.getItemCount());
		assertEquals("YS2401-20260310-01-GCYK", order.getSelectedItem());
		assertEquals("厂内", place.getSelectedItem());

		try (Windows.Output out = new Windows.Output()) {
			// The date is cleared first, so this save stops at the date check before the place is
			// looked at.
			Windows.edt(() -> date.setDate((java.util.Date) null));
			Forms.save(form);
			out.await("MessageBox 提示: 必须填写[申报日期]，否则无法保存！");
			Forms.dismiss("提示");
			Windows.edt(() -> {
				date.setDate("2026-03-19");
				place.setSelectedItem("厂外");
			});
			Forms.save(form);
			out.await("MessageBox 提示: 出厂资料未通过审核，不能提交厂外工作日报!");
			Forms.dismiss("提示");
			Windows.edt(((JButton) c.get("b.31.13"))::doClick);
			out.await("MessageBox 提示: 请选择要移除的行！");
			Forms.dismiss("提示");
		}
		// Both refused saves left the stored place at 厂内 and the date at 2026-03-18, so neither
		// save wrote anything.
		assertEquals("厂内", form.fu.tcForm.getProperty("ysr8_WorkPlace"));
		assertEquals("2026-03-18", form.fu.getDateString(form.fu.tcForm.getDateProperty("ysr8_DeclarationDate")));

		File photo = new File(dir, "现场.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Button b.31.12 opens a modal file chooser, which Windows.choose answers with the photo.
		// The new row is marked 新增 until the form is saved.
		Windows.clickModal((JButton) c.get("b.31.12"), () -> Windows.choose(photo));
		DefaultTableModel files = ((UIUtil.JTableInfo) form.fu.allComponentInfos.get("a.41.12.11")).dataTableModel;
		assertEquals("新增", files.getValueAt(0, 0));
		Windows.edt(() -> {
			place.setSelectedItem("厂内");
			((JTextField) c.get("ysr8_HOvertimeHours")).setText("1.5");
		});
		Forms.save(form);
		// Saving computes ysr8_TotalHours, which comes to 11.5 with 1.5 entered in
		// ysr8_HOvertimeHours.
		assertEquals(11.5, form.fu.tcForm.getDoubleProperty("ysr8_TotalHours"));
		// The form's first referencer is taken as the revision that holds the attachment under
		// IMAN_specification.
		TCComponent revision = (TCComponent) form.fu.tcForm.whereReferenced()[0].getComponent();
		assertEquals("现场.png", revision.getRelatedComponent("IMAN_specification").getProperty("object_name"));

		form = Forms.reopen(form, "GS0001");
		files = ((UIUtil.JTableInfo) form.fu.allComponentInfos.get("a.41.12.11")).dataTableModel;
		assertEquals("11.5", ((JTextField) form.fu.allComponentMap.get("ysr8_TotalHours")).getText());
		assertEquals(List.of("已上传", "现场.png"), List.of(files.getValueAt(0, 0), files.getValueAt(0, 1)));
		// The removed attachment is deleted on save.
		Map<String, Component> again = form.fu.allComponentMap;
		// The uploaded row must be selected before b.31.13 is clicked; otherwise the 请选择要移除的行
		// message seen above appears.
		Windows.edt(() -> {
			((javax.swing.JTable) again.get("a.41.12.11")).setRowSelectionInterval(0, 0);
			((JButton) again.get("b.31.13")).doClick();
		});
		Forms.save(form);
		assertEquals(0, revision.getRelatedComponents("IMAN_specification").length);
		Forms.close(form);
	}
}
