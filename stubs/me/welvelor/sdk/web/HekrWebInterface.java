package me.welvelor.sdk.web;

import android.content.Context;

/**
 * Stand-in for the maker's SDK (not served): what the control page's host gives the page.
 */
public interface HekrWebInterface {

    void onFinish();

    Context getContext();
}
