/*
 * Holds one video folder's name, a top item path and a count, each reached only through its setter
 * and getter; both strings stay null until set.
 */
package com.elnodor.browser.bean;

/**
 * 视频文件夹实体类
 */

public class VideoAlbumBean {
    private String folderName;
    /**
     * Stored as given; nothing checks that the path exists.
     */
    private String topPhotoPath;
    /**
     * Defaults to 0 and is not tied to any list.
     */
    private int photoCount;

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setTopPhotoPath(String topPhotoPath) {
        this.topPhotoPath = topPhotoPath;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getTopPhotoPath() {
        return topPhotoPath;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
