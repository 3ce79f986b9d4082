/*
 * Checks the parsing handlers and the unit conversions directly on small XML strings, without any
 * screen. parse feeds a string through a SAX reader to a handler, and values writes the value
 * elements that a forecast document lists. The forecast test puts its temperature and cloud values
 * at the edges of each average and image band.
 */
package com.zaltavan.superalarmlite.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltavan.superalarmlite.R;
import com.zaltavan.superalarmlite.news.NewsHandler;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	private static void parse(DefaultHandler handler, String xml) throws Exception {
		// A new parser is made for each call, so handlers never share reader state.
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	private static String values(int... values) {
		StringBuilder xml = new StringBuilder();
		for (int value : values) {
			xml.append("<value>").append(value).append("</value>");
		}
		return xml.toString();
	}

	@Test
	public void dayAverageLastDayAndCloudBands() throws Exception {
		StringBuilder times = new StringBuilder();
		for (int day = 1; day <= 6; day++) {
			// The six start times go in the first time layout; the second layout's single entry
			// must not add a day.
			times.append("<start-valid-time>2026-03-0" + day + "T06:00:00-06:00</start-valid-time>");
		}
		WeatherHandler handler = new WeatherHandler();
		parse(handler, "<dwml><data><time-layout>" + times + "</time-layout>"
				+ "<time-layout><start-valid-time>2026-04-01T06:00:00</start-valid-time></time-layout>"
				+ "<parameters><temperature type=\"maximum\">" + values(71, -3, 60, 60, 60, 80)
				+ "</temperature><temperature type=\"minimum\">" + values(56, -10, 40, 41, 40)
				+ "</temperature><cloud-amount>"
				+ values(44, 44, 44, 44, 40, 50, 45, 46, 49, 49, 49, 49, 50, 50, 50, 50,
						54, 54, 54, 54, 55, 55, 55, 55)
				+ "</cloud-amount></parameters></data></dwml>");

		List<WeatherForecastCondition> days = handler.getWeatherForecastConditions();
		assertFalse(handler.isError());
		assertEquals(6, days.size());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Averages truncate toward zero, so (-3 + -10) / 2 is -6; the sixth day has no minimum, so
		// its minimum shows 0 and its average is its maximum, 80.
		int[] averages = { 63, -6, 50, 50, 50, 80 };
		int[] minima = { 56, -10, 40, 41, 40, 0 };
		int[] clouds = { 44, 45, 49, 50, 54, 55 };
		// Cloud averages of 44, 45, 49, 50, 54 and 55 sit on each side of the band edges at 45, 50
		// and 55.
		int[] images = { R.drawable.sunny, R.drawable.cloudy, R.drawable.cloudy, R.drawable.rain,
				R.drawable.rain, R.drawable.beam };
		for (int i = 0; i < 6; i++) {
			WeatherForecastCondition day = days.get(i);
			assertEquals("2026-03-0" + (i + 1), format.format(day.getDate()));
			assertEquals(averages[i], day.getDayAverage());
			assertEquals(minima[i], day.getTempMin());
			assertEquals(clouds[i], day.getCloudCoverAmount());
			assertEquals(images[i], day.getConditionImage());
		}
	}

	@Test
	public void errorDocumentIsReported() throws Exception {
		WeatherHandler handler = new WeatherHandler();
		// An error element in place of dwml puts the handler in error and leaves the list empty.
		parse(handler, "<error><h2>ERROR</h2><pre>Point is not on the grid.</pre></error>");

		assertTrue(handler.isError());
		assertTrue(handler.getWeatherForecastConditions().isEmpty());
	}

	@Test
	public void newsJoinsTheItemHeadlines() throws Exception {
		NewsHandler handler = new NewsHandler();
		// Items without a title are skipped, the channel's own title is left out, entities are
		// decoded and titles are trimmed.
		parse(handler, "<rss><channel><title>Feed name</title>"
				+ "<item><title>First &amp; foremost</title><link>x</link></item>"
				+ "<item><description>no title</description></item>"
				+ "<item><title> Second </title></item></channel></rss>");
		assertEquals("First & foremost   ***   Second", handler.getNews());

		NewsHandler none = new NewsHandler();
		parse(none, "<rss><channel><title>Feed name</title></channel></rss>");
		// A feed with no items gives an empty string, not null.
		assertEquals("", none.getNews());
	}

	@Test
	public void temperatureConversionsTruncate() {
		assertEquals(10, WeatherUtils.fahrenheitToCelsius(50));
		// 0°F is -17.8°C and truncates to -17; 37°C is 98.6°F and gives 98; -40 is the same on
		// both scales.
		assertEquals(-17, WeatherUtils.fahrenheitToCelsius(0));
		assertEquals(98, WeatherUtils.celsiusToFahrenheit(37));
		assertEquals(-40, WeatherUtils.celsiusToFahrenheit(-40));
	}
}
