/*
 * Static helpers for image and file handling. compressImage decodes a picture at reduced
 * resolution, turns it upright from its EXIF orientation, encodes it as PNG and writes the bytes
 * to a given path, then frees both bitmaps. Other static methods create directories, build
 * timestamped image file paths on external or cache storage, delete files, and read or write whole
 * text files. Copying runs on a new thread through the instance method copyFileAsync: it moves
 * data between file channels in chunks and posts the destination path, or null on any error, to a
 * callback on the main thread. The file read and write helpers catch and print their exceptions
 * rather than throwing.
 */
package com.dorvolin.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * The steps run in order: decode sampled, rotate, encode as PNG, save. PNG ignores the quality
     * argument, so any size reduction comes only from the sampling. Both bitmaps are recycled in
     * finally, even when saving fails. The isRecycled checks matter because createBitmap returns
     * the immutable source itself when the rotation is 0, making both references the same object.
     * Returns what saveBytesToFile returned, or null if it threw.
     */
    public static File compressImage(String imagePath, String imageSavePath){
        Bitmap bitmap = decodeSampledBitmap(imagePath);
        Bitmap rotatedBitmap = rotateByExif(imagePath, bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageData = baos.toByteArray();
        File ef = null;
        try {
            ef = saveBytesToFile(imageData, imageSavePath);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (rotatedBitmap!=null && !rotatedBitmap.isRecycled()){
                rotatedBitmap.recycle();
            }
            if (bitmap!=null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        return ef;
    }

    // 根据图片路径, 获取图片旋转角度, 然后 旋转 图片
    private static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        // A file with no readable orientation gives 0, so the bitmap comes back unrotated.
        int angle = getExifRotation(filePath);
        return rotateBitmap(angle, bitmap);
    }

    //旋转图片
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // With filter true, createBitmap sizes the result to the rotated bounds. A 90 or 270
        // degree turn therefore swaps the sides, so 300x400 becomes 400x300.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }


    /**
     * 获取图片被旋转了多少度
     */
    public static int getExifRotation(String filepath) {
        // Only the three pure rotation tags map to degrees. Flipped or transposed orientations, a
        // missing tag, and an IOException from the constructor (which leaves exif null) all return
        // 0.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }
        return degree;
    }
    public static File saveBytesToFile(byte[] imageData, String imageSavePath) {
        // The File object is created before the stream opens, so it is returned even when the
        // write fails. It stays null only if the File constructor throws, for example on a null
        // path. An existing file is truncated, since FileOutputStream does not append by default.
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(imageSavePath);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(imageData);
        }catch(Exception e) {
            e.printStackTrace();
        }finally{
            if(bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size. The second
     * decodes with the smaller of the two rounded side ratios, so both sides stay near or above
     * 400. For 1200x3000 the ratios are round(7.5)=8 and 3, so 3 is chosen, and the decoder rounds
     * that down to the power of two 2, giving 600x1500. For 401x100 the ratios are 1 and 0; a
     * sample size of 0 is treated as 1.
     */
    public static Bitmap decodeSampledBitmap(String imagePath) {
        float requestHeight = 400f;
        float requestWidth = 400f;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sampleSize = 1;
        if (options.outHeight > requestHeight || options.outWidth > requestWidth) {
            int heightRatio = Math.round(options.outHeight / requestHeight);
            int widthRatio = Math.round(options.outWidth / requestWidth);
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap  = BitmapFactory.decodeFile(imagePath,options);
        // The copy is ARGB_8888 and immutable, which lets createBitmap in rotateBitmap return it
        // unchanged for a 0 degree turn.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 判断文件夹是否存在.
     * 不存在则创建
     */
    public static void createDirectory(String filePath) {
        File file = new File(filePath);

        // mkdirs also creates any missing parent directories. Both branches only log, at error
        // level.
        if (!file.exists()) {
            file.mkdirs();
            Logger.e("file","目录不存在  创建目录    ");
        } else {
            Logger.e("file","目录存在");
        }
    }

    /**
     * 根据文件路径获取文件名称
     *
     * @param filePath 路径
     * @return String
     */
    public static String getFileName(String filePath) {
        String fileName = null;
        // Returns the text after the last slash, so "a/b/c.png" gives "c.png". A trailing slash
        // gives an empty string, a path with no slash gives null, and a null path throws.
        int pos = filePath.lastIndexOf("/");
        if (pos != -1) {
            fileName = filePath.substring(pos + 1, filePath.length());
        }
        return fileName;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        // Null or empty paths and missing files are skipped; the result of delete is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            File temp = new File(filePath);
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * 生成图片文件对象（不创建文件）
     *
     * @param context 上下文
     * @return 1> 如果手机存在SD卡，则将图片保存至SD卡中
     * 2> 手机不存在SD卡，则保存在应用的内部目录
     */
    public static File createImageFile(Context context) {
        // Only builds a File object; nothing is created on disk. Names have one-second precision,
        // so two calls in the same second on the same storage return the same path.
        File file ;
        // 手机存在SD卡时(外部存储可用），则将图片保存至SD卡中
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 先尝试将图片保存到DCIM/Camera目录
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");

            // 如果DCIM/Camera目录不存在，则使用DCIM目录
            if (!storageDir.exists()) {
                // Falls back to the DCIM root when the Camera subfolder does not exist.
                storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }

            String imageFileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            file = new File(
                    storageDir,
                    imageFileName + ".jpg");
        } else {
            // 手机不存在SD卡时,将图片保存在应用的内部目录
            File fileCache = context.getCacheDir();
            String imageFileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            file = new File(
                    fileCache,
                    imageFileName + ".jpg");
        }
        return file;
    }

    /**
     * 异步文件复制
     *
     * @param sourceFilePath   原文件路径
     * @param descFilePath     目的文件路径
     * @param fileCopyCallback 文件复制回调接口
     */
    public void copyFileAsync(String sourceFilePath, String descFilePath, FileCopyCallback fileCopyCallback) {
        // Instance method because FileCopyTask is a non-static inner class that needs an enclosing
        // FileUtils. Each call starts its own new thread.
        new Thread(new FileCopyTask(sourceFilePath, descFilePath, fileCopyCallback)).start();
    }

    /**
     * 文件复制线程
     */
    private class FileCopyTask implements Runnable {

        private String sourcePath;
        private String targetPath;
        /**
         * When non-null, this stream is read instead of opening sourcePath. It must be a
         * FileInputStream, since run casts it.
         */
        private InputStream inputStream;
        private FileCopyCallback callback;

        /**
         * @param sourcePath 源文件路径
         * @param targetPath 目的文件路径
         * @param callback   回调接口
         */
        public FileCopyTask(String sourcePath, String targetPath, FileCopyCallback callback) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.callback = callback;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void run() {

            // Any exception while preparing, opening or copying is caught, logged, and reported to
            // the callback as a null path.
            try {
                // 判断目录是否存在，不存在则创建
                File targetDir = new File(targetPath);
                // mkdirs on the full target path creates the missing parent directories plus a
                // directory at the target itself. The delete below removes that empty directory,
                // or an existing file, before createNewFile.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                //删除已经存在的文件
                File targetFile = new File(targetPath);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.createNewFile();

                FileInputStream fileInputStream;

                if (inputStream != null) {
                    fileInputStream = (FileInputStream) inputStream;
                } else {
                    final File sourceFile = new File(sourcePath);
                    fileInputStream = new FileInputStream(sourceFile);
                }

                FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                FileChannel fileInputChannel = fileInputStream.getChannel();
                FileChannel fileOutputChannel = fileOutputStream.getChannel();
                // 每次传输的最大字节数
                int capability = 1024 * 1024;

                int flag = 0;
                // Copies at most 1024*1024 bytes per transferTo, so a file of two and a half such
                // units takes three passes. transferTo does not move the input position, so the
                // loop advances it by chunkSize itself; without that the loop would never end.
                while (fileInputChannel.position() != fileInputChannel.size()) {
                    flag++;
                    int chunkSize = 0;
                    if ((fileInputChannel.size() - fileInputChannel.position()) < capability) {
                        chunkSize = (int) (fileInputChannel.size() - fileInputChannel.position());
                    } else {
                        chunkSize = capability;
                    }
                    fileInputChannel.transferTo(fileInputChannel.position(), chunkSize, fileOutputChannel);
                    fileInputChannel.position(fileInputChannel.position() + chunkSize);
                }
                fileInputChannel.close();
                fileOutputChannel.close();
                // Posting to the main looper runs the callback on the UI thread, not on the copy
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCopyFinished(targetPath);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("filecopy",e.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCopyFinished(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * 文件复制结束回调，复制失败时路径为null
     */
    public interface FileCopyCallback {
        void onCopyFinished(String destFilePath);
    }

    /**
     * 字符串写入文件
     *
     * @param content  String 内容
     * @param filePath String 文件
     * @param append   boolean 文件已存在且非空时是否仍写入（覆盖原内容）
     */
    public static void writeStringToFile(String content, String filePath, boolean append) {
        // A null or empty content or path returns without writing. A missing or non-writable file
        // is written straight away. Every write uses a new FileWriter, which truncates, so content
        // replaces the file's text and is never appended to it.
        try {
            if(TextUtils.isEmpty(content) || TextUtils.isEmpty(filePath)){
                return;
            }
            File wxFile = new File(filePath);
            if (!wxFile.exists() || !wxFile.canWrite()) { //如果不存在或不可写，则直接写入
                //创建文件写入
                FileWriter fileWriter = null;
                fileWriter = new FileWriter(wxFile);
                BufferedWriter writer = new BufferedWriter(fileWriter);
                writer.write(content);
                writer.flush();
            } else { //如果存在且可写
                // For an existing writable file that holds text, append false leaves it unchanged.
                // append true, or an empty file, replaces it with content.
                if (append || wxFile.length() == 0) {//允许覆盖或文件为空时写入
                    FileWriter fileWriter = null;
                    fileWriter = new FileWriter(wxFile);
                    BufferedWriter writer = new BufferedWriter(fileWriter);
                    writer.write(content);
                    writer.flush();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件全部内容
     *
     * @param filePath String 文件路径名
     */
    public static String readFileToString(String filePath) {
        // Returns "" for an empty path and also when any read error occurs, so a missing file
        // looks like an empty one. FileReader decodes with the platform default charset.
        String result = "";
        if(TextUtils.isEmpty(filePath)){
            return result;
        }
        try {
            StringBuffer sb = new StringBuffer();
            File file = new File(filePath);
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            char[] buffer = new char[1024];
            int bytesRead = 0;
            //按1024个字符分块读取
            for (; (bytesRead = br.read(buffer, 0, buffer.length)) != -1; ) {
                // read reports how many chars it filled, which can be fewer than 1024, so only
                // that many are appended.
                sb.append(buffer, 0, bytesRead);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
