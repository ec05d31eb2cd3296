package com.ralranex.fuelfinder_lib;

import android.util.Log;

/**
 * Logs under the app's one tag.
 */
public class Logg {
    private static final String TAG = "FuelFinder";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
