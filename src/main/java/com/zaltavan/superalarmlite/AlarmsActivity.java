package com.zaltavan.superalarmlite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/**
 * The alarms screen that the clock screen's menu opens: the alarm list, with its empty-list text
 * while it holds no alarm.
 */
public class AlarmsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarms);

		ListView alarmsList = (ListView) findViewById(R.id.alarms_list);
		alarmsList.setEmptyView(findViewById(R.id.alarms_list_empty));
	}
}
