/*
 * Holds the details of one tour route as a Base subtype: an int id and name, provider, tour length
 * and price, a group of int fields, fee texts kept as strings, and booking-related ints. Every int
 * starts at 0 and every string starts empty. The setters store values as given, with no range or
 * format checks, so negative prices, days or counts pass straight through.
 */
package com.jf.andaotong.entity;

public class RoutesDetailEntity extends Base {
	/**
	 * Fixed stream version: if Base makes this class serializable, adding or removing fields keeps
	 * this id, so older serialized copies still load, with any new fields left at their Java
	 * defaults.
	 */
	private static final long serialVersionUID = -3277306211116780522L;

	private int id = 0;
	private String name = "";
	private String provider = "";
	private int tourdays = 0;
	/**
	 * tourPrice is a whole-number int; priceUnit is a separate string, and nothing here combines
	 * the two.
	 */
	private int tourPrice = 0;
	private String priceUnit = "";
	/**
	 * Stored only; no code here applies discount to tourPrice.
	 */
	private int discount = 0;
	/**
	 * transportation, ticket, hotel, guiding and dining are plain ints defaulting to 0, and
	 * setting one never touches the fee strings below.
	 */
	private int transportation = 0;
	private int ticket = 0;
	private int hotel = 0;
	private int guiding = 0;
	private int dining = 0;
	/**
	 * Fee amounts are held as text, so any parsing or arithmetic is up to callers; an unset fee
	 * reads as an empty string, never null, unless a setter is given null.
	 */
	private String travellingFee = "";
	private String guidingFee = "";
	private String diningFee = "";
	private String hotelFee = "";
	private String ticketFee = "";
	private String ADTFee = "";
	private String feeNote = "";
	private String note = "";

	/**
	 * regionId and travelAgencyId are string ids, while id itself is an int.
	 */
	private String regionId = "";
	private String travelAgencyId = "";
	private String phone = "";
	/**
	 * leadBooking, leadDebooking, freeService, freeDays, sort and subscription are all plain ints
	 * with default 0 and no validation.
	 */
	private int leadBooking = 0;
	private int leadDebooking = 0;
	private int freeService = 0;
	private int freeDays = 0;
	private int sort = 0;
	private int subscription = 0;
	private String providerMemo = "";

	public String getADTFee() {
		return ADTFee;
	}

	public int getDining() {
		return dining;
	}

	public String getDiningFee() {
		return diningFee;
	}

	public int getDiscount() {
		return discount;
	}

	public String getFeeNote() {
		return feeNote;
	}

	public int getFreeDays() {
		return freeDays;
	}

	public int getFreeService() {
		return freeService;
	}

	public int getGuiding() {
		return guiding;
	}

	public String getGuidingFee() {
		return guidingFee;
	}

	public int getHotel() {
		return hotel;
	}

	public String getHotelFee() {
		return hotelFee;
	}

	@Override
	public int getId() {
		return id;
	}

	public int getLeadBooking() {
		return leadBooking;
	}

	public int getLeadDebooking() {
		return leadDebooking;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getPhone() {
		return phone;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getProvider() {
		return provider;
	}

	public String getProviderMemo() {
		return providerMemo;
	}

	public String getRegionId() {
		return regionId;
	}

	public int getSort() {
		return sort;
	}

	public int getSubscription() {
		return subscription;
	}

	public int getTicket() {
		return ticket;
	}

	public String getTicketFee() {
		return ticketFee;
	}

	public int getTourPrice() {
		return tourPrice;
	}

	public int getTourdays() {
		return tourdays;
	}

	public int getTransportation() {
		return transportation;
	}

	public String getTravelAgencyId() {
		return travelAgencyId;
	}

	public String getTravellingFee() {
		return travellingFee;
	}

	/**
	 * The parameter is named aDTFee because the field starts with capitals; since the names
	 * differ, the assignment needs no this.
	 */
	public void setADTFee(String aDTFee) {
		ADTFee = aDTFee;
	}

	public void setDining(int dining) {
		this.dining = dining;
	}

	public void setDiningFee(String diningFee) {
		this.diningFee = diningFee;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setFeeNote(String feeNote) {
		this.feeNote = feeNote;
	}

	public void setFreeDays(int freeDays) {
		this.freeDays = freeDays;
	}

	public void setFreeService(int freeService) {
		this.freeService = freeService;
	}

	public void setGuiding(int guiding) {
		this.guiding = guiding;
	}

	public void setGuidingFee(String guidingFee) {
		this.guidingFee = guidingFee;
	}

	public void setHotel(int hotel) {
		this.hotel = hotel;
	}

	public void setHotelFee(String hotelFee) {
		this.hotelFee = hotelFee;
	}

	/**
	 * Writes the id field declared here, which is the value getId returns.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setLeadBooking(int leadBooking) {
		this.leadBooking = leadBooking;
	}

	public void setLeadDebooking(int leadDebooking) {
		this.leadDebooking = leadDebooking;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setProviderMemo(String providerMemo) {
		this.providerMemo = providerMemo;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSubscription(int subscription) {
		this.subscription = subscription;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public void setTicketFee(String ticketFee) {
		this.ticketFee = ticketFee;
	}

	public void setTourPrice(int tourPrice) {
		this.tourPrice = tourPrice;
	}

	public void setTourdays(int tourdays) {
		this.tourdays = tourdays;
	}

	public void setTransportation(int transportation) {
		this.transportation = transportation;
	}

	public void setTravelAgencyId(String travelAgencyId) {
		this.travelAgencyId = travelAgencyId;
	}

	public void setTravellingFee(String travellingFee) {
		this.travellingFee = travellingFee;
	}

}
