package com.zaltavan.superalarmlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.WeatherService;

/**
 * The host's part of a run: the weather service stand-in behind the JVM's proxy setting, the
 * phone's clock, network, location fixes and battery broadcasts.
 */
public class Phone {

	public final HttpServer server;
	public final File headlines;

	/** Serves these headlines from a file of their own. */
	public Phone(String... headlineLines) throws IOException {
		this(Files.write(File.createTempFile("headlines", ".txt").toPath(),
				java.util.Arrays.asList(headlineLines)).toFile());
		headlines.deleteOnExit();
	}

	public Phone(File headlines) throws IOException {
		this.headlines = headlines;
		server = WeatherService.start(0, headlines.toPath());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_COARSE_LOCATION");
	}

	public void stop() {
		server.stop(0);
	}

	/** Sets the phone's clock, which only moves forward, to a time of day in UTC. */
	public static void setClock(int year, int month, int day, int hour, int minute, int second) {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(ZonedDateTime.of(year, month, day, hour, minute, second,
				0, ZoneOffset.UTC).toInstant().toEpochMilli());
	}

	/** Lets the phone's clock run on, with the one-second tick. */
	public static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
	}

	public static LocationManager locationManager() {
		return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	public static void battery(int level, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		context().sendStickyBroadcast(intent);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run what other threads post until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Waits until each load that the app started has ended and closed its progress dialog. */
	public static void awaitLoad() throws InterruptedException {
		await(() -> {
			boolean shown = false;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof ProgressDialog) {
					if (dialog.isShowing()) {
						return false;
					}
					shown = true;
				}
			}
			return shown;
		});
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
