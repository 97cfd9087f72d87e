/*
 * Shows a list of strings in a full-size dialog and reports the tapped index to an
 * OnPositionListener. The constructor stores the list and listener, then initView copies every
 * string into a StringListAdapter. Tapping the cancel view or any item dismisses the dialog.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallerel.frame.R;
import com.rallerel.frame.adapter.StringListAdapter;
import com.rallerel.frame.inter.OnPositionListener;

import java.util.List;

public class StringListDialog extends BaseDialog {

    private ListView listView;
    private StringListAdapter adapter;

    private List<String> list;
    private OnPositionListener listener;

    /**
     * @param list     显示的String是这个List里面的内容，选中的是List的第几项
     * @param listener 点击选中列表中的某一项
     */
    public StringListDialog(Activity activity, List<String> list, OnPositionListener listener) {
        super(activity);
        this.list = list;
        this.listener = listener;
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_string_list);
        // Both width and height use MATCH_PARENT, centred.
        setWindowStyle(MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new StringListAdapter();
        // The list must be non-null, because a null list throws here. An empty list gives an empty
        // dialog.
        for (String s : list) {
            adapter.addData(s);
        }
        listView.setAdapter(adapter);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // dismiss runs after the callback, whether or not a listener was supplied.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中第几项
                if (listener != null) listener.select(position);
                dismiss();
            }
        });
    }
}
