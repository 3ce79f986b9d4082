/*
 * Stand-in for the ad service: ads are not rebuilt here, so asking for an ad shows none and lets
 * the screen run on.
 */
package com.zaltavan.superalarmlite;

import android.app.Activity;

import com.zaltavan.superalarmlite.utils.Log;

public class AdMob {

	public static void requestAdWord(Activity activity) {
		Log.v("No ad service: no ad for " + activity.getClass().getSimpleName());
	}
}
