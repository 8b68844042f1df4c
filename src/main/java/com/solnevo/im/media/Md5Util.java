/*
 * Computes an MD5 hash of a string and formats it as lowercase hex, using one lazily created
 * MessageDigest shared across calls.
 */
package com.solnevo.im.media;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static MessageDigest digest = null;


    /**
     * 将字节转换为16进制数
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF keeps negative bytes from sign-extending, and single digits get a
            // leading 0, so 0x0A becomes "0a" and each byte gives two characters, 32 for an MD5
            // hash.
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
            if (n < b.length - 1)
                hs = new StringBuffer(String.valueOf(hs)).toString();
        }
        return hs;
    }


    /**
     * md5算法
     */
    public static String md5(String str) {
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        if (digest != null) {
            // The string is encoded in the platform default charset; digest() also resets the
            // shared digest for the next call.
            digest.update(str.getBytes());
            return byte2hex(digest.digest());
        } else {
            return "";
        }
    }
}
