/*
 * Turns a weather forecast XML document, streamed through SAX callbacks, into one
 * WeatherForecastCondition per forecast day. startElement and endElement keep a short path list
 * that names the current context: a time layout, a maximum or minimum temperature, or a cloud
 * amount. characters uses that path to append text to the matching list of dates, highs, lows or
 * cloud amounts. Only endDocument zips those parallel lists into the result, so
 * getWeatherForecastConditions returns null until a parse has finished. A pre element anywhere
 * marks the response as an error.
 */
package com.zaltavan.superalarmlite.weather;

import com.zaltavan.superalarmlite.R;
import com.zaltavan.superalarmlite.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHandler extends DefaultHandler {

	private boolean isError;
	/**
	 * Context stack of a few entries, such as [temperature, maximum, value]; each of the three
	 * sections clears it when it starts and when it ends.
	 */
	private LinkedList<String> path;
	private List<Date> dates;
	private List<Integer> tempsMax;
	private List<Integer> tempsMin;
	private List<Integer> cloudAmounts;
	/**
	 * Counts time-layout elements seen; only start times inside the first one are collected as day
	 * dates.
	 */
	private int timeLayoutCount;
	private SimpleDateFormat sdf;
	
	private ArrayList<WeatherForecastCondition> weatherForecastConditions;
	
	@Override
	public void startDocument() throws SAXException {
		// Fresh lists for each parse, so values from an earlier document don't mix in.
		this.path = new LinkedList<String>();
		this.dates = new ArrayList<Date>();
		this.tempsMax = new ArrayList<Integer>();
		this.tempsMin = new ArrayList<Integer>();
		this.cloudAmounts = new ArrayList<Integer>();
		this.sdf = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	@Override
	public void endDocument() throws SAXException {
		// Collect data. Build the forecast conditions
		this.weatherForecastConditions = new ArrayList<WeatherForecastCondition>(7);
		
		int cloudIndex = 0;
		// One entry per collected date. This needs tempsMax with at least as many entries,
		// tempsMin with one fewer, and four cloud values per date, or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < dates.size(); i++) {
		    WeatherForecastCondition weatherForecastCondition = new WeatherForecastCondition();
		    weatherForecastCondition.setDate(this.dates.get(i));
		    weatherForecastCondition.setTempMax(this.tempsMax.get(i));
		    
		    Integer dayAverage;
		    // Every day but the last averages high and low with integer division: 70 and 51 give
		    // 121/2 = 60. The last day uses its high as the average and 0 as its low.
		    if (i < (dates.size()-1)) {
		        int max = this.tempsMax.get(i);
		        int min = this.tempsMin.get(i);
		        dayAverage = (max+min)/2;
		        weatherForecastCondition.setTempMin(this.tempsMin.get(i)); 
		    } else {
		        // Only has a max value
		        dayAverage = tempsMax.get(i);
		        weatherForecastCondition.setTempMin(0);
		    }
		    weatherForecastCondition.setDayAverage(dayAverage);
		    
		    // Four cloud amount values are averaged per day
            Integer cloudTotal = 0;
            int k = 0;
		    // Reads four consecutive values and moves cloudIndex past them, so day i uses cloud
		    // entries 4i to 4i+3.
		    for (int j = cloudIndex; j < (cloudIndex+4); j++) {
		        cloudTotal += cloudAmounts.get(j);
		        if (k == 3) {
		            // We want the next index to start from
		            cloudIndex = j + 1;
		            break;
		        }
		        k++;
		    }
		    // Integer mean of the four values: 40, 50, 45 and 47 sum to 182, and 182/4 = 45.
		    weatherForecastCondition.setCloudCoverAmount(cloudTotal / 4);
		    
		    // Pick the condition image from the cloud cover amount
		    if (weatherForecastCondition.getCloudCoverAmount() < 45) {
		        // Bands are: below 45 sunny, 45 to 49 cloudy, 50 to 54 rain, and 55 and up beam.
		        // The 45 from the example above picks the cloudy image.
		        weatherForecastCondition.setConditionImage(R.drawable.sunny);
		    } else if (weatherForecastCondition.getCloudCoverAmount() > 44 && weatherForecastCondition.getCloudCoverAmount() < 50) {
		        weatherForecastCondition.setConditionImage(R.drawable.cloudy);
		    } else if (weatherForecastCondition.getCloudCoverAmount() > 49 && weatherForecastCondition.getCloudCoverAmount() < 55) {
		        weatherForecastCondition.setConditionImage(R.drawable.rain);
		    } else if (weatherForecastCondition.getCloudCoverAmount() > 54) {
		        weatherForecastCondition.setConditionImage(R.drawable.beam);
		    }
		    
		    //Add the weather info object to the list
		    this.weatherForecastConditions.add(weatherForecastCondition);
		}
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
	    
		// time-layout restarts the path. start-valid-time is pushed only inside the first layout,
		// so start times in later layouts are ignored.
		if (localName.equalsIgnoreCase("time-layout")) {
			this.timeLayoutCount++;
			this.path.clear();
			this.path.add(localName);
		} else if (localName.equalsIgnoreCase("start-valid-time") && this.timeLayoutCount == 1) {
			this.path.add(localName);
		} else if (localName.equalsIgnoreCase("temperature")) {
		    // temperature restarts the path and pushes maximum or minimum from its type attribute.
		    // Other types leave just [temperature], so their values are skipped.
		    this.path.clear();
		    this.path.add(localName);
		    int attrCount = atts.getLength();
			String attrName;
			String attrValue;
			for (int i=0; i < attrCount; i++) {
				attrName = atts.getLocalName(i);
				attrValue = atts.getValue(i);
				if (attrName.equalsIgnoreCase("type")) {
					if (attrValue.equalsIgnoreCase("maximum")) {
						this.path.add("maximum");
					} else if (attrValue.equalsIgnoreCase("minimum")) {
						this.path.add("minimum");
					}
				}
			}
		} else if (localName.equalsIgnoreCase("cloud-amount")) {
		    this.path.clear();
		    this.path.add(localName);
		}
		
		// Determine whether to add the element to the path or not
		if (this.isTemperature() && this.isTempMaximum() && localName.equalsIgnoreCase("value")) {
		    // Runs after the block above, so a value element nested in a temperature or
		    // cloud-amount section extends the path set there: [temperature, minimum] becomes
		    // [temperature, minimum, value].
		    this.path.add(localName);
		} else if (this.isTemperature() && this.isTempMinimum() && localName.equalsIgnoreCase("value")) {
		    this.path.add(localName);
		} else if (this.isCloudAmount() && localName.equalsIgnoreCase("value")) {
		    this.path.add(localName);
		} else if (localName.equalsIgnoreCase("pre")) {
			// Any pre element sets the flag, but parsing carries on; callers read the flag through
			// isError.
			this.isError = true;	
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Closing any of the three sections empties the path, so text after it is not collected.
		if (localName.equalsIgnoreCase("time-layout")) {
			// Finished processing time-layout
			this.path.clear();
		}
		if (localName.equalsIgnoreCase("temperature")) {
		    this.path.clear();
		}
		if (localName.equalsIgnoreCase("cloud-amount")) {
		    this.path.clear();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Whitespace between elements trims to empty and is skipped.
		String info = new String(ch, start, length).trim();
		if (!info.equals("") && !info.equals("\n")) {
		    if (this.isStartValidTime()) {
		        // Add the date to the list
		        try {
		            // Keeps the first ten characters, the yyyy-MM-dd part of the timestamp. On a
		            // parse failure the error is logged, the date is skipped and start-valid-time
		            // stays on the path.
		            Date date = sdf.parse(info.substring(0, 10));
		            this.dates.add(date);
		            // Popping start-valid-time returns the path to [time-layout], so the next
		            // start-valid-time element can be pushed.
		            this.path.removeLast();
		        } catch (ParseException e) {
		            Log.e("Parsing error XML", e);
		        }
		    } else if (this.isTempMaxValue()) {
		        // Add the temp to the list
		        this.tempsMax.add(Integer.parseInt(info));
		        // Dropping value returns the path to [temperature, maximum], ready for the next
		        // value element. Non-numeric text makes parseInt throw NumberFormatException out
		        // of the parse.
		        this.path.removeLast();
		    } else if (this.isTempMinValue()) {
		        // Add the temp to the list
		        this.tempsMin.add(Integer.parseInt(info));
		        this.path.removeLast();
		    } else if (this.isCloudAmountValue()) {
		        // Add the cloud amount to the list
		        this.cloudAmounts.add(Integer.parseInt(info));
		    }
		}
	}

	/**
	 * Each of these helpers tests the path prefix by size and position, so entries deeper than the
	 * ones checked don't change the answer.
	 */
	private boolean isStartValidTime() {
		return  this.path.size() >= 2 && this.path.get(0).equals("time-layout") && this.path.get(1).equals("start-valid-time");
	}
	
	private boolean isTemperature() {
		return this.path.size() >= 1 && this.path.get(0).equals("temperature");
	}
	
	private boolean isTempMaximum() {
		return this.path.size() >= 2 && this.path.get(0).equals("temperature") && this.path.get(1).equals("maximum");
	}
	
	private boolean isTempMinimum() {
		return this.path.size() >= 2 && this.path.get(0).equals("temperature") && this.path.get(1).equals("minimum");
	}
	
	private boolean isTempMaxValue() {
		return this.path.size() >= 3 && this.path.get(0).equals("temperature") && this.path.get(1).equals("maximum") && this.path.get(2).equals("value");
	}
	
	private boolean isTempMinValue() {
		return this.path.size() >= 3 && this.path.get(0).equals("temperature") && this.path.get(1).equals("minimum") && this.path.get(2).equals("value");
	}
	
	private boolean isCloudAmount() {
	    return this.path.size() >= 1 && this.path.get(0).equals("cloud-amount");
	}
	
	private boolean isCloudAmountValue() {
	    return this.path.size() >= 2 && this.path.get(0).equals("cloud-amount") && this.path.get(1).equals("value");
	}
	
	/**
	 * Null until endDocument has run; after that it holds one condition per date, in document
	 * order.
	 */
	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return weatherForecastConditions;
	}
	
	public boolean isError() {
		return isError;
	}
}
