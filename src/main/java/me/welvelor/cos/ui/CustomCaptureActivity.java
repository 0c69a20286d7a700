/*
 * Scans QR codes from the live camera preview. The camera is opened in onResume and released in
 * onPause, the surface arrives through SurfaceHolder callbacks, and the preview starts from
 * whichever of the two comes second. Each preview frame goes straight to the reader. Decoded text
 * becomes the activity result, and the screen closes unless continuous mode was asked for.
 */
package me.welvelor.cos.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧交给zxing解码，识别到二维码后把文本放在"SCAN_RESULT"中返回
 */
public class CustomCaptureActivity extends Activity
    implements Camera.PreviewCallback, SurfaceHolder.Callback {

  private final QRCodeReader mReader = new QRCodeReader();
  private Camera mCamera;
  private SurfaceHolder mHolder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FrameLayout root = new FrameLayout(this);
    SurfaceView preview = new SurfaceView(this);
    root.addView(preview);
    TextView title = new TextView(this);
    title.setText(getIntent().getStringExtra(MainActivity.KEY_TITLE));
    // White text on a half-transparent black band laid over the top of the preview.
    title.setTextColor(0xffffffff);
    title.setBackgroundColor(0x80000000);
    title.setGravity(Gravity.CENTER);
    title.setPadding(0, 24, 0, 24);
    root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    setContentView(root);
    preview.getHolder().addCallback(this);
  }

  @Override protected void onResume() {
    super.onResume();
    mCamera = Camera.open();
    mCamera.setPreviewCallback(this);
    // The surface may not exist yet on the first resume; surfaceCreated starts the preview then.
    if (mHolder != null) {
      startPreview();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // The callback is cleared before release, so no frame reaches a released camera.
    mCamera.setPreviewCallback(null);
    mCamera.stopPreview();
    mCamera.release();
    // Nulled so that a surfaceCreated while paused does not start a preview.
    mCamera = null;
  }

  private void startPreview() {
    try {
      mCamera.setPreviewDisplay(mHolder);
      mCamera.startPreview();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override public void surfaceCreated(SurfaceHolder holder) {
    mHolder = holder;
    if (mCamera != null) {
      startPreview();
    }
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {
    // Cleared so the next onResume waits for a new surface instead of using the destroyed one.
    mHolder = null;
  }

  /**
   * The frame is NV21: its first width * height bytes are the luminance that zxing reads.
   */
  @Override public void onPreviewFrame(byte[] data, Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    try {
      // The crop is the whole frame with no mirroring; for a 640 by 480 preview the reader looks
      // at the first 307200 bytes.
      Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
          new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
              size.height, false))));
      setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
      // In continuous mode each success overwrites the result, so the last code read is the one
      // returned.
      if (!getIntent().getBooleanExtra(MainActivity.KEY_IS_CONTINUOUS, false)) {
        finish();
      }
    } catch (ReaderException e) {
      // 这一帧没有二维码，等下一帧
    } finally {
      // Clears the reader's state after every frame, whether it decoded or not.
      mReader.reset();
    }
  }
}
