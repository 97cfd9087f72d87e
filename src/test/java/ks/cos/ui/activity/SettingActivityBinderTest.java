package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rallerel.carnews.R;

import ks.cos.TestBackend;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The hand-kept ButterKnife binder of the settings screen, on its real layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityBinderTest {

    @Test
    public void bindsTheLayoutsViewsAndClicksAndUnbindClearsThem() throws Exception {
        TestBackend.start();
        SettingActity activity = Robolectric.buildActivity(SettingActity.class).setup().get();
        assertSame(activity.findViewById(R.id.tvCache), activity.tvCache);
        assertSame(activity.findViewById(R.id.vLogout), activity.vLogout);

        activity.findViewById(R.id.vCache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.vAbout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("关于我们", started.getStringExtra("title"));
        // Runs the binder's debounce reset, which is shared by every bound click.
        shadowOf(Looper.getMainLooper()).idle();

        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.tvCache);
        assertNull(activity.vLogout);
        assertFalse(activity.findViewById(R.id.vCache).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.vAbout).hasOnClickListeners());
    }
}
