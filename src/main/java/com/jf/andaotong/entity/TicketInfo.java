/*
 * Serializable holder for one spot's ticket data: string and int fields, two double coordinates,
 * and five raw lists. Two static helpers turn a date string containing milliseconds since the
 * epoch into a Date or into formatted text. getWCFDateString calls getWCFDate, so both share its
 * fallback to the current time. The lists start empty, the getters return the live lists, and the
 * setters replace them without copying. toString prints every field, with lists shown through
 * their own toString.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketInfo implements Serializable {
	/**
	 * Fixed stream version 1L. Serializing also requires that every element put into the lists is
	 * serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String spotId = "";
	private String scenicName = "";
	/**
	 * ticketPrice and favorablePrice are strings here, while TicketDetail keeps its prices as
	 * ints.
	 */
	private String ticketPrice = "";
	private String favorablePrice = "";
	private String notes = "";
	private String regionId = "";
	private String travelAgencyId = "";
	private int leadBooking = 0;
	private int leadDebooking = 0;
	private String freeService = "";
	private String openPeriod = "";
	private int subscription = 0;
	private int priceType = 0;
	private int freeDays = 0;
	private String phoneNumber = "";
	private String ticketType = "";
	private String description = "";
	private String serverCriterionTime = "";
	private String ticketDelivery = "";
	private String rebate = "";
	/**
	 * Coordinates default to 0 and are stored as given, without range checks.
	 */
	private double xGravity = 0;
	private double yGravity = 0;

	/**
	 * Raw Lists with no element type, so any object can be added, and readers must cast what they
	 * take out.
	 */
	private List ticketLobby = new ArrayList();
	private List ticketTime = new ArrayList();
	private List ticketSeat = new ArrayList();

	private List tickedetailseat = new ArrayList();
	private List tickedetailshow = new ArrayList();

	/**
	 * The pattern finds the first run of digits, optionally followed by "+" and more digits. Only
	 * group 1 is used, read as milliseconds since the epoch. For example,
	 * "/Date(1300000000000+0800)/" gives group 1 = "1300000000000", so the "+0800" part does not
	 * shift the result. A digit run too long for a long makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public static Date getWCFDate(String wcfJSONDate) {
		Pattern pattern = Pattern.compile("(\\d+)\\+?(\\d+)?");
		Matcher matcher = pattern.matcher(wcfJSONDate);
		Date date = null;
		if (matcher.find()) {
			String t = matcher.group(1);
			date = new Date(Long.parseLong(t));
		} else {
			date = Calendar.getInstance().getTime();
		}
		return date;
	}

	/**
	 * Formats the getWCFDate result as "yyyy-MM-dd HH:mm:ss" in the JVM default time zone;
	 * Locale.ROOT keeps the output independent of the device language. Each call builds its own
	 * SimpleDateFormat, since one shared instance is not thread-safe. For example, an input of 0
	 * milliseconds in a UTC zone gives "1970-01-01 00:00:00".
	 */
	public static String getWCFDateString(String wcfJSONDate) {
		Date date = getWCFDate(wcfJSONDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ROOT);
		return sdf.format(date);
	}

	public String getDescription() {
		return description;
	}

	public String getFavorablePrice() {
		return favorablePrice;
	}

	public int getFreeDays() {
		return freeDays;
	}

	public String getFreeService() {
		return freeService;
	}

	public int getLeadBooking() {
		return leadBooking;
	}

	public int getLeadDebooking() {
		return leadDebooking;
	}

	public String getNotes() {
		return notes;
	}

	public String getOpenPeriod() {
		return openPeriod;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getPriceType() {
		return priceType;
	}


	public String getRebate() {
		return rebate;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getScenicName() {
		return scenicName;
	}

	public String getServerCriterionTime() {
		return serverCriterionTime;
	}

	public String getSpotId() {
		return spotId;
	}

	public int getSubscription() {
		return subscription;
	}


	/**
	 * Returns the live list, so additions made by a caller are seen by this object and by
	 * toString.
	 */
	public List getTickedetailseat() {
		return tickedetailseat;
	}

	public List getTickedetailshow() {
		return tickedetailshow;
	}

	public String getTicketDelivery() {
		return ticketDelivery;
	}

	public List getTicketLobby() {
		return ticketLobby;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public List getTicketSeat() {
		return ticketSeat;
	}

	public List getTicketTime() {
		return ticketTime;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getTravelAgencyId() {
		return travelAgencyId;
	}

	public double getxGravity() {
		return xGravity;
	}

	public double getyGravity() {
		return yGravity;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFavorablePrice(String favorablePrice) {
		this.favorablePrice = favorablePrice;
	}

	public void setFreeDays(int freeDays) {
		this.freeDays = freeDays;
	}

	public void setFreeService(String freeService) {
		this.freeService = freeService;
	}

	public void setLeadBooking(int leadBooking) {
		this.leadBooking = leadBooking;
	}

	public void setLeadDebooking(int leadDebooking) {
		this.leadDebooking = leadDebooking;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setOpenPeriod(String openPeriod) {
		this.openPeriod = openPeriod;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}


	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public void setServerCriterionTime(String serverCriterionTime) {
		this.serverCriterionTime = serverCriterionTime;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}


	/**
	 * Stores the list passed in, so the caller and this object share it; a null argument is
	 * accepted, and later getter calls then return null.
	 */
	public void setTickedetailseat(List tickedetailseat) {
		this.tickedetailseat = tickedetailseat;
	}

	public void setTickedetailshow(List tickedetailshow) {
		this.tickedetailshow = tickedetailshow;
	}

	public void setTicketDelivery(String ticketDelivery) {
		this.ticketDelivery = ticketDelivery;
	}

	public void setTicketLobby(List ticketLobby) {
		this.ticketLobby = ticketLobby;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public void setTicketSeat(List ticketSeat) {
		this.ticketSeat = ticketSeat;
	}

	public void setTicketTime(List ticketTime) {
		this.ticketTime = ticketTime;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public void setTravelAgencyId(String travelAgencyId) {
		this.travelAgencyId = travelAgencyId;
	}

	public void setxGravity(double xGravity) {
		this.xGravity = xGravity;
	}

	public void setyGravity(double yGravity) {
		this.yGravity = yGravity;
	}

	/**
	 * With empty strings, zero numbers and empty lists, the text ends with "ticketLobby=[],
	 * ticketTime=[], ticketSeat=[], tickedetailseat=[], tickedetailshow=[]]".
	 */
	@Override
	public String toString() {
		return "TicketInfo [spotId=" + spotId + ", scenicName=" + scenicName
				+ ", ticketPrice=" + ticketPrice + ", favorablePrice="
				+ favorablePrice + ", notes=" + notes + ", regionId="
				+ regionId + ", travelAgencyId=" + travelAgencyId
				+ ", leadBooking=" + leadBooking + ", leadDebooking="
				+ leadDebooking + ", freeService=" + freeService
				+ ", openPeriod=" + openPeriod + ", subscription="
				+ subscription + ", priceType=" + priceType + ", freeDays="
				+ freeDays + ", phoneNumber=" + phoneNumber + ", ticketType="
				+ ticketType + ", description=" + description
				+ ", serverCriterionTime=" + serverCriterionTime
				+ ", ticketDelivery=" + ticketDelivery + ", rebate=" + rebate
				+ ", xGravity=" + xGravity + ", yGravity=" + yGravity
				+ ", ticketLobby=" + ticketLobby + ", ticketTime=" + ticketTime
				+ ", ticketSeat=" + ticketSeat + ", tickedetailseat="
				+ tickedetailseat + ", tickedetailshow=" + tickedetailshow
				+ "]";
	}

}
