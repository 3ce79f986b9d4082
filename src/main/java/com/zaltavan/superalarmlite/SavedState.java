package com.zaltavan.superalarmlite;

import com.zaltavan.superalarmlite.weather.WeatherForecastCondition;

import java.util.ArrayList;

/**
 * The data that AlarmClock downloads, kept across configuration changes; each field stays null
 * until it is loaded.
 */
public class SavedState {

	private ArrayList<WeatherForecastCondition> weatherForecastConditions;
	private String news;

	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return weatherForecastConditions;
	}

	public void setWeatherForecastConditions(
			ArrayList<WeatherForecastCondition> weatherForecastConditions) {
		this.weatherForecastConditions = weatherForecastConditions;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
