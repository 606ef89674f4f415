package com.garlaria.knowtheschool_p.untils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the request parameters (the "tk" token of every API call).
 */
public class MyMD5 {

    /**
     * 32位小写MD5 (UTF-8)
     */
    public static String MD5Encode(String origin) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 用户接口(登录等)的MD5, the same hash as MD5Encode
     */
    public static String MD5Encode_User(String origin) {
        return MD5Encode(origin);
    }
}
