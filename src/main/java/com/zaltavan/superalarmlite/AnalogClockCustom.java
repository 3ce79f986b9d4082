package com.zaltavan.superalarmlite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

/**
 * Analog clock drawn from the dial and the three hand images, each hand turned to the time that
 * the last onTimeChanged read. The hand images are as large as the dial and point to twelve.
 */
public class AnalogClockCustom extends View {

	private Time mCalendar;
	private Drawable mDial;
	private Drawable mHourHand;
	private Drawable mMinuteHand;
	private Drawable mSecondHand;
	private float mHour;
	private float mMinutes;
	private float mSeconds;

	public AnalogClockCustom(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources r = context.getResources();
		mDial = r.getDrawable(R.drawable.dial);
		mHourHand = r.getDrawable(R.drawable.hour_hand);
		mMinuteHand = r.getDrawable(R.drawable.minute_hand);
		mSecondHand = r.getDrawable(R.drawable.second_hand);

		mCalendar = new Time();
		onTimeChanged();
	}

	/**
	 * Reads the current time; the hour and minute hands move on between whole hours and minutes.
	 */
	public void onTimeChanged() {
		mCalendar.setToNow();

		mSeconds = mCalendar.second;
		mMinutes = mCalendar.minute + mSeconds / 60.0f;
		mHour = mCalendar.hour + mMinutes / 60.0f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mDial.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(mDial.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int x = getWidth() / 2;
		int y = getHeight() / 2;

		// A view smaller than the dial shrinks the whole clock around its centre.
		float scale = Math.min(1.0f, Math.min((float) getWidth() / mDial.getIntrinsicWidth(),
				(float) getHeight() / mDial.getIntrinsicHeight()));
		canvas.save();
		canvas.scale(scale, scale, x, y);

		drawTurned(canvas, mDial, x, y, 0.0f);
		drawTurned(canvas, mHourHand, x, y, mHour / 12.0f * 360.0f);
		drawTurned(canvas, mMinuteHand, x, y, mMinutes / 60.0f * 360.0f);
		drawTurned(canvas, mSecondHand, x, y, mSeconds / 60.0f * 360.0f);

		canvas.restore();
	}

	private void drawTurned(Canvas canvas, Drawable drawable, int x, int y, float degrees) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		canvas.save();
		canvas.rotate(degrees, x, y);
		drawable.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
		drawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Declared in this package so that AlarmClock may call it when its screen is destroyed.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
