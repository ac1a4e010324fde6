/*
 * Turns a seed into a key of any requested length using SHA-256, filling the output 32 bytes at a
 * time. A len of 0 skips the loop and returns an empty array.
 */
package com.dorvolin.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Android 9起系统不再提供"Crypto"的SHA1PRNG，无法再用种子生成固定密钥，改为由种子派生
 */
public class KeyDerivator {

    /**
     * 以种子做SHA-256(种子+块序号)逐块拼接，得到len字节的密钥。同一种子总得到同一密钥
     */
    public static byte[] deriveKey(byte[] seed, int len) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] key = new byte[len];
        for (int offset = 0, block = 0; offset < len; block++) {
            digest.update(seed);
            // digest(input) appends the counter byte and resets the digest, so each block starts
            // from the seed again. For len 40, block 0 gives 32 bytes and block 1 gives the
            // remaining 8.
            byte[] part = digest.digest(new byte[]{(byte) block});
            int count = Math.min(part.length, len - offset);
            System.arraycopy(part, 0, key, offset, count);
            offset += count;
        }
        return key;
    }
}
