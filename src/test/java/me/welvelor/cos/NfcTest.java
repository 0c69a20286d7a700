/*
 * Feeds NDEF messages to the running MainActivity as new intents, one record per tag, and expects
 * that only the text records reach the page, each as an onNFC call in arrival order.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * NDEF text tags reach the page.
 */
public class NfcTest extends PageTest {

    /**
     * Wraps the record in a one-record NDEF message and hands it over through onNewIntent, so the
     * page sees it as if a tag had been scanned while the activity was in front.
     */
    private void discover(NdefRecord record) {
        // Tag has no public constructor, so the hidden createMockTag factory is called by
        // reflection; the tag has a one-byte id, no technologies and no extras.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {1}),
                ClassParameter.from(int[].class, new int[0]),
                ClassParameter.from(Bundle[].class, new Bundle[0]),
                ClassParameter.from(long.class, 0L));
        // Foreground dispatch with null filters delivers every tag as TAG_DISCOVERED.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)}));
    }

    /**
     * Each discover call delivers one intent, so the expected list also fixes the order of the
     * page calls.
     */
    @Test public void textRecordsReachThePageAndOthersDoNot() {
        discover(NdefRecord.createTextRecord("en", "lamp on"));
        // A non-ASCII text must arrive unchanged inside the script.
        discover(NdefRecord.createTextRecord("en", "文字"));
        // A URI record is not text, so the test expects no page call from it.
        discover(NdefRecord.createUri("https://example.com"));
        assertEquals(java.util.Arrays.asList("onNFC(\"lamp on\")", "onNFC(\"文字\")"),
                RecordingWebView.SCRIPTS);
    }
}
