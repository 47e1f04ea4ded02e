/*
 * Empty OnDownloadListener that ignores start, progress and finish events, so subclasses override
 * only the callbacks they need.
 */
package com.evterel.component.update;

public class DefaultDownloadListener implements OnDownloadListener {
    @Override
    public void onStart(int code) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish() {

    }
}
