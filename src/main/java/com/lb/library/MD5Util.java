/*
 * Hashes text to MD5 and renders the 16 digest bytes as hex. A missing MD5 algorithm becomes an
 * unchecked IllegalStateException.
 */
package com.lb.library;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @return the MD5 digest of the UTF-8 bytes as 32 lower-case hex digits
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xFF makes the byte unsigned. For example, byte -1 becomes 255 and
                // prints as "ff"; without the mask, the sign-extended int would print as
                // "ffffffff".
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
