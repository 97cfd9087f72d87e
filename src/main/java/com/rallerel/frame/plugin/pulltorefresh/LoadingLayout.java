/*
 * A header or footer whose height is set from outside. pull(height) sets the height and picks the
 * pull or release state by comparing it with the fixed content height; setRefreshing holds it at
 * that height, and reset collapses it to zero and hides it. Each state change and each label
 * setter rewrites the one text view, so the label always matches the current state.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.frame.R;

/**
 * Header or footer of a PullToRefreshBase: as tall as it is pulled out, showing the pull label
 * until it is out its full content height, then the release label, and the refreshing label while
 * refreshing.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;

    private final ImageView mImage;
    private final TextView mText;
    /**
     * Taken from the header-height dimension: the height at which pulling turns into release, and
     * the height shown while refreshing.
     */
    private final int mContentHeight;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    private int mState = STATE_PULL;

    LoadingLayout(Context context, boolean isHeader) {
        super(context);
        // Inflated against this as parent but not attached, so it gets FrameLayout params and the
        // gravity cast below works.
        View content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        // The content stays next to the list while the layout is only partly pulled out.
        ((LayoutParams) content.getLayoutParams()).gravity = isHeader ? Gravity.BOTTOM : Gravity.TOP;
        addView(content);
        mImage = (ImageView) content.findViewById(R.id.pull_to_refresh_image);
        mText = (TextView) content.findViewById(R.id.pull_to_refresh_text);
        Resources res = getResources();
        mContentHeight = res.getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
        if (isHeader) {
            mPullLabel = res.getString(R.string.pull_to_refresh_pull_label);
            mReleaseLabel = res.getString(R.string.pull_to_refresh_release_label);
            mRefreshingLabel = res.getString(R.string.pull_to_refresh_refreshing_label);
        } else {
            mPullLabel = res.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            mReleaseLabel = res.getString(R.string.pull_to_refresh_from_bottom_release_label);
            mRefreshingLabel = res.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
        }
        showLabel();
    }

    int getState() {
        return mState;
    }

    /**
     * Pulled out by the given height: far enough to refresh once it shows all its content.
     */
    void pull(int height) {
        setHeight(height);
        // With a 60px content height, pull(59) stays in pull, pull(60) or more switches to
        // release, and falling back below 60 returns to pull.
        mState = height >= mContentHeight ? STATE_RELEASE : STATE_PULL;
        showLabel();
    }

    void setRefreshing() {
        // A refresh always shows exactly the content height, whatever height the pull had reached.
        setHeight(mContentHeight);
        mState = STATE_REFRESHING;
        showLabel();
    }

    void reset() {
        // Height zero also puts the layout back in pull state and hides it.
        pull(0);
    }

    private void setHeight(int height) {
        // Layout params exist only after the layout is added to a parent, so pull, reset and
        // setRefreshing must come after that.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
        // GONE at zero height, so a collapsed layout takes no space.
        setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private void showLabel() {
        // Refreshing takes precedence over release, and release over pull.
        mText.setText(mState == STATE_REFRESHING ? mRefreshingLabel : mState == STATE_RELEASE ? mReleaseLabel : mPullLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        showLabel();
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        showLabel();
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        showLabel();
    }

    @Override
    public void setLoadingDrawableVisible(boolean visible) {
        mImage.setVisibility(visible ? VISIBLE : GONE);
    }
}
