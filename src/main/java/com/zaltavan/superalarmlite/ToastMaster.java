package com.zaltavan.superalarmlite;

import android.widget.Toast;

/**
 * Holds the toast on screen, so that a closing screen can take it away.
 */
public class ToastMaster {

	private static Toast sToast = null;

	private ToastMaster() {
	}

	public static void cancelToast() {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = null;
	}
}
