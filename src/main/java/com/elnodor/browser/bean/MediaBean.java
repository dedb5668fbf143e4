/*
 * A mutable holder for a display name and a thumbnail string, set and read with no checks.
 */
package com.elnodor.browser.bean;

/**
 * 投屏列表中的一项：显示的名字和缩略图
 */
public class MediaBean {
    private String fileName;
    private String icon;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
