/*
 * Logs two lines from the page a second apart, asks for a zip of the log with and without a start
 * time, and reads back the zip the page is handed.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.junit.Test;

/**
 * The page's log and createLogZip.
 */
public class LogTest extends PageTest {

    /**
     * The messages of the log lines in the zip the page was handed.
     */
    private static List<String> zippedMessages() throws Exception {
        String script = lastPageCall();
        assertTrue(script.startsWith("createLogZip("));
        // 13 is the length of "createLogZip(". The text between the parentheses is wrapped in
        // brackets and parsed as a JSON array, which unescapes the quoted file URI.
        Uri uri = Uri.parse(new JSONArray("[" + script.substring(13, script.length() - 1) + "]").getString(0));
        assertEquals("file", uri.getScheme());
        List<String> messages = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(uri.getPath())))) {
            // Only the first zip entry is read, and each line's message is the text after the
            // first ": ".
            zip.getNextEntry();
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                messages.add(line.substring(line.indexOf(": ") + 2));
            }
        }
        return messages;
    }

    @Test public void zipHoldsTheLinesLoggedSinceTheStartTime() throws Exception {
        call("log", "first");
        // The one-second idle separates the two lines in time, so the start time taken next falls
        // between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String start = String.valueOf(System.currentTimeMillis());
        call("log", "second");

        // An empty start time gives the whole log, so only its last two lines are checked; with
        // the start time, only "second" must remain.
        call("createLogZip", "");
        List<String> all = zippedMessages();
        assertEquals(Arrays.asList("first", "second"), all.subList(all.size() - 2, all.size()));
        call("createLogZip", start);
        assertEquals(Collections.singletonList("second"), zippedMessages());
    }
}
