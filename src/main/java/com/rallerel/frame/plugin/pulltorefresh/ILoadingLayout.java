package com.rallerel.frame.plugin.pulltorefresh;

/**
 * Labels and loading drawable of the header (pull down) and/or footer (pull up) of a
 * PullToRefreshBase.
 */
public interface ILoadingLayout {

    /**
     * Shown while pulling, before the pull is far enough to refresh.
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * Shown once the pull is far enough that letting go refreshes.
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Shown while refreshing.
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    void setLoadingDrawableVisible(boolean visible);
}
