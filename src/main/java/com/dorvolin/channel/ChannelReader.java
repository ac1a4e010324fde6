package com.dorvolin.channel;

import android.content.Context;

import com.dorvolin.walle.PayloadReader;

import java.io.File;

/**
 * Reads the config that the packer wrote into the installed APK's signing block (AppConfig tries
 * it before the asset sswl_config.json).
 */
public class ChannelReader {
    /**
     * Walle's channel ID-value pair in the APK Signing Block.
     */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /**
     * The payload as UTF-8 text, or null when the APK has no such block.
     */
    public static String getChannel(Context context) {
        return PayloadReader.getString(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
    }
}
