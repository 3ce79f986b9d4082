/*
 * Lets the user pick the screen background and stores the choice in the preferences file that
 * AlarmClock names. A tap on a gallery thumbnail stores its position under
 * BACKGROUND_APPLICATION_PREF and closes the screen. The gallery button instead starts a
 * media-store pick, and onActivityResult turns the returned content URI into a file path with a
 * one-column query, stores it under BACKGROUND_MEDIA_STORE_PREF and removes the index. THUMBNAILS,
 * BACKGROUNDS and IMAGES_DESCRIPTION each hold eleven entries in matching order, so gallery
 * position n names entry n of each.
 */
package com.zaltavan.superalarmlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Lets the user choose the screen background: one of the application backgrounds, stored as its
 * index into BACKGROUNDS, or an image from the media store, stored as its file path.
 */
public class Background extends Activity {

	/**
	 * The stored index is a position in this array, so reordering it changes which background an
	 * already stored index shows; for example, gallery position 5 stores 5, which is bg7 here.
	 */
	public static final Integer[] BACKGROUNDS = { R.drawable.bg1, R.drawable.bg2,
			R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg7, R.drawable.bg8,
			R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12 };

	/**
	 * One label per BACKGROUNDS entry, matched by index.
	 */
	public static final String[] IMAGES_DESCRIPTION = { "Background 1", "Background 2",
			"Background 3", "Background 4", "Background 5", "Background 6", "Background 7",
			"Background 8", "Background 9", "Background 10", "Background 11" };

	/**
	 * The small versions of BACKGROUNDS, in the same order, shown in the gallery.
	 */
	private static final Integer[] THUMBNAILS = { R.drawable.bg1s, R.drawable.bg2s,
			R.drawable.bg3s, R.drawable.bg4s, R.drawable.bg5s, R.drawable.bg7s, R.drawable.bg8s,
			R.drawable.bg9s, R.drawable.bg10s, R.drawable.bg11s, R.drawable.bg12s };

	/**
	 * Lets onActivityResult tell the media-store pick apart from any other result.
	 */
	private static final int REQUEST_MEDIA_STORE = 1;

	private SharedPreferences mSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.background);
		// Same file and key names as AlarmClock, so both screens read and write the same values.
		mSharedPref = getSharedPreferences(AlarmClock.PREFERENCES, Context.MODE_PRIVATE);

		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ThumbnailAdapter());
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The gallery position is also the BACKGROUNDS index because THUMBNAILS keeps the
				// same order; commit writes the value before finish runs.
				mSharedPref.edit().putInt(AlarmClock.BACKGROUND_APPLICATION_PREF, position)
						.commit();
				finish();
			}
		});
	}

	/**
	 * Called by the gallery button of the layout: asks the media store for an image.
	 */
	public void pickFromMediaStore(View view) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_MEDIA_STORE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, a missing intent or another request code leaves the preferences
		// unchanged and the screen open.
		if (requestCode != REQUEST_MEDIA_STORE || resultCode != RESULT_OK || data == null) {
			return;
		}

		// Asks only for the DATA column of the picked image, which holds its file path, so the
		// path is column 0.
		Cursor cursor = getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The query can return null, and then nothing is stored.
		if (cursor == null) {
			return;
		}

		try {
			// An empty cursor also stores nothing and keeps the screen open.
			if (cursor.moveToFirst()) {
				// Removing the index lets AlarmClock take the image path instead.
				mSharedPref.edit()
						.putString(AlarmClock.BACKGROUND_MEDIA_STORE_PREF, cursor.getString(0))
						.remove(AlarmClock.BACKGROUND_APPLICATION_PREF).commit();
				finish();
			}
		} finally {
			// Runs on every path, including when commit or getString throws.
			cursor.close();
		}
	}

	/**
	 * Serves positions 0 to 10; each item id equals its position, which the click listener stores.
	 */
	private class ThumbnailAdapter extends BaseAdapter {

		public int getCount() {
			return THUMBNAILS.length;
		}

		public Object getItem(int position) {
			return THUMBNAILS[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled ImageView is reused and only its image is changed.
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(Background.this);
			imageView.setImageResource(THUMBNAILS[position].intValue());
			return imageView;
		}
	}
}
