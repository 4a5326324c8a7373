/*
 * Sends debug and warning messages to the Android log under one shared tag.
 */
package cxhy;

import android.util.Log;

public class Debug {

    static final String TAG = "cxhy";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogWarn(String msg) {
        Log.w(TAG, msg);
    }
}
