/*
 * Point-of-interest categories, each with a numeric value, an English key and a Chinese display
 * title, plus lookups from a key or a value back to a constant. Lookup by value covers all fifteen
 * constants, while lookup by name recognises seven of them and returns null for the others.
 */
package com.jf.andaotong.map;

/**
 * POI 类型可扩展
 */
public enum POICategory {
	RESCUE_STATION(0,"rescue_station","救助站"),
	WIKET(1,"wiket","售票窗"),
	RESTAURANT(2,"restaurant","餐厅"),
	TOILET(3,"toilet","洗手间"),
	COMPANION(4,"companion","同伴"),
	EXIT(5,"exit","出口"),
	PARKING(6,"parking","停车场"),
	GARAGE(7,"garage","修车场"),
	HOTEL(8,"hotel","宾馆"),
	PHARMACY(9,"pharmacy","药店"),
	GAS_STATION(10,"gas","加油站"),
	BUS_STATION(11,"bus_station","汽车站"),
	RAILWAY_STATION(12,"railway_station","火车站"),
	AIRPORT(13,"airport","机场"),
	HOSPITAL(14,"hospital","医院");
	
	/**
	 * The values match declaration order, but lookups go through the explicit switch rather than
	 * ordinal().
	 */
	private int value;
	private String name;
	private String title;
	private POICategory(int value,String name,String title){
		this.value = value;
		this.name = name;
		this.title = title;
	}
	/**
	 * Exact, case-sensitive match. A null name throws NullPointerException, and keys such as
	 * "parking" return null.
	 */
	public static POICategory getCategoryByName(String name){
		POICategory category = null;
		if (name.equals(COMPANION.getName())) {
			category = COMPANION;
		}else if(name.equals(EXIT.getName())){
			category =EXIT;
		}else if(name.equals(WIKET.getName())){
			category =WIKET;
		}else if(name.equals(HOTEL.getName())){
			category =HOTEL;
		}else if(name.equals(RESCUE_STATION.getName())){
			category =RESCUE_STATION;
		}else if(name.equals(RESTAURANT.getName())){
			category =RESTAURANT;
		}else if(name.equals(TOILET.getName())){
			category =TOILET;
		}
		return category;
	}
	/**
	 * Values outside 0 to 14 fall through the switch and return null.
	 */
	public static POICategory getCategoryByValue(int categoryID){
		POICategory category = null;
		switch(categoryID) {
			case 0: category = RESCUE_STATION;break;
			case 1: category = WIKET;break;
			case 2: category = RESTAURANT;break;
			case 3: category = TOILET;break;
			case 4: category = COMPANION;break;
			case 5: category = EXIT;break;
			case 6: category = PARKING;break;
			case 7: category = GARAGE;break;
			case 8: category = HOTEL;break;
			case 9: category = PHARMACY;break;
			case 10: category = GAS_STATION;break;
			case 11: category = BUS_STATION;break;
			case 12: category = RAILWAY_STATION;break;
			case 13: category = AIRPORT;break;
			case 14: category = HOSPITAL;break;
		}
		return category;
	}
	/**
	 * English key, which can differ from the constant name: for example, "gas" for GAS_STATION.
	 */
	public String getName(){
		return this.name;
	}
	public String getTitle(){
		return this.title;
	}
	public int getValue(){
		return this.value;
	}
}
