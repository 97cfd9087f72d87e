/*
 * An activity layer that sets its own content from getContentLayoutId and expects that layout to
 * hold a DrawerLayout with id drawer_layout. The second child of that DrawerLayout is treated as
 * the drawer panel. Drawer listener events are passed on to the overridable hooks onDrawerSlide,
 * menuOpened and menuClosed. The open, close, toggle and lock methods all act on that single
 * panel.
 */
package com.rallerel.frame.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.rallerel.frame.R;

public abstract class BaseDrawerActivity extends BaseNavigationActivity
{

    protected DrawerLayout mDrawerLayout;
    protected View mDrawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The content is set here, so subclasses must not call setContentView again, and their
        // layout must contain drawer_layout.
        setContentView(getContentLayoutId());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Index 1 means the layout must list the main content first and the drawer panel second.
        mDrawerView = mDrawerLayout.getChildAt(1);

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerStateChanged(int state)
            {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                BaseDrawerActivity.this.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View v)
            {
                menuOpened();
            }

            @Override
            public void onDrawerClosed(View v)
            {
                menuClosed();
            }
        });

        // Sets the scrim that dims the content behind the open drawer. A subclass can call
        // setOpenBackgroundShadowAlpha again to change it.
        setOpenBackgroundShadowAlpha(Color.parseColor("#66666666"));
    }

    protected abstract int getContentLayoutId();

    public boolean isMenuOpen()
    {
        return mDrawerLayout.isDrawerOpen(mDrawerView);
    }

    public void onDrawerSlide(View v, float slideOffset)
    {
    }

    protected void menuOpened()
    {
    }

    protected void menuClosed()
    {
    }

    public void toggleMenu()
    {
        // Toggling checks the current state, so calling it twice returns the drawer to where it
        // started.
        if (mDrawerLayout.isDrawerOpen(mDrawerView))
        {
            mDrawerLayout.closeDrawer(mDrawerView);
        } else
        {
            mDrawerLayout.openDrawer(mDrawerView);
        }
    }

    public void openDrawer()
    {
        // The guard makes a call on an already open drawer do nothing, and closeDrawer below does
        // the same for a closed one.
        if (!mDrawerLayout.isDrawerOpen(mDrawerView))
            mDrawerLayout.openDrawer(mDrawerView);
    }

    public void closeDrawer()
    {
        if (mDrawerLayout.isDrawerOpen(mDrawerView))
            mDrawerLayout.closeDrawer(mDrawerView);
    }

    protected void setOpenBackgroundShadowAlpha(int color)
    {
        mDrawerLayout.setScrimColor(color);
    }

    protected void locked()
    {
        // The lock mode controls only whether the user can swipe the drawer open; unlocked()
        // restores normal swiping.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected void unlocked()
    {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
