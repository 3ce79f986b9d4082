package com.zaltavan.superalarmlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	@Test
	public void alarmsMenuItemOpensTheEmptyAlarmList() throws Exception {
		Phone phone = new Phone("Headline");
		try {
			AlarmClock clock = Robolectric.buildActivity(AlarmClock.class).setup().get();
			shadowOf(clock).clickMenuItem(R.id.alarms);
			Intent intent = shadowOf(clock).getNextStartedActivity();
			assertEquals(AlarmsActivity.class.getName(), intent.getComponent().getClassName());

			AlarmsActivity alarms = Robolectric.buildActivity(AlarmsActivity.class, intent).setup()
					.get();
			ListView list = (ListView) alarms.findViewById(R.id.alarms_list);
			TextView empty = (TextView) alarms.findViewById(R.id.alarms_list_empty);
			assertEquals(empty, list.getEmptyView());
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals(alarms.getString(R.string.alarm_list_empty), empty.getText().toString());
		} finally {
			phone.stop();
		}
	}
}
