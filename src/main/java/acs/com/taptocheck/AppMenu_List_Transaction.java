/*
 * Holds the display strings of one transaction row, read by the transaction list adapter through
 * its getters; the fields are plain mutable strings with no checks.
 */
package acs.com.taptocheck;

public class AppMenu_List_Transaction {
	private String date;
	private String amount;
	private String type;
	private String transactionLogo;
	private String time;
	
	/**
	 * Parameters come as date, amount, type, time, then logo name, which differs from the field
	 * order, so callers must follow this parameter order.
	 */
	public AppMenu_List_Transaction(String date, String amount, String type, String time, String transactionLogo){
		this.date = date;
		this.amount = amount;
		this.type = type;
		this.transactionLogo = transactionLogo;
		this.time = time;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public String gettransactionLogo() {
		return transactionLogo;
	}
	public void settransactionLogo(String transactionLogo) {
		this.transactionLogo = transactionLogo;
	}
	
	
}
