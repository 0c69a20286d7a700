package me.welvelor.sdk.web;

/**
 * Stand-in for the maker's SDK (not served): whether a control page commands its device over the
 * LAN or through the cloud.
 */
public enum WebControlType {
    TYPE_LAN, TYPE_CLOUD
}
