/*
 * Serializable bundle of three forecasts plus the time they were fetched. Today's forecast is a
 * TodayWeather, the next two days are Weather, and each field stays null until its setter is
 * called.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;
import java.util.Date;

public class ThreeDaysWeather implements Serializable {

    /**
     * Fixed stream version for Java serialization. Writing succeeds only if the non-null
     * TodayWeather and Weather objects are serializable themselves.
     */
    private static final long serialVersionUID = 1031904724996170687L;

    private TodayWeather todayWeather = null;

    private Weather tomorrowWeather = null;

    private Weather dayAfterTomorrowWeather = null;

    /**
     * setGotTime stores the Date it is given rather than a copy, so later changes to that Date
     * show up here.
     */
    private Date gotTime = null;

    public Weather getDayAfterTomorrowWeather() {
        return dayAfterTomorrowWeather;
    }

    public Date getGotTime() {
        return gotTime;
    }

    public TodayWeather getTodayWeather() {
        return todayWeather;
    }

    public Weather getTomorrowWeather() {
        return tomorrowWeather;
    }

    public void setDayAfterTomorrowWeather(Weather dayAfterTomorrowWeather) {
        this.dayAfterTomorrowWeather = dayAfterTomorrowWeather;
    }

    public void setGotTime(Date gotTime) {
        this.gotTime = gotTime;
    }

    public void setTodayWeather(TodayWeather todayWeather) {
        this.todayWeather = todayWeather;
    }

    public void setTomorrowWeather(Weather tomorrowWeather) {
        this.tomorrowWeather = tomorrowWeather;
    }

}
