package com.dorvolin.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reader for payload in APK Signing Block.
 */
public final class PayloadReader {

    /**
     * Static helpers only; never instantiated.
     */
    private PayloadReader() {
    }

    /**
     * Decodes the payload for the ID as UTF-8; null if the signing block or the ID is absent.
     */
    public static String getString(File apk, int id) {
        byte[] bytes = get(apk, id);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the value of an ID-value pair in the APK Signing Block.
     *
     * @param apk APK file to read from
     * @param id ID of the pair to get
     * @return value of the specified pair or null if not found.
     */
    public static byte[] get(File apk, int id) {
        Map<Integer, ByteBuffer> values = getAll(apk);
        if (values == null) {
            return null;
        }
        ByteBuffer payload = values.get(id);
        if (payload == null) {
            return null;
        }
        return getBytes(payload);
    }

    /**
     * Copies only the bytes between position and limit, offset by arrayOffset since the buffer may
     * view part of a larger array; requires an array-backed buffer.
     */
    private static byte[] getBytes(ByteBuffer buffer) {
        byte[] arr = buffer.array();
        int offset = buffer.arrayOffset();
        return Arrays.copyOfRange(arr, offset + buffer.position(), offset + buffer.limit());
    }

    /**
     * Returns the map of all ID-value pairs in the APK Signing Block.
     *
     * @param apk APK file to read from
     * @return map of all pairs or null if not found.
     */
    private static Map<Integer, ByteBuffer> getAll(File apk) {
        // A read error or a missing APK Signing Block yields null instead of an exception; the
        // channel and file are always closed.
        RandomAccessFile file = null;
        FileChannel fc = null;
        try {
            file = new RandomAccessFile(apk, "r");
            fc = file.getChannel();
            // find the APK Signing Block
            ByteBuffer block = ApkUtil.findApkSigningBlock(fc).getFirst();
            // read all ID-value pairs of the block
            return ApkUtil.findIdValues(block);
        } catch (IOException e) {
            return null;
        } catch (SignatureNotFoundException e) {
            return null;
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ignored) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
