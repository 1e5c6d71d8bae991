/*
 * Builds a Teamcenter drawing list (图样目录) for a part from its BOM, shows the rows in a table,
 * fills an Excel template and stores the result as a new item or as an update to an earlier list.
 * The constructor sets up the dialog through CreateDialogUtil, wires its buttons and combos, and
 * fills defaults; getDefVal also works out the new item id and whether an earlier list is to be
 * rewritten. The extract button runs export on a worker thread, which resets the shared counters
 * and calls fillData. fillData either walks the current BOM recursively or diffs it against the
 * previous revision's BOM, filling dataVector and the table. Saving writes dataVector into the
 * template and then creates or updates the list, so it relies on an earlier extraction.
 */
package cn.com.fentevio.ysr.dialog;

import cn.com.fentevio.ysr.util.CommonUtil;
import cn.com.fentevio.ysr.util.CreateDialogUtil;
import cn.com.fentevio.ysr.util.TCUtil;
import cn.com.fentevio.ysr.util.UIUtil;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentPseudoFolder;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.iTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class YSR8_DrawingListCreateDialog extends AbstractAIFDialog {
	/// <summary> Serial Version UID </summary>
	private static final long serialVersionUID = 1L;
	/// <summary> 创建对话框工具 </summary>
	private CreateDialogUtil fu = new CreateDialogUtil(this, "图样目录", "YSR8_DrawingListRevisionMasterDialog", "YSR8_DrawingList");
	private TCComponentBOMLine currentLine = null; // 进行创建操作的BOMLine
	/**
	 * BOM line of the revision just before the latest one, set only in comparison mode;
	 * comparePBOMLineQuantity totals quantities against it.
	 */
	private TCComponentBOMLine preLine = null;
	/**
	 * Static, so all dialog instances share it. It holds the item id of the line being compared,
	 * and comparePBOMLineQuantity stops climbing the tree when it reaches a line with this id.
	 */
	private static String Assembly = "";
	private TCComponentItem partItem = null; // 零组件Item
	private TCComponentItemRevision partItemRevision = null; // 零组件ItemRevision
	private String createItem_ID = ""; // 需创建图样目录ItemID
	/**
	 * Index of the classification combo, captured in export. 1 walks the whole current BOM; 2
	 * compares it with the previous revision and limits the save's YSR8_AddOrReplace handling to
	 * that mode.
	 */
	private int selectType = 0; // 分类选项
	/**
	 * Index of the format combo, captured in export. 1 selects template YSR8_DrawingListTemplete0
	 * and its column layout; 2 selects YSR8_DrawingListTemplete1, which adds the user drawing code
	 * column. Any other index selects no template.
	 */
	private int selectTypeTemplate = 0; // TEMPLETE选项
	/**
	 * Set to the template path before writing and cleared by writeToExcel on failure;
	 * saveRendering treats an empty value as "nothing to save".
	 */
	private String excelPath = ""; // EXCEL路径
	/**
	 * Each map is one output row keyed by column labels (版本, 图样代号, 总数量, 所属装配 …). fillData inserts
	 * the part's own row at index 0 after collection.
	 */
	private Vector<Map<String, String>> dataVector = null; // 数据行集合
	/**
	 * Item id to formatted total quantity; the first row created for an id gets the total and
	 * later rows for the same id get an empty 总数量.
	 */
	private Map<String, String> totalQuantityMap = new LinkedHashMap<String, String>(); // 父 BOMLine总数量集合
	private Boolean isRewrite = false; // 是否为修改模式(已有备份版图样目录)
	private TCComponentItem oldDLItem = null; // 备份图样目录
	/**
	 * Has two roles. During the recursive walk it lists item ids already turned into rows.
	 * fillData then resets it, and it lists ids already added to sumPartNum.
	 */
	private Vector<String> lineVector = new Vector<String>(); // 数据行去重
	/**
	 * Number of distinct drawing codes in the table, filled only in comparison mode and shown in
	 * ysr8_AddOrReplaceQuantity.
	 */
	private int drawQuantity = 0; // 图纸数量
	/**
	 * Distinct SD-prefixed item ids; its size is shown in ysr8_SDParts.
	 */
	private Set<String> SDset = new HashSet<String>(); // SD零件子项
	private Map<String, Vector<String>> lineMap1 = null; // 数据行去重(BOMLine用),key BOMLine ID，表示的值是指 BOMLine的父BOMLine ID集合
	private Map<TCComponentBOMLine, TCComponentBOMLine> preComps = null; // 比较用(原版Line&Parent Line键值对)
	private Map<TCComponentBOMLine, TCComponentBOMLine> currentComps = null; // 比较用(最新版Line&Parent Line键值对)
	private double sumPartNum = 0;  // PartQuantity 总和
	private double sumCylindersNum = 0;  // CylindersQuantity 总和
/**
 * 图样目录信息编辑构造器
 * @param session TCSession
 * @param bomline 进行创建操作的BOMLine
 * @param partItemRevision  零组件ItemRevision
 * @throws TCException
 */
	public YSR8_DrawingListCreateDialog(TCSession session, TCComponentBOMLine bomline, TCComponentItemRevision partItemRevision) throws TCException {
		// partItem must be set before getDefVal reads it, and fu.initializeUI must run before any
		// allComponentMap lookup in addActionListener or getDefVal.
		super(true);
		currentLine = bomline;
		this.partItemRevision = partItemRevision;
		partItem = (TCComponentItem) partItemRevision.getItem();
		fu.initializeUI(session);
		centerToScreen();
		loadRendering();
		addActionListener();
		getDefVal();
		setVisible(true);
	}

	private void loadRendering() throws TCException {

	}

	/// <summary> 添加事件方法 </summary>
	private void addActionListener() {
		// Button keys: b.011.15 starts extraction, b.011.17 saves and b.011.18 closes the dialog.
		JButton btn = (JButton) fu.allComponentMap.get("b.011.15");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				outputExcel();
			}
		});

		btn = (JButton) fu.allComponentMap.get("b.011.17");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveRendering();
			}
		});

		btn = (JButton) fu.allComponentMap.get("b.011.18");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		});

		// Changing the use combo rebuilds the structure-type list. Only SELECTED events are
		// handled, because a change also fires DESELECTED for the old item.
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Use");
		cbx.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemevent) {
				if (itemevent.getStateChange() == ItemEvent.SELECTED) {
					ChangeComboBoxState_ysr8_Use();
				}
			}
		});
	}

	/// <summary> 保存图样目录，同时将数据Insert到TC中 </summary>
	private void saveRendering() {
		if (!checkCanSave()) {
			return;
		}

		// EXCEL文件
		File tempFile = null;
		// The template comes from the format captured at the last extraction, not from the combo's
		// current value.
		if (selectTypeTemplate == 1) {
			tempFile = TCUtil.findTemplete(fu.session, "YSR8_DrawingListTemplete0", "图样目录");
		} else if (selectTypeTemplate == 2) {
			tempFile = TCUtil.findTemplete(fu.session, "YSR8_DrawingListTemplete1", "图样目录");
		}

		// writeToExcel fills the template file in place at this path, and that same file is later
		// uploaded to the dataset.
		if (tempFile != null) {
			excelPath = tempFile.getPath();
			writeToExcel(tempFile);
		}
		
		// excelPath stays empty until a template is found and written. If no format was chosen, or
		// the template is missing or could not be written, nothing is saved.
		if (excelPath.equals("")) {
			MessageBox.post(AIFUtility.getActiveDesktop(), "BOM提取失败，无法进行保存，请重试...", "提示", 4);
			return;
		}

		// The two branches are exclusive. Rewrite mode updates the backup list found by getDefVal;
		// otherwise fu creates a new item with createItem_ID.
		try {
			// 日志
			System.out.printf("isRewrite============" + isRewrite);
			// 修改模式
			if (isRewrite) {
				// 将图样目录主Form属性值"自动更新"
				TCComponentItemRevision oldDLRevision = (TCComponentItemRevision) oldDLItem.getLatestItemRevision();
				// fu.formProperties is pointed at the backup form before fu.GetPropertiesValue is
				// called, and the returned vector is written back to that form as an array.
				TCComponentForm oldDLForm = TCUtil.getItemRevisionMasterForm(oldDLRevision);

				fu.formProperties = oldDLForm.getAllFormProperties();
				Vector<TCFormProperty> formPropertys = fu.GetPropertiesValue();
				
				// 原有"追加、替换图纸文件夹"中的"替换图纸"数据需要删除
				TCComponentPseudoFolder folder = TCUtil.getRevisionPseudoFolder(oldDLRevision, "追加、替换图纸");
				// Every existing YSR8_AddOrReplace child is detached first, so after this save the
				// relation holds only what the comparison below adds.
				AIFComponentContext[] oldContexts = folder.getChildren("YSR8_AddOrReplace");
				for (int i = 0; i < oldContexts.length; i++) {
					folder.remove("YSR8_AddOrReplace", (TCComponent) oldContexts[i].getComponent());
				}

				TCFormProperty[] formPropertyArray = new TCFormProperty[formPropertys.size()];
				formPropertys.toArray(formPropertyArray);
				oldDLForm.setTCProperties(formPropertyArray);
				
				// Set after the bulk property update, so the part's item id is the value stored
				// for ysr8_AssemNo.
				oldDLForm.setProperty("ysr8_AssemNo", partItem.getProperty("item_id"));

				// EXCEL数据修改
				if (!excelPath.equals("")) {
					// The dataset to update is found by matching object_name to the template
					// file's name; only the first match is updated, and if none matches nothing is
					// uploaded.
					tempFile = new File(excelPath);
					// 取出附加文件
					TCComponent[] components = oldDLRevision.getRelatedComponents("IMAN_specification");
					// 循环附加文件,按名称找到对应的附件
					if (components != null && components.length > 0) {
						TCComponentDataset dataset = null;
						for (int i = 0; i < components.length; i++) {
							dataset = (TCComponentDataset) components[i];
							// 名称处理
							String name = dataset.getProperty("object_name");
							if (name.equals(tempFile.getName())) {
								// 更新dataset
								TCUtil.updateFile(dataset, tempFile);
								break;
							}
						}
					}
				}
			} else {
				// 创建
				fu.createItem(createItem_ID, "图样目录");
				// 主Item添加关系
				partItemRevision.add("YSR8_FixtureDocument", new TCComponent[] { fu.newItem });
				// 主表单
				fu.newForm.setProperty("ysr8_AssemNo", partItem.getProperty("item_id"));

			}
			
			// 加入"追加、替换图纸", 仅追加提交时有效
			if (selectType == 2) {
				// Comparison mode collects drawing code to revision from rows with a non-empty
				// 总数量. That total is filled only on the first row per id, plus the part's own row
				// with "1". Example: rows SW100/A total 2 and SW100/A total "" give the single
				// entry SW100→A.
				Integer vecSize = dataVector.size();
				Map<String, String> add = new HashMap<String, String>();
				
				for (int i = 0; i < vecSize.intValue(); i++) {
					Map<String, String> map = dataVector.get(i);
					if (!map.get("总数量").equals("")) {
						add.put(map.get("图样代号"), map.get("版本"));
					}
				}
				
				// 循环添加追加、替换图纸
				for (String tydh : add.keySet()) {
					// 检查图纸类型
					if (!tydh.startsWith("WG")) {
						// 根据Item ID Value获取Item
						TCComponentItem item = TCUtil.findItemByID(fu.session, tydh);
						// Codes starting with WG are skipped, matching their exclusion from the
						// sheet; a code whose item or revision cannot be found is silently left
						// out.
						if (item != null) {
							String revisionId = add.get(tydh);
							TCComponentItemRevision itemRevision = TCUtil.getItemRevisionFromItem(item, revisionId);

							if (itemRevision != null) {
								// 图样目录保存时将数据记录下来
								if (!isRewrite) {
									fu.newRevision.add("YSR8_AddOrReplace", new TCComponent[] { itemRevision });
								} else {
									// 更新备份图样目录
									TCComponentItemRevision oldDLRevision = (TCComponentItemRevision) oldDLItem.getLatestItemRevision();
									// In rewrite mode the revisions are attached to the backup
									// list's latest revision; otherwise they go to fu.newRevision
									// from the create call above.
									oldDLRevision.add("YSR8_AddOrReplace", new TCComponent[] { itemRevision });
								}
							}
						}
					}
				}
			}

			// 关闭Dialog
			disposeDialog();
			
		} catch (TCException | ParseException ex) {
			// On a Teamcenter or parse failure the error is shown and the dialog stays open;
			// disposeDialog is reached only when every step succeeded.
			ex.printStackTrace();
			MessageBox.post(ex);
			return;
		}
	}

	/// <summary> 取默认值 </summary>
	private void getDefVal() {
		// 获得值定义
		fu.getDefVal();

		// fu.getDefVal runs first so that the values set below override its defaults.
		try {
			// 取出零组件ItemRevision项目编码
			String ysr8_ProjectCodeVal = partItemRevision.getProperty("project_ids");
			// 赋予项目编码
			iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_ProjectCode");
			// project_ids serves both as the displayed project code and as the prefix of the
			// project-list item "<code>_XMQD"; the customer name is filled only when that item
			// exists.
			textfieldForm.setText(ysr8_ProjectCodeVal);

			// 查找项目清单
			TCComponentItem xmqdItem = TCUtil.findItemByID(fu.session, ysr8_ProjectCodeVal + "_XMQD");
			if (xmqdItem != null) {
				TCComponentItemRevision xmqdRevision = (TCComponentItemRevision) xmqdItem.getLatestItemRevision();
				// 项目Info表单
				TCComponentForm xmqdForm = TCUtil.getItemRevisionMasterForm(xmqdRevision);
				// 赋予客户名称
				textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CustomerName");
				textfieldForm.setText(xmqdForm.getProperty("ysr8_CustomerName"));
			}
			
			// 赋予分类值
			JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Classfication");
			// Classification starts at index 1, the full BOM list.
			cbx.setSelectedIndex(1);
			// 获取零组件ItemID值
			String item_idVal = partItem.getProperty("item_id");
			// 创建图样目录ItemID取得
			System.out.printf("item_idVal + _TM============" + item_idVal + "_TM");
			// Example: item P100 with serial 01 gives P100_TM01. The suffix of this id decides
			// below whether the classification combo is locked or an earlier list is looked for.
			createItem_ID = item_idVal + "_TM" + TCUtil.getSerialNo(fu.session, item_idVal + "_TM", ""); // (图样代号) + '_TM' + 顺序号(‘01’, ‘02’, ....)) 为添加图样目录ItemID编码
			// 日志
			System.out.printf("createItem_ID============" + createItem_ID);
			// 判断是第一次创建还是二次创建
			if (createItem_ID.endsWith("01")) {
				// 当创建图样目录第一次时，分类字段不可编辑
				cbx.setEnabled(false);
				// On a first list (suffix 01) the classification is locked at index 1, so
				// comparison mode is not offered.
				System.out.printf("cbx.setEnabled(false)");
			} else {
				// 找出零组件ItemRevision上的夹具文档文件夹
				TCComponentPseudoFolder fixtureDocumentFolder = TCUtil.getRevisionPseudoFolder(partItemRevision, "夹具文档");
				// The saved list is attached to the part revision under YSR8_FixtureDocument, so
				// this lookup finds lists made by earlier saves. The first one found becomes the
				// backup to rewrite.
				if (fixtureDocumentFolder != null) {
					// 获得所有图样目录
					ArrayList<TCComponent> oldDLItems = TCUtil.getAllChildComponent(fu.session, fixtureDocumentFolder, "YSR8_FixtureDocument", "图样目录");
					if (oldDLItems != null && oldDLItems.size() > 0) {
						oldDLItem = (TCComponentItem) oldDLItems.get(0);
						// 修改标志TRUE
						isRewrite = true;
						System.out.printf("isRewrite = true");
					}
				}
			}

			// 赋予图纸格式值
			cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Format");
			// Format starts at index 1, which selects template YSR8_DrawingListTemplete0.
			cbx.setSelectedIndex(1);
		} catch (TCException e) {
			// Errors are only printed, so createItem_ID and isRewrite may keep their initial
			// values.
			e.printStackTrace();
		}
	}

	/// <summary> 保存前数据检查 </summary>
	public boolean checkCanSave() {
		return true;
	}

	/// <summary> "用途"事件方法 </summary>
	private void ChangeComboBoxState_ysr8_Use() {
		// 用途
		UIUtil.JComboBoxInfo ci = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_Use");
		// 获取界面控件
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Use");
		// The combo shows LOV display values; ci.lovVal maps LOV key to display value, so the key
		// has to be found by value.
		String ysr8_UseVal = cbx.getSelectedItem().toString();
		if (ysr8_UseVal.equals("") || ci.lovVal == null) {
			return;
		}
		// 取得用户选择项Value值
		Iterator<String> iter = ci.lovVal.keySet().iterator();
		while (iter.hasNext()) {
			String lovKey = iter.next();
			String lovValue = ci.lovVal.get(lovKey);
			// The match is case-insensitive, and only the first matching key is used because of
			// the break below.
			if (lovValue.equalsIgnoreCase(ysr8_UseVal)) {
				// LOV设定
				// 结构类型
				UIUtil.JComboBoxInfo ci1 = (UIUtil.JComboBoxInfo) fu.allComponentInfos.get("ysr8_StructureType");
				// 获取界面控件
				JComboBox<String> cbx1 = (JComboBox<String>) fu.allComponentMap.get("ysr8_StructureType");
				System.out.println("ci1.valueName = " + lovKey);
				// The chosen use's key becomes the name of the LOV loaded for the structure type,
				// which makes the second list depend on the first; lovVal is cleared so
				// fu.getlovValues reloads it.
				ci1.valueName = lovKey;
				ci1.lovVal = null;

				cbx1.removeAllItems();
				// A blank first entry lets index 0 stand for no selection, and selecting it resets
				// any earlier choice.
				cbx1.addItem("");
				fu.getlovValues(ci1);
				if (ci1.lovVal != null && ci1.lovVal.size() > 0) {
					for (Map.Entry<String, String> entry : ci1.lovVal.entrySet()) {
						cbx1.addItem(entry.getValue());
					}
				}
				cbx1.setSelectedIndex(0);
				break;
			}
		}
	}

	/// <summary> 输出EXCEL </summary>
	private void outputExcel() {
		// The label is saved before it is changed so it can be restored once export finishes on
		// the worker thread; the button stays disabled meanwhile to stop a second extraction from
		// overlapping.
		final JButton btn = (JButton) fu.allComponentMap.get("b.011.15");
		final String text = btn.getText();
		btn.setText("提取中...");
		btn.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				export();
				btn.setText(text);
				btn.setEnabled(true);
			}
		}).start();
	}

	/// <summary> 提取数据 </summary>
	protected void export() {
		// 存放修改（替换原图，取消图纸，生成新图纸）的子项
		dataVector = null;
		// Every accumulator is reset here so a repeated extraction starts from empty rows and zero
		// counts instead of adding to the last run.
		totalQuantityMap = new LinkedHashMap<String, String>();
		lineVector = new Vector<String>();
		drawQuantity = 0;
		SDset.clear();
		sumPartNum = 0;
		sumCylindersNum = 0;
		
		// Key : 为了避免当前的一级子项调用替换原图时，前面另外的父项用追加图纸，就认为用替换原图的一级子项。BOMLine ID， Value： 只接收追加图纸父项。
		lineMap1 = new HashMap<String, Vector<String>>();

		// 取得分类值
		JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Classfication");
		// Both combo indexes are captured now; save and writeToExcel use these captured values
		// even if the combos change later.
		selectType = cbx.getSelectedIndex();

		// 取得项目模板值
		cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Format");
		selectTypeTemplate = cbx.getSelectedIndex();

		// 执行数据提取EXCEL主处理
		fillData();
	}

	/// <summary> 数据提取EXCEL主处理 </summary>
	private void fillData() {
		sumPartNum = 0;
		sumCylindersNum = 0;
		// A fresh vector is made here because export set dataVector to null.
		dataVector = new Vector<Map<String, String>>();

		try {
			TCComponentItem item = currentLine.getItem();
			// Comparison needs at least two revisions. The previous BOM is taken from the entry
			// just before the last one in revision_list.
			TCComponent[] revlist = item.getRelatedComponents("revision_list");
			System.out.println("revlist:" + revlist.length);
			if (selectType == 1) {
				totalQuantityMap.clear();
				addToDataVector(currentLine);
			} else if (selectType == 2) {
				// Recorded before the diff so comparePBOMLineQuantity knows where the top of the
				// structure is.
				Assembly = currentLine.getProperty("bl_item_item_id");
				if (revlist.length < 2) {
					// This early return skips the table refresh below, so the table keeps what the
					// earlier extraction showed.
					MessageBox.post(AIFUtility.getActiveDesktop(), "该对象只有一个版本，无法进行比较", "提示", 4);
					return;
				}
				TCComponentItemRevision preRev = (TCComponentItemRevision) revlist[revlist.length - 2];
				preLine = TCUtil.getBOMLine(fu.session, preRev);

				preComps = new HashMap<TCComponentBOMLine, TCComponentBOMLine>();
				// 存放。 key: itemid>>item_
				Map<String, TCComponentBOMLine> preMap = new LinkedHashMap<String, TCComponentBOMLine>();
				// For each side, comps maps a child line to its parent line. map keys
				// "parentId>>childId" to the child line, mapItemId maps a child line to its parent
				// id, and set maps the same key to the child id. Example: SW1 under subassembly B
				// gives key "B>>SW1" with value SW1.
				Map<TCComponentBOMLine, String> preMapItemId = new LinkedHashMap<TCComponentBOMLine, String>();
				Map<String, String> preSet = new HashMap<String, String>();

				currentComps = new HashMap<TCComponentBOMLine, TCComponentBOMLine>();
				// 存放。 key: itemid>>item_
				Map<String, TCComponentBOMLine> currentMap = new LinkedHashMap<String, TCComponentBOMLine>();
				Map<TCComponentBOMLine, String> currentMapItemId = new LinkedHashMap<TCComponentBOMLine, String>();
				Map<String, String> currentSet = new HashMap<String, String>();

				getBOMLineDL(preLine, preComps, preMap, preMapItemId, preSet);
				getBOMLineDL(currentLine, currentComps, currentMap, currentMapItemId, currentSet);

				System.out.println("preComps.len:" + preComps.size());
				System.out.println("currentComps.len:" + currentComps.size());

				// Holds BOM line → "parentId@@mark", optionally with a third "@@0" segment. Pairs
				// with no change in revision, total or ancestor quantities never get an entry.
				Map<TCComponentBOMLine, String> lineMap = new LinkedHashMap<TCComponentBOMLine, String>();
				for (Map.Entry<String, TCComponentBOMLine> currentEntry : currentMap.entrySet()) {
					if (preMap.containsKey(currentEntry.getKey()) == true) {
						// A true result keeps the same revision, and the row is marked only for
						// quantity. A false result marks "替换原图", with the quantity change added
						// when the total differs.
						if (TCUtil.compareBOMLineRevId(preMap.get(currentEntry.getKey()), currentMap.get(currentEntry.getKey())) == true) {
							// 比较零件总数量
							Object compResult = compareBOMLineQuantity(preLine, currentLine, currentSet.get(currentEntry.getKey()));
							// compareBOMLineQuantity returns a double[] {previous, current} only
							// when the item's total over the whole BOM differs; otherwise it
							// returns Boolean true.
							if (compResult instanceof double[]) {
								// （进入父项）
								double[] ds = (double[]) compResult;

								// The total changed, so the parent lines' subtrees are compared.
								// If they differ, or comparePBOMLineQuantity finds an ancestor
								// whose total changed, the row gets "数量x->y"; if neither holds, no
								// row is added.
								Object subCompResult = compareBOMLineQuantity(preComps.get(preMap.get(currentEntry.getKey())), currentComps.get(currentEntry.getValue()), currentSet.get(currentEntry.getKey()));
								if (subCompResult instanceof double[]) {
									// 父项的数量和零件总数量都变（数量前后）
									lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "数量" + fu.getDoubleString(Double.valueOf(ds[0])) + "->" + fu.getDoubleString(Double.valueOf(ds[1])));

								} else {
									Boolean subCompResult1 = comparePBOMLineQuantity(preComps.get(preMap.get(currentEntry.getKey())), currentComps.get(currentEntry.getValue()));
									if (subCompResult1 == true) {
										// （数量前后）
										lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "数量" + fu.getDoubleString(Double.valueOf(ds[0])) + "->" + fu.getDoubleString(Double.valueOf(ds[1])));

									}
								}
							} else {
								// The total is unchanged, but a change in the parent subtree or in
								// an ancestor's quantity still produces a row marked "总数不变".
								Object subCompResult = compareBOMLineQuantity(preComps.get(preMap.get(currentEntry.getKey())), currentComps.get(currentEntry.getValue()), currentSet.get(currentEntry.getKey()));
								if (subCompResult instanceof double[]) {
									// 父项的数量变,零件总数量不变
									lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "总数不变");

								} else {
									Boolean subCompResult1 = comparePBOMLineQuantity(preComps.get(preMap.get(currentEntry.getKey())), currentComps.get(currentEntry.getValue()));
									if (subCompResult1 == true) {
										// 上层父项的数量变,零件总数量不变
										lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "总数不变");

									}
								}
							}
						} else {
							// 比较零件总数量
							Object compResult = compareBOMLineQuantity(preLine, currentLine, currentSet.get(currentEntry.getKey()));
							if (compResult instanceof double[]) {
								// （进入父项）
								double[] ds = (double[]) compResult;

								// 替换原图，版本不同（数量前后）
								lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "替换原图," + "数量" + fu.getDoubleString(Double.valueOf(ds[0])) + "->" + fu.getDoubleString(Double.valueOf(ds[1])));

							} else {
								// 替换原图，版本不同
								lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "替换原图");

							}

						}
					} else {
						// 不存在原领用表中，新增加的子项(包括新增加的父项的子项)
						if (preSet.containsValue(currentSet.get(currentEntry.getKey())) == false) {
							// 分两种情况，当前添加件不存在父项，都添加追加图纸
							lineMap.put(currentEntry.getValue(), currentMapItemId.get(currentEntry.getValue()) + "@@" + "追加图纸");
						} else {
							// A child id that existed elsewhere in the previous BOM has moved to a
							// new parent. It is marked with the quantity change, or "总数不变" if the
							// total is the same; a child id never seen before gets "追加图纸".
							Object compResult = compareBOMLineQuantity(preLine, currentLine, currentSet.get(currentEntry.getKey()));
							if (compResult instanceof double[]) {
								// （进入父项）
								double[] ds = (double[]) compResult;

								// （数量前后）
								lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "数量" + fu.getDoubleString(Double.valueOf(ds[0])) + "->" + fu.getDoubleString(Double.valueOf(ds[1])));

							} else {
								lineMap.put(currentMap.get(currentEntry.getKey()), currentMapItemId.get(currentMap.get(currentEntry.getKey())) + "@@" + "总数不变");

							}

						}
					}

				}

				for (Map.Entry<String, String> preEntry : preSet.entrySet()) {
					// Pairs that vanished are marked "取消图纸" when the child id is gone from the
					// whole current BOM. If the id survives under another parent, the entry gets
					// the trailing "@@0", which later sets that row's quantity to 0. These keys
					// are lines from the previous BOM.
					if (currentSet.containsKey(preEntry.getKey()) == false) {
						// 原领用表中存在，但是后一版不存在的子项（包括新增加的父项的子项）
						if (currentSet.containsValue(preEntry.getValue()) == true) {
							// 保留父项的情况，但是中间值变化了（数量前后）
							Object compResult = compareBOMLineQuantity(preLine, currentLine, preEntry.getValue());
							if (compResult instanceof double[]) {
								// （进入父项）
								double[] ds = (double[]) compResult;

								lineMap.put(preMap.get(preEntry.getKey()), preMapItemId.get(preMap.get(preEntry.getKey())) + "@@" + "数量" + fu.getDoubleString(Double.valueOf(ds[0])) + "->" + fu.getDoubleString(Double.valueOf(ds[1])) + "@@0");
							} else {
								lineMap.put(preMap.get(preEntry.getKey()), preMapItemId.get(preMap.get(preEntry.getKey())) + "@@总数不变@@0");
							}

						} else {
							// （不包括进入的父件）
							lineMap.put(preMap.get(preEntry.getKey()), preMapItemId.get(preMap.get(preEntry.getKey())) + "@@" + "取消图纸");
						}
					}
				}
				
				List<Map.Entry<TCComponentBOMLine, String>> list = new ArrayList<Map.Entry<TCComponentBOMLine, String>>(lineMap.entrySet());
				Collections.sort(list, new Comparator<Map.Entry<TCComponentBOMLine, String>>() {
					public int compare(Map.Entry<TCComponentBOMLine, String> mapping1, Map.Entry<TCComponentBOMLine, String> mapping2) {
						// Sorting is by the value string, so parent id comes first and then the
						// mark. Replacing @@ with ## puts shorter ids first: "P1##…" sorts before
						// "P10##…" because '#' is lower than '0', whereas with '@' P10 would come
						// first.
						return mapping1.getValue().replace("@@", "##").compareTo(mapping2.getValue().replace("@@", "##"));
					}
				});
				// The sorted entries are put back into the LinkedHashMap so that addToDataVector
				// walks them in sorted order.
				lineMap.clear();
				for (Map.Entry<TCComponentBOMLine, String> me : list) {
					lineMap.put(me.getKey(), me.getValue());
				}
				for (String v : lineMap.values()) {
					System.out.println("------" + v);
				}
				addToDataVector(lineMap);
			}
		} catch (TCException e) {
			e.printStackTrace();
		}

		// 将追加打印的信息添加在首位
		UIUtil.JTableInfo ci = (UIUtil.JTableInfo) fu.allComponentInfos.get("a.061.11.11");

		// Rows are removed from last to first so that each removal does not shift the rows still
		// to be removed.
		int rowCount = ci.dataTableModel.getRowCount();
		for (int i = rowCount - 1; i >= 0; i--) {
			ci.dataTableModel.removeRow(i);
		}

		// 清空clear数据行
		ci.dataTableModel.getDataVector().clear();

		try {
			Map<String, String> map = new HashMap<String, String>();
			// The part itself is row 0 with quantity and total 1; in comparison mode it carries
			// the remark "替换原图".
			map.put("版本", partItemRevision.getProperty("item_revision_id"));

			map.put("图样代号", partItemRevision.getProperty("item_id"));

			TCComponentForm form = TCUtil.getItemRevisionMasterForm(partItemRevision);
			map.put("用户图样代号", form.getProperty("ysr8_CustomPartCode"));
			map.put("名称", partItemRevision.getProperty("object_name"));
			map.put("数量", "1");
			map.put("总数量", "1");
			map.put("所属装配", "");
			map.put("变化", "追加");
			map.put("备注", selectType == 1 ? "" : "替换原图");
			dataVector.insertElementAt(map, 0);

			// 清空去重重Vector
			lineVector = new Vector<String>();

			// 添加数据行，含标记行
			Integer idx = 0;
			// idxMap gives a sequence number only to the first row of each drawing code. Example:
			// rows SW1, SW2, SW1 are numbered 1, 2 and blank.
			Map<String, String> idxMap = new HashMap<String, String>();
			Set<String> draw = new HashSet<String>();
			for (Iterator<Map<String, String>> iterator = dataVector.iterator(); iterator.hasNext();) {
				map = (Map<String, String>) iterator.next();
				String item_idVal = map.get("图样代号");

				Vector<String> vec = new Vector<String>();
				if (!idxMap.containsKey(item_idVal)) {
					idxMap.put(item_idVal, "");

					vec.add((idx = Integer.valueOf(idx.intValue() + 1)).toString());
				} else {
					vec.add("");
				}
				vec.add(map.get("版本"));
				vec.add(map.get("图样代号"));
				vec.add(map.get("用户图样代号"));
				vec.add(map.get("名称"));
				vec.add(map.get("数量"));
				vec.add(map.get("总数量"));
				vec.add(map.get("所属装配"));
				vec.add(map.get("备注"));
				ci.dataTableModel.addRow(vec);

				// 统计图纸数量
				if (selectType == 2) {
					// The set includes the part's own row, so the count is the number of distinct
					// codes; in full-list mode the set stays empty and the count shows 0.
					draw.add(map.get("图样代号"));
				}

				// 统计零部件数量（SW、ST、SD、SC 零件总数量累加，每个零件统计一次）
				// 判断是第一次创建还是二次创建
				if (createItem_ID.endsWith("01") || (createItem_ID.endsWith("02") && isRewrite == true)) {
					// Part and cylinder sums are kept for a first list or a rewritten second one.
					// Each id counts once, using the first row's total, which is the non-blank
					// one. Rows without Item类型, such as the part row and all comparison rows, are
					// not counted.
					if (lineVector.contains(item_idVal) == false) {
						// Types 零部件 with SW or ST ids count unless the material is 组件; types 厂标件
						// with SD or SC ids always count.
						if (map.get("Item类型") != null) {
							// 零部件
							if (map.get("Item类型").equals("零部件")) {
								if (item_idVal.startsWith("SW")) {
									if (!map.get("材料").equals("组件")) {
										sumPartNum += Double.parseDouble(map.get("总数量"));
										lineVector.add(item_idVal);
									}
								} else if (item_idVal.startsWith("ST")) {
									if (!map.get("材料").equals("组件")) {
										sumPartNum += Double.parseDouble(map.get("总数量"));
										lineVector.add(item_idVal);
									}
								}
							} else if (map.get("Item类型").equals("厂标件")) {
								if (item_idVal.startsWith("SD")) {
									sumPartNum += Double.parseDouble(map.get("总数量"));
									lineVector.add(item_idVal);

								} else if (item_idVal.startsWith("SC")) {
									sumPartNum += Double.parseDouble(map.get("总数量"));
									lineVector.add(item_idVal);
								}
							}

							System.out.println("Item类型=" + map.get("Item类型") + "=" + item_idVal + "=" + map.get("总数量") + "=======" + sumPartNum + "=======" + sumCylindersNum);
						}
					}
				}
			}

			drawQuantity = draw.size();
			iTextField ysr8_AddOrReplaceQuantity = (iTextField) fu.allComponentMap.get("ysr8_AddOrReplaceQuantity");
			ysr8_AddOrReplaceQuantity.setText(new StringBuilder(String.valueOf(drawQuantity)).toString());

		} catch (TCException e) {
			e.printStackTrace();
		}

		iTextField ysr8_SDParts = (iTextField) fu.allComponentMap.get("ysr8_SDParts");
		ysr8_SDParts.setText((SDset.size()) + "");
		// The quantity fields are written only for full-list extractions, so a comparison
		// extraction leaves their previous text in place.
		if ((selectType == 1) && (createItem_ID.endsWith("01") || (createItem_ID.endsWith("02") && isRewrite == true))) {
			iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_PartQuantity");

			textfieldForm.setText(fu.getDoubleString(sumPartNum));

			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CylindersQuantity");
			System.out.println("ysr8_CylindersQuantity Val=" + fu.getDoubleString(Double.valueOf(sumCylindersNum)));
			textfieldForm.setText(fu.getDoubleString(sumCylindersNum));
		}
	}

	/// <summary> 递归收集子项数据行 </summary>
	private void addToDataVector(TCComponentBOMLine pbomLine) {
		// Walks the BOM depth first; each child line yields at most one new row per parent, and
		// rows are appended in visiting order.
		try {
			TCComponentItemRevision pitemRev = pbomLine.getItemRevision();
			String pitemId = pitemRev.getProperty("item_id");

			AIFComponentContext[] context = pbomLine.getChildren();
			for (int i = 0; i < context.length; i++) {
				TCComponentBOMLine childBomLine = (TCComponentBOMLine) context[i].getComponent();
				TCComponentItemRevision itemRev = childBomLine.getItemRevision();
				TCComponentItem item = itemRev.getItem();
				String itemId = itemRev.getProperty("item_id");

				// 如果当前BOMLine已添加过，并且已存在父子关系中，跳过
				if (lineVector.contains(itemId)) {
					// An id already emitted has its line quantity added to the row for the same
					// parent (empty bl_quantity counts as 1). Example: SW1 appearing twice under B
					// with 2 each ends as 4. The line and its subtree are then skipped if that
					// parent is already recorded.
					Vector<String> parent = (Vector<String>) lineMap1.get(itemId);

					for (Map<String, String> map : dataVector) {
						// 如果含有父子关系
						if (map.get("图样代号").equals(itemId) && map.get("所属装配").equals(pitemId)) {
							
							// 累加数量
							double totalQuantity = Double.parseDouble(map.get("数量"));
							String quantity = childBomLine.getProperty("bl_quantity");
							quantity = quantity.isEmpty() ? "1" : quantity;
							double currQuantity = Double.parseDouble(quantity);
							totalQuantity += currQuantity;

							map.put("数量", fu.getDoubleString(Double.valueOf(totalQuantity)));
							break;
						}
					}

					// If the id was recorded under a different parent, execution falls through and
					// creates a second row for this parent with an empty 总数量.
					if (parent.contains(pitemId)) {
						continue;
					}
				}

				// A01XX数量
				if (item.getProperty("object_type").equals("采购件") && itemId.startsWith("A01")) {

					// Purchased items of type 采购件 with ids starting A01 do not become rows; their
					// BOM-wide total is added once to the cylinder sum, with totalQuantityMap
					// marking them as counted.
					if (!totalQuantityMap.containsKey(itemId)) {
						String totalQuantity = totalQuantityMap.get(itemId);
						double totalQuantity1 = totalBOMLineQuantity(childBomLine);
						totalQuantity = fu.getDoubleString(Double.valueOf(totalQuantity1));
						totalQuantityMap.put(itemId, totalQuantity);
						// 统计气缸数量
						sumCylindersNum += Double.parseDouble(totalQuantity);
					}
				}

				// 零部件(SW XX 、SC 、SD 、ST)
				if (itemId.startsWith("SW") || itemId.startsWith("SC") || itemId.startsWith("SD") || itemId.startsWith("ST")) {
					// Only SW, SC, SD and ST ids produce rows; SD ids are also recorded for the SD
					// count.
					if (itemId.startsWith("SD")) {
						SDset.add(itemId);
					}

					// 替换原图原因 MARK 判数
					String remark = childBomLine.getProperty("YSR8_Remark_bom");

					// 判断是否标准件
					if (itemRev.getProperty("object_type").equals("Fac Std Part Revision")) {
						// Fac Std Part revisions whose master form remark contains 库存件 get " 库存件"
						// appended to the BOM remark.
						TCComponentForm revForm = TCUtil.getItemRevisionMasterForm(itemRev);

						String ysr8_Remark = revForm.getProperty("ysr8_Remark");
						if (ysr8_Remark.indexOf("库存件") != -1) {
							remark = remark + " 库存件";
						}
					}

					TCComponentForm form = TCUtil.getItemRevisionMasterForm(itemRev);

					Map<String, String> map = new HashMap<String, String>();
					map.put("版本", itemRev.getProperty("item_revision_id"));

					map.put("图样代号", itemId);

					map.put("用户图样代号", form.getProperty("ysr8_CustomPartCode"));
					map.put("名称", itemRev.getProperty("object_name"));

					String quantity = childBomLine.getProperty("bl_quantity");
					// An empty BOM quantity is read as 1, here and in every other quantity read in
					// this class.
					quantity = quantity.isEmpty() ? "1" : quantity;
					map.put("数量", quantity);

					if (!totalQuantityMap.containsKey(itemId)) {
						String totalQuantity = totalQuantityMap.get(itemId);
						// The total is counted from the root of the line's own structure, so it
						// covers every occurrence of the id multiplied by the quantities above it.
						double totalQuantity1 = totalBOMLineQuantity(childBomLine);
						totalQuantity = fu.getDoubleString(Double.valueOf(totalQuantity1));
						totalQuantityMap.put(itemId, totalQuantity);

						map.put("总数量", totalQuantity);
					} else {
						map.put("总数量", "");
					}

					map.put("所属装配", pitemId);
					map.put("备注", remark);
					map.put("材料", form.getProperty("ysr8_Material"));

					map.put("Item类型", item.getProperty("object_type"));

					// 是否采购判断
					map.put("是否采购", form.getProperty("ysr8_IsPurch"));
					dataVector.add(map);

					// lineVector and lineMap1 are updated together, so an id found in lineVector
					// always has its parent list in lineMap1.
					lineVector.add(itemId);

					Vector<String> parents = null;
					if (lineMap1.containsKey(itemId)) {
						parents = (Vector<String>) lineMap1.get(itemId);
					} else {
						parents = new Vector<String>();
					}
					parents.add(pitemId);
					lineMap1.put(itemId, parents);
				}

				// Recursion also runs through children with other prefixes, so parts below any
				// subassembly are reached.
				this.addToDataVector(childBomLine);
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/// <summary> 新增数据行集合 </summary>
	private void addToDataVector(Map<TCComponentBOMLine, String> lineMap) {
		try {
			// Builds rows from the sorted comparison map; entries whose item id lacks the SW, SC,
			// SD or ST prefix are dropped.
			System.out.println("lineMap:" + lineMap.size());

			for (Map.Entry<TCComponentBOMLine, String> entry : lineMap.entrySet()) {
				TCComponentBOMLine bomline = (TCComponentBOMLine) entry.getKey();
				TCComponentItemRevision itemRev = bomline.getItemRevision();
				String itemId = itemRev.getProperty("item_id");

				// 零部件(SW XX 、SC 、SD 、ST)
				if (itemId.startsWith("SW") || itemId.startsWith("SC") || itemId.startsWith("SD") || itemId.startsWith("ST")) {

					// 拆分父项ID与标记
					Vector<String> vecMark = CommonUtil.split2Vector(entry.getValue(), "@@");
					// After splitting, the first segment is the parent id, the second the mark and
					// an optional third ("0") flags an item removed from this parent but kept
					// elsewhere.
					String pitemId = vecMark.get(0);
					String mark = "";
					if (vecMark.size() > 1) {
						mark = vecMark.get(1);
					}

					// 统计SD数量
					if (itemId.startsWith("SD")) {
						// SD ids count only when the row carries a mark other than "总数不变".
						if ((vecMark.size() > 1) && (!"总数不变".equals(mark))) {
							SDset.add(itemId);
						}
					}

					// 替换原图原因 MARK 判数
					String remark = bomline.getProperty("YSR8_Remark_bom");

					// Form
					TCComponentForm form = TCUtil.getItemRevisionMasterForm(itemRev);

					Map<String, String> map = new HashMap<String, String>();
					// 图样代号版本
					map.put("版本", itemRev.getProperty("item_revision_id"));
					// 图样代号
					map.put("图样代号", itemId);
					// 用户图样代号
					map.put("用户图样代号", form.getProperty("ysr8_CustomPartCode"));
					// 名称
					map.put("名称", itemRev.getProperty("object_name"));

					// 数量
					Double q = Double.valueOf(0.0D);
					// With a third segment the quantity is 0. Otherwise the bl_quantity of every
					// sibling line under the same parent with this item id is summed. Example: two
					// SW1 lines with 2 and an empty quantity give 3. For cancelled rows these
					// lines come from the previous revision's BOM.
					TCComponentBOMLine pLine = bomline.parent();
					if (vecMark.size() > 2) {
						map.put("数量", "0");
					} else if (pLine != null) {
						AIFComponentContext[] children = pLine.getChildren();
						int childCount = children.length;
						for (int i = 0; i < childCount; i++) {
							AIFComponentContext cLineContext = children[i];
							TCComponentBOMLine cLine = (TCComponentBOMLine) cLineContext.getComponent();
							TCComponentItemRevision cRev = cLine.getItemRevision();
							if (itemId.equals(cRev.getProperty("item_id"))) {
								String quantity = cLine.getProperty("bl_quantity");
								quantity = quantity.isEmpty() ? "1" : quantity;
								double currQuantity = Double.parseDouble(quantity);
								q = Double.valueOf(q.doubleValue() + currQuantity);
							}
						}
						map.put("数量", fu.getDoubleString(q));
					} else {
						String quantity = bomline.getProperty("bl_quantity");
						quantity = quantity.isEmpty() ? "1" : quantity;
						map.put("数量", quantity);
					}

					// 总数量
					if (!totalQuantityMap.containsKey(itemId)) {
						String totalQuantity = totalQuantityMap.get(itemId);
						// The total is counted over the current BOM even for cancelled rows, so an
						// item absent from it yields 0 before formatting.
						double totalQuantity1 = totalBOMLineQuantity(currentLine, itemId);
						totalQuantity = fu.getDoubleString(Double.valueOf(totalQuantity1));
						totalQuantityMap.put(itemId, totalQuantity);

						map.put("总数量", totalQuantity);
					} else {
						map.put("总数量", "");
					}

					map.put("所属装配", pitemId);

					// 变化
					if (mark.equals("取消图纸")) {
						// Only "取消图纸" rows are marked 取消; every other mark counts as 追加.
						map.put("变化", "取消");
					} else {
						map.put("变化", "追加");
					}

					// 判断是否标准件
					if (mark.equals("") == false) {
						// 库存件 is appended only to rows that carry a mark, and it is joined with a
						// comma.
						if (itemRev.getProperty("object_type").equals("Fac Std Part Revision")) {
							TCComponentForm revForm = TCUtil.getItemRevisionMasterForm(itemRev);

							String ysr8_Remark = revForm.getProperty("ysr8_Remark");
							if (ysr8_Remark.indexOf("库存件") != -1) {
								mark = mark + ",库存件";
							}
						}
					}
					// Example: BOM remark 改孔 and mark 替换原图 give 改孔,替换原图; with an empty remark only
					// the mark remains.
					map.put("备注", remark.equals("") ? mark : remark + "," + mark);

					dataVector.add(map);
				}
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/// <summary> 数据写入EXCEL </summary>
	@SuppressWarnings("deprecation")
	private void writeToExcel(File reportFile) {
		// Fills the template file in place and overwrites it at the same path. Any failure clears
		// excelPath, which makes saveRendering stop before storing anything.
		try {
			// 取得Item ID
			String itemId = partItemRevision.getProperty("item_id");
			String itemName = partItemRevision.getProperty("object_name");
			String topItemId = partItemRevision.getProperty("project_ids");

			FileInputStream fileIn = new FileInputStream(reportFile);
			String fileName = reportFile.getName().toLowerCase();
			// Names ending in xls are opened as HSSF; any other name is treated as XSSF.
			Workbook workbook = fileName.endsWith("xls") ? (Workbook) new HSSFWorkbook(fileIn) : new XSSFWorkbook(fileIn);

			// 数据处理
			System.out.println("dataVector.len:" + dataVector.size());

			Integer sheetIndex = Integer.valueOf(0);
			// Data rows start at row index 3, and a page holds 20 rows, indexes 3 to 22.
			Integer row = Integer.valueOf(3);
			Integer maxrow = Integer.valueOf(22);
			// 序号
			Integer index = Integer.valueOf(0);
			Integer pageSize = Integer.valueOf(20);
			Integer vecSize = Integer.valueOf(dataVector.size());
			Integer sheetCount = Integer.valueOf(0);
			if (vecSize.intValue() <= pageSize.intValue()) {
				sheetCount = Integer.valueOf(1);
			} else {
				// Page count is the ceiling of rows over 20, with a minimum of 1. Example: 45 rows
				// give 2 + 1 = 3 pages. WG rows are included in this count even though they are
				// not written.
				sheetCount = Integer.valueOf(vecSize.intValue() / pageSize.intValue() + (vecSize.intValue() % pageSize.intValue() == 0 ? 0 : 1));
			}

			System.out.println("Sheet count:" + sheetCount);

			// Sheet 0 is cloned before any data is written, so every page starts as a blank copy
			// of the template.
			for (int i = 1; i < sheetCount.intValue(); i++) {
				workbook.cloneSheet(0);
			}

			Sheet sheet = workbook.getSheetAt(sheetIndex.intValue());
			// sheetIndex is incremented inside the name expression, leaving it pointing at the
			// next sheet to fill.
			workbook.setSheetName(sheetIndex.intValue(), "第" + (sheetIndex = Integer.valueOf(sheetIndex.intValue() + 1)) + "页");

			for (int i = 0; i < dataVector.size(); i++) {
				Map<String, String> map = (Map<String, String>) dataVector.get(i);

				// 排除 WG项数据
				if (!map.get("图样代号").startsWith("WG")) {
					// 序号
					sheet.getRow(row.intValue()).getCell(0).setCellValue((index = Integer.valueOf(index.intValue() + 1)).intValue());
					// 图样代号版本
					sheet.getRow(row.intValue()).getCell(1).setCellValue(map.get("版本"));
					// 图样代号
					sheet.getRow(row.intValue()).getCell(2).setCellValue(map.get("图样代号"));

					// The two templates place name, user drawing code and the remaining columns
					// differently; columns 10 to 13 are shared.
					if (selectTypeTemplate == 1) {
						sheet.getRow(row.intValue()).getCell(6).setCellValue(map.get("名称"));
						// 数量

						sheet.getRow(row.intValue()).getCell(10).setCellValue(map.get("数量"));
						// 总数量
						sheet.getRow(row.intValue()).getCell(11).setCellValue(map.get("总数量"));
						// 所属装配
						sheet.getRow(row.intValue()).getCell(12).setCellValue(map.get("所属装配"));

						sheet.getRow(row.intValue()).getCell(13).setCellValue(map.get("备注"));
					} else if (selectTypeTemplate == 2) {
						// 用户图样代号
						sheet.getRow(row.intValue()).getCell(4).setCellValue(map.get("用户图样代号"));
						// 名称
						sheet.getRow(row.intValue()).getCell(7).setCellValue(map.get("名称"));

						// 数量
						sheet.getRow(row.intValue()).getCell(10).setCellValue(map.get("数量"));
						// 总数量
						sheet.getRow(row.intValue()).getCell(11).setCellValue(map.get("总数量"));
						// 所属装配
						sheet.getRow(row.intValue()).getCell(12).setCellValue(map.get("所属装配"));

						sheet.getRow(row.intValue()).getCell(13).setCellValue(map.get("备注"));
					}
					row = Integer.valueOf(row.intValue() + 1);
				}

				// After the 20th row on a page, row becomes 23 and the next sheet is taken, as
				// long as one remains.
				if ((row.intValue() > maxrow.intValue()) && (sheetIndex.intValue() < sheetCount.intValue())) {
					row = Integer.valueOf(3);
					sheet = workbook.getSheetAt(sheetIndex.intValue());
					workbook.setSheetName(sheetIndex.intValue(), "第" + (sheetIndex = Integer.valueOf(sheetIndex.intValue() + 1)) + "页");
				}
			}

			for (int i = 0; i < sheetCount.intValue(); i++) {

				sheet = workbook.getSheetAt(i);
				// Footer rows 23, 24 and 26 are set on every page: part name, project ids, item id
				// and the "共 N 页 第 i 页" page count.
				sheet.getRow(23).getCell(3).setCellValue(itemName);
				sheet.getRow(23).getCell(12).setCellValue(topItemId);
				sheet.getRow(24).getCell(12).setCellValue(itemId);

				sheet.getRow(26).getCell(12).setCellValue(new StringBuilder("共 ").append(sheetCount).append(" 页  第 ").append(i + 1).append(" 页").toString());
			}

			// An extra sheet holds label and value pairs copied from the dialog's current field
			// values.
			sheet = workbook.createSheet("其他属性");
			Row dataRow = sheet.createRow(0);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(0).getCell(0).setCellValue("类型");
			sheet.getRow(0).getCell(1).setCellValue("图样目录");

			dataRow = sheet.createRow(1);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(1).getCell(0).setCellValue("用户");
			iTextField textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CustomerName");
			sheet.getRow(1).getCell(1).setCellValue(textfieldForm.getText());

			dataRow = sheet.createRow(2);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(2).getCell(0).setCellValue("用途");
			JComboBox<String> cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_Use");
			sheet.getRow(2).getCell(1).setCellValue(cbx.getSelectedItem().toString());

			dataRow = sheet.createRow(3);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(3).getCell(0).setCellValue("结构类型");
			cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_StructureType");
			System.out.println("ysr8_StructureType控件=" + (cbx == null ? "空" : cbx.getSelectedItem().toString()));
			sheet.getRow(3).getCell(1).setCellValue(cbx.getSelectedItem().toString());

			dataRow = sheet.createRow(4);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(4).getCell(0).setCellValue("手动/自动");
			cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_AutoMation");
			System.out.println("ysr8_AutoMation控件=" + (cbx == null ? "空" : cbx.getSelectedItem().toString()));
			sheet.getRow(4).getCell(1).setCellValue(cbx.getSelectedItem().toString());

			dataRow = sheet.createRow(5);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(5).getCell(0).setCellValue("点焊/弧焊等");
			cbx = (JComboBox<String>) fu.allComponentMap.get("ysr8_ProductType");
			System.out.println("ysr8_ProductType控件=" + (cbx == null ? "空" : cbx.getSelectedItem().toString()));
			sheet.getRow(5).getCell(1).setCellValue(cbx.getSelectedItem().toString());

			dataRow = sheet.createRow(6);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(6).getCell(0).setCellValue("底板长度销到销(mm)");
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_BoardLength");
			System.out.println("ysr8_BoardLength控件=" + (cbx == null ? "空" : textfieldForm.getText()));
			sheet.getRow(6).getCell(1).setCellValue(textfieldForm.getText());

			dataRow = sheet.createRow(7);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(7).getCell(0).setCellValue("底板宽度base板(mm)");
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_BoardWidth");
			System.out.println("ysr8_BoardWidth控件=" + (cbx == null ? "空" : textfieldForm.getText()));
			sheet.getRow(7).getCell(1).setCellValue(textfieldForm.getText());

			dataRow = sheet.createRow(8);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(8).getCell(0).setCellValue("零件数量");
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_PartQuantity");
			sheet.getRow(8).getCell(1).setCellValue(textfieldForm.getText());

			dataRow = sheet.createRow(9);
			dataRow.createCell(0);
			dataRow.createCell(1);
			sheet.getRow(9).getCell(0).setCellValue("气缸数量");
			textfieldForm = (iTextField) fu.allComponentMap.get("ysr8_CylindersQuantity");
			System.out.println("ysr8_CylindersQuantity控件=" + (cbx == null ? "空" : textfieldForm.getText()));
			sheet.getRow(9).getCell(1).setCellValue(textfieldForm.getText());

			FileOutputStream fileOut = new FileOutputStream(reportFile.getPath());
			workbook.write(fileOut);
			fileOut.flush();
			fileOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the path here is how saveRendering learns that the write failed.
			excelPath = "";
		}
	}

	/// <summary> 递归收集BOMLine父子关系数据 </summary>
	private void getBOMLineDL(TCComponentBOMLine pbomLine, Map<TCComponentBOMLine, TCComponentBOMLine> comps, Map<String, TCComponentBOMLine> map, Map<TCComponentBOMLine, String> mapItemId, Map<String, String> set) {
		try {
			// Item ids are used instead of revisions, so the same parent/child pair in the two
			// revisions gets the same "parent>>child" key.
			String pitemId = pbomLine.getProperty("bl_item_item_id");
			AIFComponentContext[] context = pbomLine.getChildren();
			for (int i = 0; i < context.length; i++) {
				TCComponentBOMLine bomLine = (TCComponentBOMLine) context[i].getComponent();

				String itemId = bomLine.getProperty("bl_item_item_id");

				// Only the first line for each parent/child pair is recorded; repeated lines of
				// the same item under one parent are not recorded but are still walked below.
				if (!set.containsKey(pitemId + ">>" + itemId)) {
					comps.put(bomLine, pbomLine);

					set.put(pitemId + ">>" + itemId, itemId);

					map.put(pitemId + ">>" + itemId, bomLine);
					mapItemId.put(bomLine, pitemId);
				}

				getBOMLineDL(bomLine, comps, map, mapItemId, set);
			}
		} catch (TCException e) {
			e.printStackTrace();
		}
	}

	/// <summary> （数量前后） </summary>
	private static Object compareBOMLineQuantity(TCComponentBOMLine preBomLine, TCComponentBOMLine currentBomLine, String bomID) {
		// Both totals cover the whole structure under the given lines. Equal totals return Boolean
		// true; otherwise the result is {previous, current}. Example: 2 before and 3 now yields
		// {2.0, 3.0}, which fillData turns into a 数量 2 to 3 mark.
		double currentQuantity = totalBOMLineQuantity(currentBomLine, bomID);
		double preQuantity = totalBOMLineQuantity(preBomLine, bomID);
		System.out.println(bomID + ":" + preQuantity + ":" + currentQuantity);
		return currentQuantity == preQuantity ? Boolean.valueOf(true) : new double[] { preQuantity, currentQuantity };
	}

	/// <summary> （数量前后） </summary>
	private Boolean comparePBOMLineQuantity(TCComponentBOMLine preBomLine, TCComponentBOMLine currentBomLine) {
		try {
			// 检查当前值和上版值
			double currentQuantity = totalBOMLineQuantity(currentLine, currentBomLine.getProperty("bl_item_item_id"));
			double preQuantity = totalBOMLineQuantity(preLine, currentBomLine.getProperty("bl_item_item_id"));

			if (currentQuantity == preQuantity) {
				// If every ancestor up to the compared assembly has the same totals, the answer is
				// false. Otherwise the climb continues one parent higher on both sides together.
				if (preBomLine.getProperty("bl_item_item_id").equals(Assembly) || currentBomLine.getProperty("bl_item_item_id").equals(Assembly)) {
					return Boolean.valueOf(false);
				}

				return comparePBOMLineQuantity(preBomLine.parent(), currentBomLine.parent());
			}
		} catch (TCException e) {
			// A lookup failure counts as a change.
			e.printStackTrace();
			return Boolean.valueOf(true);
		}

		// Reached when the totals differ, meaning this ancestor's quantity changed.
		return Boolean.valueOf(true);
	}

	/// <summary> 获取BOMLine转换总数量数值 </summary>
	private static double totalBOMLineQuantity(TCComponentBOMLine bomLine, String bomID) {
		double count = 0.0D;
		try {
			// If loop throws, the error is printed and 0 is returned.
			count +=  loop(bomLine, bomID, true);
		} catch (TCException e) {
			e.printStackTrace();
		}
		return count;
	}

	private static double totalBOMLineQuantity(TCComponentBOMLine bomLine) {
		double count = 0.0D;
		try {
			// Climbs to the topmost line first, so the count covers every occurrence of the item
			// in the whole structure, not just the branch holding this line.
			TCComponentBOMLine rootBomLine = bomLine;
			// 取得Root 元素
			while (rootBomLine.parent() != null) {
				rootBomLine = rootBomLine.parent();
			}
			System.out.println("totalBOMLineQuantity:" + bomLine + "->" + rootBomLine);
			count += loop(rootBomLine, bomLine.getProperty("bl_item_item_id"), true);
			return count;
		} catch (TCException e) {
			e.printStackTrace();
		}
		return count;
	}

	/// <summary> 循环( 总数量 ) </summary>
	private static double loop(TCComponentBOMLine bomLine, String itemID, Boolean loopFlag) throws TCException {
		// Sums the quantities of children matching itemID, adds the recursive counts from the
		// other children, and multiplies the result by this line's own quantity. The walk does not
		// go below a matching child.
		double count = 0.0D;

		AIFComponentContext[] context = bomLine.getChildren();
		String parentQuantity = bomLine.getProperty("bl_quantity");
		parentQuantity = parentQuantity.isEmpty() ? "1" : parentQuantity;
		for (int i = 0; i < context.length; i++) {
			TCComponentBOMLine children = (TCComponentBOMLine) context[i].getComponent();

			String childrenID = children.getProperty("bl_item_item_id");

			if (childrenID.equals(itemID)) {
				String quantity = children.getProperty("bl_quantity");
				quantity = quantity.isEmpty() ? "1" : quantity;
				count += Double.parseDouble(quantity);
			} else if (loopFlag.booleanValue()) {
				// loopFlag is passed through unchanged; every call shown passes true, so all
				// non-matching branches are walked.
				count += loop(children, itemID, loopFlag);
			}
		}

		// Example: root (empty quantity, so 1) holds SW1 ×1 and B ×2, and B holds SW1 ×3. loop(B)
		// = 3 × 2 = 6, and the root gives (1 + 6) × 1 = 7.
		return count * Double.parseDouble(parentQuantity);
	}
}
