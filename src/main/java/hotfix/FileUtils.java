/*
 * Small file helpers: a byte-for-byte copy, reading one line of text, and writing a string that
 * replaces a file's contents. Each catches its I/O errors and prints them instead of throwing.
 * Callers therefore learn of failure only through an empty result or an unchanged file.
 */
package hotfix;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * Copies src to target through buffered streams, reading 4 KB at a time. A missing src leaves
     * target untouched, because the input stream is opened before the output.
     */
    public static void copyFile(File src, File target) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inputStream = new FileInputStream(src);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            // 新建文件输出流并对它进行缓冲
            outputStream = new FileOutputStream(target);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

            // 缓冲数组
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            // The finally block closes only the raw stream, not the buffered one. Without this
            // flush, the last bytes still held in the buffer would never reach the file.
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first line without its line terminator. It gives an empty string for an empty
     * path, a missing file, a directory or a read error, and null for an empty file, since
     * readLine returns null at end of stream.
     */
    public static String readFirstLine(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                String text = bufferedReader.readLine();
                return text;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Replaces the file's contents with content, creating parent folders as needed. It does
     * nothing when content or path is empty.
     */
    public static void writeString(String content, String filePath) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
            bufferedWriter.write(content, 0, content.length());
            // Only fos is closed afterwards, so this flush is what pushes the buffered characters
            // into the file.
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
