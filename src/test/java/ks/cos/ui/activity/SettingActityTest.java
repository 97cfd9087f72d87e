/*
 * Drives the settings screen through Robolectric against the test backend in one sequence. A 1 MiB
 * file in the cache directory is measured and then cleared. The version row is tapped once with an
 * older and once with a matching installed versionCode. The about row is checked for the page it
 * starts, and logout is shown to wipe the stored login. The login is faked by writing id and phone
 * into PreferenceUtils before the activity is built, and a second activity built after logout
 * proves the logout row hides once those keys are reset.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.rallerel.carnews.R;
import com.rallerel.frame.dialog.UpdateTipDialog;
import com.rallerel.frame.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;

import ks.cos.TestBackend;
import ks.cos.app.MCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActityTest {

    /**
     * Every row tap in this test goes through here; draining the main looper after each
     * performClick keeps the following tap from being dropped.
     */
    private static void click(SettingActity settings, int id) {
        settings.findViewById(id).performClick();
        // lets the click debouncing of the binder wear off
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cacheVersionAboutAndLogout() throws Exception {
        TestBackend.start();
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        // what the splash does once it may read the storage
        app.init();
        // 1024 * 1024 zero bytes are exactly 1 MiB, which the cache row shows with two decimals as
        // 1.00MB; the file has to exist before setup() so the first reading includes it.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.html"))) {
            out.write(new byte[1024 * 1024]);
        }
        // A nonzero id together with a phone is the stored login that makes the screen show its
        // logout row.
        PreferenceUtils.setInt(app, "id", 7);
        PreferenceUtils.setString(app, "phone", "13800138000");
        SettingActity settings = Robolectric.buildActivity(SettingActity.class).setup().get();

        assertEquals("1.00MB", settings.tvCache.getText().toString());
        click(settings, R.id.vCache);
        assertEquals("0.00MB", settings.tvCache.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        // the server's newest versionCode is 2, the app's 1
        click(settings, R.id.vVersion);
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Raising the installed versionCode to 2 matches the server's, so the second tap ends in
        // the up-to-date toast instead of the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        click(settings, R.id.vVersion);
        TestBackend.idleUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        click(settings, R.id.vAbout);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://news.example/carinfo/mobile/news/aboutus", about.getStringExtra("url"));

        assertEquals(View.VISIBLE, settings.vLogout.getVisibility());
        settings.vLogout.performClick();
        assertTrue(settings.isFinishing());
        assertEquals(0, PreferenceUtils.getInt(app, "id", 0));
        assertTrue(PreferenceUtils.getString(app, "phone").isEmpty());
        // This activity is built after the keys were reset (id 0, empty phone), so it reads a
        // logged-out state and hides the logout row without finishing.
        SettingActity loggedOut = Robolectric.buildActivity(SettingActity.class).setup().get();
        assertEquals(View.GONE, loggedOut.vLogout.getVisibility());
        assertFalse(loggedOut.isFinishing());
    }
}
