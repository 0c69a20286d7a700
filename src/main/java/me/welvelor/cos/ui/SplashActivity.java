/*
 * Starts MainActivity and finishes itself, so Back from the main screen does not return here.
 */
package me.welvelor.cos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开主页面后结束
 */
public class SplashActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
