/*
 * A lazily created singleton that encrypts and decrypts text with a symmetric cipher and carries
 * the result as Base64 text. The algorithm name, transformation, charset name, default key and
 * default IV are stored in encoded form. The constructor turns each into its working value once
 * through decodeConfig. encrypt and decrypt use the decoded defaults, while the WithKey variants
 * take the caller's key and IV strings. Both byte-level helpers are synchronized because every
 * call overwrites the shared keySpec and ivSpec fields.
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    // 单例
    private static volatile CipherHelper instance = null;

    // 密钥、iv向量
    private SecretKeySpec keySpec = null;
    private IvParameterSpec ivSpec;

    /**
     * Holds the encoded form until the constructor replaces it with the decoded value; the same
     * applies to the fields below.
     */
    private volatile String defaultKey = "rc2lypG7zKWokLSRipPGtw";
    private volatile String defaultIv = "iMuyq6ulh7aIqYi4vp2miw";

    private volatile String transformation = "vrqs0Ly9vNCvtLysyK++u7u2sbg";

    private volatile String algorithm = "vrqs";

    // 字符编码
    private volatile String charsetName = "qqu50sc";

    /**
     * If any value fails to decode, decodeConfig leaves it as an empty string. Later cipher calls
     * then fail inside their try blocks and return null.
     */
    private CipherHelper() {
        // 字符串解码
        charsetName = decodeConfig(charsetName, true, false);
        algorithm = decodeConfig(algorithm, true, false);
        defaultKey = decodeConfig(defaultKey, true, false);
        defaultIv = decodeConfig(defaultIv, true, false);
        transformation = decodeConfig(transformation, true, false);
    }

    /**
     * 获取单例
     */
    public static CipherHelper getInstance() {
        // Double-checked locking. Because instance is volatile, threads that skip the lock still
        // see a fully constructed object.
        if (instance == null) {
            synchronized (CipherHelper.class) {
                if (instance == null) {
                    instance = new CipherHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 简单字符串解码：逐字节按位取反
     */
    public String decodeConfig(String config, boolean base64Encoded, boolean base64Decoded) {
        try {
            if (!TextUtils.isEmpty(config)) {
                byte[] result = null;
                if (base64Encoded) {
                    result = Base64.decode(config, Base64.NO_PADDING);
                } else {
                    result = config.getBytes();
                }

                for (int i = 0; i < result.length; i++) {
                    // Masking with 255 keeps only the low 8 inverted bits; for example 0x3C
                    // becomes 0xC3.
                    result[i] = (byte) (~result[i] & 255);
                }

                return base64Decoded ? Base64.encodeToString(result, Base64.NO_PADDING) : new String(result, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 使用默认密钥加密，得到byte值后
     * 再进行Base64编码，传输更方便
     */
    public String encrypt(String text) {
        // The text is converted with the platform default charset. encryptBytes returns null on
        // any failure instead of throwing.
        byte[] bytes = encryptBytes(text.getBytes(), defaultKey, defaultIv);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 使用默认密钥解密，由于加密时使用了Base64处理，因此
     * 需要先进行Base64解码，再进行解密
     */
    public String decrypt(String text) {
        // The input must be NO_WRAP Base64 of ciphertext. If decryption fails, decryptBytes
        // returns null, and new String then throws NullPointerException.
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        return new String(decryptBytes(bytes, defaultKey, defaultIv));
    }

    /**
     * 使用指定密钥加密，得到byte值后
     * 再进行Base64编码，传输更方便
     */
    public String encryptWithKey(String text, String key, String iv) {
        byte[] bytes = encryptBytes(text.getBytes(), key, iv);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 使用指定密钥解密，由于加密时使用了Base64处理，因此
     * 需要先进行Base64解码，再进行解密
     */
    public String decryptWithKey(String text, String key, String iv) {
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        return new String(decryptBytes(bytes, key, iv));
    }

    /**
     * 加密数据
     */
    private synchronized byte[] encryptBytes(byte[] textBytes, String key, String iv) {
        byte[] bytes = null;
        try {
            // 加密key
            keySpec = new SecretKeySpec(key.getBytes(charsetName), algorithm);
            // 加密iv
            ivSpec = new IvParameterSpec(iv.getBytes(charsetName));
            // 初始化加密模式
            Cipher cipher = Cipher.getInstance(transformation);
            // The key and IV strings must encode, in the decoded charset, to byte lengths the
            // decoded algorithm and transformation accept. Otherwise the failure is caught below
            // and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // 加密字节数据
            bytes = cipher.doFinal(textBytes);
        } catch (Throwable e) {
            // Catching Throwable turns every failure, such as a bad key length or bad padding,
            // into a null result.
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 解密数据
     */
    private synchronized byte[] decryptBytes(byte[] bytes, String key, String iv) {
        byte[] textBytes = null;
        try {
            // 密匙
            keySpec = new SecretKeySpec(key.getBytes(charsetName), algorithm);
            // 偏移量
            ivSpec = new IvParameterSpec(iv.getBytes(charsetName));
            // 初始化解密模式
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // 解密字节数据
            textBytes = cipher.doFinal(bytes);
        } catch (Throwable e) {
            // Same as in encryptBytes: any failure, including wrong key, IV or corrupt input,
            // makes this return null.
            e.printStackTrace();
        }
        return textBytes;
    }
}
