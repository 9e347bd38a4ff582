/*
 * Signs data: encodeHmacSHA1 keys a Mac with the build's algorithm and secret, then writes each
 * digest byte as two lowercase hex digits, so 0x0f gives "0f" and -1 gives "ff".
 */
package com.kz.newbox.tools;

import com.kz.newbox.BuildConfig;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * HMAC of data (BuildConfig.H_MAC keyed by BuildConfig.SECRE_KEY), as lowercase hex.
     */
    public static String encodeHmacSHA1(String data) {
        try {
            Mac mac = Mac.getInstance(BuildConfig.H_MAC);
            mac.init(new SecretKeySpec(BuildConfig.SECRE_KEY.getBytes("UTF-8"), BuildConfig.H_MAC));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any checked failure, such as an unknown algorithm, a bad key or an encoding error,
            // becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
