/*
 * Shows a preference screen for clock style, seconds, 24-hour time, weekday, date and background,
 * and keeps a second, separately named preferences file in step with it. On each resume, the
 * screen's widgets and summaries are filled from that named file. On each pause, the five clock
 * values are read from the default preference store that the widgets write to, and copied into the
 * named file. The clock-style list shows its chosen entry as its summary, both on resume and
 * whenever the user picks a new value.
 */
package com.zaltavan.superalarmlite;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class SettingsActivity extends PreferenceActivity {

	private ListPreference clockStylePref;
	private CheckBoxPreference showSecondsPref;
	private CheckBoxPreference hourTime24Pref;
	private CheckBoxPreference showWeekdayPref;
	private CheckBoxPreference showDatePref;
	private PreferenceScreen mBackgroundPref;

	private SharedPreferences mSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before the findPreference lookups below, or they return null.
		addPreferencesFromResource(R.xml.settings);
		super.setContentView(R.layout.settings);

		// Separate store, read by updatePreferences and written by onPause; it is not the store
		// the widgets persist to.
		this.mSharedPref = getSharedPreferences(
				"package com.zaltavan.superalarmlite_preferences",
				MODE_PRIVATE);

		this.clockStylePref = (ListPreference) findPreference("clock_style");
		this.clockStylePref.setOnPreferenceChangeListener(mListChange);

		this.showSecondsPref = (CheckBoxPreference) findPreference("show_seconds");
		this.hourTime24Pref = (CheckBoxPreference) findPreference("hour_time_24");
		this.showWeekdayPref = (CheckBoxPreference) findPreference("show_weekday");
		
		this.showDatePref = (CheckBoxPreference) findPreference("show_date");
		this.mBackgroundPref = (PreferenceScreen) findPreference("background");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Widgets are reset from the named store each time the screen comes back, so values copied
		// there in onPause are shown again.
		this.updatePreferences();
		AdMob.requestAdWord(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The defaults here match those in updatePreferences (cyan, true, false, true, true), so
		// an unset key reads the same from both stores.
		SharedPreferences defaultPref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Read preferences
		String clockStyle = defaultPref.getString("clock_style", "cyan");
		boolean showSeconds = defaultPref.getBoolean("show_seconds", true);
		boolean hourTime24 = defaultPref.getBoolean("hour_time_24", false);
		boolean showWeekday = defaultPref.getBoolean("show_weekday", true);
		boolean showDate = defaultPref.getBoolean("show_date", true);

		SharedPreferences.Editor editor = mSharedPref.edit();

		// Put preferences
		editor.putString("clock_style", clockStyle);
		editor.putBoolean("show_seconds", showSeconds);
		editor.putBoolean("hour_time_24", hourTime24);
		editor.putBoolean("show_weekday", showWeekday);
		editor.putBoolean("show_date", showDate);

		// commit writes synchronously, so the copy is stored before the activity goes away.
		editor.commit();
	}

	/**
	 * Returning true lets the list store newValue; before that, the summary is switched to the
	 * label of the newly chosen entry.
	 */
	private Preference.OnPreferenceChangeListener mListChange = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference p, Object newValue) {
			ListPreference lp = (ListPreference) p;

			// findIndexOfValue maps the value string back to its position among the entry values,
			// so getEntry then gives the matching display label.
			lp.setValueIndex(lp.findIndexOfValue((String) newValue));
			lp.setSummary(lp.getEntry());

			return true;
		}
	};

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Reads the named store only. The background summary comes from an index into
	 * Background.IMAGES_DESCRIPTION, where -1 means none is set and leaves the summary empty.
	 */
	private void updatePreferences() {
		// update the clock style summary
		int position = this.findPositionIntoArray(getResources()
				.getStringArray(R.array.clock_style_values_list),
				this.mSharedPref.getString("clock_style", "cyan"));
		// An unknown style falls back to position 0, so a stored value absent from
		// clock_style_values_list shows clock_style_list[0].
		this.clockStylePref.setSummary(getResources().getStringArray(
				R.array.clock_style_list)[position]);

		this.showSecondsPref.setChecked(this.mSharedPref.getBoolean(
				"show_seconds", true));
		this.hourTime24Pref.setChecked(this.mSharedPref.getBoolean(
				"hour_time_24", false));
		this.showWeekdayPref.setChecked(this.mSharedPref.getBoolean(
				"show_weekday", true));
		
		this.showDatePref.setChecked(this.mSharedPref.getBoolean(
				"show_date", true));
		int backgroundApplication = mSharedPref.getInt("background_application", -1);
		if (backgroundApplication != -1) {
			this.mBackgroundPref.setSummary(Background.IMAGES_DESCRIPTION[backgroundApplication]);	
		} else {
			this.mBackgroundPref.setSummary("");
		}
	}

	/**
	 * Linear search that returns the first index whose element equals value. It returns 0 both for
	 * a match at 0 and for no match or a null array.
	 */
	private int findPositionIntoArray(String[] array, String value) {
		int position = 0;

		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(value)) {
					position = i;
					break;
				}
			}
		}

		return position;
	}

}
