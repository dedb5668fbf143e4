/*
 * A holder for an image's id and path, both stored as strings. Because it is Serializable, it can
 * be passed as a Bundle or Intent extra.
 */
package com.elnodor.browser.bean;

import java.io.Serializable;

/**
 * 照片实体类
 */
public class PhotoBean implements Serializable {
    private String imageId;
    private String imagePath;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
