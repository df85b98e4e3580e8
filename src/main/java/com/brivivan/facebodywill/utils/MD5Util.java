package com.brivivan.facebodywill.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request sign: MD5 of the UTF-8 bytes of its input, as 32 lower-case hex digits.
 */
public class MD5Util {
    public static String md5(String input) {
        try {
            // %032x restores the leading zeros that BigInteger drops, so the result is always 32
            // digits. Signum 1 keeps the value positive.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
