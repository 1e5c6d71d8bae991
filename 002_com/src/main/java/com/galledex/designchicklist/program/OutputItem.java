/*
 * Fills an .xls workbook with Apache POI, reading it from a path and saving it back to the same
 * path: first fixed header cells, then table rows of string lists. write puts rows from row 10 of
 * "sheet1" and spreads the rest over further chunks of 100, using the column map cellToWrite that
 * it stores before writeRow reads it. writeSummaryItemList instead writes nine-field check rows
 * from row 6 through writingSheet. When a page reaches endLineNo, createNewSheet makes the current
 * template the writing sheet and its clone the next template. Both writers report the outcome
 * through their return value and show a message box when the open fails with the file-in-use text.
 */
package com.galledex.designchicklist.program;

import com.teamcenter.rac.util.MessageBox;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class OutputItem {
	

	/**
	 * Zero-based first data row for write; write sets it to 1 after sheet1 is filled, and the
	 * field keeps that value for later calls on the same instance.
	 */
	private int startLineNo = 10;
	private Sheet templateSheet;
	/**
	 * Target column for each position of a data row; writeRow reads it, so write must store it
	 * first.
	 */
	private int[] cellToWrite;
	private Sheet writingSheet;
	/**
	 * Row index at which writeCheckContent stops filling writingSheet and moves to a new page.
	 */
	private int endLineNo=9999;
	/**
	 * Pairs cellValueList[i] with cellIndexList[i] as {row, column}; since it uses getRow and
	 * getCell, each addressed row and cell must already exist in the template, and cellIndexList
	 * must be at least as long as the value list.
	 */
	public void writeCell(Sheet sheet, List<String> cellValueList, List<int[]> cellIndexList){
		for(int i = 0; i < cellValueList.size(); i++){
			int[] cellIndex = cellIndexList.get(i);
			Row row = sheet.getRow(cellIndex[0]);
			Cell cell = row.getCell(cellIndex[1]);
			cell.setCellValue(cellValueList.get(i));
		}
	}
	/**
	 * Returns 1 when the file is saved, -2 when opening fails with the file-in-use message, and -1
	 * for any other I/O failure.
	 */
	public int write(String filePath, List<ArrayList<String>> dataList, String templateSheetName, 
			List<String> cellValueList, List<int[]> cellIndexList, int[] cellToWrite){
		try {
			this.cellToWrite = cellToWrite;
			FileInputStream file = new FileInputStream(filePath);
			Workbook workbook = new HSSFWorkbook(file);
			Sheet sheet = workbook.getSheet("sheet1");
			//填写每个sheet不变的表头
			writeCell(sheet, cellValueList, cellIndexList);
			//得到每sheet的最大数据量
			int dataListIndex = 0;
			int sheetDataLineCount = 100;
			List<ArrayList<String>> sheetData = null;
			//当数据只需要一个sheet
			if(dataList.size() < sheetDataLineCount){
				sheetData = dataList.subList(0, dataList.size());
				writeSheet(sheet, sheetData, startLineNo);
				FileOutputStream fileOut = new FileOutputStream(filePath);
				workbook.write(fileOut);
				fileOut.close();
				return 1;
			}
			// Otherwise "sheet1" takes only the first 90 rows, and dataListIndex continues from 90.
			sheetData = dataList.subList(0, sheetDataLineCount - 10);
			writeSheet(sheet, sheetData, startLineNo);
			templateSheet = workbook.getSheet(templateSheetName);
			dataListIndex = sheetDataLineCount - 10;
			startLineNo = 1;
			// The remaining rows are written in chunks until the end of the list.
			while(dataListIndex < dataList.size()){
				Sheet modelSheet = cloneNewSheet(workbook, templateSheet);
				sheetData = null;
				// With 250 rows the loop takes 100 (indices 90..189) and then the last 60
				// (190..249), each chunk written from row 1.
				if(dataList.size() - dataListIndex < sheetDataLineCount){
					sheetData = dataList.subList(dataListIndex, dataList.size());
					dataListIndex = dataList.size();
				}
				else{
					sheetData = dataList.subList(dataListIndex, dataListIndex + sheetDataLineCount);
					dataListIndex += sheetDataLineCount;
				}
				writeSheet(modelSheet, sheetData, startLineNo);
			}
			FileOutputStream fileOut = new FileOutputStream(filePath);
			workbook.write(fileOut);
			fileOut.close();
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Only the message text marks the file-in-use case; other FileNotFoundExceptions fall
			// through to return -1.
			if(e.getLocalizedMessage().contains("另一个程序正在使用此文件")){
				MessageBox.post("文件处于打开状态，无法完成导出！", "提示", 2);
				return -2;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * The parameter is a local copy, so advancing it does not change the startLineNo field.
	 */
	public void writeSheet(Sheet sheet, List<ArrayList<String>> sheetData, int startLineNo){
		for(int i = 0; i < sheetData.size(); i++){
			List<String> rowData = sheetData.get(i);
			writeRow(sheet, rowData, startLineNo);
			startLineNo++;
		}
	}
	/**
	 * rowData must hold at least cellToWrite.length values; value i goes to column cellToWrite[i].
	 */
	public void writeRow(Sheet sheet, List<String> rowData, int rowNo){
		Row row = sheet.createRow(rowNo);
		for(int i = 0; i < cellToWrite.length; i++){
			writeCell(row, rowData.get(i), cellToWrite[i]);
		}
	}
	public void writeCell(Row row, String cellValue, int cellNo){
		Cell cell = row.createCell(cellNo);
		cell.setCellValue(cellValue);
	}
	/**
	 * Clones the given sheet into the workbook and stores the clone in templateSheet, then returns
	 * its argument.
	 */
	public Sheet cloneNewSheet(Workbook workbook, Sheet sheet){
		templateSheet = workbook.cloneSheet(workbook.getSheetIndex(sheet));
		//新建一个sheet
		return sheet;
	}
	/**
	 * Returns filePath on success and null on any failure; templateSheetName names the sheet that
	 * is cloned when a page fills.
	 */
	public String writeSummaryItemList(String filePath,
			List<OutputData> modelList, String templateSheetName,
			List<String> cellValueList, List<int[]> cellIndexList, boolean isoutput) {
		try {
			FileInputStream file = new FileInputStream(filePath);
			Workbook workbook = new HSSFWorkbook(file);
			writingSheet = workbook.getSheet("sheet1");
			writeCell(writingSheet, cellValueList, cellIndexList);
			// All models share this running row counter, each continuing where the previous one
			// ended.
			int startLineNo = 6;
			templateSheet = workbook.getSheet(templateSheetName);
			OutputData model;
			for(int i = 0; i < modelList.size(); i++){
				model = modelList.get(i);
				startLineNo = writeModel(startLineNo, model, i + 1, isoutput);
			}
			FileOutputStream fileOut = new FileOutputStream(filePath);
			workbook.write(fileOut);
			fileOut.close();
			return filePath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if(e.getLocalizedMessage().contains("另一个程序正在使用此文件")){
				MessageBox.post("文件处于打开状态，无法完成导出！", "提示", 2);
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the next free row from writeCheckContent; serialNo does not affect the output.
	 */
	public int writeModel(int rowNo, OutputData model, int serialNo, boolean isoutput){
		return writeCheckContent(model.getSummaryList(), rowNo, isoutput);
	}
	
	/**
	 * Each entry needs at least nine values; index 3 is the result, and rows whose result is the
	 * pass value are skipped unless isoutput is true.
	 */
	public int writeCheckContent(List<ArrayList<String>> checkContentList, int rowNo, boolean isoutput){
		for(int i = 0; i < checkContentList.size(); i++){
			List<String> lineList = checkContentList.get(i);
			if(lineList.get(3).equals("通过") && !isoutput){
				continue;
			}
			Row row = writingSheet.createRow(rowNo);
			Cell num =row.createCell(0);
			// On the first page, starting at row 6 gives serial 1, row 7 gives 2, and so on.
			num.setCellValue(rowNo-5);
			//第一列为序号，第二列为设计项为否
			Cell isaccept = row.createCell(1);
			isaccept.setCellValue(lineList.get(6));
			//第三列为设计项分类
			Cell typeCell = row.createCell(2);
			typeCell.setCellValue(lineList.get(0));
			//第四列为检查内容
			Cell checkContentCell = row.createCell(3);
			checkContentCell.setCellValue(lineList.get(1));
			//第七列为检查依据
			Cell refCell = row.createCell(6);
			refCell.setCellValue(lineList.get(2));
			//第八列为检查结果
			Cell resultCell = row.createCell(7);
			resultCell.setCellValue(lineList.get(3));
			//第九列为问题描述
			Cell problemAdviceCell = row.createCell(8);
			problemAdviceCell.setCellValue(lineList.get(4));
			//第十二列为改进建议
			Cell suggestionCell = row.createCell(11);
			suggestionCell.setCellValue(lineList.get(5));
			//第十五列为校核人
			Cell chicker = row.createCell(14);
			chicker.setCellValue(lineList.get(7));
			//第十六列为校核日期
			Cell chickdata = row.createCell(15);
			chickdata.setCellValue(lineList.get(8));
			//当前页写满，创建新页
			if(rowNo==endLineNo){
				rowNo = createNewSheet();
			}else {
				rowNo++;	
			}

		}
		return rowNo;
	}
	
	/**
	 * Later rows go into the old template and the clone waits as the next template, so each page
	 * comes from an unused copy; returns 1 as the first row of the new page.
	 */
	public int createNewSheet(){
		//复制模板Sheet
		int templateSheetIndex = templateSheet.getWorkbook().getSheetIndex(templateSheet);
		Sheet tempSheet = templateSheet.getWorkbook().cloneSheet(templateSheetIndex);
		writingSheet = templateSheet;
		templateSheet = tempSheet;
		return 1;
	}
	
	
	/**
	 * Builds sample input: 3000 models of 8 rows with 6 values each, plus four header values and
	 * their {row, column} positions.
	 */
	public static void main(String[] args) {
		
		List modelList = new ArrayList();
		
		for(int i = 0; i < 3000; i++){
			OutputData model = new OutputData();
			model.setCheckDate("2013-07-01");
			model.setDesigner("tester");
			model.setItemName("hello");
			List dataList = new ArrayList();
			for(int j = 0; j < 8; j++){
				List tempList = new ArrayList();
				for(int h = 0; h < 6; h++){
					tempList.add("you--" + h);
				}
				dataList.add(tempList);
			}
			model.setSummaryList(dataList);
			modelList.add(model);
		}
		List cellValueList = new ArrayList();
		cellValueList.add("productNo");
		cellValueList.add("productName");
		cellValueList.add("itemNo");
		cellValueList.add("itemName");
		List cellIndexList = new ArrayList();
		cellIndexList.add(new int[]{0, 2});
		cellIndexList.add(new int[]{0, 6});
		cellIndexList.add(new int[]{2, 2});
		cellIndexList.add(new int[]{2, 6});
	}
}
