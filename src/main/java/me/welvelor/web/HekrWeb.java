/*
 * Owns one WebView and bridges it both ways. init must run first: it builds the view, exposes a
 * Bridge under the JavaScript name hekr and forwards page start and finish to the status listener,
 * so that listener must be set before any page loads. Page calls arrive off the main thread, are
 * posted to the main looper and are dispatched by name to HekrWebStatusListener. App-to-page calls
 * go through callPage, which turns Java arguments into a JavaScript call string. onDestroy tears
 * the view down and then tells the host through HekrWebInterface.
 */
package me.welvelor.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：承载H5页面的WebView。页面通过JavaScript对象hekr调用HekrWebStatusListener的方法（JSON参数以字符串传入），
 * App通过evaluateJavascript调用页面中同名的全局函数，或页面给出的回调函数。
 */
public class HekrWeb implements IHekrWeb {

    private static final String TAG = "HekrWeb";
    /**
     * A single shared instance created on the first getInstance call. Each init swaps in a new
     * WebView and host, so only the view from the latest init receives calls.
     */
    private static HekrWeb sInstance;

    /**
     * Bridge uses this handler to move page calls onto the main thread, where the listener and the
     * WebView run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HekrWebInterface mWebInterface;
    private HekrWebStatusListener mHekrWebStatusListener;
    private WebView mWebView;

    public static synchronized HekrWeb getInstance() {
        if (sInstance == null) {
            sInstance = new HekrWeb();
        }
        return sInstance;
    }

    @Override public void init(HekrWebInterface webInterface, ViewGroup viewGroup) {
        mWebInterface = webInterface;
        mWebView = new WebView(viewGroup.getContext());
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the hekr object to be reachable; DOM storage and file access
        // are enabled as well.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Every public @JavascriptInterface method of Bridge becomes callable as hekr.name(...)
        // from any page this view loads.
        mWebView.addJavascriptInterface(new Bridge(), "hekr");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mHekrWebStatusListener.onPageStarted(url);
            }

            @Override public void onPageFinished(WebView view, String url) {
                mHekrWebStatusListener.onPageFinished(url);
            }
        });
        viewGroup.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override public void setHekrWebStatusListener(HekrWebStatusListener webStatusListener) {
        mHekrWebStatusListener = webStatusListener;
    }

    @Override public void initUrl(String requestUrl) {
        mWebView.loadUrl(requestUrl);
    }

    /**
     * @param paramStr a query string such as "a=1&b=2", appended to the URL
     */
    @Override public void loadNewUrl(String urlStr, String paramStr) {
        // A null or empty paramStr loads urlStr unchanged. Otherwise the separator depends on
        // whether urlStr already has a query: p.html with a=1 gives p.html?a=1, while p.html?x=2
        // gives p.html?x=2&a=1. paramStr is appended exactly as given.
        if (paramStr == null || paramStr.isEmpty()) {
            mWebView.loadUrl(urlStr);
        } else {
            mWebView.loadUrl(urlStr + (urlStr.contains("?") ? "&" : "?") + paramStr);
        }
    }

    /**
     * 清空页面和历史，例如H5升级覆盖页面文件之前
     */
    @Override public void reset() {
        // Any pending load is stopped first so it cannot finish after the blank page. Then the
        // view is blanked and the back list is cleared, so onBackPressed does not return to the
        // old pages.
        mWebView.stopLoading();
        mWebView.loadUrl("about:blank");
        mWebView.clearHistory();
    }

    /**
     * 页面能后退则后退，否则交给页面的onBackPressed()
     */
    @Override public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // With no history left, the page decides. callPage with no arguments produces the
            // script onBackPressed().
            callPage("onBackPressed");
        }
    }

    @Override public void onDestroy() {
        // The view is detached from its container before destroy. After this the WebView is
        // destroyed, so every other method here needs a new init, and the host only hears of the
        // end once the view is gone.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
        mWebInterface.onWebFinish();
    }

    @Override public void onNotification(String channel, String message) {
        callPage("onNotification", channel, message);
    }

    @Override public void backSystemInfo(String infoStr) {
        callPage("backSystemInfo", infoStr);
    }

    @Override public void fingerPrintResult(boolean isSuccess) {
        callPage("fingerPrintResult", isSuccess);
    }

    @Override public void onNFC(String msg) {
        callPage("onNFC", msg);
    }

    @Override public void backScan(String resultStr, String callback) {
        // The function name comes from the page, so the result goes to whatever callback the page
        // supplied rather than to a fixed function.
        callPage(callback, resultStr);
    }

    @Override public void backPhoto(String callback, String localPath, String imgBase64) {
        // Same pattern as backScan: the page-chosen function gets the local path, then the Base64
        // image, as two string arguments.
        callPage(callback, localPath, imgBase64);
    }

    @Override public void backGetPhoto(String callback, String localPath, String imgBase64) {
        callPage(callback, localPath, imgBase64);
    }

    @Override public void createLogZip(String url) {
        callPage("createLogZip", url);
    }

    @Override public void backLocation(double longitude, double latitude, int code, String msg) {
        // Longitude comes before latitude. The values (120.5, 30.25, 0, "") become the script
        // backLocation(120.5,30.25,0,"").
        callPage("backLocation", longitude, latitude, code, msg);
    }

    public void onOauthBind(JSONObject obj) {
        // A JSONObject argument is written as an object literal, so the page receives an object
        // rather than a string.
        callPage("onOauthBind", obj);
    }

    /**
     * Calls the page's function with the arguments as JSON values, e.g. onNFC("text").
     */
    private void callPage(String function, Object... args) {
        // Serialising the arguments as a JSON array quotes and escapes strings and leaves numbers,
        // booleans and JSON objects as literals; cutting off the brackets leaves the argument
        // list. For example, ("onNFC", "a\"b") gives ["a\"b"] and the script onNFC("a\"b"), while
        // no arguments give "[]" and a script ending in "()".
        String list = new JSONArray(Arrays.asList(args)).toString();
        String script = function + "(" + list.substring(1, list.length() - 1) + ")";
        Log.d(TAG, "Call page: " + script);
        mWebView.evaluateJavascript(script, null);
    }

    /**
     * 页面调用的方法，在主线程中交给HekrWebStatusListener
     */
    private class Bridge {

        /**
         * Captures the method name and arguments and runs dispatch later on the main thread. The
         * JavaScript call returns at once, before the listener acts.
         */
        private void post(final String method, final Object... args) {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    try {
                        dispatch(method, args);
                    } catch (JSONException e) {
                        Log.e(TAG, "Page called " + method + " with bad JSON", e);
                    }
                }
            });
        }

        private void dispatch(String method, Object[] a) throws JSONException {
            // Arguments are matched by position and cast to the types the @JavascriptInterface
            // methods passed. Primitives arrive boxed by the varargs, so upgradeH5's size is a
            // Long and counts are Integers.
            HekrWebStatusListener l = mHekrWebStatusListener;
            switch (method) {
                case "onGetBackgroundColor": l.onGetBackgroundColor((String) a[0]); break;
                // The view is torn down before the listener is told, so the host has already had
                // onWebFinish by the time onAllPageClose runs.
                case "onAllPageClose": onDestroy(); l.onAllPageClose(); break;
                // Payload methods receive text that is parsed here, so the listener always gets a
                // JSONObject.
                case "initSDK": l.initSDK(new JSONObject((String) a[0])); break;
                case "enableLAN": l.enableLAN(new JSONObject((String) a[0])); break;
                case "setDomain": l.setDomain(new JSONObject((String) a[0])); break;
                case "setStatusBarColor": l.setStatusBarColor((String) a[0]); break;
                case "setConnectHosts": l.setConnectHosts(new JSONObject((String) a[0])); break;
                case "upgradeH5": l.upgradeH5((String) a[0], (String) a[1], (String) a[2], (Long) a[3]); break;
                case "takePhoto": l.takePhoto((String) a[0], (Integer) a[1]); break;
                case "play": l.play((String) a[0]); break;
                case "oauthBind": l.oauthBind(new JSONObject((String) a[0])); break;
                case "login": l.login(new JSONObject((String) a[0])); break;
                case "logout": l.logout(new JSONObject((String) a[0])); break;
                case "openFingerPrint": l.openFingerPrint((Integer) a[0]); break;
                case "getPhoto": l.getPhoto((String) a[0], (String) a[1]); break;
                case "scanQRCode": l.scanQRCode((String) a[0]); break;
                case "getLocation": l.getLocation(); break;
                case "jumpToMap": l.jumpToMap(new JSONObject((String) a[0])); break;
                case "openURL": l.openURL((String) a[0]); break;
                case "createLogZip": l.createLogZip((String) a[0]); break;
                case "log": l.log((String) a[0]); break;
                case "jumpToControl": l.jumpToControl(new JSONObject((String) a[0])); break;
                case "startOtherApp": l.startOtherApp((String) a[0]); break;
                // A name with no case is logged and ignored. Adding a new page call needs both a
                // Bridge method and a case here.
                default: Log.w(TAG, "Unknown page call " + method);
            }
        }

        @JavascriptInterface public void onGetBackgroundColor(String color) {
            post("onGetBackgroundColor", color);
        }

        @JavascriptInterface public void onAllPageClose() {
            post("onAllPageClose");
        }

        @JavascriptInterface public void initSDK(String json) {
            post("initSDK", json);
        }

        @JavascriptInterface public void enableLAN(String json) {
            post("enableLAN", json);
        }

        @JavascriptInterface public void setDomain(String json) {
            post("setDomain", json);
        }

        @JavascriptInterface public void setStatusBarColor(String color) {
            post("setStatusBarColor", color);
        }

        @JavascriptInterface public void setConnectHosts(String json) {
            post("setConnectHosts", json);
        }

        @JavascriptInterface public void upgradeH5(String url, String name, String md5, long size) {
            post("upgradeH5", url, name, md5, size);
        }

        @JavascriptInterface public void takePhoto(String key, int count) {
            post("takePhoto", key, count);
        }

        @JavascriptInterface public void play(String url) {
            post("play", url);
        }

        @JavascriptInterface public void oauthBind(String json) {
            post("oauthBind", json);
        }

        @JavascriptInterface public void login(String json) {
            post("login", json);
        }

        @JavascriptInterface public void logout(String json) {
            post("logout", json);
        }

        @JavascriptInterface public void openFingerPrint(int maxTryCount) {
            post("openFingerPrint", maxTryCount);
        }

        @JavascriptInterface public void getPhoto(String key, String path) {
            post("getPhoto", key, path);
        }

        @JavascriptInterface public void scanQRCode(String callback) {
            post("scanQRCode", callback);
        }

        @JavascriptInterface public void getLocation() {
            post("getLocation");
        }

        @JavascriptInterface public void jumpToMap(String json) {
            post("jumpToMap", json);
        }

        @JavascriptInterface public void openURL(String url) {
            post("openURL", url);
        }

        @JavascriptInterface public void createLogZip(String startTime) {
            post("createLogZip", startTime);
        }

        @JavascriptInterface public void log(String msg) {
            post("log", msg);
        }

        @JavascriptInterface public void jumpToControl(String json) {
            post("jumpToControl", json);
        }

        @JavascriptInterface public void startOtherApp(String url) {
            post("startOtherApp", url);
        }
    }
}
