/*
 * Reads and writes Excel workbooks through Apache POI and opens Swing file dialogs for picking
 * files. writeToExcel copies a JTable's headers and cell text into a new workbook.
 * getCellValueByName and readExcel load an existing workbook and return its text; readExcel
 * converts each cell through a date pattern or getRightStr. The chooser methods return the picked
 * File or Files, or null when the dialog is cancelled, so callers chain them with the Excel
 * methods themselves. Each Excel method picks the workbook format from the file name's extension,
 * and apart from the logger the methods share no state.
 */
package cn.com.fentevio.ysr.util;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** 
 * 描述：Excel读写及文件选择公共类
 */
public class FileUtil {
	private static final Logger log = Logger.getLogger(FileUtil.class);
	
	/**
	 * Looks up one defined name in a workbook at a fixed local path; the result is only logged.
	 */
	public static void main(String[] args) {
		String path = "E:\\TEMP\\2.xlsx";
		File file = new File(path);
		
		getCellValueByName(file,"项目编号");
		
		
		
	}
	
	/**
	 * 导出JTable数据到Excel文件中; returns false when the file could not be written.
	 */
	public static boolean writeToExcel(File file, JTable table) {
		// Every table column is exported, indices 0 to colCount-1; a table with no columns
		// gives colCount 0 and no columns.
		Integer colCount = table.getColumnCount();
		Integer rowCount = table.getRowCount();
		try {
			Workbook workbook = null;
			String fileName = file.getName().toLowerCase();
            // Only a name ending in "xls" gets the binary HSSF format; ".xlsx" and every other
            // name, even one with no extension, gets XSSF.
            if(fileName.endsWith("xls")) {
                workbook = new HSSFWorkbook();
            } else {
                workbook = new XSSFWorkbook();
           }
			Sheet sheet = workbook.createSheet("sheet0");
			// 初始化行列
			for (int i = 0; i <= rowCount; i++) {
				// Rows run from 0 to rowCount inclusive, one header row plus one per table row, so
				// a 3-row table yields sheet rows 0 to 3. Every cell is created up front, which
				// keeps the later getRow and getCell calls from returning null.
				Row row = sheet.createRow(i);
				for (int j = 0; j < colCount; j++) {
					row.createCell(j);
				}
			}
			//表头信息
			for (int i = 0; i < colCount; i++) {
				// Row 0 holds the headers and is always created, since rowCount + 1 rows are made.
				sheet.getRow(0).getCell(i).setCellValue(table.getColumnName(i));
			}
			// 内容
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					Object value = table.getValueAt(i, j);
					// Table row i goes to sheet row i + 1, below the header. Each value is stored
					// as its string form, and null as "", so numbers and dates become text cells.
					sheet.getRow(i + 1).getCell(j).setCellValue(value != null ? value + "" : "");
				}
			}
			//设置样式、行高和列宽
			CellStyle style = workbook.createCellStyle();
			// Every created row is physical because each has cells, so this count equals rowCount + 1.
			for (int i = 0; i < sheet.getPhysicalNumberOfRows(); i++) {
				Row row = sheet.getRow(i);
				// Each row is 20 points high and each used column 100 * 50 = 5000 units wide; POI
				// counts column width in 1/256 of a character, so that is about 19.5 characters.
				row.setHeightInPoints(20);
				for (int k = 0; k < row.getLastCellNum(); k++) {
					row.getCell(k).setCellStyle(style);
					sheet.setColumnWidth(k, 100 * 50);
				}			
			}
			sheet.setColumnWidth(0, 100 * 50);
			// The stream is not closed if write throws; any failure is printed and returns false.
			FileOutputStream fileOut = new FileOutputStream(file);
			workbook.write(fileOut);
			fileOut.flush();
			fileOut.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/*
	 * 根据定义名称获取Excel的单元格值，
	 * 注：如果在Excel定义名称时为多个单元格，则按照从左到右、从上往下的顺序返回数组。
	 */
	public static String[] getCellValueByName(File file, String cellName) {
		// Stays null unless the name is found and its cells are read, so an IOException also ends
		// in a null return.
		String[] cellValue = null;
		try {
			log.info("file:" + file.getAbsolutePath());
			FileInputStream fileIn = new FileInputStream(file);
			Workbook workbook = null;

			// (?i) makes only the extension case-insensitive: "Data.XLSX" loads as XSSF, while
			// .xls or any other name is parsed as HSSF.
			boolean isExcelX = file.getName().matches("^.+\\.(?i)(xlsx)$");
			if (isExcelX) {
				workbook = new XSSFWorkbook(fileIn);
			} else {
				workbook = new HSSFWorkbook(fileIn);
			}

			// A negative index means the workbook defines no such name; that case returns null,
			// not an empty array.
			int nameIndex = workbook.getNameIndex(cellName);
			log.info("nameIndex:" + nameIndex);
			if (nameIndex < 0) {
				return null;
			}

			Name name = workbook.getNameAt(nameIndex);
			// The name's formula text, such as Sheet1!$A$1:$B$2, becomes an area whose cells are
			// listed as A1, B1, A2, B2 for that example.
			AreaReference aref = new AreaReference(name.getRefersToFormula());
			CellReference[] cellRef = aref.getAllReferencedCells();
			cellValue = new String[cellRef.length];
			for (int i = 0; i < cellRef.length; i++) {
				// Each reference carries its own sheet name, so one name may point into any sheet.
				// The value is cell.toString(), so a numeric 12 reads as "12.0", unlike
				// readExcel's getRightStr output.
				Sheet sheet = workbook.getSheet(cellRef[i].getSheetName());
				Row row = sheet.getRow(cellRef[i].getRow());
				Cell cell = row.getCell(cellRef[i].getCol());
				cellValue[i] = cell.toString();
				log.info("cellValue:" + cellValue[i]);
			}
			return cellValue;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cellValue;
	}
	
	/**
	 * 功能说明：读取标准Excel文件，文件的第一个sheet，第二行为第一数据行，并且，第一列必须有数据（否则返回null）；<br>
	 * 根据行列依次读取数据组装成集合，跳过空行，在空列处会补空字符串至规则列数。<br>
	 * 返回结果是List套List，其中内层的List的元素依照单元格的从左到右的顺序读取，其中每一个元素为String；返回结果的外层List的元素依照单元格的从上到下的顺序读取<br>
	 * Excel文件名：不限制，文件类型为正规Excel文件，xls、xlsx。<br>
	 * Excel文件的格式：sheet的列顺序另行</br>
	 * 
	 * >>>>>>>>>>第一个sheet的第一行
	 * >>>>>第一列|第二列|第三列...依此类推...
	 * -----------|------|-----<br>
	 * -----------|------|-----<br>
	 * -----------|------|-----<br>
	 * 第三行数据 ---------------<br>
	 * 第四行数据 ---------------<br>
	 * 第五行数据 ---------------<br>
	 * 第六行数据 ---------------<br>
	 * ......<br>     
	 */           
	public static List<ArrayList<String>> readExcel(File file) {                   
	    try {             
		    log.info("file:" + file.getAbsolutePath());			
			FileInputStream fileIn = new FileInputStream(file);
			Workbook workbook = null;
			boolean isExcelX = file.getName().matches("^.+\\.(?i)(xlsx)$");
			if (isExcelX) {
				workbook = new XSSFWorkbook(fileIn);
			} else {
				workbook = new HSSFWorkbook(fileIn);
			}
			
			Sheet sheet = workbook.getSheetAt(0);
			log.info("sheet:" + workbook.getSheetName(0));
			
			if(sheet.getRow(1)==null || sheet.getRow(1).getCell(0) == null) {
				log.info("sheet.getRow(0).getCell(0) == null");
				return null;
			}
			List<ArrayList<String>> listDatas = new ArrayList<ArrayList<String>>();

			// totalRows only gates the column count; the row loop below goes by getLastRowNum.
			Integer totalRows = sheet.getPhysicalNumberOfRows();// 已定义的行数
			Integer totalCells = 0;
			// The column count comes from the second row's last cell index, so columns to the
			// right of that row's last cell are never read.
			if (totalRows.intValue() >= 1 && sheet.getRow(1) != null) {
				// 以第二行的单元格数作为列数
				totalCells = (int) sheet.getRow(1).getLastCellNum();
			}

			String cellValue = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Row 0, the header row, is read too and becomes the first inner list. Rows that were
			// never created are skipped, so list positions need not match sheet row numbers. Each
			// kept row yields exactly totalCells strings, with "" for missing cells.
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				if (row == null)
					continue;
				ArrayList<String> listRows = new ArrayList<String>();
				for (short c = 0; c < totalCells; c++) {
					Cell cell = row.getCell(c);
					cellValue = "";
					if (null == cell)
						cellValue = "";
					else {
						// A formula cell is read by the type of its cached result.
						int type = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
						// 判断是否是日期格式
						if (type == Cell.CELL_TYPE_NUMERIC) {// 日期的判断//数字也要判断它是否是日期格式
                            // The check looks at the cell's number format, so a number in a
                            // date-formatted cell comes out as a date string and never reaches
                            // getRightStr.
                            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                //判断是否为日
                                Date date = cell.getDateCellValue();
                            	if(date == null) cellValue = "";
                            	else cellValue = sdf.format(date);                              
                            }
                            else {
                                //否
                                cellValue = getRightStr(cell.getNumericCellValue() + "");
                            }
                        }
						else if (Cell.CELL_TYPE_STRING == type) {
							cellValue = cell.getStringCellValue().trim();
						} else if (Cell.CELL_TYPE_BOOLEAN == type) {
							cellValue = cell.getBooleanCellValue() + "";
						}
						else if (Cell.CELL_TYPE_FORMULA == cell.getCellType()) {
							// A formula whose cached result is none of the above reads as empty.
							cellValue = "";
						}
						else {
							// Blank and other cells fall back to toString.
							cellValue = cell.toString().trim();
						}
						
					}
					listRows.add(cellValue);
				}
				listDatas.add(listRows);
			}
			fileIn.close();
			return listDatas;
	    }
	    catch(IOException e) {
	    	e.printStackTrace();
	    	// The dialog has no parent window, and the method returns null, the same result as a
	    	// sheet without a second row.
	    	JOptionPane.showMessageDialog(null, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
	    	return null;
	    }
	}
    
    /**
	 * 规范科学计数法字符串，防止被转为科学计数法
	 * @Param sNum 数字字符串
	 * @return String
	 */
	private static String getRightStr(String sNum) {
		//"#.000000"->6位小数
		DecimalFormat decimalFormat = new DecimalFormat("#.000000");

		// The number is parsed back from the string and formatted to six decimals with
		// DecimalFormat's default half-even rounding. This also avoids the exponent form of
		// Double.toString: 1.0E10 becomes "10000000000.000000".
		String resultStr = decimalFormat.format(new Double(sNum));

		// An all-zero fraction is dropped, so "12.000000" becomes "12", while "3.500000" stays as
		// it is.
		if (resultStr.matches("^[-+]?\\d+\\.[0]+$")) {
			resultStr = resultStr.substring(0, resultStr.indexOf("."));
		}
		return resultStr;
	}
	
	
	/**
	 * 另存为Excel文件选择框
	 * @param f
	 * @return
	 */
	public static File saveExcelChooser(File f) {
		File dir = null;

		JFileChooser chooser = new JFileChooser();

		// With the all-files entry removed, the xlsx filter is the only choice in the type
		// drop-down.
		chooser.setAcceptAllFileFilterUsed(false);
		File currentDir = FileSystemView.getFileSystemView().getDefaultDirectory();
		chooser.setCurrentDirectory(currentDir);
		String dialogTitle = "Microsoft Excel 工作表";
		String descriptions = dialogTitle + "（*.xlsx）";
		String[] saveType = { "xlsx" };
		chooser.setFileFilter(new FileNameExtensionFilter(descriptions, saveType)); // 为了保存类型是下拉框,"Microsoft
																					// Excel 工作表（*.xlsx）
		// 如果传入文件，选定文件
		if (f != null) {
			chooser.setSelectedFile(f);
		}
		// A new, never-shown Frame is the parent, and the call blocks until the user closes the
		// dialog.
		int returnVal = chooser.showSaveDialog(new Frame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			dir = chooser.getSelectedFile();
			System.out.println("saveExcelChooser1:" + dir.getPath());
			// A path not ending in ".xlsx" gets it appended, so "report" becomes "report.xlsx"; on
			// cancel dir stays null.
			if (!dir.getPath().endsWith(".xlsx")) {
				dir = new File(dir.getPath() + ".xlsx");
			}
			System.out.println("saveExcelChooser2:" + dir.getPath());
		}
		return dir;
	}

	// ============================文件选择框==========================

    /* 过滤不需要的文件类型
     * fileType={{".txt","文本文件"},{".bat","批处理文件"}}
     */
	public static File openFileChooser(final String[][] fileTypes) {
		File file = null;
		JFileChooser chooser = new JFileChooser();

		// Each setFileFilter call also adds the filter to the choosable list and makes it current,
		// so the last fileTypes entry is the one selected when the dialog opens.
		for (final String fileType[] : fileTypes) {
			chooser.setFileFilter(new FileFilter() {// 过滤文件格式
						public boolean accept(File file) {
							// fileType[0] is compared with the lower-cased name using endsWith, so
							// it must be lower-case, like ".txt". Directories always pass, so the
							// user can move through folders.
							if (file.getName().toLowerCase().endsWith(fileType[0]) || file.isDirectory()) {
								return true;
							}
							return false;
						}

						public String getDescription() {
							return fileType[1];
						}
					});
		}
		
		chooser.setAcceptAllFileFilterUsed(false);//不用系统默认的文件格式过滤了
		chooser.setMultiSelectionEnabled(false);// 设置是否允许多选
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // 可以选择的类型 :只是文件
		File desktopDir = FileSystemView.getFileSystemView().getHomeDirectory();// 桌面的实际路径。
		chooser.setSelectedFile(desktopDir); // 默认显示的目录
		int returnVal = chooser.showOpenDialog(new Frame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			if (file == null) {
				JOptionPane.showMessageDialog(new Frame(), "file not exists");
				return null;
			}
		}
		return file;
	}

	/* 过滤不需要的文件类型
     * fileType={{".txt","文本文件"},{".bat","批处理文件"}}*/
	public static File[] openFileChoosers(final String[][] fileTypes) {
		File[] files = null;
		JFileChooser chooser = new JFileChooser();

		for (final String fileType[] : fileTypes) {
			chooser.setFileFilter(new FileFilter() {// 过滤文件格式
				public boolean accept(File file) {
					if (file == null) {
						return false;
					}
					if (file.isDirectory()) {
						return true;
					}
					// fileType[0] is passed to CommonUtil.split2Vector with ";", and any returned
					// part equal to the file's extension, ignoring case, accepts the file. The
					// extension keeps its dot, so each part needs one too.
					final String fileTypeStr = fileType[0];
					final String extension = getExtension(file);
					final Vector<String> fileTypePartVec = CommonUtil.split2Vector(fileTypeStr, ";");
					for (final String fileTypePart : fileTypePartVec) {
						if (extension != null && extension.equalsIgnoreCase(fileTypePart)) {
							return true;
						}
					}
					return false;
				}

				public String getDescription() {
					return fileType[1];
				}

				private String getExtension(File f) {
					if (f != null) {
						String filename = f.getName();
						int i = filename.lastIndexOf('.');
						// Only a dot after the first character and before the last counts:
						// "Report.XLSX" gives ".xlsx", while ".profile", "notes." and "README"
						// give null and are rejected.
						if (i > 0 && i < filename.length() - 1) {
							return filename.substring(i).toLowerCase();
						}
					}
					return null;
				}
			});
		}
		
		chooser.setAcceptAllFileFilterUsed(false);//不用系统默认的文件格式过滤了
		chooser.setMultiSelectionEnabled(true);// 设置是否允许多选
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // 可以选择的类型 :只是文件
		File desktopDir = FileSystemView.getFileSystemView().getHomeDirectory();// 桌面的实际路径。
		chooser.setSelectedFile(desktopDir); // 默认显示的目录
		int returnVal = chooser.showOpenDialog(new Frame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// With multi-selection on, every picked file is returned; on cancel files stays null.
			files = chooser.getSelectedFiles();
			if (files == null) {
				JOptionPane.showMessageDialog(new Frame(), "file not exists");
				return null;
			}
		}
		return files;
	}
}
