/*
 * Plain holder for a group: an id, the member devices and one data centre, where each member can
 * also carry a data centre of its own.
 */
package me.welvelor.cos.entity;

import java.util.List;

/**
 * A group of devices as the page hands it to jumpToControl.
 */
public class GroupBean {

    private String groupId;
    /**
     * Null until set; the setter stores the given list itself, so later changes to that list show
     * through here.
     */
    private List<DeviceInGroup> deviceList;
    private DcInfo dcInfo;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<DeviceInGroup> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInGroup> deviceList) {
        this.deviceList = deviceList;
    }

    public DcInfo getDcInfo() {
        return dcInfo;
    }

    public void setDcInfo(DcInfo dcInfo) {
        this.dcInfo = dcInfo;
    }

    /**
     * One device of the group.
     */
    public static class DeviceInGroup {

        private String ctrlKey;
        private String devTid;
        /**
         * Separate from the group's dcInfo; either may be null, and DCUtil.getHost turns a null
         * one into a null host.
         */
        private DcInfo dcInfo;

        public String getCtrlKey() {
            return ctrlKey;
        }

        public void setCtrlKey(String ctrlKey) {
            this.ctrlKey = ctrlKey;
        }

        public String getDevTid() {
            return devTid;
        }

        public void setDevTid(String devTid) {
            this.devTid = devTid;
        }

        public DcInfo getDcInfo() {
            return dcInfo;
        }

        public void setDcInfo(DcInfo dcInfo) {
            this.dcInfo = dcInfo;
        }
    }
}
