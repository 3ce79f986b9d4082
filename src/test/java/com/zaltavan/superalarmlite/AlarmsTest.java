/*
 * Opens the clock screen and chooses the alarms menu item, then checks that the started intent
 * names AlarmsActivity. That activity is built from the same intent, and the test checks that its
 * list, holding no alarm, shows the empty-list text.
 */
package com.zaltavan.superalarmlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlarmsTest extends OnThePhone {

	@Test
	public void alarmsMenuItemOpensTheEmptyAlarmList() {
		open();
		shadowOf(clock).clickMenuItem(R.id.alarms);
		Intent intent = shadowOf(clock).getNextStartedActivity();
		assertEquals(AlarmsActivity.class.getName(), intent.getComponent().getClassName());

		AlarmsActivity alarms = Robolectric.buildActivity(AlarmsActivity.class, intent).setup()
				.get();
		ListView list = (ListView) alarms.findViewById(R.id.alarms_list);
		TextView empty = (TextView) alarms.findViewById(R.id.alarms_list_empty);
		// The same view object proves that onCreate wired this TextView as the list's empty view.
		assertEquals(empty, list.getEmptyView());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(alarms.getString(R.string.alarm_list_empty), empty.getText().toString());
	}
}
