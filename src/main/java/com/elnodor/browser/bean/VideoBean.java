/*
 * Holds one video's metadata as seven String properties, each with a plain getter and setter and
 * no other logic. Instances are mutable and carry no validation or derived values.
 */
package com.elnodor.browser.bean;

/**
 * 视频实体类
 */
public class VideoBean {
    /**
     * Times and length are kept as text, so no format, unit or time zone is parsed or enforced
     * here. A setter stores whatever it is given, null or empty included, and the getter returns
     * that same reference.
     */
    private String originalFilePath;
    private String fileName;
    private String mediaTakeTime;
    private String mediaEditTime;
    private String mediaLength;
    private String origId;
    private String bucket;

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMediaTakeTime() {
        return mediaTakeTime;
    }

    public void setMediaTakeTime(String mediaTakeTime) {
        this.mediaTakeTime = mediaTakeTime;
    }

    public String getMediaEditTime() {
        return mediaEditTime;
    }

    public void setMediaEditTime(String mediaEditTime) {
        this.mediaEditTime = mediaEditTime;
    }

    public String getMediaLength() {
        return mediaLength;
    }

    public void setMediaLength(String mediaLength) {
        this.mediaLength = mediaLength;
    }

    public String getOrigId() {
        return origId;
    }

    public void setOrigId(String origId) {
        this.origId = origId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
