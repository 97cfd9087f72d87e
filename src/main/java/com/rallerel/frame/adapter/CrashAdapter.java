/*
 * Binds saved crash records to a list: each row uses the crash-log layout and shows the entity's
 * msg text, which the crash handler builds as a time line followed by the stack trace.
 */
package com.rallerel.frame.adapter;

import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.CrashEntity;
import com.rallerel.frame.entity.ViewHolder;

public class CrashAdapter extends BaseListAdapter<CrashEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.item_crash_log;
    }

    @Override
    public void fillView(ViewHolder viewHolder, CrashEntity crashEntity, int i) {
        TextView tv = viewHolder.getView(R.id.tv);
        tv.setText(crashEntity.msg);
    }
}
