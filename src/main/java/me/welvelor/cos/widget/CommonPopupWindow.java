/*
 * Builds a focusable popup from a layout resource through its Builder, which collects the size,
 * the dim level, the outside-touch flag and a callback that wires up the inflated views. The
 * constructor dims the owning activity's whole window by setting its alpha as soon as the popup is
 * built, not when it is shown. dismiss puts the alpha back to 1, so every built popup must end in
 * dismiss or the screen stays dimmed.
 */
package me.welvelor.cos.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a layout. While it shows, the activity's window is dimmed to the background
 * level.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Activity mActivity;

    /**
     * The context must be an Activity, because it is cast to one to reach the window. The layout
     * is inflated with no parent, and the popup is focusable so it takes key events such as back.
     */
    private CommonPopupWindow(Builder builder) {
        super(LayoutInflater.from(builder.context).inflate(builder.layoutResId, null),
                builder.width, builder.height, true);
        mActivity = (Activity) builder.context;
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(builder.outsideTouchable);
        setBackGroundLevel(builder.level);
        if (builder.listener != null) {
            builder.listener.getChildView(getContentView(), builder.layoutResId, this);
        }
    }

    private void setBackGroundLevel(float level) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = level;
        mActivity.getWindow().setAttributes(params);
    }

    @Override public void dismiss() {
        super.dismiss();
        setBackGroundLevel(1f);
    }

    public interface ViewInterface {

        void getChildView(View view, int layoutResId, CommonPopupWindow popupWindow);
    }

    public static class Builder {

        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        /**
         * 1 means fully opaque, so a builder that never calls setBackGroundLevel leaves the window
         * undimmed; a level of 0.5 would make the whole activity half transparent.
         */
        private float level = 1f;
        private ViewInterface listener;
        private boolean outsideTouchable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackGroundLevel(float level) {
            this.level = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
