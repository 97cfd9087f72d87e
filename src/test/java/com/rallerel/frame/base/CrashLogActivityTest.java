/*
 * Checks that an exception thrown on a background thread, after the application's init has run,
 * ends up both in a log file and as a row in CrashLogActivity, and that the row can be shared and
 * deleted. The test opens the row's dialog by clicking the first list item and uses its two
 * buttons in turn: bt2 leads to a share chooser and bt1 removes the entry. Each step waits on
 * TestBackend or the main looper because the list fills and empties asynchronously.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ks.cos.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class CrashLogActivityTest {

    @Test
    public void aCrashIsLoggedListedSharedAndCleared() throws Exception {
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        // The thread ends with an uncaught exception that nothing in the thread catches, so it
        // goes to the process's uncaught-exception handling.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the engine");
        });
        crashing.start();
        // Joining means the file count below is read only after the crashing thread has finished.
        crashing.join();
        // Logged to a file as well as to the table.
        assertEquals(1, new File(FileUtils.getFileCachePath(), "log").list().length);

        CrashLogActivity activity = Robolectric.buildActivity(CrashLogActivity.class).setup().get();
        ListView list = activity.getListView().getRefreshableView();
        // The rows arrive asynchronously, so the test polls until exactly one row, the crash just
        // thrown, is present.
        TestBackend.idleUntil(() -> list.getCount() == 1);
        // Running the main looper lets the row views lay out and bind their text before child 0 is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().contains("IllegalStateException: boom in the engine"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();
        // The started activity is a chooser, and the real share intent travels in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("boom in the engine"));

        // The row is clicked again to open a fresh dialog, because the previous one was used for
        // sharing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
        // Deleting also completes asynchronously, and once the list is empty the activity shows
        // its empty-state text in tvEmpty.
        TestBackend.idleUntil(() -> list.getCount() == 0);
        assertEquals("没有闪退日志哦", ((TextView) activity.findViewById(R.id.tvEmpty)).getText().toString());
    }
}
