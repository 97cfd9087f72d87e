/*
 * Shows a stored crash log that only its buttons can close; content holds the log text and a
 * millisecond timestamp, joined by '#'. initView fills in the visible text, the time and the OS
 * release. It also inflates a second ScrollView that holds the same data, only for screenshots,
 * and adds it to the root layout. The screenshot button draws that ScrollView to a bitmap, saves
 * it under a random image path and opens sharing for it. The confirm button dismisses the dialog
 * and then calls the listener's onSure.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.inter.OnDialogSelectListener;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.BitmapUtils;
import com.rallerel.frame.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashLogDialog extends BaseDialog {

    private String content;
    private OnDialogSelectListener listener;
    /**
     * Pattern with minute precision for the crash time, in the default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public CrashLogDialog(Activity activity, String content, OnDialogSelectListener listener) {
        super(activity);
        this.content = content;
        this.listener = listener;
        initView();
    }

    private String getCrashTime() {
        Calendar c = Calendar.getInstance();
        try {
            // Takes the part after the first '#'; if there is none, or it is not a number, the
            // exception is printed and the current time is kept, e.g. "log#1500000000000" shows
            // that instant and "log" shows now.
            c.setTimeInMillis(Long.parseLong(content.split("#")[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "时间：" + format.format(c.getTime());
    }

    protected void initView() {
        // Turns off the cancelling that BaseDialog enabled, so only the buttons close this dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_crash_log);
        // 90% of the screen width, applied after the layout is set.
        setWindowStyle(9);
        TextView tv = (TextView) findViewById(R.id.text);
        // Text before the first '#', or the whole content when it has none.
        tv.setText(content.split("#")[0]);
        findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        ((TextView) findViewById(R.id.time)).setText(getCrashTime());
        ((TextView) findViewById(R.id.version)).setText("版本：" + Build.VERSION.RELEASE);

        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        // Separate copy in its own ScrollView, so the full log and not just the visible part can
        // be drawn to a bitmap; it is attached to root below so it gets laid out. The version
        // shown here and above is the device's Android release.
        final ScrollView scrollView = (ScrollView) View.inflate(getContext(), R
                .layout.dialog_crash_log_for_screenshot, null);
        ((TextView) scrollView.findViewById(R.id.time)).setText(getCrashTime());
        ((TextView) scrollView.findViewById(R.id.version)).setText("版本：" + Build.VERSION.RELEASE);
        ((TextView) scrollView.findViewById(R.id.text)).setText(content.split("#")[0]);
        root.addView(scrollView);
        findViewById(R.id.screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享日志截图
                String path = FileUtils.getRandomImagePath();
                // Draws the whole scroll content; the file saved at path is the one the share call
                // then sends.
                Bitmap bitmap = BitmapUtils.getScrollViewBitmap(scrollView);
                BitmapUtils.saveBitmap(bitmap, path);
                AppUtils.shareImage(activity, path);
            }
        });
    }

}
