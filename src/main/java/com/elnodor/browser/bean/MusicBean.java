/*
 * A mutable holder for one audio file's name, path, artist, folder, duration and size, filled by
 * setters and read by getters with no checks. Until a setter runs, the strings are null and
 * duration and size are 0.
 */
package com.elnodor.browser.bean;

/**
 * 音乐实体类
 */
public class MusicBean {
    private String name;
    private long duration;
    private long size;
    private String filePath;
    private String artist;
    private String folder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
