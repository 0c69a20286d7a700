/*
 * A horizontal progress dialog with a maximum of 100 and a loading message; setCancelCallback
 * hands over the listener that runs when back or an outside touch cancels it.
 */
package me.welvelor.cos.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import me.welvelor.cos.R;

/**
 * The loading progress of the control page, 0 to 100. Back or a touch outside cancels it.
 */
public class WebProgress extends ProgressDialog {

    public WebProgress(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setMessage(context.getString(R.string.web_loading));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setCancelCallback(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
