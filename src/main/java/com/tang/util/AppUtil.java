package com.tang.util;

/**
 * App-wide helpers.
 */
public final class AppUtil {

    /**
     * Two guarded clicks closer than this many milliseconds count as one.
     */
    private static final int MIN_CLICK_DELAY = 500;
    private static long lastClickTime;

    private AppUtil() {
    }

    /**
     * Double-tap guard shared by every screen: true means the previous guarded click was less than
     * 500 ms ago (wall clock), so this one should be ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_CLICK_DELAY;
        // Updated even for a rejected click: taps at 0, 400 and 800 ms reject the last two.
        lastClickTime = now;
        return fast;
    }
}
