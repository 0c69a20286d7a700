/*
 * Opens the device control page through jumpToControl, once with a gateway-in-group payload and
 * once with a single-device payload, and checks the query the control URL carries. It then closes
 * the page, either from the control page or with back, and checks that the two web views swap
 * visibility. The control web view is the first child of fl_main_control_container; the main page
 * is PageTest's page().
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page's jumpToControl: the device control page opens, swaps with the main page and closes.
 */
public class ControlTest extends PageTest {

    /**
     * The group's dcInfo host differs from the device's, which lets the test show that the group
     * host wins when a group is present.
     */
    private static final String GATEWAY = "{\"device\":{\"devType\":\"GATEWAY\","
            + "\"androidH5Page\":\"http://127.0.0.1/ctrl.html\",\"ctrlKey\":\"ck\",\"devTid\":\"gw1\","
            + "\"dcInfo\":{\"connectHost\":\"dev.host\"}},\"group\":{\"groupId\":\"g1\",\"deviceList\":"
            + "[{\"ctrlKey\":\"ck2\",\"devTid\":\"d2\"}],\"dcInfo\":{\"connectHost\":\"group.host\"}},"
            + "\"language\":\"zh\"}";
    private static final String SINGLE = "{\"device\":{\"devType\":\"INDEPENDENT\","
            + "\"androidH5Page\":\"http://127.0.0.1/ctrl.html\",\"devTid\":\"s1\","
            + "\"dcInfo\":{\"connectHost\":\"dev2.host\"}}}";

    private WebView control() {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.fl_main_control_container))
                .getChildAt(0);
    }

    private Uri open(String payload) throws Exception {
        call("jumpToControl", payload);
        // After loading, a second of idle time lets delayed work finish. Then the control view
        // must be visible and the main page gone.
        finishLoading(control());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, control().getVisibility());
        assertEquals(View.GONE, page().getVisibility());
        return Uri.parse(shadowOf(control()).getLastLoadedUrl());
    }

    private void assertSwappedBack() {
        // The main page shows at once, while the control view hides only after 250 ms of idle
        // time.
        assertEquals(View.VISIBLE, page().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.GONE, control().getVisibility());
    }

    @Test public void groupThenSingleDeviceOpenWithTheirOwnParamsAndClose() throws Exception {
        Uri gateway = open(GATEWAY);
        assertEquals("DEVICE_GATE", gateway.getQueryParameter("type"));
        assertEquals("true", gateway.getQueryParameter("group"));
        assertEquals("g1", gateway.getQueryParameter("groupId"));
        assertEquals("zh", gateway.getQueryParameter("lang"));
        assertEquals("group.host", gateway.getQueryParameter("host"));

        call(control(), "hekrControl", "close");
        assertSwappedBack();

        Uri single = open(SINGLE);
        assertEquals("DEVICE_INDEPENDENT", single.getQueryParameter("type"));
        // With no group or language in the payload, those parameters are left out of the URL, and
        // host comes from the device's own dcInfo.
        assertNull(single.getQueryParameter("group"));
        assertNull(single.getQueryParameter("lang"));
        assertEquals("dev2.host", single.getQueryParameter("host"));
    }

    @Test public void backGoesToTheVisiblePageAndScreenshotIsShared() throws Exception {
        open(SINGLE);
        // Robolectric's web view takes no frame from layout: give it one
        ReflectionHelpers.setField(control(), "mRight", 320);
        ReflectionHelpers.setField(control(), "mBottom", 480);
        // The screenshot needs a view with a non-empty size, hence the 320 by 480 frame. The
        // shared image is a FileProvider content URI inside the started intent's EXTRA_INTENT.
        call(control(), "hekrControl", "screenShot");
        Intent send = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://me.welvelor.cos.fileprovider/share/screenshot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The first back closes the visible control page. The second reaches the main page, which
        // has no history, so the page is asked to handle it with the script onBackPressed().
        activity.onBackPressed();
        assertSwappedBack();
        activity.onBackPressed();
        assertEquals("onBackPressed()", RecordingWebView.SCRIPTS.get(0));
    }
}
