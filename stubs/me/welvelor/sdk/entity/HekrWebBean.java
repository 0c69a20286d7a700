package me.welvelor.sdk.entity;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.sdk.DeviceType;

/**
 * Stand-in for the maker's SDK (not served): what a control page is opened with. The page gets
 * every value as a query parameter of its H5 URL.
 */
public class HekrWebBean {

    private String h5Url;
    private final Map<String, String> query = new LinkedHashMap<>();

    public void setType(DeviceType type) {
        query.put("type", type.name());
    }

    public void setH5Zip(String h5Zip) {
        query.put("h5Zip", h5Zip);
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setCtrlKey(String ctrlKey) {
        query.put("ctrlKey", ctrlKey);
    }

    public void setPpk(String ppk) {
        query.put("ppk", ppk);
    }

    public void setDevTid(String devTid) {
        query.put("devTid", devTid);
    }

    public void setSubDevTid(String subDevTid) {
        query.put("subDevTid", subDevTid);
    }

    public void setDeviceInfo(String deviceInfo) {
        query.put("deviceInfo", deviceInfo);
    }

    public void setProtocol(String protocol) {
        query.put("protocol", protocol);
    }

    public void setHost(String host) {
        query.put("host", host);
    }

    public void setDomain(String domain) {
        query.put("domain", domain);
    }

    public void setParams(Map<String, String> params) {
        query.putAll(params);
    }

    public void setDevicesInGroup(List<DeviceInfoInGroupBean> devicesInGroup) {
        query.put("devicesInGroup", JSON.toJSONString(devicesInGroup));
    }

    /**
     * The H5 URL with the values set so far; unset ones are left out.
     */
    public String getUrl() {
        Uri.Builder builder = Uri.parse(h5Url).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
