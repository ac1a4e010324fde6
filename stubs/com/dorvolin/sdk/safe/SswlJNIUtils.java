package com.dorvolin.sdk.safe;

import android.app.Application;

// Stand-in for the maker's native security library (not here): there is no native library to start.
public class SswlJNIUtils {
    public static void init(Application application) {
    }
}
