/*
 * Checks the defaults a freshly opened form fills in: project code and name, applicant, today's
 * application date and receiver. It then checks that button b.11.14 fills the receiver back in,
 * and that the values survive save and reopen. Last, it checks the error the button posts once the
 * order-notice item has been deleted.
 */
package cn.com.fentevio.ysr.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.fentevio.ysr.Windows;
import cn.com.fentevio.ysr.util.TCUtil;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class YSR8_DeliveryRevisionMasterFormTest {
	@Test
	void testDefaultsComeFromTheProjectAndTheButtonReadsTheOrderNotice() throws Exception {
		YSR8_DeliveryRevisionMasterForm form = Forms.open("YS2401_JF01", "YS2401_JF01/A");
		Map<String, Component> c = form.fu.allComponentMap;
		// Today is formatted as yyyy-MM-dd, the same form the field and fu.getDateString use.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("YS2401", ((JTextField) c.get("ysr8_ProjectCode")).getText());
		assertEquals("焊接生产线", ((JTextField) c.get("ysr8_ProjectName")).getText());
		assertEquals("zhangsan", ((JTextField) c.get("ysr8_Applicant")).getText());
		assertEquals(today, ((JTextField) c.get("ysr8_ApplicantDate")).getText());
		assertEquals("孙丽", ((JTextField) c.get("ysr8_Receiver")).getText());

		// The receiver is cleared and the button clicked in one task on the event thread. The
		// button then reads the receiver back from the order notice.
		Windows.edt(() -> {
			((JTextField) c.get("ysr8_Receiver")).setText("");
			((JButton) c.get("b.11.14")).doClick();
		});
		assertEquals("孙丽", ((JTextField) c.get("ysr8_Receiver")).getText());
		Forms.save(form);
		assertEquals("YS2401", form.fu.tcForm.getProperty("ysr8_ProjectCode"));
		assertEquals(today, form.fu.getDateString(form.fu.tcForm.getDateProperty("ysr8_ApplicantDate")));

		form = Forms.reopen(form, "YS2401_JF01");
		assertEquals("0431-85900000", ((JTextField) form.fu.allComponentMap.get("ysr8_ReceiverPhone")).getText());
		// Deleting the notice item makes the button's lookup find nothing. The click then posts
		// the error, and that dialog is disposed by its title.
		TCUtil.findItemByID(form.fu.session, "YS2401_DHTZ").delete();
		JButton read = (JButton) form.fu.allComponentMap.get("b.11.14");
		try (Windows.Output out = new Windows.Output()) {
			Windows.edt(read::doClick);
			out.await("MessageBox 错误: 未查询到项目的订货通知单!");
			Forms.dismiss("错误");
		}
		Forms.close(form);
	}
}
