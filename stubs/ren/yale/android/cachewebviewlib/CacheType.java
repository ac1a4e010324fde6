package ren.yale.android.cachewebviewlib;

// Stand-in for CacheWebView's cache types (ren.yale cachewebviewlib, not served).
public enum CacheType {
    FORCE
}
