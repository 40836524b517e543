/*
 * Holds one route item as a Base subtype: int id and lineId, string spotId, name, priceNote and
 * duration, and ints schedules, tourOrder and showType. Fields start at 0 or empty, the setters do
 * no checks, and toString prints every field.
 */
package com.jf.andaotong.entity;

public class RoutesDetailItemEntity extends Base {
	/**
	 * Fixed stream version, so Java serialization keeps the same id when fields change, if Base
	 * makes this class serializable.
	 */
	private static final long serialVersionUID = 5895104841986111884L;
	private int id = 0;
	private int lineId = 0;
	private int schedules = 0;
	private String itemType = "";
	private String spotId = "";
	private String name = "";
	private String priceNote = "";
	private String duration = "";
	/**
	 * Stored only; no code here orders items by tourOrder.
	 */
	private int tourOrder = 0;
	private int showType = 0;

	public String getDuration() {
		return duration;
	}

	/**
	 * Returns the int id declared here, satisfying a supertype's getId().
	 */
	@Override
	public int getId() {
		return id;
	}

	public String getItemType() {
		return itemType;
	}

	public int getLineId() {
		return lineId;
	}

	public String getName() {
		return name;
	}

	public String getPriceNote() {
		return priceNote;
	}

	public int getSchedules() {
		return schedules;
	}

	public int getShowType() {
		return showType;
	}

	public String getSpotId() {
		return spotId;
	}

	public int getTourOrder() {
		return tourOrder;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriceNote(String priceNote) {
		this.priceNote = priceNote;
	}

	public void setSchedules(int schedules) {
		this.schedules = schedules;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setTourOrder(int tourOrder) {
		this.tourOrder = tourOrder;
	}

	/**
	 * Prints the fields in declaration order. For example, a fresh object gives
	 * "RoutesDetailItemEntity [id=0, lineId=0, schedules=0, itemType=, ...]", where empty strings
	 * show as nothing after "=".
	 */
	@Override
	public String toString() {
		return "RoutesDetailItemEntity [id=" + id + ", lineId=" + lineId
				+ ", schedules=" + schedules + ", itemType=" + itemType
				+ ", spotId=" + spotId + ", name=" + name + ", priceNote="
				+ priceNote + ", duration=" + duration + ", tourOrder="
				+ tourOrder + ", showType=" + showType + "]";
	}

}
