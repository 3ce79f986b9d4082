/*
 * Static wrappers over android.util.Log that send verbose and error messages, with or without an
 * exception, under one shared tag.
 */
package com.zaltavan.superalarmlite.utils;

public class Log {
    public static final String LOGTAG = "AlarmClock";
    public static final boolean LOGV = false;

    public static void v(String logMe) {
        android.util.Log.v(LOGTAG, logMe);
    }
    
    public static void e(String logMe) {
    	android.util.Log.e(LOGTAG, logMe);
    }
    
    public static void e(String logMe, Exception ex) {
    	android.util.Log.e(LOGTAG, logMe, ex);
    }
}
