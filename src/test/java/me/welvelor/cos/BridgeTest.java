/*
 * Sends page calls through PageTest's call and checks their effects on the SDK singletons, the
 * account, started intents, the status bar and the activity's lifecycle. Results are read straight
 * from the SDK's static getters or from Robolectric shadows.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.Arrays;
import java.util.HashSet;

import me.welvelor.cos.instance.Moauth;
import me.welvelor.cos.ui.VideoActivity;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The page's SDK, account and small calls.
 */
public class BridgeTest extends PageTest {

    @Test public void sdkAndAccountCallsReachTheSdk() throws Exception {
        call("initSDK", "{\"appKey\":\"k\"}");
        // initSDK hands the same JSON text to both HekrSDK and Moauth, and both must report it
        // verbatim.
        assertEquals("{\"appKey\":\"k\"}", HekrSDK.getConfig());
        assertEquals("{\"appKey\":\"k\"}", Moauth.getConfig());

        call("setDomain", "{\"test\":true}");
        assertTrue(HekrSDK.isTestSite());

        // a.host is sent twice; comparing against a HashSet checks that it is kept once and that
        // order does not matter.
        call("setConnectHosts", "{\"connectHosts\":[\"a.host\",\"b.host\",\"a.host\"]}");
        assertEquals(new HashSet<>(Arrays.asList("a.host", "b.host")), Hekr.getHekrClient().getHosts());

        // enableLAN is checked in both directions, so a switch stuck on true would fail.
        call("enableLAN", "{\"enable\":true}");
        assertTrue(Hekr.getHekrLANControl().isLANControlEnabled());
        call("enableLAN", "{\"enable\":false}");
        assertFalse(Hekr.getHekrLANControl().isLANControlEnabled());

        call("login", "{\"access_token\":\"t\",\"uid\":\"u1\"}");
        assertEquals("u1", Hekr.getHekrUser().getUserId());
        // logout with an empty object must still clear the token that login set.
        call("logout", "{}");
        assertNull(Hekr.getHekrUser().getToken());
    }

    @Test public void openUrlAndOtherAppStartAView() throws Exception {
        call("openURL", "https://example.com/a");
        // getNextStartedActivity pops the queue, so each check reads the intent of the call just
        // made.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/a"), intent.getData());

        call("startOtherApp", "other://open");
        assertEquals(Uri.parse("other://open"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test public void playOpensTheVideoScreenOnTheUrl() throws Exception {
        call("play", "http://127.0.0.1/v.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is fed to a fresh VideoActivity to show that it carries the URL and
        // that playback starts. The VideoView is expected as the first child of the content frame.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ViewGroup content = video.findViewById(android.R.id.content);
        ShadowVideoView shadow = shadowOf((VideoView) content.getChildAt(0));
        assertEquals("http://127.0.0.1/v.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test public void statusBarTakesTheColourAndIgnoresABadOne() throws Exception {
        call("setStatusBarColor", "#ffffff");
        int color = activity.getWindow().getStatusBarColor();
        // White comes back as rgb(205, 205, 205), a darker shade than the page asked for. The
        // unparseable string must leave that colour in place.
        assertEquals(Color.rgb(205, 205, 205), color);
        call("setStatusBarColor", "not a colour");
        assertEquals(color, activity.getWindow().getStatusBarColor());
    }

    @Test public void closingAllPagesFinishes() throws Exception {
        call("onAllPageClose");
        assertTrue(activity.isFinishing());
    }
}
