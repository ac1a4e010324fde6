/*
 * Loads dex patches into the running app by placing their class elements ahead of the app class
 * loader's own. init works out the storage paths. It wipes stored patches when the recorded
 * version code or APK MD5 is missing or no longer matches the installed package, then calls start.
 * start gathers sswl.dex from the external sswl folder, copying it from assets if absent, plus
 * every file in the private dex folder. It then records the current version code and APK MD5 and
 * applies each patch. One instance, built on first use, holds the context, the listener and the
 * set of patch files.
 */
package hotfix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * app修复
 */

public class Fettler {
    private static final String TAG = "Fettler";

    private RepairListener listener;
    /**
     * Built by getInstance with double-checked locking. It is volatile so that other threads see a
     * fully constructed instance.
     */
    public static volatile Fettler instance;
    private Context context;
    /**
     * Patch files gathered by start. As a HashSet it holds each path only once, even when the same
     * file is added twice.
     */
    private HashSet<File> dexFiles = new HashSet<>();
    public static boolean DEBUG = false;

    /**
     * Set by init from the external files directory. start writes the records through these paths,
     * and writeString ignores an empty path, so init must run first for the records to be saved.
     */
    public static String versionFilePath = "";
    public static String apkMd5FilePath = "";

    private Fettler(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept, and any context passed later is ignored.
     */
    private static Fettler getInstance(Context context) {
        if (instance == null) {
            synchronized (Fettler.class) {
                if (instance == null) {
                    instance = new Fettler(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Fettler
     */
    public static void init(Context context) {
        try {
            File file = context.getExternalFilesDir(null);
            // Both records live in the same sswl folder that clear empties, so clearing also
            // deletes them until start writes them again.
            versionFilePath = file.getAbsolutePath() + File.separator + "sswl" + File.separator + "version";
            apkMd5FilePath = file.getAbsolutePath() + File.separator + "sswl" + File.separator + "apkMd5";

            // readFirstLine gives an empty string for a missing file, so a first run takes the
            // clearing branch.
            String versionText = FileUtils.readFirstLine(versionFilePath);
            if (!TextUtils.isEmpty(versionText)) {
                int ver = Integer.parseInt(versionText);
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                int curVer = packageInfo.versionCode;
                // When the version code differs from the recorded one, the stored patches are
                // discarded.
                if (ver != curVer) {
                    getInstance(context).clear();
                } else {
                    String oldApkMd5 = FileUtils.readFirstLine(apkMd5FilePath);
                    if (TextUtils.isEmpty(oldApkMd5)) {
                        getInstance(context).clear();
                    } else {
                        // Hashing the installed APK catches a package change that kept the same
                        // version code.
                        String curApkMd5 = Md5Utils.fileMd5(new File(packageInfo.applicationInfo.sourceDir));
                        if (!oldApkMd5.equals(curApkMd5)) {
                            getInstance(context).clear();
                        }
                    }
                }
            } else {
                getInstance(context).clear();
            }

            // start runs on every path after any clearing, so whatever patches remain, or a fresh
            // asset copy, get applied.
            getInstance(context).start();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void clear(Context context) {
        getInstance(context).clear();
    }

    /**
     * DexPath 是dex文件或者zip文件的路径<br>
     * 该方法在 init() 方法之后使用.
     *
     * @return this
     */
    public Fettler addDexPath(String dexPath) {
        // Copies the patch into the private dex folder, replacing any file of the same name. It is
        // loaded only by a later start, which picks up every file in that folder.
        File sourceDexFile = new File(dexPath);
        File targetDexFile = new File(context.getDir(FettlerConstants.DEX_FOLDER_NAME, Context.MODE_PRIVATE) + File.separator + sourceDexFile.getName());
        if (targetDexFile.exists()) {
            targetDexFile.delete();
        }
        FileUtils.copyFile(sourceDexFile, targetDexFile);
        Log.i(TAG, "===== 成功添加 " + targetDexFile.getName() + " =====");
        return this;
    }

    /**
     * dex 文件或者 zip 文件<br>
     * 该方法在 init() 方法之后使用.
     *
     * @return this
     */
    public Fettler addDexFile(File dexFile) {
        // Same as addDexPath but takes a File. The copy keeps the source file's name, so two
        // sources with the same name overwrite each other.
        File targetDexFile = new File(context.getDir(FettlerConstants.DEX_FOLDER_NAME, Context.MODE_PRIVATE) + File.separator + dexFile.getName());
        if (targetDexFile.exists()) {
            targetDexFile.delete();
        }
        FileUtils.copyFile(dexFile, targetDexFile);
        Log.i(TAG, "===== 成功添加 " + targetDexFile.getName() + " =====");

        return this;
    }

    /**
     * 设置修复结果监听器<br>
     * 该方法在 init() 方法之后使用.
     *
     * @return this
     */
    public Fettler setListener(RepairListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Log.i(TAG, "============ 开始修复 ==========");

        // Emptied first, so each call rebuilds the list from what is on disk at that moment.
        dexFiles.clear();

        File sdcardStorage = context.getExternalFilesDir(null);
        File dexDir = new File(sdcardStorage, "sswl");

        if (!dexDir.exists()) {
            dexDir.mkdir();
        }

        Log.i(TAG, "dexDir = " + dexDir.getAbsolutePath());
        // Only a file named exactly sswl.dex is taken from the folder. Other files there, such as
        // the version and apkMd5 records, are skipped.
        if(dexDir != null && dexDir.listFiles() != null && dexDir.listFiles().length > 0 &&
                Arrays.asList(dexDir.list()).contains("sswl.dex")) {
            Log.i(TAG, "sswl.dex已经存在啦，不再复制啦");
            for(File f : dexDir.listFiles()) {
                String fileName = f.getName();
                Log.i(TAG, "dexDir.listFiles() fileName = " + fileName);
                if(fileName.equals("sswl.dex")) {
                    dexFiles.add(f);
                }
            }
        }else {
            // 该dex放在assets目录下
            File sswlDex = new File(dexDir, "sswl.dex");
            // In this branch the folder holds no sswl.dex, so the asset is copied. A failed copy
            // returns null, and then no file is added.
            if(!sswlDex.exists()) {
                Log.i(TAG, "copyAssetsFileToStorage");
                File targetDexFile = copyAssetToStorage("sswl.dex");
                if(targetDexFile != null) {
                    dexFiles.add(targetDexFile);
                }
            }else {
                dexFiles.add(sswlDex);
            }
        }

        // 再加上 addDexPath/addDexFile 复制到私有目录的补丁
        File[] addedDexFiles = context.getDir(FettlerConstants.DEX_FOLDER_NAME, Context.MODE_PRIVATE).listFiles();
        if (addedDexFiles != null) {
            dexFiles.addAll(Arrays.asList(addedDexFiles));
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Recording after the patches are gathered means the next init finds a match and keeps
            // these patches.
            FileUtils.writeString(String.valueOf(packageInfo.versionCode), versionFilePath);
            FileUtils.writeString(Md5Utils.fileMd5(new File(packageInfo.applicationInfo.sourceDir)), apkMd5FilePath);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        applyPatches(dexDir);
    }


    /**
     * Streams an asset into the external sswl folder under the same name, in 300 KB chunks. It
     * returns the new file, or null on IOException. The folder must already exist, which start
     * ensures.
     */
    public File copyAssetToStorage(String assetsFileName) {
        InputStream ins = null;
        FileOutputStream fos = null; //创建文件输出流
        try {
            ins = context.getAssets().open(assetsFileName); //从assets目录下复制
            File sdcardStorage = context.getExternalFilesDir(null);
            File dexDir = new File(sdcardStorage, "sswl");
            File targetDexFile = new File(dexDir, assetsFileName);
            fos = new FileOutputStream(targetDexFile);
            byte[] buffer = new byte[1024 * 300];
            int byteCount = 0;//循环从输入流读取 buffer字节

            while ((byteCount = ins.read(buffer)) != -1) {

                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.flush();//刷新缓冲区

            Log.i(TAG, targetDexFile.getAbsolutePath() + "拷贝完毕");

            return targetDexFile;
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsFileToStorage error :" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (ins != null) {
                    ins.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;

    }


    /**
     * Each patch gets its own DexClassLoader, whose optimized output goes to a private folder and
     * whose parent is the app loader, and its elements are then spliced in. The listener fires
     * after the loop even if an injection failed, because injectDexElements catches its own
     * errors.
     */
    private void applyPatches(File dexDir) {
        try {
            File filesDir = context.getFilesDir();
            File optimizedDir = new File(filesDir, "sswl_optimizedDirectory");
            Log.i(TAG, "dex : " + dexDir.getAbsolutePath());
            if (!optimizedDir.exists()) {
                optimizedDir.mkdirs();
            }

            for (File dexFile : dexFiles) {
                Log.i(TAG, "===== 正在修复 " + dexFile.getAbsolutePath() + " =====");
                DexClassLoader patchLoader = new DexClassLoader(dexFile.getAbsolutePath(), optimizedDir.getAbsolutePath(), null, context.getClassLoader());
                injectDexElements(patchLoader);
            }

            if (listener != null) {
                listener.onRepairFinished();
            }
            Log.i(TAG, "===== 修复完成 =====");

        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * 注入 dexElements
     */
    private void injectDexElements(DexClassLoader patchLoader) {
        // Reads dexElements from the patch loader's and the app loader's pathList and concatenates
        // them with the patch first. The array is written back into the app pathList, so lookups
        // find patch classes before the app's. With several patches, each one injected later goes
        // in front of those injected before it.
        try {
            Object patchElements = ReflectUtils.getDexElements(ReflectUtils.getPathList(patchLoader));
            Object appElements = ReflectUtils.getDexElements(ReflectUtils.getPathList(context.getClassLoader()));
            Object result = ArrayConcat.concat(patchElements, appElements);
            Object pathList = ReflectUtils.getPathList(context.getClassLoader());
            ReflectUtils.setField(pathList, pathList.getClass(), FettlerConstants.DEX_ELEMENTS_FIELD, result);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * clear if freshInstalled and updated
     */
    public void clear() {
        // Deletes every file in the external sswl folder, including the version and apkMd5
        // records, and every file in the private dex folder. Elements already injected into the
        // class loader stay in place.
        dexFiles.clear();

        File sdcardStorage = context.getExternalFilesDir(null);
        File dexDir = new File(sdcardStorage, "sswl");

        if (dexDir.exists()) {
            File[] files = dexDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        File[] addedDexFiles = context.getDir(FettlerConstants.DEX_FOLDER_NAME, Context.MODE_PRIVATE).listFiles();
        if (addedDexFiles != null) {
            for (File file : addedDexFiles) {
                file.delete();
            }
        }

        Log.i(TAG, "===== 清理旧的sswl.dex完成 =====");
    }
}
