/*
 * Serializable value object describing one booked trip order: identifiers, price and ticket
 * counts, contact details, booking and cancellation times, confirmation flags and five value-added
 * service flags. It only stores what callers set and hands it back through matching getters and
 * setters, plus a toString that lists every field. No constructor is declared, so a fresh instance
 * holds null for every String and 0 for every int until its setters run. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding, removing or retyping fields
 * changes it.
 */
package com.jf.andaotong.communal;

import java.io.Serializable;

public class Mytrip implements Serializable 
{
  private String orderNumer; //订单编号
  private String tripname;   //出游名称
  private int orderId;       //订单 id 
  private int lineId;        //线路ID
  /**
   * Prices and counts are plain ints with no unit or limit enforced here; tickets and discount are
   * set independently, so nothing keeps discount at or below tickets.
   */
  private int tourPrice;     //出游价格
  private int tickets;       //出游总票数
  private int discount;      //出游优惠票数
  private int subscription;  //预定时间
  //选择某组 用户群
  private String travelName;      //群名
  private String merchantPhone;   //商家服务电话
  private String mobilePhone;     //手机号
  private String providerMemo;    //商家备注信息
  // 线路以外的信息
  private String bookingTime;         //出游预定时间
  private String debookingTime;       //撤销预定时间
  private String ticketDate;          //订票日期
  /**
   * The four status fields are raw ints whose meaning is set by callers; the class places no range
   * on them and links none to another, so setting unsubscribe does not clear confirm.
   */
  private int confirm;                //确认乘坐
  private int unsubscribe;            //退订出游
  private int taconfirm;              //地接确认乘坐
  private int confirmRst;             //地接确认乘坐
  //增值选择项
  private int transportation;
  //交通增值标识
  private int ticket;
  //门票增值标识
  private int hotel;
  //酒店增值标识
  private int guiding;
  //导游增值标识
  private int dining;
  //餐饮增值标识

  public String getTravelName() {
	return travelName;
  }

/**
 * Setters store the argument as given, with no trimming, range check or null check.
 */
public void setTravelName(String travelName) {
	this.travelName = travelName;
  }

public void setUnsubscribe(int unsubscribe) {
	this.unsubscribe = unsubscribe;
  }

public void setConfirm(int confirm) {
	this.confirm = confirm;
  }
  
public void setTaconfirm(int taconfirm) {
	this.taconfirm = taconfirm;
}
public void setConfirmRst(int confirmRst) {
	this.confirmRst = confirmRst;
}

public int getTaconfirm() {
	return taconfirm;
}
public void setBookingTime(String bookingTime) {
	this.bookingTime = bookingTime;
 }
  
  
  public void setDebookingTime(String debookingTime) {
	this.debookingTime = debookingTime;
 }
  
  
 public String getBookingTime() { 
	return bookingTime;
}
  
  
public String getDebookingTime() {
	return debookingTime;
}
 
public int getConfirm() {
	return confirm;
}
 
public int getUnsubscribe() {
	return unsubscribe;
}

  
  
  public int getOrderId() {
	return orderId;
}
  
  
  public void setOrderId(int orderId) {
	this.orderId = orderId;
} 

  
  public int getLineId() {
	return lineId;
}
  
  
 public void setLineId(int lineId) {
	this.lineId = lineId;
}
  
  
 public int getTourPrice() {
	return tourPrice;
 }
  
  
  public String getTripname() {
	 return tripname;
  }
   
  
  public int getTickets() {
	return tickets;
}
 
  
  public void setTickets(int tickets) {
	this.tickets = tickets;
}
  
  
  public int getSubscription() {
	return subscription;
  }

	public int getDiscount() {
		return discount;
	}

 public String getOrderNumer() {
	return orderNumer;
  } 
  
 public void setTourPrice(int tourPrice) {
	this.tourPrice = tourPrice;
} 
 
 public void setOrderNumer(String orderNumer) {
	this.orderNumer = orderNumer;
}
 
 public void setTripname(String tripname) {
	this.tripname = tripname;
} 

public String getMerchantPhone() {
	return merchantPhone;
}

public String getTicketDate() {
	return ticketDate;
}

public void setTicketDate(String ticketDate) {
	this.ticketDate = ticketDate;
}

public String getMobilePhone() {
	return mobilePhone;
}

public String getProviderMemo() {
	return providerMemo;
}

public void setProviderMemo(String providerMemo) {
	this.providerMemo = providerMemo;
}

public void setMerchantPhone(String merchantPhone) {
	this.merchantPhone = merchantPhone;
}

public int getTransportation() {
	return transportation;
}

public int getTicket() {
	return ticket;
}

public void setTicket(int ticket) {
	this.ticket = ticket;
}

public int getHotel() {
	return hotel;
}

public void setHotel(int hotel) {
	this.hotel = hotel;
}

public int getGuiding() {
	return guiding;
}

public void setGuiding(int guiding) {
	this.guiding = guiding;
}

public int getDining() {
	return dining;
}

public void setDining(int dining) {
	this.dining = dining;
}

public void setTransportation(int transportation) {
	this.transportation = transportation;
}

public void setMobilePhone(String mobilePhone) {
	this.mobilePhone = mobilePhone;
}

public void setDiscount(int discount) {
	this.discount = discount;
}

public void setSubscription(int subscription) {
	this.subscription = subscription;
}

public int getConfirmRst() {
	return confirmRst;
}

@Override
public String toString()
{
	// Builds one line with each field as name=value in declaration order; null Strings print as
	// the text null, and the phone numbers and memo appear verbatim.
	return  "Mytrip [orderNumer=" + orderNumer + ", tripname=" + tripname + ", orderId=" + orderId + ", lineId=" + lineId
			+ ", tourPrice=" + tourPrice + ", tickets=" + tickets + ", discount=" + discount + ", subscription="
			+ subscription + ", travelName=" + travelName + ", merchantPhone=" + merchantPhone + ", mobilePhone="
			+ mobilePhone + ", providerMemo=" + providerMemo + ", bookingTime=" + bookingTime + ", debookingTime="
			+ debookingTime + ", ticketDate=" + ticketDate + ", confirm=" + confirm + ", unsubscribe=" + unsubscribe
			+ ", taconfirm=" + taconfirm + ", confirmRst=" + confirmRst + ", transportation=" + transportation
			+ ", ticket=" + ticket + ", hotel=" + hotel + ", guiding=" + guiding + ", dining="+ dining + "]";
}

}
