/*
 * Follows the launcher path from the splash screen to the home screen. Once the storage permission
 * is granted, the splash fetches init data, which fills the stored init preference and AppConfig
 * (four home grid entries, lottery on). HomeActivity is started only after two more seconds of
 * looper time, and a pause and resume must not start it a second time. The home activity is then
 * built from that very intent and checked for its first tab's fragment and for the update dialog
 * that the newer server version brings up.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rallerel.carnews.R;
import com.rallerel.frame.dialog.UpdateTipDialog;
import com.rallerel.frame.utils.PreferenceUtils;

import java.time.Duration;

import ks.cos.TestBackend;
import ks.cos.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherFetchesInitDataThenOpensTheHomeScreen() throws Exception {
        TestBackend.start();
        final Application app = RuntimeEnvironment.getApplication();
        // The splash asks for this permission before it fetches init data, so it is granted before
        // the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The package's launch intent builds the splash the way the launcher starts it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        assertNotNull(splash.ivLogo);
        assertNotNull(splash.ivText);

        // the storage permission is asked 500 ms after resume; then init data is fetched
        TestBackend.idleUntil(() -> !PreferenceUtils.getString(app, "init").isEmpty());
        assertEquals(4, AppConfig.getHomeGridList().size());
        assertTrue(AppConfig.isLotteryEnabled());
        // Init data is already stored but nothing has started yet, so the start of the home screen
        // is held back past the fetch.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // coming back to the splash screen starts the app no second time
        controller.pause().resume();
        // Three seconds after the pause and resume exceed the two-second wait above, so a second
        // scheduled start would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home.listView);
        assertNotNull(home.vRightMenu);
        assertEquals(View.GONE, home.findViewById(R.id.ivSearch).getVisibility());
        // The home fragment is looked up by its tab tag and must hang directly under
        // realtabcontent, the tab content container.
        View feed = home.getSupportFragmentManager().findFragmentByTag("首页").getView();
        assertEquals(home.findViewById(R.id.realtabcontent), feed.getParent());
        // the server has a newer version: home offers it
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
