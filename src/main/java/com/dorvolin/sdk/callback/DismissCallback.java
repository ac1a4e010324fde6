package com.dorvolin.sdk.callback;

/**
 * Called when a dialog has been closed.
 */
public interface DismissCallback {
    void onDismiss();
}
