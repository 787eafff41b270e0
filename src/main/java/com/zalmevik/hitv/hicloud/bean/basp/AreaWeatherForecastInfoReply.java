/*
 * Holds a reply code, a publish time string, an error and a list of WeatherForecastInfo entries,
 * all written through setters with no getter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import java.io.Serializable;
import java.util.List;

public class AreaWeatherForecastInfoReply implements Serializable {

    private int reply;
    private String publishTime;
    private ErrorInfo error;
    /**
     * The list is stored as passed. Java serialization also writes it, so the list and its
     * elements must be serializable too.
     */
    private List<WeatherForecastInfo> weatherForecastList;

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public void setWeatherForecastList(List<WeatherForecastInfo> weatherForecastList) {
        this.weatherForecastList = weatherForecastList;
    }
}
