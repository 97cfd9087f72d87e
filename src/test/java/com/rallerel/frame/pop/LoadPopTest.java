/*
 * Shows a LoadPop over a navigation activity and checks how long it blocks the back key. While
 * loading, back does not finish the activity. After loadSuc with a 500 ms delay, the pop shows the
 * success image and ignores dismiss. When the delay ends it closes itself and runs the callback,
 * and back works again. dismissImmediately closes it at once and frees the back key straight away.
 */
package com.rallerel.frame.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseNavigationActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadPopTest {

    @Test
    public void spinsThenShowsTheResultAndClosesItself() {
        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        LoadPop pop = new LoadPop(activity, false);
        pop.show("正在登录");
        View content = pop.getContentView();
        assertTrue(pop.isShowing());
        assertEquals("正在登录", ((TextView) content.findViewById(R.id.tv)).getText().toString());
        // Back is held while loading.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A one-element array lets the lambda record that the completion callback ran.
        final boolean[] finished = {false};
        pop.loadSuc("登录成功", 500, () -> finished[0] = true);
        ImageView result = (ImageView) content.findViewById(R.id.iv2);
        assertEquals(R.drawable.img_load_suc, shadowOf(result.getDrawable()).getCreatedFromResId());
        // A plain dismiss during the result delay must not close it. Only the delay or
        // dismissImmediately does.
        pop.dismiss();
        assertTrue(pop.isShowing());

        // At 500 ms the scheduled close runs, which both hides the pop and calls the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(pop.isShowing());
        assertTrue(finished[0]);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAtOnceGivesTheBackKeyBack() {
        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        LoadPop pop = new LoadPop(activity, false);
        pop.show("正在加载");
        pop.dismissImmediately();
        assertFalse(pop.isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
