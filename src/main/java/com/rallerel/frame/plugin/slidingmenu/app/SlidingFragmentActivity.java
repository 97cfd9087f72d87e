/*
 * Puts whatever is passed to setContentView inside a SlidingMenu, which becomes the window's
 * content on the first call. setBehindContentView inflates the primary menu, and the show methods
 * forward to the menu. The menu is created in onCreate, so these calls work only after
 * super.onCreate has run.
 */
package com.rallerel.frame.plugin.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.frame.plugin.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity: setContentView 的内容放在菜单之上, setBehindContentView 的布局为菜单
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's layout params are dropped; the content frame
        // fills the view anyway.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        slidingMenu.setContent(view);
        // Only the first call puts the menu in the window; later calls just swap its content and
        // send the content-changed callback themselves.
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            onContentChanged();
        }
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }
}
