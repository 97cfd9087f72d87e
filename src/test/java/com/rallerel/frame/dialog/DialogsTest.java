/*
 * Opens each dialog class of the package on a BaseNavigationActivity and checks its text fields by
 * id, its buttons and whether it closes. Calls made through recorder go into the shared calls
 * list, so one test can assert their order across two dialogs. The tests that save files or read
 * the crash log call the application's init first.
 */
package com.rallerel.frame.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseNavigationActivity;
import com.rallerel.frame.inter.OnDialogSelectListener;
import com.rallerel.frame.inter.OnPositionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private BaseNavigationActivity activity;
    /**
     * JUnit builds a new test instance for each test method, so the list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
    }

    /**
     * Records onSure as "sure" and onCancel as "cancel" in calls.
     */
    private OnDialogSelectListener recorder() {
        return new OnDialogSelectListener() {
            @Override
            public void onSure() {
                calls.add("sure");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
    }

    /**
     * Reads the text of the TextView with the given id in the dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void simpleDialogRoutesItsButtons() {
        // The title is passed as HTML, and the check below expects only its text content to show.
        SimpleDialog two = new SimpleDialog(activity, "<b>提示</b>", "内容", "清空", v -> calls.add("1"), "分享", v -> calls.add("2"));
        two.show();
        assertEquals("提示", text(two, R.id.tvTitle));
        two.findViewById(R.id.bt1).performClick();
        two.findViewById(R.id.bt2).performClick();
        assertEquals(Arrays.asList("1", "2"), calls);

        // One button: the second one and its line go, a button without listener closes the dialog.
        SimpleDialog one = new SimpleDialog(activity, null, "内容", null, null, "好的", null);
        one.show();
        // With a null first text the dialog has one button: bt2 is hidden and vEmpty is shown.
        assertEquals(View.GONE, one.findViewById(R.id.bt2).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.vEmpty).getVisibility());
        // The remaining button's text appears on bt1, although it was passed in the second slot.
        assertEquals("好的", text(one, R.id.bt1));
        one.findViewById(R.id.bt1).performClick();
        // Its listener was null, so the click closes the dialog.
        assertFalse(one.isShowing());

        // With no button text at all, the constructor shows a toast instead of a dialog.
        new SimpleDialog(activity, "t", null, null, null);
        assertEquals("未指定按钮文字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stringListDialogReportsThePickedRow() {
        final int[] picked = {-1};
        StringListDialog dialog = new StringListDialog(activity, Arrays.asList("相机", "相册"), new OnPositionListener() {
            @Override
            public void select(int position) {
                picked[0] = position;
            }
        });
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        // Robolectric's ListView creates no rows until populateItems is called.
        shadowOf(list).populateItems();
        assertEquals("相册", ((TextView) list.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        // Picking row 1 reports its index and closes the dialog.
        shadowOf(list).performItemClick(1);
        assertEquals(1, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogSpinsWhileShown() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        View iv = dialog.findViewById(R.id.iv);
        // The spinning animation is attached on show, cleared on dismiss and attached again on the
        // next show.
        assertNotNull(iv.getAnimation());
        dialog.dismiss();
        assertNull(iv.getAnimation());
        // The next request spins it again.
        dialog.show();
        assertNotNull(iv.getAnimation());
    }

    @Test
    public void permissionTipNamesTheSettingAndMayCloseTheScreen() {
        PermissionTipDialog dialog = new PermissionTipDialog(activity, "权限申请", "相机", true);
        dialog.show();
        // The permission name passed in, the camera here, is set into a fixed settings path in the
        // message.
        assertEquals("请在手机的“设置>应用>车闻>权限>相机”，设置为“允许”后再试试", text(dialog, R.id.msg));
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // The true constructor flag makes cancel finish the activity as well.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmDialogsCallTheirListener() {
        MobileNetworkTipDialog tip = new MobileNetworkTipDialog(activity, recorder());
        // setMsg before show fills the msg view, here with a size.
        tip.setMsg("10MB");
        tip.show();
        assertEquals("10MB", text(tip, R.id.msg));
        tip.findViewById(R.id.cancel).performClick();
        tip.show();
        tip.findViewById(R.id.del).performClick();
        // After the del click the tip is closed.
        assertFalse(tip.isShowing());

        DownloadDelComfirmDialog del = new DownloadDelComfirmDialog(activity, recorder());
        del.show();
        assertEquals("删除", text(del, R.id.del));
        del.findViewById(R.id.cancel).performClick();
        del.show();
        del.findViewById(R.id.del).performClick();
        // Four clicks across the two dialogs give three entries, in click order.
        assertEquals(Arrays.asList("sure", "cancel", "sure"), calls);
    }

    @Test
    public void httpErrorDialogShowsTheRequest() {
        // The last argument, 1, selects the request method shown, which reads GET.
        HttpErrorDialog dialog = new HttpErrorDialog(activity, "boom", 500, "http://a.example/x", "{a=1}", 1);
        dialog.show();
        assertEquals("500", text(dialog, R.id.code));
        assertEquals("GET", text(dialog, R.id.method));
        assertEquals("{a=1}", text(dialog, R.id.param));
        dialog.findViewById(R.id.bt).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void crashLogDialogShowsAndSharesTheLog() {
        ((BaseApplication) activity.getApplication()).init();
        // A message and a millisecond timestamp joined by '#'; the dialog shows the part before it
        // in text and the formatted time in time. The time is checked by prefix only, which leaves
        // room for the time zone.
        CrashLogDialog dialog = new CrashLogDialog(activity, "java.lang.NullPointerException#1500000000000", recorder());
        dialog.show();
        // Idling lets posted work fill the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("java.lang.NullPointerException", text(dialog, R.id.text));
        assertTrue(text(dialog, R.id.time).startsWith("时间：2017-07-1"));

        // The screenshot button writes an image of the dialog to a file and shares it through a
        // chooser; the file must not be empty.
        dialog.findViewById(R.id.screenshot).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);

        // bt closes the dialog and reports onSure once.
        dialog.findViewById(R.id.bt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("sure"), calls);
    }
}
