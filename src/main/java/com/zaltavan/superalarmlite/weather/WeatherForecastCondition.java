package com.zaltavan.superalarmlite.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavan.superalarmlite.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One day of forecast, filled in by WeatherHandler and drawn into a row view by buildView.
 */
public class WeatherForecastCondition {

	private Date date;
	private int dayAverage;
	private int maxTemp;
	private int minTemp;
	private int cloudCoverAmount;
	private int conditionImage;
	
	/**
	 * Five M letters give the full month name, e.g. "2010 March 05".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMMMM dd");
	
	public WeatherForecastCondition() {
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the dayAverage
	 */
	public int getDayAverage() {
		return dayAverage;
	}

	/**
	 * @param dayAverage the dayAverage to set
	 */
	public void setDayAverage(int dayAverage) {
		this.dayAverage = dayAverage;
	}

	/**
	 * @return the maxTemp
	 */
	public int getTempMax() {
		return maxTemp;
	}

	/**
	 * @param tempMax the maxTemp to set
	 */
	public void setTempMax(int tempMax) {
		this.maxTemp = tempMax;
	}

	/**
	 * @return the minTemp
	 */
	public int getTempMin() {
		return minTemp;
	}

	/**
	 * @param tempMin the minTemp to set
	 */
	public void setTempMin(int tempMin) {
		this.minTemp = tempMin;
	}

	/**
	 * @return the cloudCoverAmount
	 */
	public int getCloudCoverAmount() {
		return cloudCoverAmount;
	}

	/**
	 * @param cloudCoverAmount the cloudCoverAmount to set
	 */
	public void setCloudCoverAmount(int cloudCoverAmount) {
		this.cloudCoverAmount = cloudCoverAmount;
	}

	/**
	 * @return the conditionImage
	 */
	public int getConditionImage() {
		return conditionImage;
	}

	/**
	 * @param conditionImage the conditionImage to set
	 */
	public void setConditionImage(int conditionImage) {
		this.conditionImage = conditionImage;
	}
	
	/**
	 * The view must contain every id used below; date must be set first or format throws.
	 */
	public void buildView(View view) {
        // Date
        TextView dateView = (TextView)view.findViewById(R.id.date);
        dateView.setText(sdf.format(date));

        // Day average temp
        TextView dayAverageView = (TextView)view.findViewById(R.id.dayAverage);
        dayAverageView.setText("Day Average " + Integer.toString(dayAverage) + "\u00b0");

        // Amount
        TextView amountView = (TextView)view.findViewById(R.id.amount);
        amountView.setText("Amount " + Integer.toString(cloudCoverAmount) + "%");

        // Weather condition
        ImageView weatherImageView = (ImageView)view.findViewById(R.id.condition_image);
        // Zero is shown as no image, which is the value when no image was set.
        weatherImageView.setImageResource(this.conditionImage);
        
        // Max Temperature
        TextView maxTempView = (TextView)view.findViewById(R.id.max_temp);
        maxTempView.setText(Integer.toString(this.maxTemp) + "\u00b0");
        
        // Min Temperature
        TextView minTempView = (TextView)view.findViewById(R.id.min_temp);
        minTempView.setText(Integer.toString(this.minTemp) + "\u00b0");
	}

}
