/*
 * Runs the clock screen against the weather service under set locations and network states. It
 * checks the forecast slots, the news line, the error and connection dialogs and the GPS dialog.
 * Tests set the phone's state through Phone before open(), then call Phone.awaitLoad to wait for
 * the background fetches. fetchers swaps the JVM's default proxy selector for one that records the
 * thread behind each connection, and restoreProxies puts the original back after every test.
 * alerts picks shown alert dialogs by title. savedState reads what the screen retains, which shows
 * whether the forecast or the news was kept.
 */
package com.zaltavan.superalarmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.zaltavan.superalarmlite.weather.WeatherForecastCondition;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import standin.WeatherService;

public class WeatherTest extends OnThePhone {

	/**
	 * Captured when the test instance is built, before any test replaces the default.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();

	@After
	public void restoreProxies() {
		ProxySelector.setDefault(proxies);
	}

	/** The threads that connect to the weather service from now on. */
	private List<Thread> fetchers() {
		// The list is copy-on-write because fetch threads add to it while the test thread reads
		// it.
		final List<Thread> fetchers = new CopyOnWriteArrayList<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Every HTTP connection asks the default selector for a proxy, so this records
				// each fetch's thread; the choice itself is left to the original selector.
				fetchers.add(Thread.currentThread());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		return fetchers;
	}

	private SavedState savedState() {
		return (SavedState) clock.onRetainNonConfigurationInstance();
	}

	/** The alert dialogs shown with this title, progress dialogs left out. */
	private List<AlertDialog> alerts(int title) {
		List<AlertDialog> alerts = new ArrayList<AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it has to be left out explicitly.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
					&& clock.getString(title).equals(shadowOf((AlertDialog) dialog).getTitle())) {
				alerts.add((AlertDialog) dialog);
			}
		}
		return alerts;
	}

	@Test
	public void forecastFillsTheSevenSlotsForTheFixedLocation() throws Exception {
		double lat = 47.61;
		double lon = -122.33;
		Phone.fix(lat, lon);
		List<Thread> fetchers = fetchers();
		open();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Phone.awaitLoad();
		// Two connections are expected, one for the forecast and one for the headlines, and
		// neither on the main thread.
		assertEquals(2, fetchers.size());
		assertFalse(fetchers.contains(Looper.getMainLooper().getThread()));

		LocalDate today = LocalDate.now();
		SimpleDateFormat format = new SimpleDateFormat("yyyy MMMMM dd");
		for (int n = 0; n < 7; n++) {
			LocalDate day = today.plusDays(n);
			int max = WeatherService.maximum(lat, lon, day);
			// The service sends no minimum for the last day, so slot 6 shows 0 and its average is
			// the maximum alone.
			int min = n < 6 ? WeatherService.minimum(lat, lon, day) : 0;
			int cloud = 0;
			for (int p = 0; p < 4; p++) {
				cloud += WeatherService.cloud(lat, lon, day, p);
			}
			// Integer division: periods of 10, 20, 30 and 41 sum to 101 and give 25.
			cloud /= 4;
			View slot = slot(n);
			assertEquals(format.format(java.sql.Date.valueOf(day)), text(slot, R.id.date));
			// Example: a maximum of 71 and a minimum of 56 give (71 + 56) / 2 = 63.
			assertEquals("Day Average " + (n < 6 ? (max + min) / 2 : max) + "\u00b0",
					text(slot, R.id.dayAverage));
			assertEquals("Amount " + cloud + "%", text(slot, R.id.amount));
			// Bands are below 45 sunny, 45 to 49 cloudy, 50 to 54 rain, and 55 and above beam, so
			// 47 shows cloudy.
			int image = cloud < 45 ? R.drawable.sunny : cloud < 50 ? R.drawable.cloudy
					: cloud < 55 ? R.drawable.rain : R.drawable.beam;
			assertEquals(image, shadowOf(((android.widget.ImageView) slot
					.findViewById(R.id.condition_image)).getDrawable()).getCreatedFromResId());
			assertEquals(max + "\u00b0", text(slot, R.id.max_temp));
			assertEquals(min + "\u00b0", text(slot, R.id.min_temp));
		}
		assertEquals(View.VISIBLE, clock.findViewById(R.id.weather_layout).getVisibility());
		assertEquals(View.GONE, clock.findViewById(R.id.alert_weather).getVisibility());
	}

	@Test
	public void serviceErrorHidesTheForecastAndAlertsOnce() throws Exception {
		// Latitude 95 is off the grid, so the service answers with an error document.
		Phone.fix(95.0, 10.0);
		open();
		Phone.awaitLoad();

		assertEquals(View.GONE, clock.findViewById(R.id.weather_layout).getVisibility());
		assertEquals(clock.getString(R.string.location_not_found),
				text(R.id.alert_weather));
		assertEquals(1, alerts(R.string.error_weather_title).size());
		// After an error no forecast is retained.
		assertNull(savedState().getWeatherForecastConditions());

		shadowOf(clock).clickMenuItem(R.id.refresh);
		Phone.awaitLoad();
		// The count stays at 1, so refreshing into the same error shows no second alert.
		assertEquals(1, alerts(R.string.error_weather_title).size());
		assertEquals(View.GONE, clock.findViewById(R.id.weather_layout).getVisibility());
	}

	@Test
	public void offlineShowsTheConnectionDialogAndLocationNotFound() {
		Phone.setOnline(false);
		open();

		List<AlertDialog> dialogs = alerts(R.string.no_connection_title);
		assertEquals(1, dialogs.size());
		AlertDialog dialog = dialogs.get(0);
		assertEquals(clock.getString(R.string.settings),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(clock.getString(R.string.cancel),
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.VISIBLE, clock.findViewById(R.id.alert_weather).getVisibility());
		assertEquals(clock.getString(R.string.location_not_found),
				text(R.id.alert_weather));

		// The positive button must lead to the wireless settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(clock).getNextStartedActivity().getAction());
	}

	@Test
	public void newsLineShowsTheHeadlinesAndAFailedFeedAlerts() throws Exception {
		open();
		Phone.awaitLoad();
		// Headlines are joined by three spaces, three asterisks and three spaces.
		assertEquals("Storm warning for the coast   ***   Snow in the hills",
				text(R.id.news));
		assertTrue(clock.findViewById(R.id.news).isSelected());
		assertEquals(0, alerts(R.string.error_news_title).size());

		// Without the headlines file the service answers status 500; a new screen is built so that
		// the news fetch runs again.
		Files.delete(phone.headlines.toPath());
		ActivityController<AlarmClock> second = Robolectric.buildActivity(AlarmClock.class)
				.setup();
		// Pointing clock at the new screen makes alerts and savedState read from it.
		clock = second.get();
		Phone.awaitLoad();
		assertEquals(1, alerts(R.string.error_news_title).size());
		assertNull(savedState().getNews());
	}

	@Test
	public void newFixReloadsWhileInFrontOnly() throws Exception {
		Phone.setOnline(false);
		open();
		Phone.setOnline(true);

		// Back online, the load is expected to follow this new fix.
		Phone.fix(40.0, -105.0);
		Phone.awaitLoad();
		assertEquals(WeatherService.maximum(40.0, -105.0, LocalDate.now()) + "\u00b0",
				text(slot(0), R.id.max_temp));
		assertEquals(View.VISIBLE, clock.findViewById(R.id.weather_layout).getVisibility());

		controller.pause();
		// Pausing removes the location listener, so the bad fix that follows must show no new
		// dialog.
		assertTrue(shadowOf(Phone.locationManager()).getLocationUpdateListeners().isEmpty());
		int shown = ShadowDialog.getShownDialogs().size();
		Phone.fix(95.0, 10.0);
		Phone.idle();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		controller.resume();
		// Resuming must register exactly one listener again.
		assertEquals(1, shadowOf(Phone.locationManager()).getLocationUpdateListeners().size());
	}

	/** A phone without the network location provider: asking it for updates fails. */
	@Implements(LocationManager.class)
	public static class NoNetworkProvider extends ShadowLocationManager {
		@Implementation
		protected void requestLocationUpdates(String provider, long minTime, float minDistance,
				LocationListener listener) {
			// Makes every location update request fail, so open() must fall back to the GPS
			// dialog.
			throw new IllegalArgumentException("provider doesn't exist: " + provider);
		}
	}

	@Test
	@Config(shadows = NoNetworkProvider.class)
	public void locationFailureOpensTheGpsDialogThenClosesTheScreen() {
		open();

		// The failed location request is expected to make the GPS dialog the first one shown.
		Dialog gps = ShadowDialog.getShownDialogs().get(0);
		assertTrue(gps.isShowing());
		gps.findViewById(R.id.gps_sett_button).performClick();
		assertFalse(gps.isShowing());
		IntentForResult settings = shadowOf(clock).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(AlarmClock.REQUEST_GPS_SETTINGS, settings.requestCode);

		assertFalse(clock.isFinishing());
		// Returning from the settings opened for a result, through pause and resume, is expected
		// to finish the screen.
		controller.pause().resume();
		assertTrue(clock.isFinishing());
	}

	@Test
	@Config(shadows = NoNetworkProvider.class)
	public void gpsDialogCancelClosesIt() {
		open();

		Dialog gps = ShadowDialog.getShownDialogs().get(0);
		gps.findViewById(R.id.gps_cancel_button).performClick();
		assertFalse(gps.isShowing());
		assertNull(shadowOf(clock).getNextStartedActivity());
	}

	@Test
	public void refreshFetchesOnlyWhatIsMissing() throws Exception {
		// With the headlines missing, the first load keeps a forecast but no news.
		Files.delete(phone.headlines.toPath());
		open();
		Phone.awaitLoad();
		List<WeatherForecastCondition> forecast = savedState().getWeatherForecastConditions();
		assertNotNull(forecast);
		assertNull(savedState().getNews());

		Files.write(phone.headlines.toPath(), Arrays.asList("Clear skies"));
		shadowOf(clock).clickMenuItem(R.id.refresh);
		Phone.awaitLoad();
		// assertSame shows the forecast object was not fetched again; only the news was.
		assertSame(forecast, savedState().getWeatherForecastConditions());
		assertEquals("Clear skies", savedState().getNews());
		assertEquals("Clear skies", text(R.id.news));
	}
}
