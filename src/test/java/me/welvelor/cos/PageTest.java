/*
 * Base of the page tests: each test launches the app from SplashActivity into MainActivity and
 * drives the H5 page's WebView by hand. call invokes the page's JavaScript object by reflection,
 * idle runs what the app posted to the main looper, and RecordingWebView collects every script the
 * app evaluates. Tests then assert on that list through lastPageCall or awaitPageCalls. SCRIPTS is
 * static, so launch clears it before each test.
 */
package me.welvelor.cos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.cos.ui.MainActivity;
import me.welvelor.cos.ui.SplashActivity;
import me.welvelor.web.HekrWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app from its launcher and plays the H5 page: calls go through the page's JavaScript
 * object, and what the app calls back in the page is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageTest.RecordingWebView.class)
public abstract class PageTest {

    /**
     * Kept so tests can deliver further intents to the running activity through newIntent.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before public void launch() {
        // SCRIPTS is static and outlives each test, so it is emptied before the new launch records
        // anything.
        RecordingWebView.SCRIPTS.clear();
        // a fresh bus: activities of earlier tests stay subscribed to the old one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The launch goes through the splash screen, and MainActivity is built from the intent the
        // splash started. That way any extras the splash sets reach it as in a real start.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent main = shadowOf(splash).getNextStartedActivity();
        // setup runs create, start and resume (and the rest of the setup sequence); idle then runs
        // what those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs only the main-looper tasks that are already due and does not move the clock; delayed
     * work needs idleFor.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page under test is the WebView held by the HekrWeb singleton, not one looked up through
     * the activity.
     */
    protected static WebView page() {
        return HekrWeb.getInstance().getWebView();
    }

    /**
     * Robolectric does not load pages, so onPageFinished is fired by hand with the last URL
     * loaded. idle then runs what the app posts in response, such as queued page calls.
     */
    protected static void finishLoading(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();
    }

    /**
     * The page calls the app through its JavaScript object, as page.hekr.method(args) would.
     */
    protected static void call(WebView webView, String object, String method, Object... args)
            throws Exception {
        // The object must have been added to the WebView under that name; otherwise the lookup
        // gives null and the loop below throws.
        Object bridge = shadowOf(webView).getJavascriptInterface(object);
        // Methods are matched by name alone, so every public method of that name is invoked with
        // the same args. A name that matches nothing calls nothing and does not fail.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // The bridge class need not be public, and a public method of a class that cannot
                // be accessed still needs setAccessible before invoke.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        idle();
    }

    /**
     * Shortcut for the app's page and its "hekr" object; args are boxed, so call("takePhoto",
     * "onPhoto", 2) passes an Integer that invoke unboxes to an int parameter.
     */
    protected static void call(String method, Object... args) throws Exception {
        call(page(), "hekr", method, args);
    }

    /**
     * Registers a package with the shadow package manager, so the app sees that client as
     * installed, as OAuthTest does for QQ.
     */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded, so callers assert only
     * after at least one page call.
     */
    protected static String lastPageCall() {
        return RecordingWebView.SCRIPTS.get(RecordingWebView.SCRIPTS.size() - 1);
    }

    /**
     * Runs the main looper until the page has been called that many times in all.
     */
    protected static List<String> awaitPageCalls(int count) throws InterruptedException {
        // Sleeping lets background threads post their results, and idle then runs them on the main
        // looper. The wait gives up after 500 rounds of 10 ms, about 5 s.
        for (int i = 0; i < 500 && RecordingWebView.SCRIPTS.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        // Returns the live list, not a copy, even when fewer calls arrived than asked, so the
        // caller's assertion shows what did arrive.
        return RecordingWebView.SCRIPTS;
    }

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {

        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        @Override protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded before the shadow's own handling, so SCRIPTS keeps the order
            // in which the app evaluated scripts.
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
