/*
 * A VideoView fills the screen with the standard media controls, and playback of the URI parsed
 * from the extra is requested at once.
 */
package me.welvelor.cos.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放extra "url"中的视频
 */
public class VideoActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    VideoView videoView = new VideoView(this);
    videoView.setMediaController(new MediaController(this));
    setContentView(videoView);
    videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
    videoView.start();
  }
}
