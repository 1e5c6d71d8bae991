/*
 * Shows a wrapping grid of part thumbnails for the folder last selected in the workbench.
 * createPartControl embeds a Swing frame with a title label and a JList drawn by ImageCellRender,
 * registers the view for selection events and exports a fallback thumbnail. Selecting a different
 * folder starts a thread that builds one row per matching child and passes the rows to the Swing
 * thread, which shows them only if that folder is still current. Double-clicking a part opens it.
 */
package cn.com.fentevio.ysr.view;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.TCUtil;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFCommand;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class fentevioPartView extends ViewPart implements ISelectionListener {
	private Frame frame = null;
	private JScrollPane scrollPane = null;
	private JLabel lable = null;
	private JList<ArrayList<Object>> list = null;
	private ImageListModel listModel = null;

	/**
	 * Fallback image for parts without an exported preview; null if the lookup in
	 * createPartControl finds nothing or fails.
	 */
	private File defaultThumbnailPicFile = null;
	/**
	 * Parts per row assumed when sizing the list in the loading task.
	 */
	private int colMax = 4;

	private AbstractAIFUIApplication app = null;
	private TCSession session = null;
	/**
	 * Written on the selection thread and read by the Swing task to drop stale results, hence
	 * volatile.
	 */
	private volatile TCComponentFolder currFolder = null;

	@Override
	public void createPartControl(Composite arg0) {
		// SWT.EMBEDDED is required for SWT_AWT.new_Frame to host the AWT frame.
		Composite composite = new Composite(arg0, SWT.EMBEDDED);// 创建SWT内嵌Composite
		frame = SWT_AWT.new_Frame(composite);// 创建Frame
		list = new JList<ArrayList<Object>>();
		listModel = new ImageListModel();
		list.setModel(listModel);
		list.setCellRenderer(new ImageCellRender());
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setFont(new Font("微软雅黑", Font.PLAIN, 12));
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// With nothing selected clicks are ignored; a double click first delivers a
				// count-1 event, so oneClick runs before twoClick.
				if (list.getSelectedIndex() != -1) {
					if (e.getClickCount() == 1) {
						oneClick(list.getSelectedValue());
					}
					if (e.getClickCount() == 2) {
						twoClick(list.getSelectedValue());
					}
				}
			}
		});
		scrollPane = new JScrollPane(list);
		frame.add(BorderLayout.CENTER, scrollPane);
		lable = new JLabel("所有零部件");
		lable.setFont(new Font("微软雅黑", Font.PLAIN, 20));
		frame.add(BorderLayout.NORTH, lable);

		frame.setLocationRelativeTo(null);// 设置居中
		frame.pack();
		frame.setVisible(true);

		// 添加全局选择事件监听器
		getSite().getPage().addSelectionListener(this);

		try {
			app = AIFUtility.getCurrentApplication();
			session = (TCSession) app.getSession();

			// Only the first IMAN_specification dataset of the latest revision is tried: the loop
			// breaks after one pass whether or not the export returned a file.
			TCComponentItem thumbnailPic = TCUtil.findItemByID(session, "DefaultThumbnailPicFile");
			if (thumbnailPic != null) {
				TCComponentItemRevision revision = thumbnailPic.getLatestItemRevision();
				TCComponent[] datasets = revision.getRelatedComponents("IMAN_specification");
				if (datasets != null && datasets.length > 0) {
					for (int i = 0; i < datasets.length; i++) {
						TCComponentDataset thumbnailDataset = (TCComponentDataset) datasets[i];
						File imageFile = TCUtil.exportFile(thumbnailDataset, "PNG", "DefaultThumbnailPicFile.png", CommonUtil.tmpDir);
						if (imageFile != null) {
							defaultThumbnailPicFile = imageFile;
						}
						break;
					}
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	private void oneClick(Object selectItem) {
	}

	/**
	 * Runs the session's open command directly when already on the Swing thread, or queues it
	 * there otherwise; a null command or any exception opens nothing.
	 */
	private void twoClick(Object selectItem) {
		@SuppressWarnings("unchecked")
		ArrayList<Object> itemData = (ArrayList<Object>) selectItem;
		final TCComponentItem partItem = (TCComponentItem) itemData.get(0);
		if (SwingUtilities.isEventDispatchThread()) {
			new Runnable() {
				public void run() {
					try {
						AIFDesktop desktop = AIFUtility.getActiveDesktop();
						AbstractAIFCommand openCommand = session.getOpenCommand(new Object[] { desktop, partItem });
						if (openCommand == null)
							return;
						openCommand.executeModeless();
					} catch (Exception e) {

					}
				}
			}.run();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						AIFDesktop desktop = AIFUtility.getActiveDesktop();
						AbstractAIFCommand openCommand = session.getOpenCommand(new Object[] { desktop, partItem });
						if (openCommand == null)
							return;
						openCommand.executeModeless();
					} catch (Exception e) {

					}
				}
			});
		}
	}

	@Override
	public void setFocus() {
	}

	// 获取站点
	public IViewSite getViewSite() {
		return super.getViewSite();
	}

	/**
	 * Only a structured selection whose first element is a folder, or a context wrapping one,
	 * triggers a load.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		if (sel == null)
			return;
		if (sel instanceof StructuredSelection) {
			StructuredSelection selection = (StructuredSelection) sel;
			Object object = selection.getFirstElement();
			if (object != null) {
				if (object instanceof TCComponentFolder) {
					getFolderItemDatas((TCComponentFolder) object);
				} else if (object instanceof AIFComponentContext) {
					Object component = ((AIFComponentContext) object).getComponent();
					if (component instanceof TCComponentFolder) {
						getFolderItemDatas((TCComponentFolder) component);
					}
				}
			}
		}
	}

	private void getFolderItemDatas(TCComponentFolder folder) {
		// Reselecting the folder already current (same UID) does nothing, so repeated events don't
		// restart the load.
		if (currFolder == null || !currFolder.getUid().equals(folder.getUid())) {
			currFolder = folder;
			new Thread(new Runnable() {
				public void run() {
					// Rows collect in this local list, off the Swing thread, and reach the model
					// only through the invokeLater task below.
					final ArrayList<ArrayList<Object>> loaded = new ArrayList<ArrayList<Object>>();
					String title = null;
					try {
						title = folder.getProperty("object_name") + "—所有零部件";
						AIFComponentContext[] context = folder.getChildren("contents");
						for (int i = 0; i < context.length; i++) {
							TCComponent childPart = (TCComponent) context[i].getComponent();
							String object_typeVal = childPart.getProperty("object_type");
							// Only children of these five types, compared ignoring case, are
							// shown.
							if (object_typeVal.equalsIgnoreCase("标准件") || object_typeVal.equalsIgnoreCase("厂标件") || object_typeVal.equalsIgnoreCase("采购件") || object_typeVal.equalsIgnoreCase("零部件")
									|| object_typeVal.equalsIgnoreCase("电气元件")) {
								TCComponentItem partItem = (TCComponentItem) childPart;
								TCComponentItemRevision partRevision = partItem.getLatestItemRevision();
								TCComponentForm partForm = TCUtil.getItemRevisionMasterForm(partRevision);
								// Row layout read by ImageCellRender and twoClick: 0 item, 1
								// latest revision, 2 master form, 3 preview dataset or null, 4
								// image file.
								ArrayList<Object> objarr = new ArrayList<Object>();
								objarr.add(partItem);
								objarr.add(partRevision);
								objarr.add(partForm);

								Boolean findPNG = false;
								TCComponent[] datasets = partRevision.getRelatedComponents("IMAN_specification");
								if (datasets != null && datasets.length > 0) {
									for (int j = 0; j < datasets.length; j++) {
										TCComponentDataset thumbnailDataset = (TCComponentDataset) datasets[j];
										String type = thumbnailDataset.getProperty("object_type");
										// The first SolidWorks part or assembly dataset that
										// exports a PNG wins.
										if (type.equals("SolidWorks 零件") || type.equals("SolidWorks 装配")) {
											String name = thumbnailDataset.getProperty("object_string");
											File imageFile = TCUtil.exportFile(thumbnailDataset, "PNG", name + ".png", CommonUtil.tmpDir);
											if (imageFile != null) {
												objarr.add(thumbnailDataset);
												objarr.add(imageFile);
												findPNG = true;
												break;
											}
										}
									}

								}

								// Keeps the row at five elements; index 4 is the shared fallback,
								// which may be null, in which case the renderer shows no picture.
								if (!findPNG) {
									objarr.add(null);
									objarr.add(defaultThumbnailPicFile);
								}

								System.out.println(CommonUtil.debug(new Throwable().getStackTrace()[0]) + objarr);
								loaded.add(objarr);
							}
						}
					} catch (TCException e) {
						// A server error ends the loop early; rows built so far are still shown,
						// and a null title leaves the label text unchanged.
						e.printStackTrace();
					}
					final String labelText = title;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Discards results when a later selection replaced this folder during
							// loading; identity comparison suffices since currFolder was set to
							// this same object.
							if (currFolder != folder)
								return;
							listModel.RemoveAll();
							if (labelText != null)
								lable.setText(labelText);
							for (ArrayList<Object> objarr : loaded)
								listModel.addElement(objarr);
							// Visible rows are size / colMax rounded up: 8 parts give 2, 9 give 3,
							// none give 0.
							list.setVisibleRowCount(listModel.getSize() % colMax == 0 ? listModel.getSize() / colMax : listModel.getSize() / colMax + 1);
							frame.repaint();
						}
					});
				}
			}).start();
		}

	}

}
