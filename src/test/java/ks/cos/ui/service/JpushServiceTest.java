/*
 * Checks how the app handles JPush broadcasts: the registration id saved at start,
 * notification-opened broadcasts that turn into page launches, and a registration broadcast that
 * carries a null extra. open() sends a broadcast to the app's own package, runs the main looper so
 * the receiver handles it, and returns the next started activity, which is null when none started.
 */
package ks.cos.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.rallerel.frame.utils.PreferenceUtils;

import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JpushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent open(String extra) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Limits delivery to the app's own receivers, as the JPush client's registration broadcast
        // is sent.
        opened.setPackage(app.getPackageName());
        opened.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(opened);
        // Broadcast delivery is queued on the main looper, so it must run before the started
        // activities are read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationsOpenTheirPage() {
        // Lets the registration broadcast sent when the application started be handled before the
        // stored id is compared.
        ShadowLooper.idleMainLooper();
        // the id that JPush gave at the application's start
        assertEquals(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registrationId", null),
                PreferenceUtils.getString(app, "registrationid"));

        // pushType 1 opens the plain web page with the url and title from the JSON. The launch
        // comes from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        Intent page = open("{\"url\":\"http://news.example/carinfo/mobile/news/aboutus\",\"pushType\":1,\"newTitle\":\"关于我们\",\"bizId\":0}");
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/carinfo/mobile/news/aboutus", page.getStringExtra("url"));
        assertEquals("关于我们", page.getStringExtra("title"));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // pushType 2 opens the story page. Its id comes from bizId, and it carries newsType 1.
        Intent news = open("{\"url\":\"http://news.example/carinfo/h5/news/2.html?id=2\",\"pushType\":2,\"newTitle\":\"15万预算买SUV\",\"bizId\":2}");
        assertEquals(WebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://news.example/carinfo/h5/news/2.html?id=2", news.getStringExtra("url"));
        assertEquals(2, news.getIntExtra("id", 0));
        assertEquals("15万预算买SUV", news.getStringExtra("title"));
        assertEquals(1, news.getIntExtra("newsType", 0));

        // a push without its bizId opens nothing
        assertNull(open("{\"url\":\"http://news.example/carinfo/h5/news/2.html?id=2\",\"pushType\":2,\"newTitle\":\"x\"}"));

        // an extra without a value is logged as null and the rest is handled
        Intent registered = new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "id2").putExtra("cn.jpush.android.APPKEY", (String) null);
        // The new id "id2" must replace the stored one even though another extra in the same
        // broadcast is null.
        app.sendBroadcast(registered);
        ShadowLooper.idleMainLooper();
        assertEquals("id2", PreferenceUtils.getString(app, "registrationid"));
    }
}
