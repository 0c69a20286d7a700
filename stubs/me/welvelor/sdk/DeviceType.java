package me.welvelor.sdk;

/**
 * Stand-in for the maker's SDK (not served): how a device is reached.
 */
public enum DeviceType {
    DEVICE_INDEPENDENT, DEVICE_GATE, DEVICE_SUB
}
