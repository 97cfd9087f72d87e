/*
 * Gives each download state a fixed integer code for storage; valueOf(int) maps a code back by
 * linear search.
 */
package com.rallerel.frame.http.download;

/**
 * 下载状态，数据库中以 value() 保存
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * value() 的逆转换，未知的值视为 STOPPED
     */
    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // An unknown code, such as 7, comes back as STOPPED.
        return STOPPED;
    }
}
