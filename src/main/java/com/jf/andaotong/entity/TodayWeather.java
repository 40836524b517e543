/*
 * Today's weather, which adds a real-time temperature to the Weather fields.
 */
package com.jf.andaotong.entity;

public class TodayWeather extends Weather {
	private static final long serialVersionUID = -1529314523971081824L;

	/**
	 * Starts at Integer.MIN_VALUE, which no real reading reaches, so it marks an unset temperature
	 * where 0 could not.
	 */
	private int realTimeTemperature = Integer.MIN_VALUE;

	public TodayWeather() {
		super();
	}

	public int getRealTimeTemperature() {
		return realTimeTemperature;
	}

	public void setRealTimeTemperature(int realTimeTemperature) {
		this.realTimeTemperature = realTimeTemperature;
	}
}
