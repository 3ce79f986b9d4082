/*
 * Drives AlarmClock through Robolectric on the clock that OnThePhone sets and checks what the
 * screen shows. The helpers read views back as values: an ImageView's drawable becomes its
 * resource id, and that id becomes its index in a Digits table, so the hours read as text such as
 * "01 PM". Each test changes the clock, the battery broadcast, a preference or the configuration
 * through Phone or the controller. It then runs the main looper so the one-second tick updates the
 * views before the assertions.
 */
package com.zaltavan.superalarmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class ClockScreenTest extends OnThePhone {

	/**
	 * Robolectric records the resource a drawable was loaded from, so views can be compared with
	 * R.drawable and Digits entries.
	 */
	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int image(int id) {
		return resId(((ImageView) clock.findViewById(id)).getDrawable());
	}

	private int background(int id) {
		return resId(clock.findViewById(id).getBackground());
	}

	/**
	 * Searches only indexes 0 to 9, the hour and minute digits; a second digit or an image from
	 * another table gives "?", which shows up in the failure message.
	 */
	private static String digit(int[] digits, int resId) {
		for (int i = 0; i < 10; i++) {
			if (digits[i] == resId) {
				return String.valueOf(i);
			}
		}
		return "?";
	}

	/** The hour digits, with AM or PM when that image shows. */
	private String hours(int[] digits) {
		String hours = digit(digits, image(R.id.digital_hours1))
				+ digit(digits, image(R.id.digital_hours2));
		// In 24-hour mode the AM/PM view is hidden, so only the two digits come back, for example
		// "13".
		if (clock.findViewById(R.id.am_pm).getVisibility() != View.VISIBLE) {
			return hours;
		}
		// AM/PM is shown as the view's background; anything other than entry 22 reads as PM.
		return hours + (background(R.id.am_pm) == digits[22] ? " AM" : " PM");
	}

	@Test
	public void openingBindsTheScreenWritesDefaultsAndBuildsTheSlots() {
		// Stored before opening so that creation reads it; the assertions then check that the
		// style is kept while the missing keys gain defaults.
		preferences().edit().putString(AlarmClock.CLOCK_STYLE_PREF, "green").commit();
		Phone.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);

		open();

		assertEquals("green", preferences().getString(AlarmClock.CLOCK_STYLE_PREF, null));
		assertTrue(preferences().getBoolean(AlarmClock.SHOW_SECONDS_PREF, false));
		assertFalse(preferences().getBoolean(AlarmClock.HOUR_TIME_24_PREF, true));
		assertTrue(preferences().getBoolean(AlarmClock.SHOW_WEEKDAY_PREF, false));
		assertTrue(preferences().getBoolean(AlarmClock.SHOW_DATE_PREF, false));
		// Index 0 is bg1, which the last assertion finds as the base layout background.
		assertEquals(0, preferences().getInt(AlarmClock.BACKGROUND_APPLICATION_PREF, -1));
		// The sticky battery broadcast reaches the receiver that opening registers.
		assertEquals(R.drawable.battery_80, image(R.id.battery_capacity));
		// Seven slots, each followed by a spacer.
		LinearLayout slots = (LinearLayout) clock.findViewById(R.id.weather_layout);
		// slot(n) in OnThePhone reads child 2n, so the loop checks the even children only.
		assertEquals(14, slots.getChildCount());
		for (int i = 0; i < 14; i += 2) {
			assertTrue(slots.getChildAt(i).findViewById(R.id.max_temp) instanceof TextView);
		}
		assertEquals(R.drawable.bg1, resId(clock.findViewById(R.id.base_layout).getBackground()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void analogHandsShowTheTimeAndMoveEverySecond() {
		// At 15:00:30 the hour value is 15 plus 0.5/60, about 450 degrees, which is three o'clock;
		// the minute hand is at 3 degrees, near twelve; the second hand is at 180 degrees, which
		// is six.
		Phone.setClock(2026, 12, 18, 15, 0, 30);
		open();
		Phone.run(100);
		View analog = clock.findViewById(R.id.analog_clock);
		int c = analog.getWidth() / 2;
		// c equals 100 r, so offsets of 30 r and 60 r are 30 and 60 percent of half the view
		// width.
		float r = analog.getWidth() / 200f;

		Bitmap drawn = draw(analog);
		assertEquals(0xff202060, drawn.getPixel(c + (int) (30 * r), c)); // hour hand at three
		assertEquals(0xff103010, drawn.getPixel(c + 1, c - (int) (60 * r))); // minute hand at twelve
		assertEquals(0xffe01010, drawn.getPixel(c, c + (int) (60 * r))); // second hand at six

		// Fifteen seconds on, the second hand is at 45 times 6, or 270 degrees, which is nine; the
		// point at six now shows the dial.
		Phone.run(15000);
		drawn = draw(analog);
		assertEquals(0xffe01010, drawn.getPixel(c - (int) (60 * r), c)); // second hand at nine
		assertEquals(0xfff0f0e8, drawn.getPixel(c, c + (int) (60 * r))); // dial where it was
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void digitalClockShowsTheTimeInTheChosenStyle() {
		open();
		// 100 ms lets the first tick run.
		Phone.run(100);

		int[] cyan = Digits.CYAN_DIGITS;
		// 13:05:42 in 12-hour mode: hours "01 PM", minutes entries 0 and 5, seconds 10 + 4 and 10
		// + 2.
		assertEquals("01 PM", hours(cyan));
		assertEquals(cyan[0], image(R.id.digital_minutes1));
		assertEquals(cyan[5], image(R.id.digital_minutes2));
		assertEquals(cyan[14], image(R.id.digital_seconds1));
		assertEquals(cyan[12], image(R.id.digital_seconds2));
		assertEquals(View.VISIBLE, clock.findViewById(R.id.digital_hours1).getVisibility());
		assertTrue(clock.findViewById(R.id.digital_points1).getAnimation().hasStarted());
		assertEquals(new java.text.SimpleDateFormat("dd MMM, yyyy").format(new java.util.Date()),
				text(R.id.dateFormated));
		// 2026-12-18 is a Friday.
		assertEquals(color(R.color.cyan), textColor(R.id.fri));
		// The current weekday takes the style colour, and the other days take its alpha variant.
		assertEquals(color(R.color.cyan_alpha), textColor(R.id.thu));
	}

	private int textColor(int id) {
		return ((TextView) clock.findViewById(id)).getCurrentTextColor();
	}

	private int color(int id) {
		return clock.getResources().getColor(id);
	}

	@Test
	public void hoursAtMidnightNoonAndOneInTwelveAndTwentyFourHourModes() {
		// Each pass sets a time and then runs one second, so a tick redraws at 00:00:01 or later.
		Phone.setClock(2026, 12, 19, 0, 0, 1);
		open();
		int[] cyan = Digits.CYAN_DIGITS;
		String[] expected = { "12 AM", "12 PM", "01 PM", "00", "12", "13" };
		// Passes 0 to 2 use 12-hour mode and 3 to 5 use 24-hour mode; day 19 + i / 3 moves the
		// second round a day on, because the clock only moves forward. For example, i = 4 sets
		// 12:00:01 on the next day and expects "12".
		for (int i = 0; i < expected.length; i++) {
			if (i == 3) {
				preferences().edit().putBoolean(AlarmClock.HOUR_TIME_24_PREF, true).commit();
				// The test relies on this pause and resume for the changed preference to reach the
				// screen.
				controller.pause().resume();
			}
			int[] hourOfDay = { 0, 12, 13 };
			Phone.setClock(2026, 12, 19 + i / 3, hourOfDay[i % 3], 0, 1);
			Phone.run(1000);
			assertEquals(expected[i], hours(cyan));
		}
	}

	@Test
	public void styleSetsDigitImagesAndTextColours() {
		preferences().edit().putString(AlarmClock.CLOCK_STYLE_PREF, "red").commit();
		open();
		Phone.run(100);

		int[] red = Digits.RED_DIGITS;
		assertEquals("01 PM", hours(red));
		// Entry 20 is the digit background, set behind every digit, and 21 is the colon.
		assertEquals(red[20], background(R.id.digital_hours1));
		assertEquals(red[20], background(R.id.digital_seconds2));
		assertEquals(red[21], background(R.id.digital_points1));
		assertEquals(red[21], background(R.id.digital_points2));
		assertEquals(color(R.color.red), textColor(R.id.fri));
		assertEquals(color(R.color.red_alpha), textColor(R.id.sat));
		assertEquals(color(R.color.red), textColor(R.id.dateFormated));
		assertEquals(color(R.color.red), textColor(R.id.news));
	}

	@Test
	public void batteryBroadcastSetsGaugeLiquidAndChargingIcons() {
		open();
		Phone.battery(47, BatteryManager.BATTERY_STATUS_CHARGING);

		// 47 falls in the 45 band; the liquid bitmap is the full one cropped to round(width ×
		// 0.47), so a 100-pixel image gives 47.
		assertEquals(R.drawable.battery_45, image(R.id.battery_capacity));
		ImageView liquid = (ImageView) clock.findViewById(R.id.battery_liquid);
		Bitmap full = ((BitmapDrawable) clock.getResources().getDrawable(R.drawable.liquid))
				.getBitmap();
		assertEquals(Math.round(full.getWidth() * 0.47f),
				((BitmapDrawable) liquid.getDrawable()).getBitmap().getWidth());
		// While charging, only the connected and loading icons show.
		assertEquals("VIVI", icons());
	}

	/** V or I for the connected, disconnected, loading and full icons. */
	private String icons() {
		StringBuilder icons = new StringBuilder();
		for (int id : new int[] { R.id.battery_connected, R.id.battery_disconnected,
				R.id.battery_loading, R.id.battery_full }) {
			icons.append(clock.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "I");
		}
		return icons.toString();
	}

	@Test
	public void batteryBandsLiquidAndStatusIcons() {
		open();
		// Each level from 10 up maps to the highest multiple of five not above it (99 to 95, 94 to
		// 90, 14 to 10); 9 and 1 keep their own images.
		int[][] bands = { { 100, R.drawable.battery_100 }, { 99, R.drawable.battery_95 },
				{ 95, R.drawable.battery_95 }, { 94, R.drawable.battery_90 },
				{ 50, R.drawable.battery_50 }, { 49, R.drawable.battery_45 },
				{ 14, R.drawable.battery_10 }, { 10, R.drawable.battery_10 },
				{ 9, R.drawable.battery_9 }, { 1, R.drawable.battery_1 } };
		for (int[] band : bands) {
			Phone.battery(band[0], BatteryManager.BATTERY_STATUS_DISCHARGING);
			assertEquals("level " + band[0], band[1], image(R.id.battery_capacity));
			assertEquals(View.VISIBLE, clock.findViewById(R.id.battery_capacity).getVisibility());
		}
		// While discharging, only the disconnected icon shows.
		assertEquals("IVII", icons());

		Phone.battery(100, BatteryManager.BATTERY_STATUS_FULL);
		assertEquals("VIIV", icons());
		Phone.battery(30, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
		assertEquals("IVII", icons());

		// An unknown status with level 0 hides the gauge and the liquid, and the icons stay as for
		// discharging.
		Phone.battery(0, BatteryManager.BATTERY_STATUS_UNKNOWN);
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.battery_capacity).getVisibility());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.battery_liquid).getVisibility());
		assertEquals("IVII", icons());
	}

	@Test
	public void tappingEitherClockSpeaksTheTime() {
		open();
		Phone.run(100);
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

		clock.findViewById(R.id.analog_clock).performClick();
		// The hour is spoken in 24-hour form followed by PM; QUEUE_FLUSH makes each tap replace
		// speech already queued.
		assertEquals("Is 13 05 PM", speech.getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());

		// Clearing first proves that the digital clock's tap spoke again.
		speech.clearLastSpokenText();
		clock.findViewById(R.id.digital_clock).performClick();
		assertEquals("Is 13 05 PM", speech.getLastSpokenText());
	}

	@Test
	public void menuItemsOpenSettingsAndExit() {
		open();

		assertTrue(shadowOf(clock).clickMenuItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
		assertFalse(clock.isFinishing());
		assertTrue(shadowOf(clock).clickMenuItem(R.id.exit));
		assertTrue(clock.isFinishing());
		// Destroying the screen shuts down the speech engine and stops the tick: the seconds digit
		// stays the same three seconds later.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
		int seconds = image(R.id.digital_seconds2);
		Phone.run(3000);
		assertEquals(seconds, image(R.id.digital_seconds2));
	}

	@Test
	public void rotationRebuildsTheScreenAndKeepsTheLoadedForecast() throws Exception {
		// The location fix comes before opening, so the first load has a position to use.
		Phone.fix(33.38, -94.42);
		open();
		Phone.awaitLoad();
		String firstDay = text(slot(0), R.id.max_temp);
		View before = clock.findViewById(R.id.weather_layout);
		// With the stand-in gone, a second load could only fail.
		phone.stop();

		Configuration landscape = new Configuration(clock.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Recreates the activity with a new layout. The forecast and news it shows afterwards can
		// only come from the first load, because the server is stopped.
		controller.configurationChange(landscape);
		Phone.awaitLoad();

		assertTrue(before != clock.findViewById(R.id.weather_layout));
		assertEquals(firstDay, text(slot(0), R.id.max_temp));
		// The two headlines are joined by NewsHandler's separator.
		assertEquals("Storm warning for the coast   ***   Snow in the hills", text(R.id.news));
		assertEquals(View.VISIBLE, clock.findViewById(R.id.weather_layout).getVisibility());
		// Only the progress dialog showed, and it is gone.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog instanceof ProgressDialog);
			assertFalse(dialog.isShowing());
		}
	}
}
