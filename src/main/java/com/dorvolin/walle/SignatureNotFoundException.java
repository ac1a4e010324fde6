package com.dorvolin.walle;

/**
 * The APK has no APK Signing Block, or the block is malformed.
 */
public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
