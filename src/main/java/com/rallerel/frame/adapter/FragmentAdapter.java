/*
 * Feeds a pager from a list of fragments that are built up front: both addFragment overloads
 * create each class at once through the application context and append it, and getCount and
 * getItem read that list by index. The order in which fragments are added is the page order.
 */
package com.rallerel.frame.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rallerel.frame.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragList = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 添加并配置fragment。
     *
     * @param fragClass 待添加的fragment
     * @param args      配置项
     */
    public void addFragment(Class<? extends Fragment> fragClass, Bundle args) {
        if (fragClass != null) {
            // A null class is skipped; args is passed to Fragment.instantiate, which sets it as
            // the new fragment's arguments.
            fragList.add(Fragment.instantiate(BaseApplication.getContext(), fragClass.getName(), args));
        }
    }


    /**
     * 添加fragment。
     *
     * @param fragClass 待添加的fragment列表
     */
    public void addFragment(Class<? extends Fragment>... fragClass) {
        if (fragClass != null && fragClass.length > 0) {

            for (Class<?> aClass : fragClass) {
                // Fragments added this way get no arguments, and each class in the array makes one
                // new instance, so a repeated class gives two separate pages.
                fragList.add(Fragment.instantiate(BaseApplication.getContext(), aClass.getName()));
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes straight into the list, so the pager must only ask for positions below getCount.
        return fragList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

}
