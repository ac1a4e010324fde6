/*
 * Computes MD5 digests of a file, an open stream or a byte array and formats them as lowercase
 * hexadecimal, 32 characters for the 16-byte digest.
 */
package hotfix;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件MD5计算
 */
public class Md5Utils {

    /**
     * Returns null when the path is not a regular file or reading fails. In init, a null hash
     * never equals the stored one, so patches are cleared.
     */
    public static String fileMd5(File file) {
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return toHex(digest.digest());
        }
        return null;
    }


    /**
     * Reads the stream to its end and closes it when it succeeds, so the caller cannot read from
     * it afterwards.
     */
    public static String streamMd5(FileInputStream in) {
        if (in != null) {
            MessageDigest digest = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return toHex(digest.digest());
        }
        return null;
    }

    //字节数组转换为十六进制字符串
    public static String toHex(byte input[]) {
        if (input == null || input.length <= 0)
            return null;

        StringBuilder stringBuilder = new StringBuilder("");
        int v;
        String hex;
        for (int i = 0; i < input.length; i++) {
            // Masking with 0xFF turns a negative byte into 0-255. A value of 10 gives "a", which
            // is padded to "0a" so that every byte takes two characters.
            v = input[i] & 0xFF;
            hex = Integer.toHexString(v);
            if (hex.length() < 2)
                stringBuilder.append(0);
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    /**
     * Any exception, including one caused by a null input, is swallowed and gives null.
     */
    public static String bytesMd5(byte[] input) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            // 获取md5
            md5 = toHex(digest.digest());
        } catch (Exception e) {
        }
        return md5;
    }


}
