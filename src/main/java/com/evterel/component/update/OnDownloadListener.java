/*
 * Callbacks for a download: start with a code, progress, then finish.
 */
package com.evterel.component.update;

public interface OnDownloadListener {
    void onStart(int code);

    void onProgress(int progress);

    void onFinish();
}
