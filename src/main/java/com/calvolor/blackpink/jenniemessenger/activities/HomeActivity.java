package com.calvolor.blackpink.jenniemessenger.activities;

/**
 * Holds the ad-rotation counter that both screens increment; its parity picks which ad network is
 * tried first.
 */
public class HomeActivity {

    /**
     * Static, so it survives across screens; tests reset it to 0.
     */
    public static int clickCount;
}
