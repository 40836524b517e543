/*
 * Bean for one ticket order. Fields start as null, 0 or false and are filled through setters.
 * Since the class is Serializable, every field value, including each element of the tourists list,
 * must itself be serializable for the order to be written out.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A ticket order on its way to payment. ticketType is "Entertainment" or "ScenicTicket"; payType is
 * 0 full, 1 deposit, 2 free; tourists holds maps with "name" and "id".
 */
public class BookTicket implements Serializable {
	/**
	 * An explicit serialVersionUID keeps serialized orders readable across rebuilds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 799464893899143250L;

	private String name = null;
	private String phoneNo = null;
	/**
	 * The date and the ticket-collection time are kept as unparsed strings, so their format is
	 * whatever the caller passed in.
	 */
	private String date = null;
	private String ticketDelivery = null;
	private String ticketType = null;
	private String seatClass = null;
	/**
	 * All amounts are ints, so no fractions of a unit can be stored; the class does not check that
	 * the total matches price times quantity.
	 */
	private int price = 0;
	private int sumtotal = 0;
	private int totalprice = 0;
	private int subscription = 0;
	/**
	 * Defaults to 0, which means full payment under the codes in the class comment.
	 */
	private int payType = 0;
	private int priceType = 0;
	private String id = null;
	private String taketickettime = null;
	private String travelAgencyId = null;
	private String rebate = null;
	private String postMethod = null;
	/**
	 * A raw List: element types are not checked, so any object can be added.
	 */
	private List tourists = null;
	private boolean payState = false;

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPayType() {
		return payType;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getPostMethod() {
		return postMethod;
	}

	public int getPrice() {
		return price;
	}

	public int getPriceType() {
		return priceType;
	}

	public String getRebate() {
		return rebate;
	}

	public String getSeatClass() {
		return seatClass;
	}

	public int getSubscription() {
		return subscription;
	}

	public int getSumtotal() {
		return sumtotal;
	}

	public String getTaketickettime() {
		return taketickettime;
	}

	public String getTicketDelivery() {
		return ticketDelivery;
	}

	public String getTicketType() {
		return ticketType;
	}

	public int getTotalprice() {
		return totalprice;
	}

	public List getTourists() {
		// Returns the stored list itself rather than a copy, so changes made through it change the
		// order.
		return tourists;
	}

	public String getTravelAgencyId() {
		return travelAgencyId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPayState(boolean payState) {
		this.payState = payState;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setPostMethod(String postMethod) {
		this.postMethod = postMethod;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setSeatClass(String seatClass) {
		this.seatClass = seatClass;
	}

	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}

	public void setSumtotal(int sumtotal) {
		this.sumtotal = sumtotal;
	}

	public void setTaketickettime(String taketickettime) {
		this.taketickettime = taketickettime;
	}

	public void setTicketDelivery(String ticketDelivery) {
		this.ticketDelivery = ticketDelivery;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setTotalprice(int totalprice) {
		this.totalprice = totalprice;
	}

	public void setTourists(List tourists) {
		// Stores the caller's list without copying it, so later edits by the caller show up here.
		this.tourists = tourists;
	}

	public void setTravelAgencyId(String travelAgencyId) {
		this.travelAgencyId = travelAgencyId;
	}
}
