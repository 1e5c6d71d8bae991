/*
 * Lets the user choose a folder, groups the files directly inside it that the FileFilter accepts
 * for each of two patterns (.xlsx and .txt), and shows each non-empty group as a tab holding a
 * checkbox list, with import and cancel buttons below. run drives the flow: folder chooser, then
 * readFiles, then initUI, which builds the layout and shows the dialog only when at least one
 * pattern matched; otherwise a message box is posted instead. Each list entry is a
 * KBatchImportBean drawn by the inner CheckBoxRenderer.
 */
package cn.com.fentevio.ysr.dialog;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.FileFilter;
import com.teamcenter.rac.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileSystemView;

/**
 * 批量导入文件界面
 */
public class KBatchImportDialog extends AbstractAIFDialog  {

	private static final long serialVersionUID = 2009624329447981859L;
	
	private TCSession session;
	
	/**
	 * Draws each list entry as a checkbox whose tick mirrors the bean's isSelected flag. When the
	 * list marks the row as selected (the isChecked argument), it uses white text on blue. An
	 * entry flagged as a duplicate gets its full path appended to the label, and when not
	 * highlighted it is drawn in a blue foreground.
	 */
	class CheckBoxRenderer extends JCheckBox implements ListCellRenderer<KBatchImportBean> {
		
		@Override
		public Component getListCellRendererComponent(JList<? extends KBatchImportBean> listBox, KBatchImportBean obj,
				int currentindex, boolean isChecked, boolean hasFocus) {
			setSelected(obj.isSelected());
			if (isChecked) {
				setForeground(Color.WHITE);
				setBackground(new Color(51, 153, 255));
				if (obj.isDupicated()) {
					setText(obj.toString() + "---文件名重复:"+ "路径“"+ obj.getPath() +"”");
				} else {
					setText(obj.toString());
				}
			} else {
				setBackground(Color.WHITE);
				if (obj.isDupicated()) {
					setForeground(new Color(51, 103, 205));
					setText(obj.toString() + "---文件名重复:"+ "路径“"+ obj.getPath() +"”");
				} else {
					setForeground(Color.BLACK);
					setText(obj.toString());
				}
			}
			return this;
		}
	}
	

	public KBatchImportDialog(TCSession session) {
		super(false);
		this.session = session;
	}
	
	@Override
	public void run() {
		FileSystemView fsv = FileSystemView.getFileSystemView();//获取当前系统桌面路径
        String deskPath = fsv.getHomeDirectory().getPath();
        
        JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(deskPath));
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);		
		int state = fileChooser.showOpenDialog(this);
		if (state == JFileChooser.CANCEL_OPTION) {
			return ;
		}
		File folder = fileChooser.getSelectedFile();
		System.out.println("选择路径："+ folder.getAbsolutePath());
		
		// Each pattern becomes one tab, in this order, because readFiles fills a LinkedHashMap
		// that keeps insertion order. A pattern with no match gets no tab.
		String[] filters = new String[] {"*.xlsx", "*.txt"};
		Map<String, File[]> fileMap = readFiles(folder, filters);
		if (fileMap != null && fileMap.size() > 0) {
			initUI(fileMap);
		} else {
			MessageBox.post("该路径下没有找到xxx文件", "提示", 2);
		}
	}
	
	private void initUI(Map<String, File[]> fileMap) {
		
		setTitle("导入文件");
		setPreferredSize(new Dimension(500, 300));
		setLayout(new BorderLayout());
		
		JTabbedPane tabPane = new JTabbedPane(JTabbedPane.LEFT);
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 3));
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.insets = new Insets(5, 5, 0, 5);
		
		Set<String> keySet = fileMap.keySet();
		for (String name : keySet) {
			JPanel aPanel = new JPanel(new BorderLayout());
			tabPane.add(name, aPanel);
			
			JList<KBatchImportBean> fileList = new JList<>();
			
			File[] files = fileMap.get(name);
			int len = files.length;
			// Each file is wrapped in a fresh bean, so every entry starts ticked and with its
			// duplicate flag false.
			KBatchImportBean[] listData = new KBatchImportBean[len];
			for (int i = 0; i < len; ++i) {
				listData[i] = new KBatchImportBean(files[i]);
			}
			fileList.setListData(listData);
			fileList.setCellRenderer(this.new CheckBoxRenderer());
			// Only one row can be highlighted at a time; the checkbox tick is drawn from the bean,
			// not from this selection.
			fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			JScrollPane scroll = new JScrollPane(fileList);
			scroll.setPreferredSize(new Dimension(200, 200));
			scroll.setBackground(Color.WHITE);
			scroll.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
			
			aPanel.add("Center", scroll);
		}
		
		JButton okBtn = new JButton("导入");
		JButton celBtn = new JButton("取消");
		
		btnPanel.add(okBtn);
		btnPanel.add(celBtn);
		
		add("Center", tabPane);
		add("South", btnPanel);
		
		// showDialog is reached only after every tab and both buttons are added, so the dialog
		// appears fully built.
		showDialog();
	}
	
	
	/**
	 * Returns an empty map, never null, when the folder is null or not a directory. Otherwise it
	 * holds one entry per pattern that matched at least one file; for example, a folder with two
	 * .txt files and no .xlsx yields a single "*.txt" entry holding both.
	 */
	private Map<String, File[]> readFiles(File folder, String[] filter) {
		Map<String, File[]> result = new LinkedHashMap<>();
		if (folder == null || !folder.isDirectory()) {
			return result;
		}
		File[] files;
		for (String ft : filter) {
			files = folder.listFiles(new FileFilter(ft));
			if(files.length > 0) {
				result.put(ft, files);
			}
		}
		return result;
	}
	
	

}
