/*
 * Holds the string constants for dex file names, working folder names, and the reflected class
 * loader class and field names, so code that shares them uses the same spellings.
 */
package com.dorvolin.template.util;

public class DexConstants {
    //dex文件后缀名
    public static final String DEX_SUFFIX = ".dex";
    //classes.dex文件名
    public static final String CLASSES_DEX_NAME = "classes.dex";
    //dex文件放置的文件夹名
    public static final String DEX_FOLDER_NAME = "dex_folder";
    //临时解压文件夹名
    public static final String TEMP_UNZIP_FOLDER_NAME = "temp_unzip_folder";

    //反射访问ClassLoader时用到的字段名及类名
    public static final String DEX_ELEMENTS_FIELD = "dexElements";
    public static final String PATH_LIST_FIELD = "pathList";
    public static final String BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";
}
