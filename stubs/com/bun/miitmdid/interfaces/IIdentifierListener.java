package com.bun.miitmdid.interfaces;

// Stand-in for the result listener of the MSA OAID library 1.0.26 (not served).
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
