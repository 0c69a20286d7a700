/*
 * Declares callbacks an implementer must supply; every method returns void, so none can answer its
 * caller directly, and several take a raw JSONObject whose keys the implementer must read and
 * check itself.
 */
package me.welvelor.web;

import org.json.JSONObject;

/**
 * 描述：H5启动脚本回调接口
 */
public interface HekrWebStatusListener {

    void onGetBackgroundColor(String backgroundColor);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onAllPageClose();

    void initSDK(JSONObject obj);

    void enableLAN(JSONObject obj);

    void setDomain(JSONObject obj);

    void setStatusBarColor(String stringColor);

    void setConnectHosts(JSONObject obj);

    void upgradeH5(String url, String name, String md5, long size);

    void takePhoto(String key, int count);

    void play(String url);

    void oauthBind(JSONObject obj);

    void login(JSONObject obj);

    void logout(JSONObject obj);

    void openFingerPrint(int maxTryCount);

    void getPhoto(String key, String path);

    /**
     * The callback string has the same shape as the one IHekrWeb.backScan takes alongside its
     * result.
     */
    void scanQRCode(String callback);

    void getLocation();

    void jumpToMap(JSONObject obj);

    void openURL(String url);

    void createLogZip(String startTime);

    void log(String msg);

    void jumpToControl(JSONObject obj);

    void startOtherApp(String url);
}
