/*
 * Plays the page's takePhoto and getPhoto with small files in the cache directory. The test
 * expects each readable photo to come back as callback(path, base64), and a file that cannot be
 * read either to be left out or to give an empty string. Results may arrive from background work,
 * so the tests wait with awaitPageCalls.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The page's takePhoto and getPhoto: photos go back to the page in base64.
 */
public class PhotoTest extends PageTest {

    /**
     * Writes the given bytes to a file of that name in the activity's cache directory and returns
     * it.
     */
    private File photo(String name, byte... bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Builds the expected script, with path and base64 quoted by JSONObject.quote as JSON strings.
     * For example, backCall("onPhoto", a, "AQID") gives onPhoto("<path of a>","AQID").
     */
    private static String backCall(String callback, File file, String base64) {
        return callback + "(" + JSONObject.quote(file.getPath()) + "," + JSONObject.quote(base64) + ")";
    }

    @Test public void pickedPhotosGoBackUnderTheKeyAndUnreadableOnesAreLeftOut() throws Exception {
        File a = photo("a.jpg", (byte) 1, (byte) 2, (byte) 3);
        File b = photo("b.png", (byte) 4, (byte) 5);
        // Asks for at most 2 photos, to be returned to the page's onPhoto.
        call("takePhoto", "onPhoto", 2);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, picker.requestCode);
        // The limit should reach the picker as its MAX_COUNT extra.
        assertEquals(2, picker.intent.getIntExtra("MAX_COUNT", 0));

        // The picker answers with three paths, and the middle one names a file that was never
        // written.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(
                        a.getPath(), new File(activity.getCacheDir(), "gone.jpg").getPath(), b.getPath()))));
        // Three bytes 1,2,3 (00000001 00000010 00000011) split into the 6-bit groups 0,16,8,3,
        // which give "AQID". Two bytes 4,5 give the groups 1,0,20 and one pad, which give "BAU=".
        // The missing file is expected to be skipped and the order kept.
        assertEquals(Arrays.asList(backCall("onPhoto", a, "AQID"), backCall("onPhoto", b, "BAU=")),
                awaitPageCalls(2));
    }

    @Test public void photoByPathGivesItsBase64OrNothingWhenMissing() throws Exception {
        File a = photo("a.jpg", (byte) 1, (byte) 2, (byte) 3);
        File gone = new File(activity.getCacheDir(), "gone.jpg");
        // The two requests may be answered in either order, so the assertion below compares sets.
        // The missing file is expected to give an empty base64.
        call("getPhoto", "one", a.getPath());
        call("getPhoto", "two", gone.getPath());
        assertEquals(new HashSet<>(Arrays.asList(backCall("one", a, "AQID"),
                backCall("two", gone, ""))), new HashSet<>(awaitPageCalls(2)));
    }
}
