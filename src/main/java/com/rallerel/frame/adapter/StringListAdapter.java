/*
 * Shows plain strings in a list, one per row, by setting each one as the text of the tv view in
 * the string item layout.
 */
package com.rallerel.frame.adapter;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

public class StringListAdapter extends BaseListAdapter<String> {

    @Override
    public int getLayoutId() {
        return R.layout.item_string;
    }

    @Override
    public void fillView(ViewHolder viewHolder, String s, int i) {
        viewHolder.setText(R.id.tv, s);
    }

}
