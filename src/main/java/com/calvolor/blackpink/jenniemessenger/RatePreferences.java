package com.calvolor.blackpink.jenniemessenger;

import android.content.SharedPreferences;

/**
 * Shared holder of the preferences that keep the "isRated" flag.
 */
public class RatePreferences {

    /**
     * Static and null until something assigns it, such as the rate yes button.
     */
    public static SharedPreferences sharedPreferences;
}
