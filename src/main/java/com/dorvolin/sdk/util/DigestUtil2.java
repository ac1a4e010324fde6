/*
 * Computes MD5 and SHA-1 digests with java.security.MessageDigest, either over a byte range or
 * over the UTF-8 bytes of a string, and returns raw digest bytes or lowercase hex. Each path runs
 * the range check in isValidRange, then digest, then optionally toHex. An invalid range, empty
 * input or an unavailable algorithm yields null, not an exception, so callers must null-check
 * every result.
 */
package com.dorvolin.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 信息摘要(MD5和SHA1)
 */
public class DigestUtil2 {
    private static final String MD5_ALGORITHM = "MD5";
    private static final String SHA1_ALGORITHM = "SHA1";

    /**
     * Indexed by a 4-bit value, 0 to 15, to give one lowercase hex digit.
     */
    private static final char[] HEX_CHARS = {
            '0','1','2','3','4','5','6','7',
            '8','9','a','b','c','d','e','f'
    };

    /**
     * Emits two characters per byte, high nibble first, so the output length is twice the input
     * length; for example, byte 0xAB (-85) gives "ab". A null or empty array returns null, not "".
     */
    private static String toHex(byte[] bytes) {
        String result = null;
        if (bytes != null && bytes.length > 0) {
            int length = bytes.length;
            StringBuilder sb = new StringBuilder(length * 2);
            byte b;
            for (int i = 0; i < length ; i++) {
                b = bytes[i];
                // The mask runs before the unsigned shift because the byte widens to a
                // sign-extended int. For -85, (b >>> 4) alone would be a huge index, but (b &
                // 0xF0) >>> 4 is 10.
                sb.append(HEX_CHARS[(b & 0xF0) >>> 4]);
                sb.append(HEX_CHARS[b & 0x0F]);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Accepts only a non-empty range that lies wholly inside the array, so a zero length is
     * rejected. For a 10-byte array, offset 8 with length 2 ends at index 9 and passes, while
     * length 3 would end at index 10 and fails.
     */
    public static boolean isValidRange(byte[] data, int offset, int length) {
        boolean result = false;
        if (data != null && offset >= 0 && length > 0) {
            int dataLen = data.length;
            if (dataLen > 0 && offset <= dataLen - 1 && offset + length - 1 <= dataLen - 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A fresh MessageDigest is made on each call, so calls share no state. Null is returned when
     * the range is rejected or the algorithm is unavailable; in the second case the stack trace is
     * printed.
     */
    private static byte[] digest(byte[] data, int offset, int length, String algorithem) {
        byte[] result = null;
        if (isValidRange(data, offset, length)) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithem);
                md.update(data, offset, length);
                result = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * MD5摘要
     *
     * @param data
     * @param offset
     * @param len
     */
    public static byte[] md5(byte[] data, int offset, int len) {
        return digest(data, offset, len, MD5_ALGORITHM);
    }

    /**
     * MD5摘要的十六进制结果
     *
     * @param data
     * @param offset
     * @param length
     * @return
     */
    public static String md5Hex(byte[] data, int offset, int length) {
        return toHex(md5(data, offset, length));
    }

    /**
     * A null or empty string returns null; otherwise the whole UTF-8 encoding is hashed and
     * returned as hex.
     */
    public static String md5String(String input) {
        String result = null;
        if (input != null && !"".equals(input)) {
            try {
                byte[] data = input.getBytes("utf-8");
                result = md5Hex(data, 0, data.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * SHA1摘要
     *
     * @param data
     * @param offset
     * @param length
     * @return
     */
    public static byte[] sha1(byte[] data, int offset, int length) {
        return digest(data, offset, length, SHA1_ALGORITHM);
    }

    /**
     * SHA1摘要的十六进制结果
     *
     * @param data
     * @param offset
     * @param length
     * @return
     */
    public static String sha1Hex(byte[] data, int offset, int length) {
        return toHex(sha1(data, offset, length));
    }

    /**
     * Same flow as md5String, with SHA-1 and a single catch for every exception.
     */
    public static String sha1String(String input) {
        String result = null;
        if (input != null && !"".equals(input)) {
            try {
                byte[] data = input.getBytes("utf-8");
                result = sha1Hex(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
