package com.zaltavan.superalarmlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test runs on a phone whose weather service stand-in serves two headlines and whose clock
 * reads Friday 2026-12-18 13:05:42 UTC.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OnThePhone {

	protected Phone phone;
	protected ActivityController<AlarmClock> controller;
	protected AlarmClock clock;

	@Before
	public void startPhone() throws Exception {
		phone = new Phone("Storm warning for the coast", "Snow in the hills");
		Phone.setClock(2026, 12, 18, 13, 5, 42);
	}

	@After
	public void stopPhone() {
		phone.stop();
	}

	/** Opens the clock screen as the launcher does. */
	protected void open() {
		controller = Robolectric.buildActivity(AlarmClock.class).setup();
		clock = controller.get();
	}

	protected static SharedPreferences preferences() {
		return Phone.context().getSharedPreferences(AlarmClock.PREFERENCES, Context.MODE_PRIVATE);
	}

	protected String text(int id) {
		return text(clock.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Forecast slot n, 0 to 6, of the weather layout. */
	protected View slot(int n) {
		return ((LinearLayout) clock.findViewById(R.id.weather_layout)).getChildAt(2 * n);
	}
}
