package me.welvelor.sdk;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's SDK (not served): its entry points, each keeping its state in memory.
 * No server is reached.
 */
public class Hekr {

    private static final HekrWeb WEB = new HekrWeb();
    private static final HekrLANControl LAN_CONTROL = new HekrLANControl();
    private static final HekrUser USER = new HekrUser();
    private static final HekrClient CLIENT = new HekrClient();

    public static HekrWeb getHekrWeb() {
        return WEB;
    }

    public static HekrLANControl getHekrLANControl() {
        return LAN_CONTROL;
    }

    public static HekrUser getHekrUser() {
        return USER;
    }

    public static HekrClient getHekrClient() {
        return CLIENT;
    }

    public static class HekrWeb {

        public IHekrWebClient createWebClient() {
            return new IHekrWebClient();
        }
    }

    public static class HekrLANControl {

        private boolean mEnabled;

        public boolean isLANControlEnabled() {
            return mEnabled;
        }

        public void enableLANControl(boolean enable) {
            mEnabled = enable;
        }
    }

    /**
     * The signed-in user: the token is the page's login JSON, whose "uid" is the user id.
     */
    public static class HekrUser {

        private String mToken;

        public void setToken(String token) {
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }

        public String getUserId() {
            return mToken == null ? null : JSON.parseObject(mToken).getString("uid");
        }

        public void logout(Runnable onLogout) {
            mToken = null;
            if (onLogout != null) {
                onLogout.run();
            }
        }
    }

    public static class HekrClient {

        private final Set<String> mHosts = new HashSet<>();

        public void setHosts(Set<String> hosts) {
            mHosts.clear();
            mHosts.addAll(hosts);
        }

        public Set<String> getHosts() {
            return mHosts;
        }
    }
}
