/*
 * Builds a notification from a NotificationEntity and gives it a click target. It posts the
 * notification with a progress bar under id 7, then hides the bar and posts again under the same
 * id. The checks cover the title, progress and maximum, the auto-cancel and ongoing flags, and the
 * click intent's activity. The second post must replace the first, leaving one notification with a
 * progress maximum of 0.
 */
package com.rallerel.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;

import com.rallerel.frame.base.CrashLogActivity;
import com.rallerel.frame.entity.NotificationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void showsProgressOfMaxThenHidesTheBarUnderTheSameId() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationEntity entity = new NotificationEntity();
        entity.title = "下载";
        entity.text = "正在下载";
        entity.icon = android.R.drawable.stat_sys_download;
        // With canSlideCancel false the notification carries FLAG_ONGOING_EVENT, as checked below.
        entity.canSlideCancel = false;
        NotificationCompat.Builder builder = NotificationUtils.getBuilder(app, entity);
        // The click intent must target CrashLogActivity, which is read back from the saved content
        // intent.
        NotificationUtils.setClickIntent(app, builder, NotificationUtils.TYPE_DEFAULT, CrashLogActivity.class);

        // The progress bar must be set on the builder before notify, because the notification
        // takes its state from the builder at that call.
        NotificationUtils.showProgressbar(builder, 30, 100);
        NotificationUtils.notify(7, builder);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("下载", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(30, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // Click closes it, a swipe does not.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(CrashLogActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        NotificationUtils.hideProgressbar(builder);
        // Posting again under id 7 replaces the earlier notification, so the manager still holds
        // one.
        NotificationUtils.notify(7, builder);
        assertEquals(1, shadowOf(manager).size());
        // After hideProgressbar the maximum reads 0, meaning the bar is gone.
        assertEquals(0, shadowOf(manager).getNotification(7).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }
}
