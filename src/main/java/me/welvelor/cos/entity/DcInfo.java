/*
 * Holds one host string and nothing else; DCUtil.getHost reads it and turns a missing DcInfo into
 * a null host.
 */
package me.welvelor.cos.entity;

/**
 * The data centre a device or group is served by.
 */
public class DcInfo {

    private String connectHost;

    public String getConnectHost() {
        return connectHost;
    }

    public void setConnectHost(String connectHost) {
        this.connectHost = connectHost;
    }
}
