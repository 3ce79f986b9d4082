/*
 * Stand-in for the US weather service, which cannot be reached here: an HTTP server on 127.0.0.1
 * that answers the two addresses that AlarmClock asks for. The app keeps its fixed addresses; the
 * JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT) brings its requests here.
 *
 *   java stubs/standin/WeatherService.java PORT HEADLINES_FILE
 *
 * /forecasts/xml/SOAP_server/ndfdXMLclient.php?lat=..&lon=..&begin=yyyy-MM-dd&end=yyyy-MM-dd
 *   answers a forecast document for each day from begin up to the day before end, computed from
 *   lat, lon and the date d (dayOfYear and epochDay are d's day of the year and its days since
 *   1970-01-01):
 *     maximum  = round(80 - 0.6 * |lat| + 0.05 * lon + 10 * sin(2 * pi * (dayOfYear - 110) / 365))
 *     minimum  = maximum - 15 + (epochDay mod 5), for every day but the last
 *     cloud(p) = (round(|lat * lon|) + 17 * epochDay + 23 * p) mod 101, for the periods p = 0..3
 *   A lat outside -90..90, a lon outside -180..180, or a parameter that is missing or unreadable
 *   gets an error document whose message stands in a <pre> element.
 * /nwsheadlines.xml
 *   answers an RSS feed, one item a line of HEADLINES_FILE, read anew at each request; a file
 *   that cannot be read gets status 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherService {

	public static final String FORECAST_PATH = "/forecasts/xml/SOAP_server/ndfdXMLclient.php";
	public static final String HEADLINES_PATH = "/nwsheadlines.xml";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Weather service stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 takes a free port.
	 */
	public static HttpServer start(int port, final Path headlines) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(FORECAST_PATH, exchange -> answer(exchange, 200,
				StandardCharsets.UTF_8, forecast(query(exchange.getRequestURI().getRawQuery()))));
		server.createContext(HEADLINES_PATH, exchange -> {
			Charset latin1 = StandardCharsets.ISO_8859_1;
			try {
				answer(exchange, 200, latin1, headlines(Files.readAllLines(headlines)));
			} catch (IOException e) {
				answer(exchange, 500, latin1, "cannot read " + headlines);
			}
		});
		server.start();
		return server;
	}

	public static int maximum(double lat, double lon, LocalDate day) {
		return (int) Math.round(80 - 0.6 * Math.abs(lat) + 0.05 * lon
				+ 10 * Math.sin(2 * Math.PI * (day.getDayOfYear() - 110) / 365.0));
	}

	public static int minimum(double lat, double lon, LocalDate day) {
		return maximum(lat, lon, day) - 15 + (int) Math.floorMod(day.toEpochDay(), 5L);
	}

	public static int cloud(double lat, double lon, LocalDate day, int period) {
		return (int) Math.floorMod(Math.round(Math.abs(lat * lon)) + 17 * day.toEpochDay()
				+ 23L * period, 101L);
	}

	static String forecast(Map<String, String> query) {
		double lat;
		double lon;
		LocalDate begin;
		LocalDate end;
		try {
			lat = Double.parseDouble(query.get("lat"));
			lon = Double.parseDouble(query.get("lon"));
			begin = LocalDate.parse(query.get("begin"));
			end = LocalDate.parse(query.get("end"));
		} catch (RuntimeException e) {
			return error("lat, lon, begin and end are needed: " + e.getMessage());
		}
		if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
			return error("Point with latitude " + lat + " longitude " + lon
					+ " is not on the forecast grid.");
		}

		StringBuilder times = new StringBuilder();
		StringBuilder maxima = new StringBuilder();
		StringBuilder minima = new StringBuilder();
		StringBuilder clouds = new StringBuilder();
		for (LocalDate day = begin; day.isBefore(end); day = day.plusDays(1)) {
			times.append("<start-valid-time>").append(day).append("T06:00:00</start-valid-time>\n");
			maxima.append(value(maximum(lat, lon, day)));
			if (day.plusDays(1).isBefore(end)) {
				minima.append(value(minimum(lat, lon, day)));
			}
			for (int p = 0; p < 4; p++) {
				clouds.append(value(cloud(lat, lon, day, p)));
			}
		}
		return "<?xml version=\"1.0\"?>\n<dwml version=\"1.0\"><data>\n"
				+ "<time-layout time-coordinate=\"local\" summarization=\"24hourly\">\n" + times
				+ "</time-layout>\n<parameters applicable-location=\"point1\">\n"
				+ "<temperature type=\"maximum\" units=\"Fahrenheit\">\n" + maxima + "</temperature>\n"
				+ "<temperature type=\"minimum\" units=\"Fahrenheit\">\n" + minima + "</temperature>\n"
				+ "<cloud-amount type=\"total\" units=\"percent\">\n" + clouds + "</cloud-amount>\n"
				+ "</parameters>\n</data></dwml>\n";
	}

	static String headlines(List<String> lines) {
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
				+ "<rss version=\"2.0\"><channel><title>Headlines</title>\n");
		for (String line : lines) {
			if (!line.trim().isEmpty()) {
				feed.append("<item><title>").append(escape(line.trim())).append("</title></item>\n");
			}
		}
		return feed.append("</channel></rss>\n").toString();
	}

	private static String value(int value) {
		return "<value>" + value + "</value>\n";
	}

	private static String error(String message) {
		return "<?xml version=\"1.0\"?>\n<error><h2>ERROR</h2><pre>" + escape(message)
				+ "</pre></error>\n";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), java.net.URLDecoder.decode(
							pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int status, Charset charset, String body)
			throws IOException {
		byte[] bytes = body.getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset.name());
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
