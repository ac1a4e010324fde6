/*
 * Encrypts strings with AES and returns the ciphertext as uppercase hex, and decrypts such hex
 * back to text. Both public methods pick the raw key source with the same API-level test. On API
 * 28 and up the key comes from KeyDerivator.deriveKey with length 32. Below that it comes from a
 * SHA1PRNG generator seeded with the secret's bytes. Strings are converted with the platform
 * default charset in both directions.
 */
package com.dorvolin.sdk.util;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String ALGORITHM = "AES";
    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * The plaintext is encrypted as raw bytes, and each ciphertext byte becomes two hex
     * characters, so 16 ciphertext bytes give a 32-character result.
     */
    public static String encrypt(String secretKey, String targetStr)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encryptStr = bytesToHex(encryptBytes(Build.VERSION.SDK_INT >= 28
                ? KeyDerivator.deriveKey(secretKey.getBytes(), 32)
                : generateKey(secretKey.getBytes()), targetStr.getBytes()));
        return encryptStr;
    }


    /**
     * Expects hex as produced by encrypt. The decrypted bytes become a String in the default
     * charset, matching the getBytes call in encrypt.
     */
    public static String decrypt(String secretKey, String targetStr)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String decryptStr = new String(decryptBytes(Build.VERSION.SDK_INT >= 28
                ? KeyDerivator.deriveKey(secretKey.getBytes(), 32)
                : generateKey(secretKey.getBytes()), hexToBytes(targetStr)));
        return decryptStr;
    }


    // 以种子通过SHA1PRNG生成256位密钥
    private static byte[] generateKey(byte[] b) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Seeding SHA1PRNG before it produces any output makes the 256-bit key depend on the
        // secret bytes, so the same secret gives the same key on every call. Above API 23 the
        // CryptoProvider below supplies the SHA1PRNG mapping. From API 17 to 23 the provider named
        // "Crypto" is requested by name, and older releases use the default lookup.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom secureRandom = null;
        if (Build.VERSION.SDK_INT > 23) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        }  else if (Build.VERSION.SDK_INT >= 17) {
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
        }
        // The seed must be set before init, because init draws the key material from this
        // generator.
        secureRandom.setSeed(b);
        // Requests a 256-bit key, so the encoded key returned is 32 bytes.
        keyGenerator.init(256, secureRandom);
        return keyGenerator.generateKey().getEncoded();
    }


    /**
     * The plain "AES" transformation leaves mode and padding to the provider's defaults.
     * decryptBytes uses the same string, so both sides agree.
     */
    private static byte[] encryptBytes(byte[] key, byte[] targetStr)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] bytes = cipher.doFinal(targetStr);
        return bytes;
    }


    private static byte[] decryptBytes(byte[] key, byte[] targetStr)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] bytes = cipher.doFinal(targetStr);
        return bytes;
    }


    /**
     * Reads the characters at 2i and 2i+1 as one base-16 value. For example "7F" gives 127, and
     * "C3" gives 195, whose byteValue is -61. An odd trailing character is dropped because byteLen
     * is length/2. A non-hex character makes Integer.valueOf throw NumberFormatException, which is
     * not caught here.
     */
    private static byte[] hexToBytes(String hex) {
        int m = 0;
        int n = 0;
        int byteLen = hex.length() / 2;
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            int intVal = Integer.valueOf(hex.substring(i * 2, m) + hex.substring(m, n), 16).intValue();
            ret[i] = Integer.valueOf(intVal).byteValue();
        }
        return ret;
    }


    /**
     * A null array yields an empty string rather than an exception. Otherwise the buffer is sized
     * to exactly two characters per byte.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(stringBuffer, bytes[i]);
        }
        return stringBuffer.toString();
    }

    private static void appendHexByte(StringBuffer stringBuffer, byte b) {
        // The shift sign-extends negative bytes, so & 0xF keeps only the high nibble. For b = -61
        // (0xC3), b >> 4 is -4 and -4 & 0xF is 12, giving 'C'; b & 0xF is 3, so the pair is "C3".
        stringBuffer.append(HEX_CHARS.charAt(b >> 4 & 0xF)).append(HEX_CHARS.charAt(b & 0xF));
    }

    /**
     * A provider that maps the SecureRandom service name SHA1PRNG to an implementation class name.
     * generateKey uses it only above API 23.
     */
    public static class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0D, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
