/*
 * Drives the settings screen and the background chooser as a user would, then checks what the
 * clock screen shows once it resumes. Each test pauses the inherited clock controller before
 * another screen opens and resumes it afterwards, so the clock picks up the changed preferences on
 * resume. follow turns the intent the current activity started into a running activity. click taps
 * a row of the preference list. Pictures answers media store queries, so a picked picture resolves
 * to a real file. One test checks that a stored background index wins over a stored picture path.
 */
package com.zaltavan.superalarmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

public class SettingsTest extends OnThePhone {


	/** Starts the screen that the activity asked for, as the phone does. */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		// If the activity started nothing, this is null and the next line throws a
		// NullPointerException instead of failing the assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the captured intent gives the new screen whatever extras the app put in
		// it.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void click(SettingsActivity settings, int position) {
		ListView list = settings.getListView();
		// The row view is built fresh from the adapter instead of being taken from the laid-out
		// list, and the row index is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private int baseBackground() {
		// Gives the resource id the base layout's background was created from, so tests can
		// compare it with drawable ids.
		return shadowOf(clock.findViewById(R.id.base_layout).getBackground()).getCreatedFromResId();
	}

	@Test
	public void changedSettingsShowOnTheClockScreen() {
		open();
		controller.pause();
		shadowOf(clock).clickMenuItem(R.id.settings);
		ActivityController<SettingsActivity> screen = follow(clock, SettingsActivity.class);
		SettingsActivity settings = screen.get();

		Preference style = settings.findPreference("clock_style");
		// Before any change the screen is expected to show Cyan, seconds on, 12-hour time and the
		// first background.
		assertEquals("Cyan", style.getSummary());
		assertTrue(((CheckBoxPreference) settings.findPreference("show_seconds")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("hour_time_24")).isChecked());
		assertEquals("Background 1", settings.findPreference("background").getSummary());

		click(settings, 0);
		Phone.idle();
		// Row 0 opens a list dialog whose item 1 is expected to be Green; idling lets the change
		// reach the summary.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Phone.idle();
		assertEquals("Green", style.getSummary());
		// Rows 1 to 4 are checkbox rows and one tap flips each; afterwards the assertions expect
		// seconds, the second colon, am/pm, weekday and date all hidden.
		for (int position = 1; position <= 4; position++) {
			click(settings, position);
		}
		screen.pause().stop().destroy();
		controller.resume();
		Phone.run(1000);

		assertEquals(Digits.GREEN_DIGITS[1], shadowOf(((android.widget.ImageView) clock
				.findViewById(R.id.digital_hours1)).getDrawable()).getCreatedFromResId());
		assertEquals(Digits.GREEN_DIGITS[3], shadowOf(((android.widget.ImageView) clock
				.findViewById(R.id.digital_hours2)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.am_pm).getVisibility());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.seconds).getVisibility());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.digital_points2).getVisibility());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.weekdays).getVisibility());
		assertEquals(View.INVISIBLE, clock.findViewById(R.id.dateFormated).getVisibility());
		assertEquals(clock.getResources().getColor(R.color.green),
				((android.widget.TextView) clock.findViewById(R.id.news)).getCurrentTextColor());
	}

	@Test
	public void settingsKeepStoredValuesWhenLeftUnchanged() {
		// Each setting gets a value opposite to the fallback read below, so any overwrite on pause
		// would show.
		preferences().edit().putString(AlarmClock.CLOCK_STYLE_PREF, "white")
				.putBoolean(AlarmClock.SHOW_SECONDS_PREF, false)
				.putBoolean(AlarmClock.HOUR_TIME_24_PREF, true)
				.putBoolean(AlarmClock.SHOW_WEEKDAY_PREF, false)
				.putBoolean(AlarmClock.SHOW_DATE_PREF, false).commit();
		// Preference screens bind to the default shared preferences, so the style is stored there
		// as well for its summary to read White.
		android.preference.PreferenceManager.getDefaultSharedPreferences(Phone.context()).edit()
				.putString(AlarmClock.CLOCK_STYLE_PREF, "white").commit();

		ActivityController<SettingsActivity> screen = Robolectric
				.buildActivity(SettingsActivity.class).setup();
		assertEquals("White", screen.get().findPreference("clock_style").getSummary());
		// With no background stored, its summary is expected to be empty.
		assertEquals("", screen.get().findPreference("background").getSummary());
		// Pausing is where the settings screen could write its values back, and every stored value
		// must survive it.
		screen.pause();

		assertEquals("white", preferences().getString(AlarmClock.CLOCK_STYLE_PREF, null));
		assertFalse(preferences().getBoolean(AlarmClock.SHOW_SECONDS_PREF, true));
		assertTrue(preferences().getBoolean(AlarmClock.HOUR_TIME_24_PREF, false));
		assertFalse(preferences().getBoolean(AlarmClock.SHOW_WEEKDAY_PREF, true));
		assertFalse(preferences().getBoolean(AlarmClock.SHOW_DATE_PREF, true));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenBackgroundsShowBehindTheClock() throws Exception {
		open();
		controller.pause();
		ActivityController<SettingsActivity> settings = Robolectric
				.buildActivity(SettingsActivity.class).setup();
		// Row 5 is the background row, and tapping it starts the chooser.
		click(settings.get(), 5);
		ActivityController<Background> chooser = follow(settings.get(), Background.class);

		Gallery gallery = (Gallery) chooser.get().findViewById(R.id.gallery);
		assertEquals(Background.BACKGROUNDS.length, gallery.getAdapter().getCount());
		// Choosing gallery entry 3 must finish the chooser and make that entry's drawable the
		// clock's background.
		gallery.performItemClick(gallery.getAdapter().getView(3, null, gallery), 3, 3);
		assertTrue(chooser.get().isFinishing());
		controller.resume();
		assertEquals(Background.BACKGROUNDS[3].intValue(), baseBackground());

		File image = File.createTempFile("picture", ".png");
		image.deleteOnExit();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
		// Registering under the media store authority routes the query for the picked URI to
		// Pictures, which answers with the temporary file's path.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures(image));

		controller.pause();
		chooser = Robolectric.buildActivity(Background.class).setup();
		((ViewGroup) chooser.get().findViewById(R.id.gallery).getParent()).getChildAt(1)
				.performClick();
		IntentForResult pick = shadowOf(chooser.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Pictures ignores the URI, so any image id leads to the same file.
		shadowOf(chooser.get()).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		assertTrue(chooser.get().isFinishing());
		assertEquals(image.getPath(),
				preferences().getString(AlarmClock.BACKGROUND_MEDIA_STORE_PREF, null));
		// A picked picture replaces a stored background index, so the index key must be gone.
		assertFalse(preferences().contains(AlarmClock.BACKGROUND_APPLICATION_PREF));
		controller.resume();
		BitmapDrawable shown = (BitmapDrawable) clock.findViewById(R.id.base_layout)
				.getBackground();
		// The 64 by 48 picture is expected at 8 by 6, one eighth of each side.
		assertEquals(8, shown.getBitmap().getWidth());
		assertEquals(6, shown.getBitmap().getHeight());
	}

	@Test
	public void backgroundIndexTakesPrecedenceOverAnImagePath() {
		preferences().edit().putInt(AlarmClock.BACKGROUND_APPLICATION_PREF, 10)
				.putString(AlarmClock.BACKGROUND_MEDIA_STORE_PREF, "/no/such/picture.png")
				.commit();
		open();

		// The stored index decides what is shown: index 10 must give bg12 and its description,
		// whatever the path says.
		assertEquals(R.drawable.bg12, baseBackground());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup()
				.get();
		assertEquals(Background.IMAGES_DESCRIPTION[10],
				settings.findPreference("background").getSummary());
	}

	/** The media store's answer for any picture: the path of the one file. */
	public static class Pictures extends ContentProvider {
		private final File image;

		Pictures(File image) {
			this.image = image;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// There is one row with one value, so the caller's projection must name exactly one
			// column, because MatrixCursor rejects a row of any other width.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { image.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert, delete and update change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
