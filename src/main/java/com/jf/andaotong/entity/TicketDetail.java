/*
 * Serializable ticket row for one show date, show and seat class. It holds a remaining count and
 * three int prices, all 0 by default, and its toString prints every field.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;

public class TicketDetail implements Serializable {
	/**
	 * Fixed stream version 1L, so field changes keep serialized copies compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String showDate = "";
	private String show = "";
	private String seatClass = "";
	/**
	 * ticketSurplus is not range-checked, so a negative count is stored as given.
	 */
	private int ticketSurplus = 0;
	/**
	 * price, favorablePrice and basePrice are separate ints; nothing here derives one from
	 * another.
	 */
	private int price = 0;
	private int favorablePrice = 0;
	private int basePrice = 0;

	public int getBasePrice() {
		return basePrice;
	}

	public int getFavorablePrice() {
		return favorablePrice;
	}

	public int getPrice() {
		return price;
	}

	public String getSeatClass() {
		return seatClass;
	}

	public String getShow() {
		return show;
	}

	public String getShowDate() {
		return showDate;
	}

	public int getTicketSurplus() {
		return ticketSurplus;
	}

	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	public void setFavorablePrice(int favorablePrice) {
		this.favorablePrice = favorablePrice;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSeatClass(String seatClass) {
		this.seatClass = seatClass;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public void setTicketSurplus(int ticketSurplus) {
		this.ticketSurplus = ticketSurplus;
	}

	/**
	 * A fresh object prints as "TicketDetail [showDate=, show=, seatClass=, ticketSurplus=0,
	 * price=0, favorablePrice=0, basePrice=0]".
	 */
	@Override
	public String toString() {
		return "TicketDetail [showDate=" + showDate + ", show=" + show
				+ ", seatClass=" + seatClass + ", ticketSurplus="
				+ ticketSurplus + ", price=" + price + ", favorablePrice="
				+ favorablePrice + ", basePrice=" + basePrice + "]";
	}

}
