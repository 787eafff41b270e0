/*
 * Describes one forecast day in twelve text fields: six for day and six for night, with matching
 * names. Every getter returns exactly what its setter stored.
 */
package com.bradalor.cloud.sdk.bean.basp;

import java.io.Serializable;

/**
 * One forecast day, kept as the text the server sends.
 */
public class WeatherForecastInfo implements Serializable {

    /**
     * Java serialization checks this fixed value when reading, so objects serialized earlier still
     * load after a field is added.
     */
    private static final long serialVersionUID = 711094350337506720L;
    /**
     * Temperature and wind force are text here, unlike the ints of the current-weather reply.
     * Callers must parse them and handle non-numeric text themselves.
     */
    private String dayTemperature;
    /**
     * Each weather and wind direction comes as a code plus a name. Nothing keeps the pair
     * consistent.
     */
    private String dayWeatherCode;
    private String dayWeatherName;
    private String dayWindForce;
    private String dayWindDirectionCode;
    private String dayWindDirectionName;
    /**
     * The night fields are independent of the day fields, so either half may be filled while the
     * other stays null.
     */
    private String nightTemperature;
    private String nightWeatherCode;
    private String nightWeatherName;
    private String nightWindForce;
    private String nightWindDirectionCode;
    private String nightWindDirectionName;

    public String getDayTemperature() {
        // Raw text. Integer.parseInt on it throws NumberFormatException for empty or non-numeric
        // text, and a null value must be checked first.
        return dayTemperature;
    }

    public void setDayTemperature(String dayTemperature) {
        this.dayTemperature = dayTemperature;
    }

    public String getDayWeatherCode() {
        return dayWeatherCode;
    }

    public void setDayWeatherCode(String dayWeatherCode) {
        this.dayWeatherCode = dayWeatherCode;
    }

    public String getDayWeatherName() {
        return dayWeatherName;
    }

    public void setDayWeatherName(String dayWeatherName) {
        this.dayWeatherName = dayWeatherName;
    }

    public String getDayWindForce() {
        // Also raw text. It may hold a range or words rather than one number, so do not assume it
        // parses.
        return dayWindForce;
    }

    public void setDayWindForce(String dayWindForce) {
        this.dayWindForce = dayWindForce;
    }

    public String getDayWindDirectionCode() {
        return dayWindDirectionCode;
    }

    public void setDayWindDirectionCode(String dayWindDirectionCode) {
        this.dayWindDirectionCode = dayWindDirectionCode;
    }

    public String getDayWindDirectionName() {
        return dayWindDirectionName;
    }

    public void setDayWindDirectionName(String dayWindDirectionName) {
        this.dayWindDirectionName = dayWindDirectionName;
    }

    public String getNightTemperature() {
        // Raw text, like the day temperature, and it needs the same null and parse handling.
        return nightTemperature;
    }

    public void setNightTemperature(String nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    public String getNightWeatherCode() {
        return nightWeatherCode;
    }

    public void setNightWeatherCode(String nightWeatherCode) {
        this.nightWeatherCode = nightWeatherCode;
    }

    public String getNightWeatherName() {
        return nightWeatherName;
    }

    public void setNightWeatherName(String nightWeatherName) {
        this.nightWeatherName = nightWeatherName;
    }

    public String getNightWindForce() {
        // Raw text, parsed by no code here.
        return nightWindForce;
    }

    public void setNightWindForce(String nightWindForce) {
        this.nightWindForce = nightWindForce;
    }

    public String getNightWindDirectionCode() {
        return nightWindDirectionCode;
    }

    public void setNightWindDirectionCode(String nightWindDirectionCode) {
        this.nightWindDirectionCode = nightWindDirectionCode;
    }

    public String getNightWindDirectionName() {
        return nightWindDirectionName;
    }

    public void setNightWindDirectionName(String nightWindDirectionName) {
        // Stores the value without checking it; passing null clears the field.
        this.nightWindDirectionName = nightWindDirectionName;
    }
}
