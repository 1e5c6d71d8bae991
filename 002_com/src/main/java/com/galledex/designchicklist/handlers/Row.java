/*
 * Mutable holder for one table row: eight string fields, each with a getter and a setter, read
 * column by column by TableLabelProvider.
 */
package com.galledex.designchicklist.handlers;

public class Row {
	/**
	 * Fields start as empty strings, but a null passed to the constructor or a setter replaces
	 * that default.
	 */
	private String num = "";
	private String type = "";
	private String context = "";
	private String sugges = "";
	private String makes = "";
	private String noin = "";
	private String result = "";
	private String isaccept = "";

	/**
	 * Arguments come in display order, with noin and result before sugges and makes, which differs
	 * from the field order. TableLabelProvider columns 0 to 7 follow this same argument order.
	 */
	public Row(String num, String type, String context, String noin,
			String result, String sugges, String makes, String isaccept) {
		setnum(num);
		settype(type);
		setcontext(context);
		setnoin(noin);
		setresult(result);
		setsugges(sugges);
		setmakes(makes);
		setisaccept(isaccept);

	}

	public void setisaccept(String isaccept) {
		this.isaccept = isaccept;
	}

	public void setnum(String num) {
		this.num = num;
	}

	public void settype(String type) {
		this.type = type;
	}

	public void setcontext(String context) {
		this.context = context;
	}

	public void setnoin(String noin) {
		this.noin = noin;
	}

	public void setresult(String result) {
		this.result = result;
	}

	public void setsugges(String sugges) {
		this.sugges = sugges;
	}

	public void setmakes(String makes) {
		this.makes = makes;
	}

	public String getnum() {
		return num;
	}

	public String gettype() {
		return type;
	}

	public String getcontext() {
		return context;
	}

	public String getnoin() {
		return noin;
	}

	public String getresult() {
		return result;
	}

	public String getsugges() {
		return sugges;
	}

	public String getmakes() {
		return makes;
	}

	public String getisaccept() {
		return isaccept;
	}
}
