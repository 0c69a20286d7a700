package me.welvelor.sdk.inter;

import org.json.JSONObject;

/**
 * Stand-in for the maker's SDK (not served): what a control page reports to its host.
 */
public interface HekrWebActionListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int progress);

    void onGetBackgroundColor(String color);

    void onPageError(int error, String description);

    boolean shouldOverrideUrlLoading(String url);

    void onAllPageClosed();

    void screenShot();

    void scanQRCode(String keyId);

    void takePhoto(String photoKey);

    void wxPay(String ppk, String backBizType);

    void aliPay(String ppk, String backBizType);

    void onConsoleError(String source, int line, String message);

    void onJumpNative(String url);

    void openScan(int type);

    void openFingerPrint(int type);

    void openPage(String className, JSONObject data);
}
