/*
 * Appends timestamped lines to one file on external storage and zips a tail of it for sharing. fd
 * writes each message to logcat and then to the file. shareFile copies every line whose text sorts
 * at or after the formatted start time. Both are synchronized on the class, so a zip never reads a
 * line this class is still writing.
 */
package me.welvelor.cos.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's log file on external storage, one line a message: time, tag, message. Lines start
 * with their time, so lines from a time on are those that sort at or after it.
 */
public class Log {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final File DIR = new File(Environment.getExternalStorageDirectory(),
            "me.welvelor.cos/log");
    private static final File LOG_FILE = new File(DIR, "app.log");

    private static String time(long millis) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The fixed-width
        // layout with the largest unit first makes string order follow time order, so within one
        // second .119 sorts before .120.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    /**
     * Writes the message to logcat and to the log file.
     */
    public static synchronized void fd(String tag, String msg) {
        android.util.Log.d(tag, msg);
        // Recreates the folder every time, so deleting it does not stop logging.
        DIR.mkdirs();
        // Opened in append mode and closed after each message, so every line is flushed before fd
        // returns.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(LOG_FILE, true), UTF_8)) {
            writer.write(time(System.currentTimeMillis()) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.e("Log", "Cannot write the log file", e);
        }
    }

    /**
     * A zip of the log lines written since the start time.
     *
     * @param startTime milliseconds since 1970; anything else takes the whole log
     */
    public static synchronized File shareFile(String startTime) {
        String from = "";
        try {
            // Formatted by the same time method as the lines, so it compares in the same layout
            // and time zone.
            from = time(Long.parseLong(startTime));
        } catch (NumberFormatException e) {
            android.util.Log.w("Log", "Zip the whole log, no start time in " + startTime);
        }
        DIR.mkdirs();
        File zip = new File(DIR, "log.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry is written even when there is no log file, so the zip then holds one empty
            // app.log.
            out.putNextEntry(new ZipEntry(LOG_FILE.getName()));
            if (LOG_FILE.exists()) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(LOG_FILE), UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (line.compareTo(from) >= 0) {
                            out.write((line + "\n").getBytes(UTF_8));
                        }
                    }
                }
            }
            out.closeEntry();
        } catch (IOException e) {
            android.util.Log.e("Log", "Cannot zip the log file", e);
        }
        // Returned even when zipping failed, so the file may be partial or left over from an
        // earlier call.
        return zip;
    }
}
