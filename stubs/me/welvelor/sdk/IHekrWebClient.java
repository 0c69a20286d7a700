package me.welvelor.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.welvelor.sdk.entity.HekrWebBean;
import me.welvelor.sdk.inter.HekrWebActionListener;
import me.welvelor.sdk.web.HekrWebInterface;
import me.welvelor.sdk.web.WebControlType;

import org.xwalk.core.XWalkView;

/**
 * Stand-in for the maker's SDK (not served): hosts a device's control page in an XWalkView. The
 * page is the bean's H5 URL with the bean's values and the control type as query parameters; it
 * calls back through the JavaScript object "hekrControl": close() and screenShot().
 */
public class IHekrWebClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HekrWebInterface mWebInterface;
    private XWalkView mWebView;
    private HekrWebBean mBean;
    private HekrWebActionListener mListener;
    private WebControlType mControlType = WebControlType.TYPE_CLOUD;

    /**
     * @param listener          the page's listener, or null to set it with setWebActionListener
     * @param javaScriptEnabled whether the page may run JavaScript
     */
    public void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean bean,
            HekrWebActionListener listener, boolean javaScriptEnabled) {
        mWebInterface = webInterface;
        mBean = bean;
        mListener = listener;
        mWebView = new XWalkView(webInterface.getContext());
        mWebView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        mWebView.addJavascriptInterface(new Bridge(), "hekrControl");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mListener.onPageStarted(url);
            }

            @Override public void onPageFinished(WebView view, String url) {
                mListener.onPageFinished(url);
            }
        });
        container.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public boolean hasInitialized() {
        return mWebView != null;
    }

    public void setWebActionListener(HekrWebActionListener listener) {
        mListener = listener;
    }

    public void setControlType(WebControlType controlType) {
        mControlType = controlType;
    }

    public void load() {
        mWebView.loadUrl(Uri.parse(mBean.getUrl()).buildUpon()
                .appendQueryParameter("controlType", mControlType.name()).build().toString());
    }

    public void reload(HekrWebBean bean) {
        mBean = bean;
        load();
    }

    public View getWebView() {
        return mWebView;
    }

    /**
     * Goes back in the page, or closes it from its first page.
     */
    public void notifyBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebInterface.onFinish();
        }
    }

    private class Bridge {

        @JavascriptInterface public void close() {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    mWebInterface.onFinish();
                }
            });
        }

        @JavascriptInterface public void screenShot() {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    mListener.screenShot();
                }
            });
        }
    }
}
