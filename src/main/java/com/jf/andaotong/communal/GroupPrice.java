/*
 * A plain value holder for one group price: member count, day count and discount, each kept as an
 * unparsed String, with getters, setters and a toString listing all three.
 */
package com.jf.andaotong.communal;

public class GroupPrice {

	String members;// 人数
	String days;// 天数
	String discount;// 折扣大小

	public GroupPrice() {
	}

	public GroupPrice(String members, String days, String discount) {
		super();
		this.members = members;
		this.days = days;
		this.discount = discount;
	}

	public String getDays() {
		return days;
	}

	public String getDiscount() {
		return discount;
	}

	public String getMembers() {
		return members;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	@Override
	public String toString() {
		return "GroupPrice [members=" + members + ", days=" + days + ", discount=" + discount
				+ "]";
	}

}
