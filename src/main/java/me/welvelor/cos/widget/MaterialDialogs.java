/*
 * Factory methods that return unbuilt MaterialDialog builders for each step of the H5 upgrade: a
 * confirm prompt before downloading, a download progress bar, a download failure notice, a spinner
 * while the update is applied and an update failure notice. Returning builders lets the caller
 * attach button callbacks before calling build.
 */
package me.welvelor.cos.widget;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import me.welvelor.cos.R;

/**
 * The dialogs of the H5 upgrade. Callers add the button callbacks and build them.
 */
public class MaterialDialogs {

    public static MaterialDialog.Builder getDownloadHintDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.download_hint_title)
                .content(R.string.download_hint_content)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel);
    }

    /**
     * Positive cancels the download, negative only hides the dialog.
     */
    public static MaterialDialog.Builder getDownloadProgressDialog(Context context, int max,
            String tag) {
        // progress(false, max, true) makes a determinate bar that runs up to max and shows the
        // numbers. tag becomes the content text, so the caller chooses what it names.
        return new MaterialDialog.Builder(context)
                .title(R.string.download_progress_title)
                .content(tag)
                .progress(false, max, true)
                .positiveText(R.string.download_cancel)
                .negativeText(R.string.download_hide);
    }

    public static MaterialDialog.Builder getDownloadFailDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content(R.string.download_fail)
                .positiveText(R.string.confirm);
    }

    /**
     * An indeterminate spinner that back cannot dismiss, so the caller must close it when the
     * update ends.
     */
    public static MaterialDialog.Builder getUpdateProgressDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content(R.string.update_progress)
                .progress(true, 0)
                .cancelable(false);
    }

    public static MaterialDialog.Builder getUpdateFailDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content(R.string.update_fail)
                .positiveText(R.string.confirm);
    }
}
