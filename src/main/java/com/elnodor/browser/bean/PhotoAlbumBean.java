/*
 * Holds one photo album's name, photo count and PhotoBean list through plain getters and setters
 * that check nothing.
 */
package com.elnodor.browser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相册实体类
 */
public class PhotoAlbumBean implements Serializable {

    public String bucketName;//相册名字
    /**
     * Set separately from imageList, so the two can disagree.
     */
    public int count = 0;//相册内照片数量
    /**
     * Serializing the bean also writes this list, so its elements must be serializable too.
     */
    public List<PhotoBean> imageList;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PhotoBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<PhotoBean> imageList) {
        this.imageList = imageList;
    }

}
