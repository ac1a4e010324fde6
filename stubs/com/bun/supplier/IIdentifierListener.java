package com.bun.supplier;

// Stand-in for the result listener of the MSA OAID library 1.0.13 (not served).
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
