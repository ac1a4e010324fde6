/*
 * Finds the APK Signing Block by first locating the ZIP end-of-central-directory record and
 * reading the central directory offset from it, then checking the 24-byte footer just before that
 * offset for the block's size and magic. findApkSigningBlock returns the whole block with its file
 * offset, and findIdValues then walks that buffer's ID-value pairs into an insertion-ordered map.
 * Every file read goes through read, which fills a little-endian buffer completely or fails.
 */
package com.dorvolin.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block, which sits right before the ZIP central directory:
 * uint64 size, ID-value pairs (uint64 length, uint32 id, value), uint64 size, magic "APK Sig Block 42".
 */
final class ApkUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    private ApkUtil() {
    }

    /**
     * Returns the whole signing block (array-backed, little-endian) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fc) throws IOException, SignatureNotFoundException {
        long cdOffset = findCentralDirectoryOffset(fc);
        // Below 32 bytes there is no room for the leading 8-byte size plus the 24-byte footer.
        if (cdOffset < 32) {
            throw new SignatureNotFoundException("APK too small for an APK Signing Block");
        }
        ByteBuffer footer = read(fc, cdOffset - 24, 24);
        long size = footer.getLong(0);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!BLOCK_MAGIC.equals(new String(magic, "US-ASCII"))) {
            throw new SignatureNotFoundException("No APK Signing Block before the central directory");
        }
        // The size counts everything after the leading size field, so the block starts size + 8
        // bytes before the central directory; e.g. size 4096 with the directory at 10000 puts it
        // at 5896.
        long blockOffset = cdOffset - size - 8;
        // The size must cover at least the 24-byte footer, and size + 8 must fit in an int for the
        // buffer allocation.
        if (size < 24 || blockOffset < 0 || size > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
        }
        ByteBuffer block = read(fc, blockOffset, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * Reads the ID-value pairs of a block returned by {@link #findApkSigningBlock}.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        // A duplicate leaves the caller's position and limit untouched; it starts big-endian, so
        // little-endian is set again.
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - 24);
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Truncated ID-value pair");
            }
            long length = pairs.getLong();
            // A length covers the 4-byte id plus the value, so 12 means an id and an 8-byte value.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("ID-value pair length out of range: " + length);
            }
            // The end of the pair is taken before getInt moves the position past the id.
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            // Each value is a slice that shares the block's bytes and starts at position 0.
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            values.put(id, value);
            pairs.position(next);
        }
        return values;
    }

    private static long findCentralDirectoryOffset(FileChannel fc) throws IOException, SignatureNotFoundException {
        long fileSize = fc.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("Not a ZIP file");
        }
        // the EOCD record ends with a comment of up to 65535 bytes
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(fc, fileSize - tailSize, tailSize);
        // Scans backwards and accepts a signature only where its comment length ends the record
        // exactly at the file's end; e.g. a 10-byte comment puts the record at tailSize - 32.
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            int commentLength = tail.getShort(i + 20) & 0xffff;
            if (tail.getInt(i) == EOCD_SIGNATURE && i + EOCD_MIN_SIZE + commentLength == tailSize) {
                // Offset 16 holds the central directory start as a uint32, masked to stay
                // unsigned.
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("ZIP end of central directory not found");
    }

    private static ByteBuffer read(FileChannel fc, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // A channel read may return fewer bytes than asked, so it repeats at offset + position
        // until the buffer is full; -1 means the file ended first.
        while (buffer.hasRemaining()) {
            if (fc.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
