/*
 * Signs in synchronously inside onCreate with the config stored by Moauth.init, so init must run
 * first. The activity shows nothing and finishes at once with either the account or a cancel.
 */
package me.welvelor.cos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.welvelor.cos.instance.Moauth;
import me.welvelor.sdk.oauth.SignInService;

/**
 * 第三方登录：用extra "oAuthType"的方式登录，成功时返回oAuthType、certificate和uid
 */
public class OAuthLoginActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String oAuthType = getIntent().getStringExtra("oAuthType");
    String[] account = SignInService.signIn(oAuthType, Moauth.getConfig());
    // A null answer means no account and becomes RESULT_CANCELED with no data.
    if (account == null) {
      setResult(RESULT_CANCELED);
    } else {
      Intent data = new Intent();
      data.putExtra("oAuthType", oAuthType);
      data.putExtra("certificate", account[0]);
      data.putExtra("uid", account[1]);
      setResult(RESULT_OK, data);
    }
    finish();
  }
}
