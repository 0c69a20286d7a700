/*
 * Plain mutable holder for one device: every field starts null, setters store what they are given
 * without checks, and getters return it unchanged. The data-centre holder and the nested
 * sub-device holder hang off it, so one object can describe a device, the data centre it connects
 * through and, when set, the sub device that goes with it.
 */
package me.welvelor.cos.entity;

/**
 * A device as the page hands it to jumpToControl. origin keeps the raw JSON.
 */
public class DeviceBean {

    private String devType;
    /**
     * androidPageZipURL and androidH5Page are separate strings; nothing here derives one from the
     * other.
     */
    private String androidPageZipURL;
    private String androidH5Page;
    private String ctrlKey;
    private String productPublicKey;
    private String devTid;
    /**
     * A string kept independently of the parsed fields; nothing here keeps the two in step, so
     * setting a field does not change it.
     */
    private String origin;
    /**
     * May stay null; DCUtil.getHost then answers null instead of failing.
     */
    private DcInfo dcInfo;
    /**
     * Null unless set; it repeats the page and key fields of the outer object with values of its
     * own, so the caller decides which set applies.
     */
    private GateWaySubDeviceBean gateWaySubDeviceBean;

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getAndroidPageZipURL() {
        return androidPageZipURL;
    }

    public void setAndroidPageZipURL(String androidPageZipURL) {
        this.androidPageZipURL = androidPageZipURL;
    }

    public String getAndroidH5Page() {
        return androidH5Page;
    }

    public void setAndroidH5Page(String androidH5Page) {
        this.androidH5Page = androidH5Page;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getProductPublicKey() {
        return productPublicKey;
    }

    public void setProductPublicKey(String productPublicKey) {
        this.productPublicKey = productPublicKey;
    }

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public DcInfo getDcInfo() {
        return dcInfo;
    }

    public void setDcInfo(DcInfo dcInfo) {
        this.dcInfo = dcInfo;
    }

    public GateWaySubDeviceBean getGateWaySubDeviceBean() {
        return gateWaySubDeviceBean;
    }

    public void setGateWaySubDeviceBean(GateWaySubDeviceBean gateWaySubDeviceBean) {
        this.gateWaySubDeviceBean = gateWaySubDeviceBean;
    }

    /**
     * A sub device and the gateway it hangs on.
     */
    public static class GateWaySubDeviceBean {

        /**
         * Static nested, so it can be built without an outer DeviceBean; the parent fields and
         * devTid are independent strings, with no check that they differ.
         */
        private String androidPageZipURL;
        private String androidH5Page;
        private String parentCtrlKey;
        private String productPublicKey;
        private String parentDevTid;
        private String devTid;

        public String getAndroidPageZipURL() {
            return androidPageZipURL;
        }

        public void setAndroidPageZipURL(String androidPageZipURL) {
            this.androidPageZipURL = androidPageZipURL;
        }

        public String getAndroidH5Page() {
            return androidH5Page;
        }

        public void setAndroidH5Page(String androidH5Page) {
            this.androidH5Page = androidH5Page;
        }

        public String getParentCtrlKey() {
            return parentCtrlKey;
        }

        public void setParentCtrlKey(String parentCtrlKey) {
            this.parentCtrlKey = parentCtrlKey;
        }

        public String getProductPublicKey() {
            return productPublicKey;
        }

        public void setProductPublicKey(String productPublicKey) {
            this.productPublicKey = productPublicKey;
        }

        public String getParentDevTid() {
            return parentDevTid;
        }

        public void setParentDevTid(String parentDevTid) {
            this.parentDevTid = parentDevTid;
        }

        public String getDevTid() {
            return devTid;
        }

        public void setDevTid(String devTid) {
            this.devTid = devTid;
        }
    }
}
