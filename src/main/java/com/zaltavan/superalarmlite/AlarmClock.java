/*
 * Shows the main clock screen: an analog clock and an image-digit digital clock redrawn every
 * second, a battery gauge driven by battery broadcasts, a seven-slot weather forecast and a news
 * line fetched as XML, and spoken time when either clock is tapped. initializeUI binds views,
 * restores the retained SavedState, registers the battery receiver, writes default preferences and
 * builds the forecast slots; it must run before updatePreferences or updateData, which touch those
 * views and fields. onResume fixes a location, starts the one-second tick and loads weather and
 * news into savedState. savedState caches the downloaded data and is handed across configuration
 * changes, so loads happen only while a field is null.
 */
package com.zaltavan.superalarmlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavan.superalarmlite.news.NewsHandler;
import com.zaltavan.superalarmlite.utils.Log;
import com.zaltavan.superalarmlite.weather.WeatherForecastCondition;
import com.zaltavan.superalarmlite.weather.WeatherHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AlarmClock extends Activity {
	/**
	 * Not read anywhere in this class.
	 */
	public static final boolean DEBUG = false;

	/**
	 * Name of the SharedPreferences file opened in initializeUI; the keys below are read by
	 * updatePreferences and seeded by defaultPreferences, whose defaults must match.
	 */
	public static final String PREFERENCES = "package com.zaltavan.superalarmlite_preferences";
	public static final String CLOCK_STYLE_PREF = "clock_style";
	public static final String SHOW_SECONDS_PREF = "show_seconds";
	public static final String HOUR_TIME_24_PREF = "hour_time_24";
	public static final String SHOW_WEEKDAY_PREF = "show_weekday";
	public static final String SHOW_DATE_PREF = "show_date";
	/**
	 * Stores an index into Background.BACKGROUNDS; -1 when absent, which makes updatePreferences
	 * fall back to the media-store image path.
	 */
	public static final String BACKGROUND_APPLICATION_PREF = "background_application";
	/**
	 * Stores a file path of a user-chosen image; only used when no application background index is
	 * stored.
	 */
	public static final String BACKGROUND_MEDIA_STORE_PREF = "background_media_store";

	private static final double MOCK_LATITUDE = 33.38;
	private static final double MOCK_LONGITUDE = -94.42;

	/**
	 * Last known coordinates, written by checkLocation and the location listener and read by
	 * loadWeatherForecast; they stay 0.0 until a fix arrives.
	 */
	private double mLatitude;
	private double mLongitude;

	private WeatherHandler wh;
	/**
	 * Holds the downloaded forecast list and news text; a null field means "not loaded yet", which
	 * is what makes updateData fetch it.
	 */
	private SavedState savedState;
	private LinearLayout mDigitalClockLayout;
	private AnalogClockCustom analogClock;
	private ImageView digitalHours1;
	private ImageView digitalHours2;
	private ImageView digitalMinutes1;
	private ImageView digitalMinutes2;
	private ImageView digitalPoints1;
	private ImageView digitalPoints2;
	private ImageView digitalSeconds1;
	private ImageView digitalSeconds2;
	private ImageView amPm;
	private ImageView mBatteryLiquidImage;
	private ImageView mBatteryCapacityImage;
	private ImageView mBatteryConnectedImage;
	private ImageView mBatteryDisconnectedImage;
	private ImageView mBatteryLoadingImage;
	private ImageView mBatteryFullImage;
	private LinearLayout secondsLayout;
	private LinearLayout weekdaysLayout;
	private LinearLayout weatherLayout;
	private ViewGroup mBaseLayout;
	private TextView sunView;
	private TextView monView;
	private TextView tueView;
	private TextView wedView;
	private TextView thuView;
	private TextView friView;
	private TextView satView;
	private SimpleDateFormat sdf;
	private TextView dateFormatedView;
	private SharedPreferences mSharedPref;
	private TextView newsView;
	private TextView alertWeather;
	/**
	 * Set in onPause and cleared in onCreate, onResume and onConfigurationChanged; it stops
	 * location callbacks from starting network loads while the screen is not in front.
	 */
	private boolean isPause;
	/**
	 * Shared clock state: updateDigitalClock calls setToNow on it every tick, and sayTime and
	 * updateData read whatever time it held at the last tick.
	 */
	private Time mCalendar;
	private TextToSpeech mTts;
	private String clockStyle;
	private boolean showSeconds;
	private boolean hourTime24;
	private boolean showWeekday;
	private boolean showDate;
	/**
	 * Static, so these images outlive one instance; onDestroy recycles the bitmaps and nulls the
	 * fields.
	 */
	private static Drawable mBackgroundApplication;
	private static Bitmap mBackgroundMediaStore;
	private static Bitmap bitmapOrg;
	private static Bitmap resizedBitmap;
	/**
	 * Ensures the forecast error alert appears at most once per initializeUI; reset at the end of
	 * initializeUI.
	 */
	private boolean isWeatherErrorAlert;

	/**
	 * Static cache of gauge images, loaded lazily on the first battery broadcast and reused by
	 * later instances.
	 */
	private static Drawable mBattery1;
	private static Drawable mBattery2;
	private static Drawable mBattery3;
	private static Drawable mBattery4;
	private static Drawable mBattery5;
	private static Drawable mBattery6;
	private static Drawable mBattery7;
	private static Drawable mBattery8;
	private static Drawable mBattery9;
	private static Drawable mBattery10;
	private static Drawable mBattery15;
	private static Drawable mBattery20;
	private static Drawable mBattery25;
	private static Drawable mBattery30;
	private static Drawable mBattery35;
	private static Drawable mBattery40;
	private static Drawable mBattery45;
	private static Drawable mBattery50;
	private static Drawable mBattery55;
	private static Drawable mBattery60;
	private static Drawable mBattery65;
	private static Drawable mBattery70;
	private static Drawable mBattery75;
	private static Drawable mBattery80;
	private static Drawable mBattery85;
	private static Drawable mBattery90;
	private static Drawable mBattery95;
	private static Drawable mBattery100;

	/**
	 * Request code for the location settings screen that checkGps opens.
	 */
	public static final int REQUEST_GPS_SETTINGS = 9999;
	/**
	 * Counts failed attempts to use the location service; once it reaches 2 checkLocation stops
	 * trying.
	 */
	private int gpsFailures = 0;

	/**
	 * Receives network-provider updates registered in checkLocation; each fix replaces the
	 * coordinates and, while not paused, reloads data or shows "location not found" when offline.
	 */
	private LocationListener locationListener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onLocationChanged(Location location) {
			if (!isPause) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();

				if (haveInternet()) {
					updateData();
					updateWeather(1);
				} else {
					updateWeather(3);
				}
			}
		}
	};

	private static LayoutInflater mFactory;

	/**
	 * Drives the one-second tick on the thread that created the activity, so the callback may
	 * touch views directly.
	 */
	private final Handler mHandlerForSecond = new Handler();
	private Runnable mCallbackForSecond = new Runnable() {
		@Override
		public void run() {
			// The null check skips drawing if the views are not bound yet, but the tick is still
			// rescheduled.
			if (analogClock != null) {
				analogClock.onTimeChanged();
				analogClock.invalidate();
				updateDigitalClock();
			}

			// Removing pending copies first keeps exactly one tick queued even if onResume has
			// just posted another one.
			mHandlerForSecond.removeCallbacks(mCallbackForSecond);
			mHandlerForSecond.postDelayed(this, 1000L);
		}
	};

	private int mBatteryLevel;
	private int mBatteryStatus;

	/**
	 * Receives ACTION_BATTERY_CHANGED broadcasts; registered in initializeUI and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to 0 when missing; level 0 hides the capacity image and the
			// liquid bar.
			mBatteryLevel = intent.getIntExtra("level", 0);
			mBatteryStatus = intent.getIntExtra("status", 0);

			// Skips drawing until initializeUI has bound every battery view.
			if (mBatteryCapacityImage != null && mBatteryLiquidImage != null
					&& mBatteryConnectedImage != null
					&& mBatteryDisconnectedImage != null
					&& mBatteryLoadingImage != null
					&& mBatteryFullImage != null) {
				updateBatteryCapacity();
				updateBatteryLiquid();
				updateBatteryStatus();
			}
		}
	};

	/**
	 * Offline, shows the connection dialog and the "location not found" message; online, shows a
	 * progress dialog and fetches only what savedState lacks, then redraws forecast and news.
	 */
	private void updateData() {
		try {
			if (!haveInternet()) {
				showNoConnectionDialog(this);
				updateWeather(3);
			} else {
				updateWeather(1);

				final ProgressDialog dialog = ProgressDialog.show(this,
						"Loading", "Please wait...", true);

				// Created on the calling thread, so handleMessage, and with it the view updates,
				// runs on that thread's looper; the worker thread below does the loads and then
				// posts the message.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						updateWeatherForecastConditionsView();

						updateNewsView();

						Calendar nextDay = Calendar.getInstance();
						nextDay.set(mCalendar.year, mCalendar.month,
								mCalendar.monthDay, 0, 0, 0);
						nextDay.add(Calendar.DATE, 1);

						int remainingSeconds = 60 - mCalendar.second
								+ (59 - mCalendar.minute) * 60
								+ (23 - mCalendar.hour) * 3600;

						// Dismissal comes last so the progress dialog covers the whole load.
						dialog.dismiss();
					}
				};

				// The thread downloads off the UI thread, then sends message 0, which triggers the
				// handler above.
				Thread checkUpdate = new Thread() {
					public void run() {
						// A null forecast means none is cached; loadWeatherForecast fills it, or
						// leaves it null when the result is empty, so the next call retries.
						if (savedState.getWeatherForecastConditions() == null) {
							loadWeatherForecast();
						}

						if (savedState.getNews() == null) {
							loadNews();
						}

						handler.sendEmptyMessage(0);
					}
				};

				checkUpdate.start();
			}
		} catch (Exception ex) {
			// Any failure while building the dialogs is only logged, leaving the screen as it was.
			Log.e("AlarmClock", ex);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must come before the content resolver check and initializeUI, which look up views in
		// this layout.
		setContentView(R.layout.alarm_clock);

		// Without a content resolver the screen cannot work; both the OK button and cancelling the
		// alert close the activity.
		if (this.getContentResolver() == null) {
			AlertDialog alerta = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.error)).setMessage(
							getString(R.string.dberror)).setPositiveButton(
							android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setOnCancelListener(
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									finish();

								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.create();
			alerta.show();
		} else {
			// Cleared here so location updates may trigger loads from the start.
			isPause = false;

			initializeUI();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;

		// Runs before updateData so the first forecast request uses a fresh last-known location
		// when one exists.
		checkLocation();

		mHandlerForSecond.removeCallbacks(mCallbackForSecond);
		// The first tick comes 100 ms after onResume returns, so clockStyle and the other settings
		// read by updatePreferences are already set when updateDigitalClock runs.
		mHandlerForSecond.postDelayed(mCallbackForSecond, 100L);

		updateData();
		updatePreferences();
		AdMob.requestAdWord(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only location callbacks check this flag; the second tick keeps running while paused.
		isPause = true;
		// checkLocation registers the listener again on resume.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.removeUpdates(locationListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ToastMaster.cancelToast();
		mHandlerForSecond.removeCallbacks(mCallbackForSecond);
		// Pairs with the registration in initializeUI; tearing down text-to-speech and recycling
		// the static bitmaps follow.
		unregisterReceiver(mBatInfoReceiver);

		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}

		if (bitmapOrg != null) {
			bitmapOrg.recycle();
			bitmapOrg = null;
		}

		if (resizedBitmap != null) {
			resizedBitmap.recycle();
			resizedBitmap = null;
		}

		mBackgroundApplication = null;

		if (mBackgroundMediaStore != null) {
			mBackgroundMediaStore.recycle();
			mBackgroundMediaStore = null;
		}

		analogClock.onDetachedFromWindow();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		Runtime.getRuntime().gc();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the cached forecast and news to the next instance, which reads it back through
		// getLastNonConfigurationInstance in initializeUI.
		return savedState != null ? savedState : super
				.onRetainNonConfigurationInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.alarm_clock_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always reports the item as handled, including unknown ids.
		switch (item.getItemId()) {
		case R.id.alarms:
			Intent intent = new Intent(this, AlarmsActivity.class);
			startActivity(intent);
			break;

		// Refresh goes through updateData, which redraws from savedState and fetches only fields
		// that are still null.
		case R.id.refresh:
			if (haveInternet()) {
				updateData();
				updateWeather(1);
			} else {
				showNoConnectionDialog(this);
				updateWeather(3);
			}
			break;

		case R.id.settings:
			Intent intentSettings = new Intent(this, SettingsActivity.class);
			startActivity(intentSettings);
			break;

		case R.id.exit:
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reinflating the layout discards every bound view, so initializeUI must rebind them
		// before updatePreferences and updateData use them.
		setContentView(R.layout.alarm_clock);

		isPause = false;

		initializeUI();
		updatePreferences();
		updateData();
	}

	/**
	 * Builds seven forecast slots, each followed by a 20-pixel spacer, so slot n sits at child
	 * index 2n: slot 0 at 0, slot 3 at 6, slot 6 at 12.
	 */
	private void fillWeatherForecastConditionsView() {
		for (int i = 0; i < 7; i++) {
			LinearLayout view = (LinearLayout) mFactory.inflate(
					R.layout.weather_info, null);
			weatherLayout.addView(view);

			FrameLayout space = new FrameLayout(this);
			LayoutParams params = new LayoutParams(20, LayoutParams.WRAP_CONTENT);
			space.setLayoutParams(params);
			weatherLayout.addView(space);
		}
	}

	private void updateWeatherForecastConditionsView() {
		if (savedState.getWeatherForecastConditions() != null) {
			updateWeather(1);
			int i = 0;
			// Steps by two over child indices to skip the spacers; condition i/2 goes into child
			// i, e.g. i = 4 picks condition 2 and the third slot.
			for (i = 0; i < savedState.getWeatherForecastConditions().size() * 2; i = i + 2) {
				WeatherForecastCondition condition = savedState
						.getWeatherForecastConditions().get(i / 2);

				View view = weatherLayout.getChildAt(i);
				condition.buildView(view);
			}
		} else {
			updateWeather(3);
		}
	}

	/**
	 * Shown after the first location failure; the dialog cannot be cancelled with back, so the
	 * user must pick settings or cancel.
	 */
	private void checkGps() {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.gps);
		dialog.setTitle("GPS");
		dialog.setCancelable(false);

		dialog.show();

		Button gpsSettings = (Button) dialog.findViewById(R.id.gps_sett_button);
		gpsSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Opens the system location settings.
				startActivityForResult(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTINGS);
			}
		});

		Button gpsCancel = (Button) dialog.findViewById(R.id.gps_cancel_button);
		gpsCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void checkLocation() {
		// Gives up after two failures; below that, each call rebinds the listener for updates
		// every 1000 ms or 1 m of movement.
		if (gpsFailures < 2) {
			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Removing first keeps the listener registered only once across repeated onResume
				// calls.
				locationManager.removeUpdates(locationListener);
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
				Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				// No cached fix leaves the previous coordinates in place until the listener
				// reports one.
				if (location != null) {
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
				}
			} catch (Exception e) {
				// First failure (gpsFailures becomes 1) asks the user to enable location; the second
				// (gpsFailures becomes 2) closes the activity.
				gpsFailures++;
				if (gpsFailures < 2) {
					checkGps();
				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Downloads a forecast for the current coordinates over a range from today to one week later
	 * and parses it with WeatherHandler into savedState.
	 */
	private void loadWeatherForecast() {
		double latitude = mLatitude;
		double longitude = mLongitude;

		try {
			Locale locale = getResources().getConfiguration().locale;
			Calendar nowCal = Calendar.getInstance(locale);

			// Adding one week, e.g. from 2010-03-01 gives an end date of 2010-03-08, both printed
			// as yyyy-MM-dd.
			Calendar inAWeekCal = Calendar.getInstance(locale);
			inAWeekCal.add(Calendar.WEEK_OF_MONTH, 1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String queryString = "http://www.weather.gov/forecasts/xml/SOAP_server/ndfdXMLclient.php?whichClient=NDFDgen&lat="
					+ latitude
					+ "&lon="
					+ longitude
					+ "&product=glance&begin="
					+ sdf.format(nowCal.getTime())
					+ "&end="
					+ sdf.format(inAWeekCal.getTime())
					+ "&temp=temp&Submit=Submit";

			URL url = new URL(queryString);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();

			wh = new WeatherHandler();
			reader.setContentHandler(wh);
			InputStream stream = url.openStream();
			try {
				reader.parse(new InputSource(stream));
			} finally {
				stream.close();
			}

			// On a service error, hides the forecast and alerts once, on the UI thread; the parsed
			// list is still stored below.
			if (wh != null && wh.isError() && !isWeatherErrorAlert) {
				runOnUiThread(new Runnable() {
					public void run() {
						updateWeather(3);

						AlertDialog dialog = new AlertDialog.Builder(AlarmClock.this).setTitle(
								getString(R.string.error_weather_title)).setMessage(
								getString(R.string.error_weather_message))
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
											}
										}).create();
						dialog.show();
					}
				});

				isWeatherErrorAlert = true;
			}

			savedState.setWeatherForecastConditions(wh
					.getWeatherForecastConditions());

			// An empty list is stored as null so the next updateData tries again instead of
			// showing blank slots.
			if (savedState.getWeatherForecastConditions().isEmpty()) {
				savedState.setWeatherForecastConditions(null);
			}
		} catch (final Exception e) {
			Log.e("loadWeatherForecast", e);

			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog dialog = new AlertDialog.Builder(AlarmClock.this).setTitle(
							getString(R.string.error_weather_title)).setMessage(
							e.getMessage()).setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					dialog.show();
				}
			});
		}
	}

	private void loadNews() {
		try {
			URL url = new URL("http://www.weather.gov/nwsheadlines.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			InputStream stream = url.openStream();
			InputSource is = new InputSource(stream);
			// Forces the Latin-1 charset for parsing, whatever the response declares.
			is.setEncoding("ISO-8859-1");
			NewsHandler nh = new NewsHandler();
			xr.setContentHandler(nh);
			try {
				xr.parse(is);
			} finally {
				stream.close();
			}

			savedState.setNews(nh.getNews());

			// Empty text is turned back into null, so the next updateData fetches again.
			if (savedState.getNews().length() == 0) {
				savedState.setNews(null);
			}
		} catch (final Exception e) {
			Log.e("loadNews", e);

			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog dialog = new AlertDialog.Builder(AlarmClock.this).setTitle(
							getString(R.string.error_news_title)).setMessage(
							e.getMessage()).setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					dialog.show();
				}
			});
		}
	}

	/**
	 * Selecting the view lets a marquee-style text view scroll; without selection such text stays
	 * still.
	 */
	private void updateNewsView() {
		if (savedState.getNews() != null) {
			newsView.setText(savedState.getNews());
			newsView.setSelected(true);
		}
	}

	/**
	 * Runs every tick: sets mCalendar to now, splits hours, minutes and seconds into digits and
	 * picks digit images from the Digits array of the current style.
	 */
	private void updateDigitalClock() {
		// The digits start hidden in initializeUI; the first tick reveals them.
		visibilityDigitalClockViews(View.VISIBLE);

		mCalendar.setToNow();
		int hours = mCalendar.hour;
		int minutes = mCalendar.minute;
		int seconds = mCalendar.second;
		int weekDay = mCalendar.weekDay;
		boolean isAM = hours < 12;

		// In 12-hour mode 13 to 23 become 1 to 11 with PM, 0 becomes 12 with AM, and 12 stays 12
		// with PM because isAM was already false.
		if (hours > 12) {
			if (!hourTime24) {
				hours = hours - 12;
				isAM = false;
			}
		} else if (hours == 0 && !hourTime24) {
			hours = 12;
		}

		// Example: 13:05:42 in 12-hour mode gives hours digits 0 and 1, minutes 0 and 5, seconds 4
		// and 2.
		int hours1 = hours / 10;
		int hours2 = hours % 10;

		int minutes1 = minutes / 10;
		int minutes2 = minutes % 10;

		int seconds1 = seconds / 10;
		int seconds2 = seconds % 10;

		Date date = new Date();
		String dateFormated = sdf.format(date);

		dateFormatedView.setText(dateFormated);

		// Hide AM/PM text
		if (hourTime24) {
			amPm.setVisibility(View.INVISIBLE);
		} else {
			amPm.setVisibility(View.VISIBLE);
		}

		// A clockStyle matching none of the six names leaves the digit images unchanged.
		if (clockStyle.equals("cyan")) {
			// Each Digits array is indexed as 0 to 9 for hour and minute digits, 10 to 19 for
			// second digits, 20 for a digit background, 21 for the colon, and 22 and 23 for AM and
			// PM; 42 seconds use entries 14 and 12.
			digitalHours1.setImageResource(Digits.CYAN_DIGITS[hours1]);
			digitalHours2.setImageResource(Digits.CYAN_DIGITS[hours2]);
			digitalMinutes1.setImageResource(Digits.CYAN_DIGITS[minutes1]);
			digitalMinutes2.setImageResource(Digits.CYAN_DIGITS[minutes2]);
			digitalSeconds1.setImageResource(Digits.CYAN_DIGITS[seconds1 + 10]);
			digitalSeconds2.setImageResource(Digits.CYAN_DIGITS[seconds2 + 10]);

			digitalHours1.setBackgroundResource(Digits.CYAN_DIGITS[20]);
			digitalHours2.setBackgroundResource(Digits.CYAN_DIGITS[20]);
			digitalMinutes1.setBackgroundResource(Digits.CYAN_DIGITS[20]);
			digitalMinutes2.setBackgroundResource(Digits.CYAN_DIGITS[20]);
			digitalSeconds1.setBackgroundResource(Digits.CYAN_DIGITS[20]);
			digitalSeconds2.setBackgroundResource(Digits.CYAN_DIGITS[20]);
			digitalPoints1.setBackgroundResource(Digits.CYAN_DIGITS[21]);
			digitalPoints2.setBackgroundResource(Digits.CYAN_DIGITS[21]);

			if (isAM) {
				amPm.setBackgroundResource(Digits.CYAN_DIGITS[22]);
			} else {
				amPm.setBackgroundResource(Digits.CYAN_DIGITS[23]);
			}

			// Weekdays
			sunView.setTextColor(getResources().getColor(R.color.cyan_alpha));
			// All weekdays get the faded color first, then highlightWeekDay repaints today's label
			// with the full color.
			monView.setTextColor(getResources().getColor(R.color.cyan_alpha));
			tueView.setTextColor(getResources().getColor(R.color.cyan_alpha));
			wedView.setTextColor(getResources().getColor(R.color.cyan_alpha));
			thuView.setTextColor(getResources().getColor(R.color.cyan_alpha));
			friView.setTextColor(getResources().getColor(R.color.cyan_alpha));
			satView.setTextColor(getResources().getColor(R.color.cyan_alpha));

			highlightWeekDay(weekDay, R.color.cyan);
		} else if (clockStyle.equals("green")) {
			digitalHours1.setImageResource(Digits.GREEN_DIGITS[hours1]);
			digitalHours2.setImageResource(Digits.GREEN_DIGITS[hours2]);
			digitalMinutes1.setImageResource(Digits.GREEN_DIGITS[minutes1]);
			digitalMinutes2.setImageResource(Digits.GREEN_DIGITS[minutes2]);
			digitalSeconds1.setImageResource(Digits.GREEN_DIGITS[seconds1 + 10]);
			digitalSeconds2.setImageResource(Digits.GREEN_DIGITS[seconds2 + 10]);

			digitalHours1.setBackgroundResource(Digits.GREEN_DIGITS[20]);
			digitalHours2.setBackgroundResource(Digits.GREEN_DIGITS[20]);
			digitalMinutes1.setBackgroundResource(Digits.GREEN_DIGITS[20]);
			digitalMinutes2.setBackgroundResource(Digits.GREEN_DIGITS[20]);
			digitalSeconds1.setBackgroundResource(Digits.GREEN_DIGITS[20]);
			digitalSeconds2.setBackgroundResource(Digits.GREEN_DIGITS[20]);
			digitalPoints1.setBackgroundResource(Digits.GREEN_DIGITS[21]);
			digitalPoints2.setBackgroundResource(Digits.GREEN_DIGITS[21]);

			if (isAM) {
				amPm.setBackgroundResource(Digits.GREEN_DIGITS[22]);
			} else {
				amPm.setBackgroundResource(Digits.GREEN_DIGITS[23]);
			}

			// Weekdays
			sunView.setTextColor(getResources().getColor(R.color.green_alpha));
			monView.setTextColor(getResources().getColor(R.color.green_alpha));
			tueView.setTextColor(getResources().getColor(R.color.green_alpha));
			wedView.setTextColor(getResources().getColor(R.color.green_alpha));
			thuView.setTextColor(getResources().getColor(R.color.green_alpha));
			friView.setTextColor(getResources().getColor(R.color.green_alpha));
			satView.setTextColor(getResources().getColor(R.color.green_alpha));

			highlightWeekDay(weekDay, R.color.green);
		} else if (clockStyle.equals("orange")) {
			digitalHours1.setImageResource(Digits.ORANGE_DIGITS[hours1]);
			digitalHours2.setImageResource(Digits.ORANGE_DIGITS[hours2]);
			digitalMinutes1.setImageResource(Digits.ORANGE_DIGITS[minutes1]);
			digitalMinutes2.setImageResource(Digits.ORANGE_DIGITS[minutes2]);
			digitalSeconds1.setImageResource(Digits.ORANGE_DIGITS[seconds1 + 10]);
			digitalSeconds2.setImageResource(Digits.ORANGE_DIGITS[seconds2 + 10]);

			digitalHours1.setBackgroundResource(Digits.ORANGE_DIGITS[20]);
			digitalHours2.setBackgroundResource(Digits.ORANGE_DIGITS[20]);
			digitalMinutes1.setBackgroundResource(Digits.ORANGE_DIGITS[20]);
			digitalMinutes2.setBackgroundResource(Digits.ORANGE_DIGITS[20]);
			digitalSeconds1.setBackgroundResource(Digits.ORANGE_DIGITS[20]);
			digitalSeconds2.setBackgroundResource(Digits.ORANGE_DIGITS[20]);
			digitalPoints1.setBackgroundResource(Digits.ORANGE_DIGITS[21]);
			digitalPoints2.setBackgroundResource(Digits.ORANGE_DIGITS[21]);

			if (isAM) {
				amPm.setBackgroundResource(Digits.ORANGE_DIGITS[22]);
			} else {
				amPm.setBackgroundResource(Digits.ORANGE_DIGITS[23]);
			}

			// Weekdays
			sunView.setTextColor(getResources().getColor(R.color.orange_alpha));
			monView.setTextColor(getResources().getColor(R.color.orange_alpha));
			tueView.setTextColor(getResources().getColor(R.color.orange_alpha));
			wedView.setTextColor(getResources().getColor(R.color.orange_alpha));
			thuView.setTextColor(getResources().getColor(R.color.orange_alpha));
			friView.setTextColor(getResources().getColor(R.color.orange_alpha));
			satView.setTextColor(getResources().getColor(R.color.orange_alpha));

			highlightWeekDay(weekDay, R.color.orange);
		} else if (clockStyle.equals("pink")) {
			digitalHours1.setImageResource(Digits.PINK_DIGITS[hours1]);
			digitalHours2.setImageResource(Digits.PINK_DIGITS[hours2]);
			digitalMinutes1.setImageResource(Digits.PINK_DIGITS[minutes1]);
			digitalMinutes2.setImageResource(Digits.PINK_DIGITS[minutes2]);
			digitalSeconds1.setImageResource(Digits.PINK_DIGITS[seconds1 + 10]);
			digitalSeconds2.setImageResource(Digits.PINK_DIGITS[seconds2 + 10]);

			digitalHours1.setBackgroundResource(Digits.PINK_DIGITS[20]);
			digitalHours2.setBackgroundResource(Digits.PINK_DIGITS[20]);
			digitalMinutes1.setBackgroundResource(Digits.PINK_DIGITS[20]);
			digitalMinutes2.setBackgroundResource(Digits.PINK_DIGITS[20]);
			digitalSeconds1.setBackgroundResource(Digits.PINK_DIGITS[20]);
			digitalSeconds2.setBackgroundResource(Digits.PINK_DIGITS[20]);
			digitalPoints1.setBackgroundResource(Digits.PINK_DIGITS[21]);
			digitalPoints2.setBackgroundResource(Digits.PINK_DIGITS[21]);

			if (isAM) {
				amPm.setBackgroundResource(Digits.PINK_DIGITS[22]);
			} else {
				amPm.setBackgroundResource(Digits.PINK_DIGITS[23]);
			}

			// Weekdays
			sunView.setTextColor(getResources().getColor(R.color.pink_alpha));
			monView.setTextColor(getResources().getColor(R.color.pink_alpha));
			tueView.setTextColor(getResources().getColor(R.color.pink_alpha));
			wedView.setTextColor(getResources().getColor(R.color.pink_alpha));
			thuView.setTextColor(getResources().getColor(R.color.pink_alpha));
			friView.setTextColor(getResources().getColor(R.color.pink_alpha));
			satView.setTextColor(getResources().getColor(R.color.pink_alpha));

			highlightWeekDay(weekDay, R.color.pink);
		} else if (clockStyle.equals("red")) {
			digitalHours1.setImageResource(Digits.RED_DIGITS[hours1]);
			digitalHours2.setImageResource(Digits.RED_DIGITS[hours2]);
			digitalMinutes1.setImageResource(Digits.RED_DIGITS[minutes1]);
			digitalMinutes2.setImageResource(Digits.RED_DIGITS[minutes2]);
			digitalSeconds1.setImageResource(Digits.RED_DIGITS[seconds1 + 10]);
			digitalSeconds2.setImageResource(Digits.RED_DIGITS[seconds2 + 10]);

			digitalHours1.setBackgroundResource(Digits.RED_DIGITS[20]);
			digitalHours2.setBackgroundResource(Digits.RED_DIGITS[20]);
			digitalMinutes1.setBackgroundResource(Digits.RED_DIGITS[20]);
			digitalMinutes2.setBackgroundResource(Digits.RED_DIGITS[20]);
			digitalSeconds1.setBackgroundResource(Digits.RED_DIGITS[20]);
			digitalSeconds2.setBackgroundResource(Digits.RED_DIGITS[20]);
			digitalPoints1.setBackgroundResource(Digits.RED_DIGITS[21]);
			digitalPoints2.setBackgroundResource(Digits.RED_DIGITS[21]);

			if (isAM) {
				amPm.setBackgroundResource(Digits.RED_DIGITS[22]);
			} else {
				amPm.setBackgroundResource(Digits.RED_DIGITS[23]);
			}

			// Weekdays
			sunView.setTextColor(getResources().getColor(R.color.red_alpha));
			monView.setTextColor(getResources().getColor(R.color.red_alpha));
			tueView.setTextColor(getResources().getColor(R.color.red_alpha));
			wedView.setTextColor(getResources().getColor(R.color.red_alpha));
			thuView.setTextColor(getResources().getColor(R.color.red_alpha));
			friView.setTextColor(getResources().getColor(R.color.red_alpha));
			satView.setTextColor(getResources().getColor(R.color.red_alpha));

			highlightWeekDay(weekDay, R.color.red);
		} else if (clockStyle.equals("white")) {
			digitalHours1.setImageResource(Digits.WHITE_DIGITS[hours1]);
			digitalHours2.setImageResource(Digits.WHITE_DIGITS[hours2]);
			digitalMinutes1.setImageResource(Digits.WHITE_DIGITS[minutes1]);
			digitalMinutes2.setImageResource(Digits.WHITE_DIGITS[minutes2]);
			digitalSeconds1.setImageResource(Digits.WHITE_DIGITS[seconds1 + 10]);
			digitalSeconds2.setImageResource(Digits.WHITE_DIGITS[seconds2 + 10]);

			digitalHours1.setBackgroundResource(Digits.WHITE_DIGITS[20]);
			digitalHours2.setBackgroundResource(Digits.WHITE_DIGITS[20]);
			digitalMinutes1.setBackgroundResource(Digits.WHITE_DIGITS[20]);
			digitalMinutes2.setBackgroundResource(Digits.WHITE_DIGITS[20]);
			digitalSeconds1.setBackgroundResource(Digits.WHITE_DIGITS[20]);
			digitalSeconds2.setBackgroundResource(Digits.WHITE_DIGITS[20]);
			digitalPoints1.setBackgroundResource(Digits.WHITE_DIGITS[21]);
			digitalPoints2.setBackgroundResource(Digits.WHITE_DIGITS[21]);

			if (isAM) {
				amPm.setBackgroundResource(Digits.WHITE_DIGITS[22]);
			} else {
				amPm.setBackgroundResource(Digits.WHITE_DIGITS[23]);
			}

			// Weekdays
			sunView.setTextColor(getResources().getColor(R.color.white_alpha));
			monView.setTextColor(getResources().getColor(R.color.white_alpha));
			tueView.setTextColor(getResources().getColor(R.color.white_alpha));
			wedView.setTextColor(getResources().getColor(R.color.white_alpha));
			thuView.setTextColor(getResources().getColor(R.color.white_alpha));
			friView.setTextColor(getResources().getColor(R.color.white_alpha));
			satView.setTextColor(getResources().getColor(R.color.white_alpha));

			highlightWeekDay(weekDay, R.color.white);
		}
	}

	/**
	 * Loads the settings into fields and applies them to the background, the visible sections and
	 * text colors; the defaults here match those written by defaultPreferences.
	 */
	private void updatePreferences() {
		clockStyle = mSharedPref.getString(CLOCK_STYLE_PREF, "cyan");
		showSeconds = mSharedPref.getBoolean(SHOW_SECONDS_PREF, true);
		hourTime24 = mSharedPref.getBoolean(HOUR_TIME_24_PREF, false);
		showWeekday = mSharedPref.getBoolean(SHOW_WEEKDAY_PREF, true);
		showDate = mSharedPref.getBoolean(SHOW_DATE_PREF, true);
		int backgroundApplication = mSharedPref.getInt(BACKGROUND_APPLICATION_PREF, -1);
		String backgroundMediaStore = mSharedPref.getString(BACKGROUND_MEDIA_STORE_PREF, null);

		// An application background index wins over a media-store path when both are stored.
		if (backgroundApplication != -1) {
			mBackgroundApplication = getResources().getDrawable(
					Background.BACKGROUNDS[backgroundApplication].intValue());
			mBaseLayout.setBackgroundDrawable(mBackgroundApplication);
		} else {
			if (backgroundMediaStore != null) {
				InputStream stream = null;
				try {
					stream = new FileInputStream(backgroundMediaStore);
				} catch (FileNotFoundException ex) {
					Log.e("updatePreferencesError", ex);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes every eighth pixel in each direction, so a 2048x1536
				// image becomes 256x192, 1/64 of the memory.
				options.inSampleSize = 8;
				mBackgroundMediaStore = BitmapFactory.decodeStream(stream, null, options);
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ex) {
						Log.e("updatePreferencesError", ex);
					}
				}

				BitmapDrawable bitmapDrawable = new BitmapDrawable(mBackgroundMediaStore);
				mBaseLayout.setBackgroundDrawable(bitmapDrawable);
			}
		}

		// Shown seconds restart the blinking colon; hidden seconds also hide the second colon and
		// stop its animation.
		if (showSeconds) {
			secondsLayout.setVisibility(View.VISIBLE);
			animatePoints();
			digitalPoints2.setVisibility(View.VISIBLE);
		} else {
			secondsLayout.setVisibility(View.INVISIBLE);
			digitalPoints2.clearAnimation();
			digitalPoints2.setVisibility(View.INVISIBLE);
		}

		if (showWeekday) {
			weekdaysLayout.setVisibility(View.VISIBLE);
		} else {
			weekdaysLayout.setVisibility(View.INVISIBLE);
		}

		if (showDate) {
			dateFormatedView.setVisibility(View.VISIBLE);
		} else {
			dateFormatedView.setVisibility(View.INVISIBLE);
		}

		dateFormatedView.setTextColor(getTextColor(clockStyle));
		newsView.setTextColor(getTextColor(clockStyle));
	}

	/**
	 * Writes only the keys that are missing, so user choices are never overwritten.
	 */
	private void defaultPreferences() {
		Editor editorSharedPref = mSharedPref.edit();

		if (!mSharedPref.contains(CLOCK_STYLE_PREF)) {
			editorSharedPref.putString(CLOCK_STYLE_PREF, "cyan");
		}
		if (!mSharedPref.contains(SHOW_SECONDS_PREF)) {
			editorSharedPref.putBoolean(SHOW_SECONDS_PREF, true);
		}
		if (!mSharedPref.contains(HOUR_TIME_24_PREF)) {
			editorSharedPref.putBoolean(HOUR_TIME_24_PREF, false);
		}
		if (!mSharedPref.contains(SHOW_WEEKDAY_PREF)) {
			editorSharedPref.putBoolean(SHOW_WEEKDAY_PREF, true);
		}
		if (!mSharedPref.contains(SHOW_DATE_PREF)) {
			editorSharedPref.putBoolean(SHOW_DATE_PREF, true);
		}
		// The default background index 0 is set only when neither background key exists, so a
		// chosen media image is not replaced.
		if (!mSharedPref.contains(BACKGROUND_APPLICATION_PREF)
				&& !mSharedPref.contains(BACKGROUND_MEDIA_STORE_PREF)) {
			editorSharedPref.putInt(BACKGROUND_APPLICATION_PREF, 0);
		}
		// commit writes synchronously, so updatePreferences sees the defaults when it runs
		// afterwards.
		editorSharedPref.commit();
	}

	/**
	 * Fades alpha from 0 to 1 over 500 ms and back, repeating forever, so each colon blinks once
	 * per second; both views share one Animation and stay in step.
	 */
	private void animatePoints() {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		digitalPoints1.startAnimation(anim);
		digitalPoints2.startAnimation(anim);
	}

	// weekDay follows Time.weekDay: 0 is Sunday, 6 is Saturday
	private void highlightWeekDay(int weekDay, int color) {
		// Values outside 0 to 6 highlight nothing.
		switch (weekDay) {
		case 0:
			sunView.setTextColor(getResources().getColor(color));
			break;
		case 1:
			monView.setTextColor(getResources().getColor(color));
			break;
		case 2:
			tueView.setTextColor(getResources().getColor(color));
			break;
		case 3:
			wedView.setTextColor(getResources().getColor(color));
			break;
		case 4:
			thuView.setTextColor(getResources().getColor(color));
			break;
		case 5:
			friView.setTextColor(getResources().getColor(color));
			break;
		case 6:
			satView.setTextColor(getResources().getColor(color));
			break;
		}
	}

	/**
	 * Maps the style name to its full-strength color; any other name gives 0, which as a color int
	 * is fully transparent.
	 */
	private int getTextColor(String clockStyle) {
		return clockStyle.equals("cyan") ? getResources().getColor(R.color.cyan)
				: clockStyle.equals("green") ? getResources().getColor(R.color.green)
						: clockStyle.equals("orange") ? getResources().getColor(R.color.orange)
								: clockStyle.equals("pink") ? getResources().getColor(R.color.pink)
										: clockStyle.equals("red") ? getResources().getColor(R.color.red)
												: clockStyle.equals("white") ? getResources().getColor(R.color.white)
														: 0;
	}

	private void updateBatteryCapacity() {
		// Loads each gauge image once; the fields are static, so later instances reuse them.
		if (mBattery100 == null) {
			mBattery100 = getResources().getDrawable(R.drawable.battery_100);
		}
		if (mBattery95 == null) {
			mBattery95 = getResources().getDrawable(R.drawable.battery_95);
		}
		if (mBattery90 == null) {
			mBattery90 = getResources().getDrawable(R.drawable.battery_90);
		}
		if (mBattery85 == null) {
			mBattery85 = getResources().getDrawable(R.drawable.battery_85);
		}
		if (mBattery80 == null) {
			mBattery80 = getResources().getDrawable(R.drawable.battery_80);
		}
		if (mBattery75 == null) {
			mBattery75 = getResources().getDrawable(R.drawable.battery_75);
		}
		if (mBattery70 == null) {
			mBattery70 = getResources().getDrawable(R.drawable.battery_70);
		}
		if (mBattery65 == null) {
			mBattery65 = getResources().getDrawable(R.drawable.battery_65);
		}
		if (mBattery60 == null) {
			mBattery60 = getResources().getDrawable(R.drawable.battery_60);
		}
		if (mBattery55 == null) {
			mBattery55 = getResources().getDrawable(R.drawable.battery_55);
		}
		if (mBattery50 == null) {
			mBattery50 = getResources().getDrawable(R.drawable.battery_50);
		}
		if (mBattery45 == null) {
			mBattery45 = getResources().getDrawable(R.drawable.battery_45);
		}
		if (mBattery40 == null) {
			mBattery40 = getResources().getDrawable(R.drawable.battery_40);
		}
		if (mBattery35 == null) {
			mBattery35 = getResources().getDrawable(R.drawable.battery_35);
		}
		if (mBattery30 == null) {
			mBattery30 = getResources().getDrawable(R.drawable.battery_30);
		}
		if (mBattery25 == null) {
			mBattery25 = getResources().getDrawable(R.drawable.battery_25);
		}
		if (mBattery20 == null) {
			mBattery20 = getResources().getDrawable(R.drawable.battery_20);
		}
		if (mBattery15 == null) {
			mBattery15 = getResources().getDrawable(R.drawable.battery_15);
		}
		if (mBattery10 == null) {
			mBattery10 = getResources().getDrawable(R.drawable.battery_10);
		}
		if (mBattery9 == null) {
			mBattery9 = getResources().getDrawable(R.drawable.battery_9);
		}
		if (mBattery8 == null) {
			mBattery8 = getResources().getDrawable(R.drawable.battery_8);
		}
		if (mBattery7 == null) {
			mBattery7 = getResources().getDrawable(R.drawable.battery_7);
		}
		if (mBattery6 == null) {
			mBattery6 = getResources().getDrawable(R.drawable.battery_6);
		}
		if (mBattery5 == null) {
			mBattery5 = getResources().getDrawable(R.drawable.battery_5);
		}
		if (mBattery4 == null) {
			mBattery4 = getResources().getDrawable(R.drawable.battery_4);
		}
		if (mBattery3 == null) {
			mBattery3 = getResources().getDrawable(R.drawable.battery_3);
		}
		if (mBattery2 == null) {
			mBattery2 = getResources().getDrawable(R.drawable.battery_2);
		}
		if (mBattery1 == null) {
			mBattery1 = getResources().getDrawable(R.drawable.battery_1);
		}

		// Levels from 10 up use 5-point bands, e.g. 47 shows the 45 image and 99 the 95 image;
		// below 10 every level has its own image.
		if (mBatteryLevel == 100) {
			mBatteryCapacityImage.setImageDrawable(mBattery100);
		} else if (mBatteryLevel >= 95 && mBatteryLevel < 100) {
			mBatteryCapacityImage.setImageDrawable(mBattery95);
		} else if (mBatteryLevel >= 90 && mBatteryLevel < 95) {
			mBatteryCapacityImage.setImageDrawable(mBattery90);
		} else if (mBatteryLevel >= 85 && mBatteryLevel < 90) {
			mBatteryCapacityImage.setImageDrawable(mBattery85);
		} else if (mBatteryLevel >= 80 && mBatteryLevel < 85) {
			mBatteryCapacityImage.setImageDrawable(mBattery80);
		} else if (mBatteryLevel >= 75 && mBatteryLevel < 80) {
			mBatteryCapacityImage.setImageDrawable(mBattery75);
		} else if (mBatteryLevel >= 70 && mBatteryLevel < 75) {
			mBatteryCapacityImage.setImageDrawable(mBattery70);
		} else if (mBatteryLevel >= 65 && mBatteryLevel < 70) {
			mBatteryCapacityImage.setImageDrawable(mBattery65);
		} else if (mBatteryLevel >= 60 && mBatteryLevel < 65) {
			mBatteryCapacityImage.setImageDrawable(mBattery60);
		} else if (mBatteryLevel >= 55 && mBatteryLevel < 60) {
			mBatteryCapacityImage.setImageDrawable(mBattery55);
		} else if (mBatteryLevel >= 50 && mBatteryLevel < 55) {
			mBatteryCapacityImage.setImageDrawable(mBattery50);
		} else if (mBatteryLevel >= 45 && mBatteryLevel < 50) {
			mBatteryCapacityImage.setImageDrawable(mBattery45);
		} else if (mBatteryLevel >= 40 && mBatteryLevel < 45) {
			mBatteryCapacityImage.setImageDrawable(mBattery40);
		} else if (mBatteryLevel >= 35 && mBatteryLevel < 40) {
			mBatteryCapacityImage.setImageDrawable(mBattery35);
		} else if (mBatteryLevel >= 30 && mBatteryLevel < 35) {
			mBatteryCapacityImage.setImageDrawable(mBattery30);
		} else if (mBatteryLevel >= 25 && mBatteryLevel < 30) {
			mBatteryCapacityImage.setImageDrawable(mBattery25);
		} else if (mBatteryLevel >= 20 && mBatteryLevel < 25) {
			mBatteryCapacityImage.setImageDrawable(mBattery20);
		} else if (mBatteryLevel >= 15 && mBatteryLevel < 20) {
			mBatteryCapacityImage.setImageDrawable(mBattery15);
		} else if (mBatteryLevel >= 10 && mBatteryLevel < 15) {
			mBatteryCapacityImage.setImageDrawable(mBattery10);
		} else if (mBatteryLevel == 9) {
			mBatteryCapacityImage.setImageDrawable(mBattery9);
		} else if (mBatteryLevel == 8) {
			mBatteryCapacityImage.setImageDrawable(mBattery8);
		} else if (mBatteryLevel == 7) {
			mBatteryCapacityImage.setImageDrawable(mBattery7);
		} else if (mBatteryLevel == 6) {
			mBatteryCapacityImage.setImageDrawable(mBattery6);
		} else if (mBatteryLevel == 5) {
			mBatteryCapacityImage.setImageDrawable(mBattery5);
		} else if (mBatteryLevel == 4) {
			mBatteryCapacityImage.setImageDrawable(mBattery4);
		} else if (mBatteryLevel == 3) {
			mBatteryCapacityImage.setImageDrawable(mBattery3);
		} else if (mBatteryLevel == 2) {
			mBatteryCapacityImage.setImageDrawable(mBattery2);
		} else if (mBatteryLevel == 1) {
			mBatteryCapacityImage.setImageDrawable(mBattery1);
		} else if (mBatteryLevel == 0) {
			mBatteryCapacityImage.setVisibility(View.INVISIBLE);
		}

		if (mBatteryLevel > 0) {
			mBatteryCapacityImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Scales the liquid bitmap horizontally to the battery level while keeping its height, e.g.
	 * width 200 at level 47 gives 94 pixels and a scale of 0.47.
	 */
	private void updateBatteryLiquid() {
		bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.liquid);
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		float widthPerPoint = width / 100.0F;
		float newWidth = mBatteryLevel * widthPerPoint;

		// Level 0 gives width 0, and a zero-width bitmap cannot be created, so the bar is hidden
		// instead.
		if (newWidth == 0) {
			mBatteryLiquidImage.setVisibility(View.INVISIBLE);
		} else {
			mBatteryLiquidImage.setVisibility(View.VISIBLE);

			float scaleWidth = newWidth / width;
			float scaleHeight = ((float) height) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			// The result is stored in the static field that onDestroy recycles.
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
			mBatteryLiquidImage.setImageBitmap(resizedBitmap);
		}
	}

	/**
	 * Speaks the time held by mCalendar at the last tick; %H is the 24-hour hour, so 14:05 is
	 * spoken as "Is 14 05 PM".
	 */
	private void sayTime() {
		int hour = mCalendar.hour;
		boolean am = hour < 12;
		String amPm = am ? "AM" : "PM";
		String timeToSpeech = mCalendar.format("Is %H %M " + amPm);

		// Flushing the queue cuts off any earlier announcement when the clock is tapped again.
		mTts.speak(timeToSpeech, TextToSpeech.QUEUE_FLUSH, null);
	}

	private void updateBatteryStatus() {
		// Unknown status values leave the four icons as they were.
		switch (mBatteryStatus) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			mBatteryConnectedImage.setVisibility(View.VISIBLE);
			mBatteryDisconnectedImage.setVisibility(View.INVISIBLE);
			mBatteryLoadingImage.setVisibility(View.VISIBLE);
			mBatteryFullImage.setVisibility(View.INVISIBLE);
			break;

		case BatteryManager.BATTERY_STATUS_FULL:
			mBatteryConnectedImage.setVisibility(View.VISIBLE);
			mBatteryDisconnectedImage.setVisibility(View.INVISIBLE);
			mBatteryLoadingImage.setVisibility(View.INVISIBLE);
			mBatteryFullImage.setVisibility(View.VISIBLE);
			break;

		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			mBatteryConnectedImage.setVisibility(View.INVISIBLE);
			mBatteryDisconnectedImage.setVisibility(View.VISIBLE);
			mBatteryLoadingImage.setVisibility(View.INVISIBLE);
			mBatteryFullImage.setVisibility(View.INVISIBLE);
			break;

		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			mBatteryConnectedImage.setVisibility(View.INVISIBLE);
			mBatteryDisconnectedImage.setVisibility(View.VISIBLE);
			mBatteryLoadingImage.setVisibility(View.INVISIBLE);
			mBatteryFullImage.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 1 shows the forecast row; 2 and 3 replace it with a message naming the reason.
	 */
	private void updateWeather(int status) {
		switch (status) {
		case 1: // Active
			weatherLayout.setVisibility(View.VISIBLE);
			alertWeather.setVisibility(View.GONE);
			break;

		case 2: // Disabled
			weatherLayout.setVisibility(View.GONE);
			alertWeather.setText(getString(R.string.gps_disabled));
			alertWeather.setVisibility(View.VISIBLE);
			break;

		case 3: // Not location found
			weatherLayout.setVisibility(View.GONE);
			alertWeather.setText(getString(R.string.location_not_found));
			alertWeather.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Reports true for any connected active network, roaming included; no network or a
	 * disconnected one gives false.
	 */
	private boolean haveInternet() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();

		if (info == null || !info.isConnected()) {
			return false;
		}

		if (info.isRoaming()) {
			// here is the roaming option you can change it if you want to
			// disable internet while roaming, just return false
			return true;
		}

		return true;
	}

	/**
	 * Static and given a context so it needs no instance state; the settings button opens the
	 * system wireless settings, while cancel and back only close the dialog.
	 */
	private static void showNoConnectionDialog(final Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(true);
		builder.setMessage(R.string.no_connection);
		builder.setTitle(R.string.no_connection_title);

		builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});

		builder.show();
	}

	private void initializeUI() {
		weatherLayout = (LinearLayout) findViewById(R.id.weather_layout);
		analogClock = (AnalogClockCustom) findViewById(R.id.analog_clock);
		digitalHours1 = (ImageView) findViewById(R.id.digital_hours1);
		digitalHours2 = (ImageView) findViewById(R.id.digital_hours2);
		digitalMinutes1 = (ImageView) findViewById(R.id.digital_minutes1);
		digitalMinutes2 = (ImageView) findViewById(R.id.digital_minutes2);
		digitalSeconds1 = (ImageView) findViewById(R.id.digital_seconds1);
		digitalSeconds2 = (ImageView) findViewById(R.id.digital_seconds2);
		digitalPoints1 = (ImageView) findViewById(R.id.digital_points1);
		digitalPoints2 = (ImageView) findViewById(R.id.digital_points2);
		amPm = (ImageView) findViewById(R.id.am_pm);
		sunView = (TextView) findViewById(R.id.sun);
		monView = (TextView) findViewById(R.id.mon);
		tueView = (TextView) findViewById(R.id.tue);
		wedView = (TextView) findViewById(R.id.wed);
		thuView = (TextView) findViewById(R.id.thu);
		friView = (TextView) findViewById(R.id.fri);
		satView = (TextView) findViewById(R.id.sat);
		secondsLayout = (LinearLayout) findViewById(R.id.seconds);
		weekdaysLayout = (LinearLayout) findViewById(R.id.weekdays);
		dateFormatedView = (TextView) findViewById(R.id.dateFormated);
		mBatteryCapacityImage = (ImageView) findViewById(R.id.battery_capacity);
		newsView = (TextView) findViewById(R.id.news);
		mBatteryLiquidImage = (ImageView) findViewById(R.id.battery_liquid);
		mBatteryConnectedImage = (ImageView) findViewById(R.id.battery_connected);
		mBatteryDisconnectedImage = (ImageView) findViewById(R.id.battery_disconnected);
		mBatteryLoadingImage = (ImageView) findViewById(R.id.battery_loading);
		mBatteryFullImage = (ImageView) findViewById(R.id.battery_full);
		mBaseLayout = (ViewGroup) findViewById(R.id.base_layout);
		mDigitalClockLayout = (LinearLayout) findViewById(R.id.digital_clock);
		alertWeather = (TextView) findViewById(R.id.alert_weather);

		// The digits stay hidden until the first tick fills in real images.
		visibilityDigitalClockViews(View.INVISIBLE);

		if (savedState == null) {
			savedState = new SavedState();
		}

		// A retained instance from a configuration change replaces the fresh SavedState, keeping
		// the downloaded data.
		if (getLastNonConfigurationInstance() != null) {
			savedState = (SavedState) getLastNonConfigurationInstance();
		}

		mCalendar = new Time();
		// Date pattern for the date line, e.g. "05 Mar, 2010" in the device's default locale.
		sdf = new SimpleDateFormat("dd MMM, yyyy");

		// Static inflater kept from the first instance that sets it;
		// fillWeatherForecastConditionsView uses it.
		if (mFactory == null) {
			mFactory = LayoutInflater.from(this);
		}

		// The volume keys adjust the alarm stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_ALARM);

		if (mBatteryCapacityImage != null) {
			mBatteryCapacityImage.bringToFront();
		}

		// Starts the colon blink now; updatePreferences restarts or stops it per the seconds
		// setting.
		animatePoints(); // Two points animation

		// The battery-changed broadcast is sticky, so the receiver gets the current state right
		// after registering and then every change.
		this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		mSharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

		// Must run after mSharedPref is set and before any updatePreferences call reads the keys.
		defaultPreferences();

		OnInitListener speechListener = new OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					// Speech uses US English; a missing or unsupported language is only logged.
					int result = mTts.setLanguage(Locale.US);

					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Log.e("Language is not available.");
					}
				} else {
					Log.e("Could not initialize TextToSpeech.");
				}
			}
		};

		// Created once per instance; onDestroy stops and shuts it down.
		if (mTts == null) {
			mTts = new TextToSpeech(this, speechListener);
		}

		analogClock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sayTime();
			}
		});

		mDigitalClockLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sayTime();
			}
		});

		// Builds the seven slot views that updateWeatherForecastConditionsView fills, and
		// re-enables the one-time error alert.
		fillWeatherForecastConditionsView();
		isWeatherErrorAlert = false;
	}

	/******
	 * 
	 * Activate/deactivate visibility of digital clock and
	 * its inner views ImageView and TextView; the second colon,
	 * weekdays and date stay hidden while their setting is off.
	 * 
	 *****/
	private void visibilityDigitalClockViews(int visibility) {
		// Digital clock
		findViewById(R.id.digital_hours1).setVisibility(visibility);
		findViewById(R.id.digital_hours2).setVisibility(visibility);
		findViewById(R.id.digital_points1).setVisibility(visibility);
		findViewById(R.id.digital_points2).setVisibility(showSeconds ? visibility : View.INVISIBLE);
		findViewById(R.id.digital_minutes1).setVisibility(visibility);
		findViewById(R.id.digital_minutes2).setVisibility(visibility);
		findViewById(R.id.digital_seconds1).setVisibility(visibility);
		findViewById(R.id.digital_seconds2).setVisibility(visibility);
		findViewById(R.id.am_pm).setVisibility(visibility);
		// Weekdays
		LinearLayout weekdaysLayout = (LinearLayout) findViewById(R.id.weekdays);
		weekdaysLayout.setVisibility(showWeekday ? visibility : View.INVISIBLE);

		for (int i = 0; i < weekdaysLayout.getChildCount(); i++) {
			View view = weekdaysLayout.getChildAt(i);
			view.setVisibility(visibility);
		}
		// Date
		findViewById(R.id.dateFormated).setVisibility(showDate ? visibility : View.INVISIBLE);
	}
}
