/*
 * One static method that turns text into its MD5 digest as hex.
 */
package com.dalnolin.webcastkit.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as "ff", and %02x keeps
                // the leading zero, so 10 prints as "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException exception) {
            // Turns the checked exception into an unchecked one, so callers need no catch.
            throw new IllegalStateException(exception);
        }
    }

}
