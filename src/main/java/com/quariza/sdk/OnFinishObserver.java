package com.quariza.sdk;

/**
 * Listener of ApplicationManager: one listener gets both install and delete results.
 */
public interface OnFinishObserver {
    void packageInstalled(String packageName, int returnCode);

    void packageDeleted(String packageName, int returnCode);
}
