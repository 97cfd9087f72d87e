package com.rallerel.frame.plugin.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view between a header and a footer. Pulling down while the view is at its
 * top pulls out the header, pulling up while it is at its end pulls out the footer; letting go once
 * the header or footer shows all of it keeps it out with its refreshing label and calls
 * OnRefreshListener2, until onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The header or footer comes out half as far as the finger moves.
     */
    private static final float FRICTION = 2.0f;

    public enum Mode {
        /**
         * Neither pull down nor pull up refreshes.
         */
        DISABLED,
        /**
         * Pull down and pull up both refresh.
         */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mInitialY;
    // The header or footer being pulled out, null while nothing is pulled.
    private LoadingLayout mPullingLayout;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The refreshable view takes the layout's attributes (divider, columns...); its id, padding
        // and visibility stay with this layout.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        setPadding(0, 0, 0, 0);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    /**
     * Creates the view that is refreshed, from the attributes of this layout.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the refreshable view shows its top, so that pulling down pulls out the header.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the refreshable view shows its end, so that pulling up pulls out the footer.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Header and footer.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The header if includeStart, the footer if includeEnd.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) mHeaderLayout.setPullLabel(pullLabel);
                if (includeEnd) mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) mHeaderLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) mFooterLayout.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setLoadingDrawableVisible(boolean visible) {
                if (includeStart) mHeaderLayout.setLoadingDrawableVisible(visible);
                if (includeEnd) mFooterLayout.setLoadingDrawableVisible(visible);
            }
        };
    }

    /**
     * Hides the refreshing header or footer; does nothing while not refreshing.
     */
    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
        }
    }

    private boolean isPullEnabled() {
        return mMode != Mode.DISABLED && !mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullingLayout = null;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev.getY());
                break;
            default:
                break;
        }
        // Once pulling, the following events come to onTouchEvent.
        return mPullingLayout != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that no child takes is followed here when a pull can start.
                mInitialY = ev.getY();
                mPullingLayout = null;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (mPullingLayout == null) {
                    startPullIfReady(ev.getY());
                }
                if (mPullingLayout != null) {
                    pullTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingLayout != null) {
                    pullTo(ev.getY());
                    LoadingLayout layout = mPullingLayout;
                    mPullingLayout = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && layout.getState() == LoadingLayout.STATE_RELEASE) {
                        startRefreshing(layout);
                    } else {
                        layout.reset();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startPullIfReady(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPullingLayout = mHeaderLayout;
        } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
            mPullingLayout = mFooterLayout;
        }
    }

    private void pullTo(float y) {
        float dy = mPullingLayout == mHeaderLayout ? y - mInitialY : mInitialY - y;
        mPullingLayout.pull(Math.max(0, Math.round(dy / FRICTION)));
    }

    private void startRefreshing(LoadingLayout layout) {
        mRefreshing = true;
        layout.setRefreshing();
        if (mOnRefreshListener != null) {
            if (layout == mHeaderLayout) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
