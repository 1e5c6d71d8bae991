package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * 查看图片
 * Shows the pictures attached to an item revision: the datasets under IMAN_specification whose
 * type is an image type (JPEG, GIF, Image, 图像, 便携式网络图形缩略图, the same types the problem board
 * counts as pictures), one below the other, each with its dataset name under it. init builds and
 * shows the dialog; when the revision has no picture it only says so.
 */
public class ShowPicFrame extends AbstractAIFDialog {

	private static final long serialVersionUID = 1L;

	public ShowPicFrame(Frame owner, boolean modal) {
		super(owner, modal);
		this.setTitle("查看图片");
	}

	/**
	 * 读取版本的图片并显示
	 * @param session
	 * @param revision
	 */
	public void init(TCSession session, TCComponentItemRevision revision) {
		JPanel picPanel = new JPanel();
		picPanel.setLayout(new BoxLayout(picPanel, BoxLayout.Y_AXIS));
		int picCount = 0;
		try {
			// A null revision counts as having no pictures, which ends in the "none" message.
			TCComponent[] components = revision == null ? new TCComponent[0]
					: revision.getRelatedComponents("IMAN_specification");
			for (TCComponent component : components) {
				// Anything other than a dataset of one of the picture types (matched ignoring
				// case) is skipped.
				if (!(component instanceof TCComponentDataset) || !isPicType(component.getProperty("object_type"))) {
					continue;
				}
				String name = component.getProperty("object_string");
				// The file is read into memory and the downloaded copy deleted at once.
				File file = TCUtil.exportFileToDir((TCComponentDataset) component, CommonUtil.tmpDir, name);
				if (file == null) {
					continue;
				}
				BufferedImage image = ImageIO.read(file);
				// The copy is deleted once the image is in memory; the label keeps the image, not
				// the file.
				file.delete();
				JLabel picLabel = new JLabel(name, SwingConstants.CENTER);
				// ImageIO.read gives null for a format it cannot read. The label then shows only
				// the name but still counts as a picture.
				if (image != null) {
					picLabel.setIcon(new ImageIcon(image));
				}
				picLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
				picLabel.setHorizontalTextPosition(SwingConstants.CENTER);
				picLabel.setAlignmentX(CENTER_ALIGNMENT);
				picLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				picPanel.add(picLabel);
				picCount++;
			}
		} catch (TCException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		// With no picture the dialog is never shown.
		if (picCount == 0) {
			MessageBox.post("没有可查看的图片！", "提示", 2);
			return;
		}
		JScrollPane scrollPane = new JScrollPane(picPanel);
		scrollPane.setPreferredSize(new Dimension(800, 600));
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
		this.showDialog();
	}

	/**
	 * 是否图片类型的数据集
	 */
	private boolean isPicType(String objectType) {
		return objectType.equalsIgnoreCase("JPEG") || objectType.equalsIgnoreCase("GIF")
				|| objectType.equalsIgnoreCase("Image") || objectType.equalsIgnoreCase("图像")
				|| objectType.equalsIgnoreCase("便携式网络图形缩略图");
	}
}
