package com.bun.supplier;

// Stand-in for the device id supplier of the MSA OAID library 1.0.13 (not served).
public interface IdSupplier {
    String getOAID();
}
