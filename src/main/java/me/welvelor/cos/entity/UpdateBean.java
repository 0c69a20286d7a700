/*
 * MainPresenter fills one from the page's offer and shows it in the dialogs; fetch downloads url
 * and compares md5, and tag is passed on as the installed version.
 */
package me.welvelor.cos.entity;

/**
 * An H5 upgrade the page offers: where to fetch it, its name, MD5 and size in bytes.
 */
public class UpdateBean {

    private String url;
    private String tag;
    /**
     * Compared, ignoring case, with the 32-digit hex digest of the download; a null value never
     * matches.
     */
    private String md5;
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
