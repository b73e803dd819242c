package com.norvinor.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the SDK's native signing library, which can't be had here. It signs with the
 * lowercase hex MD5 of the text followed by the timestamp.
 */
public class AiwuJNI {

    private static final AiwuJNI instance = new AiwuJNI();

    public static AiwuJNI getInstance() {
        return instance;
    }

    public String wlbHt(String text, long timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
