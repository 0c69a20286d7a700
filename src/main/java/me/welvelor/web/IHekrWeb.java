/*
 * Declares the control side that pairs with HekrWebStatusListener: init takes a HekrWebInterface
 * and an Android ViewGroup, and the listener is attached through a setter.
 */
package me.welvelor.web;

import android.view.ViewGroup;

/**
 * 描述：H5控制接口
 */
public interface IHekrWeb {

    void onBackPressed();

    void onDestroy();

    void setHekrWebStatusListener(HekrWebStatusListener webStatusListener);

    void onNotification(String channel, String message);

    void init(HekrWebInterface webInterface , ViewGroup viewGroup);

    void backSystemInfo(String infoStr);

    void fingerPrintResult(boolean isSuccess);

    void onNFC(String msg);

    void backScan(String resultStr, String callback);

    void backPhoto(String callback, String localPath, String imgBase64);

    void backGetPhoto(String callback, String localPath, String imgBase64);

    void createLogZip(String url);

    /**
     * Longitude comes before latitude, the reverse of the common latitude-then-longitude order, so
     * callers must not swap them.
     */
    void backLocation(double longitude, double latitude, int code, String msg);

    void loadNewUrl(String urlStr, String paramStr);

    void reset();

    void initUrl(String requestUrl);
}
