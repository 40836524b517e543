/*
 * Plain data holder for one renewal purchase record: index, length in days, member count, purchase
 * date, price and a used flag. It has getters, setters and a toString listing every field; nothing
 * is validated.
 */
package com.jf.andaotong.communal;

public class XufeiRecord {
	private String id;          //记录索引号
	
	private int days;           //续费时长（天）
	
	private int members;        //续费人数
	
	private String buydate;     //购买日期
	
	private int price;          //价格（元）
	
	/**
	 * Stored as an int, not a boolean; the class puts no limit on its values.
	 */
	private int used;           //是否已使用
	
	public XufeiRecord() {}
	
	/**
	 * Assigns every value unchecked; the no-argument constructor instead leaves the strings null
	 * and the ints zero.
	 */
	public XufeiRecord(String id, int days, int members, String buydate, int price, int used) {
		this.id = id;
		this.days = days;
		this.members = members;
		this.buydate = buydate;
		this.price = price;
		this.used = used;
	}
	
	public String getBuydate() {
		return buydate;
	}

	public int getDays() {
		return days;
	}

	public String getId() {
		return id;
	}

	public int getMembers() {
		return members;
	}

	public int getPrice() {
		return price;
	}

	public int getUsed() {
		return used;
	}

	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setUsed(int used) {
		this.used = used;
	}


	/**
	 * Fields are printed as they are, so a null id or buydate shows as the text null.
	 */
	@Override
	public String toString() {
		return "XufeiRecord [id=" + id + ", days=" + days + ", members="
				+ members + ", buydate=" + buydate + ", price=" + price
				+ ", used=" + used + "]";
	}
}
