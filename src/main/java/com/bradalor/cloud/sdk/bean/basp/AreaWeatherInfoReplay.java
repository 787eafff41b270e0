/*
 * Holds a snapshot of an area's weather and air quality in plain fields. The setters store values
 * unchanged, so any -1 here is put there by whatever fills the object.
 */
package com.bradalor.cloud.sdk.bean.basp;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Current weather of an area; numeric values the server sends as text are -1 when not a number.
 */
public class AreaWeatherInfoReplay extends ReplyInfo {

    private static final long serialVersionUID = 851741364423228969L;
    /**
     * publishTime and aqiPublishTime are separate texts, so the weather part and the air-quality
     * part can carry different times.
     */
    private String publishTime;
    /**
     * An int, so a fractional reading cannot be stored. Because non-numbers also arrive as -1, a
     * real reading of -1 looks the same as a missing one.
     */
    private int temperature;
    private int humidity;
    /**
     * Weather and wind direction each come as a code and a name. Nothing ties the two together, so
     * they can disagree if set separately.
     */
    private String weatherCode;
    private String weatherName;
    private int windForce;
    private String windDirectionCode;
    private String windDirectionName;
    private String aqiPublishTime;
    /**
     * pm25 and aqi are ints that are 0 until set, and they are independent of each other.
     */
    private int pm25;
    private int aqi;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public int getWindForce() {
        return windForce;
    }

    public void setWindForce(int windForce) {
        this.windForce = windForce;
    }

    public String getWindDirectionCode() {
        return windDirectionCode;
    }

    public void setWindDirectionCode(String windDirectionCode) {
        this.windDirectionCode = windDirectionCode;
    }

    public String getWindDirectionName() {
        return windDirectionName;
    }

    public void setWindDirectionName(String windDirectionName) {
        this.windDirectionName = windDirectionName;
    }

    public String getAqiPublishTime() {
        return aqiPublishTime;
    }

    public void setAqiPublishTime(String aqiPublishTime) {
        this.aqiPublishTime = aqiPublishTime;
    }

    public int getPm25() {
        // Returns 0 when the value was never set, which is not the same as the -1 used for a
        // non-number.
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        // Stores any int; there is no range check.
        this.aqi = aqi;
    }
}
