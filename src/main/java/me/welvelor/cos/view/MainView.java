/*
 * Callbacks the main screen implements for its presenter: loading and closing the web page, the H5
 * download dialogs and their progress, and the result of applying an update, plus the Context
 * these need.
 */
package me.welvelor.cos.view;

import android.content.Context;

import me.welvelor.cos.entity.UpdateBean;

/**
 * What MainPresenter asks of the main screen.
 */
public interface MainView {

    void loadWeb(String url);

    void destroy();

    void showDownloadHintDialog(UpdateBean updateBean);

    void showDownloadDialog(UpdateBean updateBean);

    void updateDownloadTotalProgress(long total);

    void updateDownloadProgress(String tag, long progress);

    void downloadFail();

    void downloadSuccess(UpdateBean updateBean);

    void closeWeb();

    void updateSuccess(String version);

    void updateFail(String filepath);

    Context getContext();
}
