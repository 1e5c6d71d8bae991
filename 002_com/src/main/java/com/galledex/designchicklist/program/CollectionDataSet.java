/*
 * Creates, updates, opens and exports Teamcenter datasets that hold an Excel file. The constructor
 * used decides which methods work. The item-revision constructor sets itemRev for Generate and
 * GenerateNew, which look for a same-named dataset under the revision's IMAN_specification
 * relation and either replace its file or create a new dataset. The targets constructor sets
 * m_Targets for NewDataSet. The empty constructor suits only OpenDataSet and Export, which take
 * the dataset as an argument.
 */
package com.galledex.designchicklist.program;

import com.galledex.designchicklist.MessageBox.MessageBox;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.commands.newdataset.NewDatasetOperation;
import com.teamcenter.rac.kernel.NamedReferenceContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetDefinition;
import com.teamcenter.rac.kernel.TCComponentDatasetDefinitionType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ConfirmationDialog;

import java.io.IOException;

public class CollectionDataSet {
	private TCComponentItemRevision itemRev;
	/**
	 * m_FileName is the local file that gets attached to the dataset as its named reference.
	 */
	private String m_DataSetName, m_FileName;// 待添加的数据集名称、文件名称
	/**
	 * This is the default type; only the targets constructor replaces it.
	 */
	private String m_DataSetType = "MSExcel";
	private InterfaceAIFComponent[] m_Targets;
	private String m_DataSetDesc;
	private TCSession session;

	public CollectionDataSet() {
	}

	public CollectionDataSet(TCComponentItemRevision itemRev,
			String p_DataSetName, String p_FileName) {
		// Returning early leaves every field except the default type unset.
		if (itemRev == null) {
			return;
		}
		this.itemRev = itemRev;
		this.m_DataSetName = p_DataSetName;
		this.m_FileName = p_FileName;
		this.session = (TCSession) itemRev.getSession();
	}

	public CollectionDataSet(InterfaceAIFComponent[] p_Targets,
			String p_DataSetName, String p_FileName, String p_DataSetType,
			String p_DataSetDesc) {
		if (p_Targets == null || p_Targets.length < 1) {
			return;
		}
		m_Targets = p_Targets;
		m_DataSetName = p_DataSetName;
		m_FileName = p_FileName;
		m_DataSetType = p_DataSetType;
		m_DataSetDesc = p_DataSetDesc;
		// The session comes from the first target; NewDataSet also builds its operation on that
		// first target's session.
		session = (TCSession) p_Targets[0].getSession();
	}

	// -------------------------------------------
	// 打开选择的数据集
	// -------------------------------------------
	public void OpenDataSet(TCComponentDataset p_DataSet) {
		if (p_DataSet == null) {
			return;
		}
		try {
			// Failures while opening are printed and otherwise ignored.
			p_DataSet.open();
		} catch (TCException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	// -------------------------------------------
	// 获取文件扩展名
	// -------------------------------------------
	private String GetFileExtName(String p_FileName) {
		String result = "";
		// Example: "Report.XLS" gives "xls". A name with no dot, with only a leading dot (".cfg")
		// or with a trailing dot ("a.") gives "".
		int i = p_FileName.lastIndexOf('.');
		if ((i > 0) && (i < p_FileName.length() - 1)) {
			result = (p_FileName.substring(i + 1)).toLowerCase();
		}
		return result;
	}

	// ---------------------------------------------------------------------------------------
	// 导出文件包
	// ---------------------------------------------------------------------------------------

	public boolean Export(TCComponentDataset dataset, String path)
			throws TCException {
		boolean result = false;
		String filepath = "";
		String filename = "";
		if (dataset == null) {
			return false;
		}
		// Splits on single backslashes: C:\out\tpl.xls gives the directory C:\out\ (trailing
		// separator kept) and the name tpl.xls. A path with no backslash becomes the name, with an
		// empty directory.
		String[] s = path.split("\\\\");
		for (int i = 0; i < s.length; i++) {
			if (i == s.length - 1) {
				filename = s[s.length - 1];
			} else {
				filepath = filepath + s[i] + "\\";
			}

		}
		// Only the first attached file is fetched. Success means getFile produced a regular file
		// at that location; a dataset with no files gives false.
		if (dataset.getTcFiles().length > 0) {

			// 获取客户端上数据集附件文件对象

			if (dataset.getTcFiles()[0].getFile(filepath, filename).isFile()) {
				result = true;
			}
		}
		return result;
	}

	// -------------------------------------------
	// 新建数据集，并上传参照附件文件
	// -------------------------------------------
	public TCComponentDataset NewDataSet() {
		// Stays null when the type has no named reference definitions or when any step below
		// throws.
		TCComponentDataset result = null;
		try {
			// 取数据集类型数据
			TCComponentDatasetDefinitionType IMANComponentDatasetDefinitionType = (TCComponentDatasetDefinitionType) session
					.getTypeComponent("DatasetType");

			// 获取数据集类型定义
			TCComponentDatasetDefinition dsdef = IMANComponentDatasetDefinitionType
					.find(m_DataSetType);

			// 数据集参照文件信息
			NamedReferenceContext[] cons = dsdef.getNamedReferenceContexts();
			if (cons.length < 1) {
				return result;
			}

			// The first named reference definition decides the reference name and the file format
			// used for the upload.
			String ae_reference = cons[0].getNamedReference(); // 参照类型比如excel
			String ae_BinOrTxt = cons[0].getFileFormat(); // "Binary", "Text"
			NewDatasetOperation operation = new NewDatasetOperation(
					(TCSession) m_Targets[0].getSession(), null,
					m_DataSetName, // 数据集名字
					m_DataSetDesc, // 数据信息
					"",
					"",
					m_DataSetType, // 类型
					"",
					false,
					m_FileName, // 参照文件
					ae_BinOrTxt,
					ae_reference, // 参照名
					false, m_Targets); // 作用目标
			operation.executeOperation();
			result = (TCComponentDataset) operation.getNewDataset();

		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	// -------------------------------------------
	// 生成参照文件，并上传
	// -------------------------------------------
	public boolean Generate(boolean p_IsShowDialog) {

		boolean result = false;
		TCComponentDataset msoffice = null;
		try {
			TCComponent[] specComponents = this.itemRev
					.getRelatedComponents("IMAN_specification");
			for (int i = 0; i < specComponents.length; i++) {
				// The type must occur inside m_DataSetType, and the object name must equal
				// m_DataSetName. If several match, the last one is used.
				if (String.valueOf(m_DataSetType).indexOf(
						specComponents[i].getType()) > -1) {
					if (m_DataSetName.equals(specComponents[i]
							.getProperty("object_name"))) {
						// 与待添加参照同类型已存在
						msoffice = (TCComponentDataset) specComponents[i];
					}
				}

			}
			// No match under the revision: create the dataset, attach m_FileName as a binary file
			// under the reference name excel, and relate it to itemRev.
			if (msoffice == null) {
				NewDatasetOperation ndo = new NewDatasetOperation(
						itemRev.getSession(), null, m_DataSetName, "", "", "",
						m_DataSetType, "", false, m_FileName, "Binary",
						"excel", false, new TCComponent[] { this.itemRev });
				// A failure here is logged and the method returns false.
				try {
					ndo.executeOperation();
				} catch (Exception e) {

					e.printStackTrace();
					return false;
				}

				msoffice = (TCComponentDataset) ndo.getNewDataset();
				if (p_IsShowDialog) {
					AfterGenerate(msoffice, "汇总输出文件已存到附件面板下，是否打开？");
				}
				result = true;
			} else {
				// 数据集已存在
				msoffice.setFiles(new String[] { m_FileName },
						new String[] { "excel" });

				// The setFiles call above replaces the existing dataset's files with m_FileName
				// under the reference name excel, so the dataset is updated in place rather than
				// duplicated.
				if (p_IsShowDialog) {
					AfterGenerate(msoffice, "汇总输出文件已更新，是否打开？");
				}
				result = true;
			}
		} catch (TCException e) {
			e.printStackTrace();
			result = false;
		}
		return result;

	}

	// -------------------------------------------
	// 打开生成的数据集文件及弹出提示对话框
	// -------------------------------------------
	private void AfterGenerate(TCComponentDataset p_DataSet, String p_Message) {
		if (p_DataSet == null) {
			return;
		}
		// 2 表示用户选择了“是”
		if (ConfirmationDialog.post("提示", p_Message) == 2) {
			OpenDataSet(p_DataSet);
		}
	}

	// -------------------------------------------
	// 更新数据集，并上传参照附件文件
	// -------------------------------------------
	public boolean GenerateNew(boolean p_IsShowDialog) {
		// Same lookup, create and replace steps as Generate, but the outcome is announced with a
		// non-blocking MessageBox and the dataset is never opened.
		boolean result = false;
		TCComponentDataset msoffice = null;
		try {
			TCComponent[] specComponents = this.itemRev
					.getRelatedComponents("IMAN_specification");
			for (int i = 0; i < specComponents.length; i++) {
				if (String.valueOf(m_DataSetType).indexOf(
						specComponents[i].getType()) > -1) {
					if (m_DataSetName.equals(specComponents[i]
							.getProperty("object_name"))) {
						// 与待添加参照同类型已存在
						msoffice = (TCComponentDataset) specComponents[i];
					}
				}
			}
			if (msoffice == null) {
				NewDatasetOperation ndo = new NewDatasetOperation(
						itemRev.getSession(), null, m_DataSetName, "", "", "",
						m_DataSetType, "", false, m_FileName, "Binary",
						"excel", false, new TCComponent[] { this.itemRev });
				try {
					ndo.executeOperation();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				msoffice = (TCComponentDataset) ndo.getNewDataset();
				if (p_IsShowDialog) {
					MessageBox.post("汇总输出文件已存到附件面板下！", "提示",
							MessageBox.INFORMATION);
				}
				result = true;

			} else {
				// 数据集已存在
				msoffice.setFiles(new String[] { m_FileName },
						new String[] { "excel" });
				if (p_IsShowDialog) {
					MessageBox.post("汇总输出文件已更新！", "提示",
							MessageBox.INFORMATION);
				}
				result = true;
			}
		} catch (TCException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
