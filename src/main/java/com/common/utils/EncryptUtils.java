/*
 * Hashes text with MD5, which ImgLoader and SDiskCache use to build file names. Any failure,
 * including a null text, is logged and yields an empty string.
 */
package com.common.utils;

import java.security.MessageDigest;

public class EncryptUtils {
    /** 32 lowercase hex digits of the MD5 of the text's UTF-8 bytes */
    public static String encryptMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives the unsigned value 0 to 255, so every byte prints as
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            DLog.e(e);
            return "";
        }
    }
}
