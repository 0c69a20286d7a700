/*
 * Checks the first launch: the page WebView sits in the main container and loads the shipped asset
 * page. The container stays hidden until the page finishes loading, and is shown after a further
 * 250 ms of looper time.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends PageTest {

    @Test public void launcherOpensMainActivityWithTheShippedPage() {
        View container = activity.findViewById(R.id.fl_main_container);
        assertSame(container, page().getParent());
        assertEquals("file:///android_asset/index.html", shadowOf(page()).getLastLoadedUrl());
        // Before loading finishes, the container is expected to be hidden.
        assertEquals(View.GONE, container.getVisibility());

        finishLoading(page());
        // idleFor moves the clock on, so work posted up to 250 ms ahead runs; plain idle would
        // leave it pending.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
