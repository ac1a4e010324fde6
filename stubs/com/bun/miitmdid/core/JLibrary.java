package com.bun.miitmdid.core;

import android.content.Context;

// Stand-in for the loader of the MSA OAID library 1.0.13 (not served): there is no native part to load.
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
