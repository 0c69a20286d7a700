/*
 * Plays the page's scanQRCode. The capture screen opens only with camera and storage permissions,
 * takes one preview frame holding a QR code, and finishes with the decoded text, which the main
 * activity passes to the callback the page named.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import me.welvelor.cos.ui.CustomCaptureActivity;
import me.welvelor.cos.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page's scanQRCode: the capture screen decodes a camera frame and the text goes back.
 */
public class ScanTest extends PageTest {

    /**
     * An NV21 frame of the QR code: luminance first, then grey chroma.
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR code is rendered at exactly the preview size, one matrix cell per pixel.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds one luminance byte per pixel plus half as many chroma bytes; a 4×2 frame, for
        // example, needs 8 + 4 = 12 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the image stays grey; the luminance part is
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luminance is stored row by row at y*width+x; a set QR module becomes black (0)
                // and the rest white (255).
                frame[y * width + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test public void qrFrameGoesToTheCallbackTheKeyNames() throws Exception {
        // The RxPermissions stub only checks existing grants, so these have to be granted before
        // the page asks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("scanQRCode", "onScan");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("扫一扫", scan.getStringExtra(MainActivity.KEY_TITLE));

        CustomCaptureActivity capture =
                Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
        // The capture screen's camera is read by reflection, so its preview size can be used for
        // the frame.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame has to match the preview size the decoder is told about, or its bytes would be
        // read with the wrong row width.
        shadowOf(camera).invokePreviewCallback(frame("lamp-42", size.width, size.height));
        // Decoding one frame should be enough for the screen to finish.
        assertTrue(capture.isFinishing());

        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        // The callback name given to scanQRCode is the one the text is sent to.
        assertEquals("onScan(\"lamp-42\")", lastPageCall());
    }

    /**
     * Without granted permissions, only the camera toast is expected and no activity is started.
     */
    @Test public void withoutCameraPermissionOnlyTheToast() throws Exception {
        call("scanQRCode", "onScan");
        assertEquals(activity.getString(R.string.tip_camera_auth_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
