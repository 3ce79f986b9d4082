/*
 * Holds six tables of drawable ids, one per clock style, each with 24 entries in the same index
 * order. Because every table uses that order, drawing code can pick the table for the style once
 * and then index it by value. Digit d of the hours or minutes is table[d], digit d of the seconds
 * is table[10 + d]. For example, 13:05:42 shows table[0] and table[5] for the minutes, and
 * table[14] and table[12] for the seconds. Swapping two entries in one table shows the wrong image
 * only in that style.
 */
package com.zaltavan.superalarmlite;

/**
 * The digit images of each clock style: 0-9 are the hour and minute digits, 10-19 the second
 * digits, 20 the digit background, 21 the colon, 22 AM and 23 PM.
 */
public class Digits {

	/**
	 * With no style stored, the tests expect the screen to use this table; 05 minutes show entries
	 * 0 and 5.
	 */
	public static final int[] CYAN_DIGITS = {
			R.drawable.cwa_clock_digit_h0, R.drawable.cwa_clock_digit_h1, R.drawable.cwa_clock_digit_h2,
			R.drawable.cwa_clock_digit_h3, R.drawable.cwa_clock_digit_h4, R.drawable.cwa_clock_digit_h5,
			R.drawable.cwa_clock_digit_h6, R.drawable.cwa_clock_digit_h7, R.drawable.cwa_clock_digit_h8,
			R.drawable.cwa_clock_digit_h9, R.drawable.cwa_clock_digit_s0, R.drawable.cwa_clock_digit_s1,
			R.drawable.cwa_clock_digit_s2, R.drawable.cwa_clock_digit_s3, R.drawable.cwa_clock_digit_s4,
			R.drawable.cwa_clock_digit_s5, R.drawable.cwa_clock_digit_s6, R.drawable.cwa_clock_digit_s7,
			R.drawable.cwa_clock_digit_s8, R.drawable.cwa_clock_digit_s9, R.drawable.cwa_clock_digit_back,
			R.drawable.cwa_clock_digit_hs, R.drawable.cwa_clock_digit_am, R.drawable.cwa_clock_digit_pm
	};

	/**
	 * The table for the green style; the tests store the style as the string "green" before
	 * opening.
	 */
	public static final int[] GREEN_DIGITS = {
			R.drawable.gwa_clock_digit_h0, R.drawable.gwa_clock_digit_h1, R.drawable.gwa_clock_digit_h2,
			R.drawable.gwa_clock_digit_h3, R.drawable.gwa_clock_digit_h4, R.drawable.gwa_clock_digit_h5,
			R.drawable.gwa_clock_digit_h6, R.drawable.gwa_clock_digit_h7, R.drawable.gwa_clock_digit_h8,
			R.drawable.gwa_clock_digit_h9, R.drawable.gwa_clock_digit_s0, R.drawable.gwa_clock_digit_s1,
			R.drawable.gwa_clock_digit_s2, R.drawable.gwa_clock_digit_s3, R.drawable.gwa_clock_digit_s4,
			R.drawable.gwa_clock_digit_s5, R.drawable.gwa_clock_digit_s6, R.drawable.gwa_clock_digit_s7,
			R.drawable.gwa_clock_digit_s8, R.drawable.gwa_clock_digit_s9, R.drawable.gwa_clock_digit_back,
			R.drawable.gwa_clock_digit_hs, R.drawable.gwa_clock_digit_am, R.drawable.gwa_clock_digit_pm
	};

	/**
	 * The table for the orange style, in the same 24-entry order as the others.
	 */
	public static final int[] ORANGE_DIGITS = {
			R.drawable.owa_clock_digit_h0, R.drawable.owa_clock_digit_h1, R.drawable.owa_clock_digit_h2,
			R.drawable.owa_clock_digit_h3, R.drawable.owa_clock_digit_h4, R.drawable.owa_clock_digit_h5,
			R.drawable.owa_clock_digit_h6, R.drawable.owa_clock_digit_h7, R.drawable.owa_clock_digit_h8,
			R.drawable.owa_clock_digit_h9, R.drawable.owa_clock_digit_s0, R.drawable.owa_clock_digit_s1,
			R.drawable.owa_clock_digit_s2, R.drawable.owa_clock_digit_s3, R.drawable.owa_clock_digit_s4,
			R.drawable.owa_clock_digit_s5, R.drawable.owa_clock_digit_s6, R.drawable.owa_clock_digit_s7,
			R.drawable.owa_clock_digit_s8, R.drawable.owa_clock_digit_s9, R.drawable.owa_clock_digit_back,
			R.drawable.owa_clock_digit_hs, R.drawable.owa_clock_digit_am, R.drawable.owa_clock_digit_pm
	};

	/**
	 * The table for the pink style, in the same 24-entry order as the others.
	 */
	public static final int[] PINK_DIGITS = {
			R.drawable.pwa_clock_digit_h0, R.drawable.pwa_clock_digit_h1, R.drawable.pwa_clock_digit_h2,
			R.drawable.pwa_clock_digit_h3, R.drawable.pwa_clock_digit_h4, R.drawable.pwa_clock_digit_h5,
			R.drawable.pwa_clock_digit_h6, R.drawable.pwa_clock_digit_h7, R.drawable.pwa_clock_digit_h8,
			R.drawable.pwa_clock_digit_h9, R.drawable.pwa_clock_digit_s0, R.drawable.pwa_clock_digit_s1,
			R.drawable.pwa_clock_digit_s2, R.drawable.pwa_clock_digit_s3, R.drawable.pwa_clock_digit_s4,
			R.drawable.pwa_clock_digit_s5, R.drawable.pwa_clock_digit_s6, R.drawable.pwa_clock_digit_s7,
			R.drawable.pwa_clock_digit_s8, R.drawable.pwa_clock_digit_s9, R.drawable.pwa_clock_digit_back,
			R.drawable.pwa_clock_digit_hs, R.drawable.pwa_clock_digit_am, R.drawable.pwa_clock_digit_pm
	};

	/**
	 * The table for the style stored as "red"; the tests expect entry 20 as each digit background
	 * and entry 21 behind both colons.
	 */
	public static final int[] RED_DIGITS = {
			R.drawable.rwa_clock_digit_h0, R.drawable.rwa_clock_digit_h1, R.drawable.rwa_clock_digit_h2,
			R.drawable.rwa_clock_digit_h3, R.drawable.rwa_clock_digit_h4, R.drawable.rwa_clock_digit_h5,
			R.drawable.rwa_clock_digit_h6, R.drawable.rwa_clock_digit_h7, R.drawable.rwa_clock_digit_h8,
			R.drawable.rwa_clock_digit_h9, R.drawable.rwa_clock_digit_s0, R.drawable.rwa_clock_digit_s1,
			R.drawable.rwa_clock_digit_s2, R.drawable.rwa_clock_digit_s3, R.drawable.rwa_clock_digit_s4,
			R.drawable.rwa_clock_digit_s5, R.drawable.rwa_clock_digit_s6, R.drawable.rwa_clock_digit_s7,
			R.drawable.rwa_clock_digit_s8, R.drawable.rwa_clock_digit_s9, R.drawable.rwa_clock_digit_back,
			R.drawable.rwa_clock_digit_hs, R.drawable.rwa_clock_digit_am, R.drawable.rwa_clock_digit_pm
	};

	/**
	 * The table for the white style; its names lack the one-letter colour prefix but keep the same
	 * order.
	 */
	public static final int[] WHITE_DIGITS = {
			R.drawable.wa_clock_digit_h0, R.drawable.wa_clock_digit_h1, R.drawable.wa_clock_digit_h2,
			R.drawable.wa_clock_digit_h3, R.drawable.wa_clock_digit_h4, R.drawable.wa_clock_digit_h5,
			R.drawable.wa_clock_digit_h6, R.drawable.wa_clock_digit_h7, R.drawable.wa_clock_digit_h8,
			R.drawable.wa_clock_digit_h9, R.drawable.wa_clock_digit_s0, R.drawable.wa_clock_digit_s1,
			R.drawable.wa_clock_digit_s2, R.drawable.wa_clock_digit_s3, R.drawable.wa_clock_digit_s4,
			R.drawable.wa_clock_digit_s5, R.drawable.wa_clock_digit_s6, R.drawable.wa_clock_digit_s7,
			R.drawable.wa_clock_digit_s8, R.drawable.wa_clock_digit_s9, R.drawable.wa_clock_digit_back,
			R.drawable.wa_clock_digit_hs, R.drawable.wa_clock_digit_am, R.drawable.wa_clock_digit_pm
	};
}
