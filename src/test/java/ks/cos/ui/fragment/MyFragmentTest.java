/*
 * Checks the profile tab, tab 4 of the home screen, before and after a login. Logged out, the
 * phone line invites a login, both the login row and the winning record row start LoginActivity,
 * and settings opens either way. A login is then simulated by writing id and phone into
 * PreferenceUtils and pausing and resuming the activity. After that the phone shows masked, the
 * record row opens a web page built from the phone, and the login row starts nothing.
 */
package ks.cos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.utils.PreferenceUtils;

import ks.cos.TestBackend;
import ks.cos.app.MCApplication;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.LoginActivity;
import ks.cos.ui.activity.SettingActity;
import ks.cos.ui.activity.SimpleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Empties the queue of started activities first, so the intent returned is the one this click
     * caused, or null if it started nothing.
     */
    private Intent click(HomeActivity home, int id) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // earlier starts, e.g. the location permission request
        }
        home.findViewById(id).performClick();
        // lets the click debouncing of the binder wear off
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void myTabFollowsTheLogin() throws Exception {
        TestBackend.start();
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        // what the splash does once it may read the storage
        app.init();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.getTabHost().setCurrentTab(4);
        ShadowLooper.idleMainLooper();
        TextView tvPhone = home.findViewById(R.id.tvPhone);

        // logged out
        assertEquals("点击登录", tvPhone.getText().toString());
        assertEquals(LoginActivity.class.getName(), click(home, R.id.vLogin).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(home, R.id.vWinningRecord).getComponent().getClassName());
        assertEquals(SettingActity.class.getName(), click(home, R.id.vSetting).getComponent().getClassName());

        // back from a login, as LoginActivity stores it
        PreferenceUtils.setInt(app, "id", 7);
        PreferenceUtils.setString(app, "phone", "13800138000");
        // The stored login is read on resume: 13800138000 shows as 138****8000, keeping the first
        // three and last four digits.
        controller.pause().resume();
        assertEquals("138****8000", tvPhone.getText().toString());
        Intent record = click(home, R.id.vWinningRecord);
        assertEquals(SimpleWebActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("我的中奖记录", record.getStringExtra("title"));
        assertEquals("http://ex.app-host.example/project/event/?phone=13800138000&from=groupmessage&isappinstalled=1",
                record.getStringExtra("url"));
        // Once logged in, the login row starts no activity, so click returns null.
        assertEquals(null, click(home, R.id.vLogin));
    }
}
