/*
 * Stand-in for the listener of Tencent's live player (com.tencent.rtmp), whose Android SDK needs
 * native libraries that no JVM loads: play events with their Bundle, and network status.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
