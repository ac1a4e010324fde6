/*
 * Checks that PayloadReader.getString returns the UTF-8 value stored under a given ID in an APK
 * signing block. It returns null for a zip with no block and for an ID the block lacks. The
 * helpers build a one-entry zip in memory, splice a signing block in front of its central
 * directory, and shift the central directory offset in the end record to match.
 */
package com.dorvolin.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PayloadReaderTest {
    private static final int CHANNEL_ID = 0x71777777;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsPayloadFromSigningBlockAndNullWithoutOne() throws Exception {
        byte[] zip = zip();
        File plain = tmp.newFile("plain.apk");
        Files.write(plain.toPath(), zip);
        assertNull(PayloadReader.getString(plain, CHANNEL_ID));

        File signed = tmp.newFile("signed.apk");
        Files.write(signed.toPath(), withSigningBlock(zip, "{\"sswl\":{\"packageChannelId\":1}}"));
        assertEquals("{\"sswl\":{\"packageChannelId\":1}}", PayloadReader.getString(signed, CHANNEL_ID));
        // The block holds only the IDs 0x7109871a and CHANNEL_ID, so any other ID gives null.
        assertNull(PayloadReader.getString(signed, 0x12345678));
    }

    public static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("classes.dex"));
            z.write("dex".getBytes("UTF-8"));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    /** Inserts a signing block with two ID-value pairs before the central directory. */
    public static byte[] withSigningBlock(byte[] zip, String payload) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Assumes the zip has no comment, so the 22-byte end record is the file's tail; bytes 16
        // to 19 of it hold the central directory's start.
        int eocd = zip.length - 22;
        int cdOffset = in.getInt(eocd + 16);
        byte[] value = payload.getBytes("UTF-8");
        byte[] other = new byte[]{1, 2, 3};
        int pairs = 12 + other.length + 12 + value.length;
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields count what follows the first one: the pairs plus 24 bytes of trailing
        // size and magic. With the test's 31-byte payload, pairs is 12 + 3 + 12 + 31 = 58, size is
        // 82 and the block is 90 bytes.
        long size = pairs + 24;
        block.putLong(size);
        block.putLong(4 + other.length).putInt(0x7109871a).put(other);
        block.putLong(4 + value.length).putInt(CHANNEL_ID).put(value);
        block.putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        // The end record moved forward by the block's length, and its central directory offset
        // must now point past the block.
        out.putInt(eocd + block.capacity() + 16, cdOffset + block.capacity());
        return out.array();
    }
}
