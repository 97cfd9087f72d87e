/*
 * Stand-in for the video surface of Tencent's live player (com.tencent.rtmp.ui), whose SDK needs
 * native libraries that no JVM loads: a black frame that keeps whether its log overlay is off and
 * whether it is paused or destroyed. Nothing is decoded, so nothing is drawn on it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean logDisabled;
    private boolean paused;
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void disableLog(boolean disable) {
        logDisabled = disable;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
