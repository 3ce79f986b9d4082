package com.zaltavan.superalarmlite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the phone does, with Robolectric standing for the phone, and saves a
 * picture of its screen. Not a test: it runs only when asked for by name (see the README).
 *
 * -Dlatitude, -Dlongitude: the network location fix (33.38, -94.42)
 * -Dbattery.level: 0 to 100 (75); -Dbattery.status: charging, discharging, full or
 * not_charging (charging)
 * -Dheadlines: the file whose lines the weather service stand-in serves as headlines
 * (src/start/headlines.txt)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land") // a screen wide enough for the seven forecast slots
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		double latitude = Double.parseDouble(System.getProperty("latitude", "33.38"));
		double longitude = Double.parseDouble(System.getProperty("longitude", "-94.42"));
		int level = Integer.parseInt(System.getProperty("battery.level", "75"));
		String status = System.getProperty("battery.status", "charging");
		File headlines = new File(System.getProperty("headlines", "src/start/headlines.txt"));

		Phone phone = new Phone(headlines);
		try {
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
			Phone.fix(latitude, longitude);
			Phone.battery(level, batteryStatus(status));

			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(Phone.context(), AlarmClock.class.getName());
			AlarmClock clock = Robolectric.buildActivity(AlarmClock.class, launch).setup().get();
			Phone.awaitLoad();
			Phone.run(3000);

			View screen = clock.getWindow().getDecorView();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
					Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			File file = new File("target/alarm-clock-screen.png").getAbsoluteFile();
			try (OutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + file);
		} finally {
			phone.stop();
		}
	}

	private static int batteryStatus(String status) {
		switch (status) {
		case "discharging":
			return BatteryManager.BATTERY_STATUS_DISCHARGING;
		case "full":
			return BatteryManager.BATTERY_STATUS_FULL;
		case "not_charging":
			return BatteryManager.BATTERY_STATUS_NOT_CHARGING;
		default:
			return BatteryManager.BATTERY_STATUS_CHARGING;
		}
	}
}
