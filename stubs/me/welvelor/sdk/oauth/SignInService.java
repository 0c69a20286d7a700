package me.welvelor.sdk.oauth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the third-party sign-in services behind OAuth (QQ, WeChat, ...), which can't be
 * reached here. It signs nobody in unless a test's own call gives it an account for that type.
 */
public class SignInService {

    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    /**
     * For tests only: the account that signing in with the type gives.
     */
    public static void giveAccount(String type, String certificate, String uid) {
        ACCOUNTS.put(type, new String[] {certificate, uid});
    }

    /**
     * @return {certificate, uid}, or null when nobody is signed in or the app's OAuth config is
     * missing
     */
    public static String[] signIn(String type, String config) {
        return config == null ? null : ACCOUNTS.get(type);
    }
}
