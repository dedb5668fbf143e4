package com.dalnolin.webcastkit.message;

import com.elnodor.browser.bean.MusicBean;
import com.elnodor.browser.bean.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler message codes shared by the cast library and the app's screens, and the media lists
 * the scan fills and the list screens read, keyed by folder or album name.
 */
public class MessageCodes {

    /** Loading finished: the casting list is ready, the loading dialog is dismissed. */
    private static final int DISMISS = 0x101;
    /** Connection info ("ip:port") for the screen that bound the service. */
    private static final int MESSAGE = 0x102;
    /** Play position in ms. */
    private static final int PROGRESS = 0x103;
    /** Media duration in ms. */
    private static final int DURATION = 0x104;

    private static final HashMap<String, ArrayList<MusicBean>> musicMap = new HashMap<>();
    private static final HashMap<String, ArrayList<VideoBean>> videoMap = new HashMap<>();

    public static int getDismissWhat() {
        return DISMISS;
    }

    public static int getMessageWhat() {
        return MESSAGE;
    }

    public static int progressCode() {
        return PROGRESS;
    }

    public static int durationCode() {
        return DURATION;
    }

    public static HashMap<String, ArrayList<MusicBean>> getMusicMap() {
        return musicMap;
    }

    public static HashMap<String, ArrayList<VideoBean>> getVideoMap() {
        return videoMap;
    }
}
