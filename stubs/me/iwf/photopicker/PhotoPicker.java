package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the PhotoPicker library (not served): the builder keeps the options and start opens
 * the library's picker screen for a result. The screen itself is the library's UI and is not
 * part of this stand-in; it answers with the chosen paths under KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private final Intent mIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int count) {
            mIntent.putExtra("MAX_COUNT", count);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mIntent.putExtra("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mIntent.putExtra("SHOW_GIF", showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mIntent.putExtra("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            mIntent.setClassName(activity, "me.iwf.photopicker.PhotoPickerActivity");
            activity.startActivityForResult(mIntent, requestCode);
        }
    }
}
