/*
 * Holds names shared across the hotfix code, such as the private folder that added patches are
 * copied into.
 */
package hotfix;

/**
 * 常量管理类
 */
public class FettlerConstants {
    /** dex 后缀 */
    public static final String DEX_SUFFIX = ".dex";
    public static final String CLASSES_DEX_NAME = "classes.dex";
    /** dex_folder */
    public static final String DEX_FOLDER_NAME = "dex_folder";
    /** temp_unzip_folder */
    public static final String TEMP_UNZIP_FOLDER_NAME = "temp_unzip_folder";

    /**
     * Field name that injectDexElements overwrites on the app loader's pathList.
     */
    public static final String DEX_ELEMENTS_FIELD = "dexElements";
    public static final String PATH_LIST_FIELD = "pathList";

    public static final String BASE_DEX_CLASS_LOADER = "dalvik.system.BaseDexClassLoader";

}
