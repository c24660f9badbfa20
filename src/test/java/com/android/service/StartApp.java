package com.android.service;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app in its host (Robolectric), signs in through the
 * stand-in backend and prints what the main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity main = AppTestSupport.signIn("13900000000").get();
        System.out.println("Started " + main.getClass().getName() + ", showing:");
        // Walks the whole decor view, so every text on the main screen is printed, one per line.
        for (String text : AppTestSupport.shownTexts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
