package com.bun.miitmdid.interfaces;

// Stand-in for the device id supplier of the MSA OAID library 1.0.26 (not served).
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
