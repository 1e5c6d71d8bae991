package com.galledex.designchicklist.program;

import java.util.ArrayList;
import java.util.List;

/**
 * What OutputItem writes for one item revision: its "id-name" and the check lines (each line as
 * OutputItem.writeCheckContent reads it).
 */
public class OutputData {
	private String itemName;
	private String designer;
	private String checkDate;
	private List<ArrayList<String>> summaryList;

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	/**
	 * The list is held as given, not copied, so later changes by the caller show here too.
	 */
	public void setSummaryList(List<ArrayList<String>> summaryList) {
		this.summaryList = summaryList;
	}

	public List<ArrayList<String>> getSummaryList() {
		return summaryList;
	}
}
