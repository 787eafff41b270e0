/*
 * Holds one forecast entry as twelve String fields split into a day half and a night half. Each
 * half has a temperature, a weather code and name, a wind force, and a wind direction code and
 * name. Every value is stored as given through its setter, with no parsing, and the class exposes
 * no getter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;

public class WeatherForecastInfo implements Serializable {

    /**
     * Temperature and wind force are Strings, not numbers, so any units or ranges the values carry
     * are not checked here.
     */
    private String dayTemperature;
    /**
     * Code and name are separate fields kept side by side, and nothing ties them together, so
     * setting one does not update the other.
     */
    private String dayWeatherCode;
    private String dayWeatherName;
    private String dayWindForce;
    private String dayWindDirectionCode;
    private String dayWindDirectionName;
    /**
     * The night fields mirror the day fields one for one, so an entry that is only partly filled
     * leaves the unset half at null.
     */
    private String nightTemperature;
    private String nightWeatherCode;
    private String nightWeatherName;
    private String nightWindForce;
    private String nightWindDirectionCode;
    private String nightWindDirectionName;

    public void setDayTemperature(String dayTemperature) {
        this.dayTemperature = dayTemperature;
    }

    public void setDayWeatherCode(String dayWeatherCode) {
        this.dayWeatherCode = dayWeatherCode;
    }

    public void setDayWeatherName(String dayWeatherName) {
        this.dayWeatherName = dayWeatherName;
    }

    public void setDayWindForce(String dayWindForce) {
        this.dayWindForce = dayWindForce;
    }

    public void setDayWindDirectionCode(String dayWindDirectionCode) {
        this.dayWindDirectionCode = dayWindDirectionCode;
    }

    public void setDayWindDirectionName(String dayWindDirectionName) {
        this.dayWindDirectionName = dayWindDirectionName;
    }

    public void setNightTemperature(String nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    public void setNightWeatherCode(String nightWeatherCode) {
        this.nightWeatherCode = nightWeatherCode;
    }

    public void setNightWeatherName(String nightWeatherName) {
        this.nightWeatherName = nightWeatherName;
    }

    public void setNightWindForce(String nightWindForce) {
        this.nightWindForce = nightWindForce;
    }

    public void setNightWindDirectionCode(String nightWindDirectionCode) {
        this.nightWindDirectionCode = nightWindDirectionCode;
    }

    public void setNightWindDirectionName(String nightWindDirectionName) {
        this.nightWindDirectionName = nightWindDirectionName;
    }
}
