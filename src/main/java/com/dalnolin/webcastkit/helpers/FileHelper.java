/*
 * Splits a path at its last dot into name and extension.
 */
package com.dalnolin.webcastkit.helpers;

public class FileHelper {

    public static String ext(String filePath) {
        String ext = "";
        int dot = filePath.lastIndexOf(".");
        // A dot at index 0 or at the end gives "", as for ".nomedia" or "clip."; "a/clip.mp4"
        // gives "mp4".
        if (dot > 0 && dot < filePath.length() - 1) {
            ext = filePath.substring(dot + 1);
        }
        return ext;
    }

    public static String name(String filePath) {
        String name = "";
        int dot = filePath.lastIndexOf(".");
        // The name keeps any directory part, so "a/clip.mp4" gives "a/clip"; with no dot it is "".
        if (dot >= 0) {
            name = filePath.substring(0, dot);
        }
        return name;
    }

}
