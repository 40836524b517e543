/*
 * Serializable data holder for one ticket order. It covers station and position, prices and
 * counts, and integer status flags for confirmation, refund and cancellation. It also holds
 * passenger details and time stamps kept as text. There are no checks or logic: every field is set
 * and read directly through its accessor pair, and toString lists them all.
 */
package com.jf.andaotong.communal;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object
 * without extra handling.
 */
public class Mytickets implements Serializable {

	/**
	 * Fields are not initialised: String fields start as null and numeric ones as 0 until set.
	 */
	private int orderId ; // 订单ID
	private String orderNumber; // 订单号
	/**
	 * Departure sequence number as given by the caller; no range is checked.
	 */
	private int index; // 发车序号
	private String name; // 车站名字
	private String address; // 车站地址
	private double locationX; // 纬度
	private double locationY; // 经度
	/**
	 * Prices are whole numbers, so no fractional amount can be stored.
	 */
	private int favorablePrice; // 优惠价格
	/**
	 * tickets and rmb are set independently; nothing here keeps rmb equal to price times count.
	 */
	private int tickets; // 乘车票数
	private int rmb; // 总价格
	private String seatClass; // 购买的票类，硬卧，软卧等
	private String paymentMethod; // 支付方式，抵金券，银联等
	private String notes; // 备注
	private int pricetype;//门市价
	/**
	 * Status values are plain ints with no meaning enforced here; callers decide what each number
	 * stands for.
	 */
	private int confirm;//确认
	private int withdrawed;//已退票
	private int unsubscribe;//取消预订
	private int taconfirm;//票管行确认中
	private int confirmRst;//预定结果
	private int buyingTicket;//购票状态 
	/**
	 * Passenger names and ID documents are each one string, so several passengers share one field
	 * in whatever form the caller writes.
	 */
	private String names;//乘客姓名
	private String IDcards;//身份证件
	private String buyingNote;//购票备注
	private String ticketDelivery;//是否邮递车票
	private String mobilePhone;//手机号码
	/**
	 * Times are stored as text exactly as given; nothing here parses or checks their format.
	 */
	private String bookingTime;//订票时间
	private String debookingTime;//退票时间
	private String takingTime;//取票时间
	private String ticketDate;//上车时间
	
	
	/**
	 * Getters return the stored values directly; Strings are immutable, so callers cannot change
	 * the order through them.
	 */
	public String getAddress() {
		return address;
	}
	public String getBookingTime() {
		return bookingTime;
	}
	public String getBuyingNote() {
		return buyingNote;
	}
	public int getBuyingTicket() {
		return buyingTicket;
	}
	public int getConfirm() {
		return confirm;
	}
	public int getConfirmRst() {
		return confirmRst;
	}
	public String getDebookingTime() {
		return debookingTime;
	}
	public int getFavorablePrice() {
		return favorablePrice;
	}
	public String getIDcards() {
		return IDcards;
	}
	public int getIndex() {
		return index;
	}
	public double getLocationX() {
		return locationX;
	}
	public double getLocationY() {
		return locationY;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public String getName() {
		return name;
	}
	public String getNames() {
		return names;
	}
	public String getNotes() {
		return notes;
	}
	public int getOrderId() {
		return orderId;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public int getPricetype() {
		return pricetype;
	}
	
	public int getRmb() {
		return rmb;
	}
	public String getSeatClass() {
		return seatClass;
	}
	public int getTaconfirm() {
		return taconfirm;
	}
	public String getTakingTime() {
		return takingTime;
	}
	public String getTicketDate() {
		return ticketDate;
	}
	public String getTicketDelivery() {
		return ticketDelivery;
	}
	public int getTickets() {
		return tickets;
	}
	public int getUnsubscribe() {
		return unsubscribe;
	}
	public int getWithdrawed() {
		return withdrawed;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}
	public void setBuyingNote(String buyingNote) {
		this.buyingNote = buyingNote;
	}
	public void setBuyingTicket(int buyingTicket) {
		this.buyingTicket = buyingTicket;
	}
	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
	public void setConfirmRst(int confirmRst) {
		this.confirmRst = confirmRst;
	}
	public void setDebookingTime(String debookingTime) {
		this.debookingTime = debookingTime;
	}
	public void setFavorablePrice(int favorablePrice) {
		this.favorablePrice = favorablePrice;
	}
	/**
	 * The parameter name differs from the field only in case, so the assignment needs no this.
	 * prefix.
	 */
	public void setIDcards(String iDcards) {
		IDcards = iDcards;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setLocationX(double locationX) {
		this.locationX = locationX;
	}
	public void setLocationY(double locationY) {
		this.locationY = locationY;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public void setPricetype(int pricetype) {
		this.pricetype = pricetype;
	}
	
	public void setRmb(int rmb) {
		this.rmb = rmb;
	}
	public void setSeatClass(String seatClass) {
		this.seatClass = seatClass;
	}
	public void setTaconfirm(int taconfirm) {
		this.taconfirm = taconfirm;
	}
	public void setTakingTime(String takingTime) {
		this.takingTime = takingTime;
	}
	public void setTicketDate(String ticketDate) {
		this.ticketDate = ticketDate;
	}
	public void setTicketDelivery(String ticketDelivery) {
		this.ticketDelivery = ticketDelivery;
	}
	public void setTickets(int tickets) {
		this.tickets = tickets;
	}
	public void setUnsubscribe(int unsubscribe) {
		this.unsubscribe = unsubscribe;
	}
	public void setWithdrawed(int withdrawed) {
		this.withdrawed = withdrawed;
	}
	/**
	 * Concatenation prints null for unset String fields. The output carries names, ID cards and
	 * phone number, so it holds personal data wherever it is logged.
	 */
	@Override
	public String toString() {
		return "Mytickets [orderId=" + orderId + ", orderNumber="
				+ orderNumber + ", index=" + index + ", name=" + name
				+ ", address=" + address + ", locationX=" + locationX
				+ ", locationY=" + locationY + ", favorablePrice="
				+ favorablePrice + ", tickets=" + tickets + ", rmb=" + rmb
				+ ", seatClass=" + seatClass + ", paymentMethod="
				+ paymentMethod + ", notes=" + notes + ", pricetype="
				+ pricetype + ", confirm=" + confirm + ", withdrawed="
				+ withdrawed + ", unsubscribe=" + unsubscribe + ", taconfirm="
				+ taconfirm + ", confirmRst=" + confirmRst + ", buyingTicket="
				+ buyingTicket + ", names=" + names + ", IDcards=" + IDcards
				+ ", buyingNote=" + buyingNote + ", ticketDelivery="
				+ ticketDelivery + ", mobilePhone=" + mobilePhone
				+ ", bookingTime=" + bookingTime + ", debookingTime="
				+ debookingTime + ", takingTime=" + takingTime + ", ticketDate="
				+ ticketDate + "]";
	} 
}
