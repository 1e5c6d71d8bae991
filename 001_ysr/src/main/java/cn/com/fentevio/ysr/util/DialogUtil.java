/*
 * Base for screens laid out from a named rendering description: the constructor sets the title and
 * calls readRenderingXML, initializeUI builds the component panel into the AbstractAIFDialog or
 * the JFrame, and getDefVal fills components with default values. State passes between these steps
 * through UIUtil fields such as session, firstComponentInfo, allComponentInfos and
 * allComponentMap. getDefVal's user defaults read session, which initializeUI sets, so
 * initializeUI runs first. For a frame, a resize listener spreads the change in window size over
 * the sections held in scroll panes.
 */
package cn.com.fentevio.ysr.util;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.DateButton;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class DialogUtil extends UIUtil {

	/**
	 * Each constructor sets only one of rendering and frame; initializeUI builds into whichever is
	 * non-null.
	 */
	public AbstractAIFDialog rendering;
	public JFrame frame;

	public DialogUtil(AbstractAIFDialog rendering, String title, String dialogName) {
		this.rendering = rendering;
		rendering.setTitle(title);
		this.readRenderingXML(dialogName);
	}

	public DialogUtil(JFrame frame, String title, String dialogName) {
		this.frame = frame;
		frame.setTitle(title);
		this.readRenderingXML(dialogName);
	}

	public void initializeUI(TCSession session) {
		this.session = session;
		try {
			if (rendering != null) {
				JPanel paneMain = new JPanel(new PropertyLayout());
				List<ComponentInfo> firstComponentInfos = new ArrayList<ComponentInfo>();
				firstComponentInfos.add(firstComponentInfo);
				getFormPanel(paneMain, firstComponentInfos);// 设置paneMain内容
				rendering.getContentPane().add(paneMain);
				// The dialog keeps its packed size; only the frame path gets resize handling.
				rendering.pack();
				rendering.setResizable(false);
			}
			if (frame != null) {
				JPanel paneMain = new JPanel(new PropertyLayout());
				List<ComponentInfo> firstComponentInfos = new ArrayList<ComponentInfo>();
				firstComponentInfos.add(firstComponentInfo);
				getFormPanel(paneMain, firstComponentInfos);// 设置paneMain内容
				frame.setLayout(new BorderLayout());
				try {
					addDragListenerToFrame(frame,paneMain);
				} catch (Exception e) {
					System.out.println("add Listener failed: " + e.getMessage());
				}
				// Only the first child of paneMain is placed in the frame; adding it moves it out
				// of paneMain, which is itself never shown.
				frame.add(paneMain.getComponent(0), BorderLayout.CENTER);
				frame.pack();
				fitToScreen(frame);
			}
		} catch (Exception e) {
			// Any failure while building is only printed, leaving the window as far as it got.
			e.printStackTrace();
		}
	}

	private void addDragListenerToFrame(final JFrame frame,JPanel paneMain) throws Exception {
		// These casts and indexes follow one fixed nesting; a different layout throws here and
		// initializeUI's catch skips the listener.
		JScrollPane pane = (JScrollPane) paneMain.getComponent(0);
		JViewport fstPanel = (JViewport) pane.getComponent(0);
		JPanel panel = (JPanel) fstPanel.getComponent(0);
		panel = (JPanel) panel.getComponent(1);
		panel = (JPanel) panel.getComponent(1);
		// 检索JScrollPane：paneMain --> JScrollPane --> JViewport --> JPanel，
		// 其第二个子面板的第二个子面板包含每个栏目
		int size = panel.getComponentCount();// 栏目的个数
		// Each section's preferred size at build time is the base every resize works from, so
		// repeated resizes do not accumulate.
		final Map<JScrollPane, Dimension> scrollPanes = new HashMap<JScrollPane, Dimension>();// <pane,dimension>
		for (int i = 0; i < size; i++) {
			JPanel c = ((JPanel) panel.getComponent(i));// window
			Component content = c.getComponent(0);
			if (content instanceof JScrollPane) {// 只监控放入JScrollPane中的栏目
				scrollPanes.put((JScrollPane) content, content.getPreferredSize());
			}
		}
		final int count = scrollPanes.size();
		if (count == 0) {
			return;
		}
		// 初始尺寸加上边框的补偿值
		final double oWidth = paneMain.getPreferredSize().getWidth() + 43;
		final double oHeight = paneMain.getPreferredSize().getHeight() + 63;
		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {// 拉动窗口大小时会调用
				int cWidth = e.getComponent().getWidth();
				int cHeight = e.getComponent().getHeight();
				// 宽度差全部分给每个JScrollPane，高度差平均分配
				for (JScrollPane pane : scrollPanes.keySet()) {
					Dimension od = scrollPanes.get(pane);
					// Example: with two scroll-pane sections and a frame 100 px wider and 60 px
					// taller than oWidth/oHeight, each pane grows by 100 in width and 30 in
					// height; a smaller frame shrinks them by the same rule, and the int cast
					// truncates fractions.
					int width = (int) (od.getWidth() + cWidth - oWidth);
					int height = (int) (od.getHeight() + (cHeight - oHeight) / count);
					pane.setSize(width, height);
					pane.setPreferredSize(new Dimension(width, height));
				}
			}
		});
	}

	/**
	 * Sets starting values from each component's info. Text fields with defValType "sys" take the
	 * user's name ("user"), user_id ("user2"), "name(id)" ("user3") or today as yyyy-MM-dd
	 * ("date"), and with "normal" take defVal itself. Date buttons take today only for sys/date,
	 * text areas take defVal for "normal", and combo boxes are left alone. Every keyword check
	 * ignores case.
	 */
	public void getDefVal() {
		try {
			Iterator<Map.Entry<String, ComponentInfo>> iter = this.allComponentInfos.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ComponentInfo> entry = iter.next();
				String name = entry.getKey();
				ComponentInfo cci = entry.getValue();
				if (cci == null) {
					continue;
				}

				if (((cci.type).equalsIgnoreCase("iTextField"))) {
					// The component is found by the same key as its info, so both maps must use
					// matching names.
					iTextField textField = (iTextField) allComponentMap.get(name);
					if (((iTextFieldInfo) cci).defValType.equalsIgnoreCase("sys")) {
						if (((iTextFieldInfo) cci).defVal.equalsIgnoreCase("user")) {
							textField.setText(session.getUser().getRelatedComponent("person")
									.getProperty("user_name"));
						} else if (((iTextFieldInfo) cci).defVal.equalsIgnoreCase("user2")) {
							TCComponentUser user = session.getUser();
							textField.setText(user.getProperty("user_id"));
						} else if (((iTextFieldInfo) cci).defVal.equalsIgnoreCase("user3")) {
							TCComponentUser user = session.getUser();
							textField.setText(user.getRelatedComponent("person").getProperty("user_name")
									+ "(" + user.getProperty("user_id") + ")");
						} else if (((iTextFieldInfo) cci).defVal.equalsIgnoreCase("date")) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							textField.setText(sdf.format(new Date()));
						}
					} else if (((iTextFieldInfo) cci).defValType.equalsIgnoreCase("normal")) {
						textField.setText(((iTextFieldInfo) cci).defVal);
					}
				} else if (((cci.type).equalsIgnoreCase("DateButton"))) {
					DateButton btn = (DateButton) allComponentMap.get(name);
					if (((cci.defValType).equalsIgnoreCase("sys"))
							&& ((cci.defVal).equalsIgnoreCase("date"))) {
						btn.setDate(new Date());
					}
				} else if (cci.type.equalsIgnoreCase("JComboBox")) {
				} else if (cci.type.equalsIgnoreCase("JTextArea")) {
					JTextArea textArea = (JTextArea) allComponentMap.get(name);
					if ((cci.defValType).equalsIgnoreCase("normal")) {
						textArea.setText(cci.defVal);
					}
				}
			}
		} catch (TCException e) {
			// A TCException while reading user properties ends the whole loop, so later components
			// get no defaults.
			e.printStackTrace();
		}

	}

}
