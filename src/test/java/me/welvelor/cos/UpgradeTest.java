/*
 * Plays the page's upgradeH5 against a zip served from a local HttpServer: the confirm dialog is
 * accepted, the download is checked against the given MD5, and the result is either installed
 * under files/h5 with a restart alarm set for SplashActivity, or refused with a fail dialog.
 * Download and checking may run off the main thread, so the tests poll with sleep and idle.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.welvelor.cos.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page's upgradeH5: download from a local server, check, install, restart.
 */
public class UpgradeTest extends PageTest {

    /**
     * Created fresh for each test in serve and stopped in stop.
     */
    private HttpServer server;
    private byte[] zip;

    @Before public void serve() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive is built in memory with one entry, index.html, whose text the install test
        // later reads back.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<p>v2</p>".getBytes("UTF-8"));
        }
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which upgrade reads back from getAddress. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/h5.zip", exchange -> {
            // The response length is the exact zip size, which upgrade also passes to the page
            // call as the expected size.
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
    }

    @After public void stop() {
        server.stop(0);
        // Removes the security manager that the install test sets, so it does not stay in force
        // for later tests in the same JVM.
        System.setSecurityManager(null);
    }

    /**
     * Calls upgradeH5 with the URL, the version "v2", the given MD5 and the zip size. It then
     * accepts the latest dialog and returns it, so awaitDialogAfter can tell a newer dialog from
     * it.
     */
    private MaterialDialog upgrade(String md5) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/h5.zip";
        call("upgradeH5", url, "v2", md5, (long) zip.length);
        // The dialog shown by upgradeH5 is taken to be the latest one.
        MaterialDialog hint = (MaterialDialog) ShadowDialog.getLatestDialog();
        hint.getActionButton(DialogAction.POSITIVE).performClick();
        return hint;
    }

    /**
     * Polls up to 500 × 10 ms for a new MaterialDialog that has no progress bar, so any progress
     * dialog shown while downloading is passed over. It throws AssertionError if none appears in
     * about 5 s.
     */
    private static MaterialDialog awaitDialogAfter(MaterialDialog previous) throws Exception {
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            idle();
            if (ShadowDialog.getLatestDialog() != previous
                    && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && ((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar() == null) {
                return (MaterialDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test public void checkedZipIsInstalledAndTheAppRestarts() throws Exception {
        // The restart may call System.exit, and this manager turns that into a SecurityException
        // instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check passes, so the manager blocks nothing but exit,
            // including its own removal in stop.
            @Override public void checkPermission(java.security.Permission perm) {
            }
        });
        // BigInteger(1, …) reads the digest as positive, and %032x pads it to 32 hex digits. A
        // digest whose first byte is 0x0f would otherwise print as only 31 digits.
        String md5 = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        upgrade(md5);
        File page = new File(activity.getFilesDir(), "h5/index.html");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm marks the end of the install, so polling stops when it appears,
        // after at most about 5 s.
        for (int i = 0; i < 500 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // The served entry should now be unpacked under files/h5.
        assertEquals("<p>v2</p>", new String(Files.readAllBytes(page.toPath()), "UTF-8"));
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(alarms)
                .peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test public void wrongMd5FailsAndInstallsNothing() throws Exception {
        // A digest of all zeros is taken as one that the served zip does not have.
        MaterialDialog hint = upgrade("00000000000000000000000000000000");
        MaterialDialog fail = awaitDialogAfter(hint);
        assertEquals(activity.getString(R.string.download_fail), fail.getContentView().getText().toString());
        // The check is expected to fail before anything is unpacked, so no h5 directory may exist.
        assertFalse(new File(activity.getFilesDir(), "h5").exists());
    }
}
