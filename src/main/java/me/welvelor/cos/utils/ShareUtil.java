/*
 * Renders the web view into an ARGB bitmap of its current size, writes it as a PNG into the cache,
 * and opens a chooser to send it with read access granted on the content URI.
 */
package me.welvelor.cos.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xwalk.core.XWalkView;

/**
 * Shares a screenshot of a web view.
 */
public class ShareUtil {

    /**
     * Draws the view into a PNG in the cache's share folder and offers it with ACTION_SEND through
     * the app's FileProvider.
     */
    public static void share(XWalkView view, Activity activity) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        // A fixed name, so each share overwrites the previous screenshot.
        File file = new File(dir, "screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            android.util.Log.e("ShareUtil", "Cannot write the screenshot", e);
            // Nothing is shared when the write fails.
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
