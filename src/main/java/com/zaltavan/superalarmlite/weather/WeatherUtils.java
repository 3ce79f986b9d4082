package com.zaltavan.superalarmlite.weather;

public class WeatherUtils {
    
	/**
	 * @param tFahrenheit Fahrenheit temperature to convert
	 * @return the temperature in Celsius
	 */
	public static int fahrenheitToCelsius(int tFahrenheit) {
		// Float arithmetic then truncation toward zero, e.g. 50F gives 10 and 0F gives -17.
		return (int) ((5.0f/9.0f)*(tFahrenheit - 32));
	}
	
	/**
	 * @param tCelsius Celsius temperature to convert
	 * @return the temperature in Fahrenheit
	 */
	public static int celsiusToFahrenheit(int tCelsius) {
		// 9/5f is float, so 1.8 is used, not integer 1; e.g. 37C gives 98.
		return (int) ((9/5f)*tCelsius + 32);
	}
	
}
