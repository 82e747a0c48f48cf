/*
 * Keeps the activity and the clipboard text given at construction, and when run passes that text
 * to the activity's onParseBaiduSharedLinkThread, so the call happens on whatever thread executes
 * this Runnable.
 */
package com.jallabex.snsboard.editor;

class ParseBaiduSharedLinkRunnable implements Runnable {
    final SFPrefContentsListActivity activity;
    final String clipboard;

    ParseBaiduSharedLinkRunnable(SFPrefContentsListActivity activity, String str) {
        this.activity = activity;
        this.clipboard = str;
    }

    @Override
    public void run() {
        activity.onParseBaiduSharedLinkThread(clipboard);
    }
}
