/*
 * Response bean for an area weather forecast call. It extends ReplyInfo and adds a publish time,
 * kept as a string, and a list of WeatherForecastInfo entries.
 */
package com.bradalor.cloud.sdk.bean.basp;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.util.List;

public class AreaWeatherForecastInfoReply extends ReplyInfo {

	private static final long serialVersionUID = 1618116577735206340L;
	private String publishTime;
	/**
	 * The setter stores the list reference it is given and accepts null, so later changes to that
	 * list show through the getter.
	 */
	private List<WeatherForecastInfo> weatherForecastList;

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public List<WeatherForecastInfo> getWeatherForecastList() {
		return weatherForecastList;
	}

	public void setWeatherForecastList(List<WeatherForecastInfo> weatherForecastList) {
		this.weatherForecastList = weatherForecastList;
	}
	
}
