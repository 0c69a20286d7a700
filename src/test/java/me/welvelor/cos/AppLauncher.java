/*
 * Finishes the main page's load and runs a quarter second of delayed main-thread work. It then
 * prints the activity name, the last URL the main web view loaded and, for the background, main
 * and control containers, whether each is visible and how many children it holds. It asserts
 * nothing.
 */
package me.welvelor.cos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;

/**
 * Starts the app from its launcher under Robolectric and prints what it shows. Not a test: run it
 * with mvn -q test -Dtest=AppLauncher (see README).
 */
public class AppLauncher extends PageTest {

    @Test public void run() {
        finishLoading(page());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        System.out.println("Started " + activity.getClass().getSimpleName()
                + "; main web view shows " + shadowOf(page()).getLastLoadedUrl());
        // Each id must name a ViewGroup, as the cast in the print assumes.
        for (int id : new int[] {R.id.fl_main_background, R.id.fl_main_container,
                R.id.fl_main_control_container}) {
            View view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden") + ", "
                    + ((ViewGroup) view).getChildCount() + " child views");
        }
    }
}
