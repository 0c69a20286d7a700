/*
 * Plays the page's oauthBind: the main activity starts the login screen for a result, the test
 * runs that screen to its end, and then feeds its result back. A signed-in account should reach
 * the page as onOauthBind. A cancelled sign-in, or a missing QQ client, should leave the page
 * uncalled.
 */
package me.welvelor.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import me.welvelor.cos.ui.OAuthLoginActivity;
import me.welvelor.sdk.oauth.SignInService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's oauthBind.
 */
public class OAuthTest extends PageTest {

    /**
     * Takes the intent the main activity started for a result and runs OAuthLoginActivity on it
     * through setup. It then returns that screen's result code and data to the main activity
     * through receiveResult. The same intent object is passed back, so the shadow can match the
     * result to its request.
     */
    private Activity signIn(String type) throws Exception {
        call("oauthBind", "{\"type\":\"" + type + "\"}");
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(OAuthLoginActivity.class, login).setup().get();
        shadowOf(activity).receiveResult(login, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test public void signedInAccountReachesThePageAndNobodyCancels() throws Exception {
        // The QQ client must look installed and the SDK must be initialised before signing in;
        // otherwise the toast-only path tested below is taken.
        install("com.tencent.mobileqq");
        call("initSDK", "{\"qq\":{\"appId\":\"1\"}}");
        // Gives SignInService an account for qq, so the login screen has something to return;
        // nothing is given for weixin.
        SignInService.giveAccount("qq", "cert-1", "uid-1");
        signIn("qq");
        assertEquals("onOauthBind({\"type\":\"qq\",\"certificate\":\"cert-1\",\"uid\":\"uid-1\"})",
                lastPageCall());

        RecordingWebView.SCRIPTS.clear();
        // With no account for weixin, the login screen is expected to end RESULT_CANCELED. The
        // cleared recording then has to stay empty, so a cancel sends nothing to the page.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn("weixin")).getResultCode());
        assertEquals(0, RecordingWebView.SCRIPTS.size());
    }

    @Test public void withoutQqClientOnlyTheToast() throws Exception {
        call("oauthBind", "{\"type\":\"qq\"}");
        assertEquals(activity.getString(R.string.qq_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
