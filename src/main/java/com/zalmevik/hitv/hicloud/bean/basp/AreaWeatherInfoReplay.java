/*
 * Holds current weather for one area: a reply code and publish time, temperature, humidity,
 * weather and wind-direction codes with their names, and wind force. A separate air-quality block
 * has its own publish time, pm25 and aqi. Every method is a setter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;

public class AreaWeatherInfoReplay implements Serializable {

    private int reply;
    private String publishTime;
    /**
     * temperature, humidity and windForce are ints, so fractional readings cannot be held, and
     * each reads 0 until set, the same as a real reading of 0.
     */
    private int temperature;
    private int humidity;
    /**
     * Each code field is paired with a name field and set separately, and nothing keeps a code and
     * its name in step.
     */
    private String weatherCode;
    private String weatherName;
    private int windForce;
    private String windDirectionCode;
    private String windDirectionName;
    /**
     * aqiPublishTime is separate from publishTime, so the air-quality values can carry a different
     * time from the weather readings.
     */
    private String aqiPublishTime;
    private int pm25;
    private int aqi;
    private ErrorInfo error;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public void setWindForce(int windForce) {
        this.windForce = windForce;
    }

    public void setWindDirectionCode(String windDirectionCode) {
        this.windDirectionCode = windDirectionCode;
    }

    public void setWindDirectionName(String windDirectionName) {
        this.windDirectionName = windDirectionName;
    }

    public void setAqiPublishTime(String aqiPublishTime) {
        this.aqiPublishTime = aqiPublishTime;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }
}
