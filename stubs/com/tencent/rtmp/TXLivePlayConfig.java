/*
 * Stand-in for the settings of Tencent's live player (com.tencent.rtmp): how many seconds of the
 * stream to buffer, fixed or adjusted between a minimum and a maximum. TXLivePlayer waits for the
 * buffer (the minimum when adjusting) before play begins.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime = true;
    float cacheTime = 5f;
    float minAutoAdjustCacheTime = 1f;
    float maxAutoAdjustCacheTime = 5f;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        autoAdjustCacheTime = autoAdjust;
    }

    public void setCacheTime(float seconds) {
        cacheTime = seconds;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    /** Seconds to buffer before play begins. */
    long bufferMillis() {
        return (long) ((autoAdjustCacheTime ? minAutoAdjustCacheTime : cacheTime) * 1000);
    }
}
