/*
 * Reads and writes text files at paths under the external storage root, handing the file I/O to
 * FileUtils. The Context argument plays no part in the path: "a/b.txt" resolves to the storage
 * root plus a/b.txt.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 外部存储中的小文件(路径相对于外部存储根目录)，卸载重装后仍保留
 */
public class FileStore {

    /**
     * 文件内容，文件不存在或不可读时为""
     */
    public static String read(Context context, String relativePath) {
        return FileUtils.readFileToString(getFile(relativePath).getAbsolutePath());
    }

    /**
     * 写入(覆盖)文件，没有存储权限时写入失败并被忽略
     */
    public static void write(Context context, String relativePath, String content) {
        File file = getFile(relativePath);
        // Missing parent directories are created first, so a nested relative path can be written.
        file.getParentFile().mkdirs();
        FileUtils.writeStringToFile(content, file.getAbsolutePath(), true);
    }

    private static File getFile(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath);
    }
}
