/*
 * Two helpers: one creates a uniquely named photo file, the other streams all bytes from one
 * stream to another.
 */
package me.welvelor.cos.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * A new empty file for the camera in the app's external Pictures folder, which the FileProvider
     * shares.
     */
    public static File createPhotoFile(Context context) throws IOException {
        // The timestamp only prefixes the name; createTempFile adds a random part, so two photos
        // taken in the same second still get distinct files.
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile(name, ".jpg",
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until the end of the stream; neither stream is closed here,
        // which is left to the caller.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
