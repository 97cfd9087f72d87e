/*
 * Drives a small BaseActivity subclass under Robolectric to pin down how its two message queues,
 * the activity stack and the event bus behave. Worker records each message it handles, tagged with
 * the thread it ran on, so one list shows both order and thread. UI timing is stepped through the
 * main looper's clock, while background results are awaited by polling.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.rallerel.frame.entity.FinishBusEntity;
import com.rallerel.frame.utils.AppManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ks.cos.TestBackend;
import ks.cos.ui.activity.LoginActivity;
import ks.cos.ui.activity.SettingActity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The base activity's message queues, bus registration and place in the activity stack.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Uses the queues as the app's screens do: work in the background, result back to the UI.
     */
    public static class Worker extends BaseActivity {
        /**
         * Copy-on-write because the background handler appends from another thread while the test
         * thread reads and clears the list.
         */
        final List<String> handled = new CopyOnWriteArrayList<>();

        @Override
        public void handleBackgroundMessage(Message msg) {
            // The @main suffix appears only when background work ran on the main thread, so an
            // exact "bg1" entry proves it ran elsewhere.
            handled.add("bg" + msg.what + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
            sendUiMessage(msg.what, msg.obj);
        }

        @Override
        public void handleUiMessage(Message msg) {
            // Calling super keeps the base class's own UI messages working; finishDelay later in
            // the test depends on it.
            super.handleUiMessage(msg);
            handled.add("ui" + msg.what + ":" + msg.obj + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void messagesReachTheSubclassOnTheirThreadsAfterTheirDelay() throws Exception {
        ActivityController<Worker> controller = Robolectric.buildActivity(Worker.class).setup();
        Worker worker = controller.get();

        worker.sendBackgroundMessage(1, "a");
        // The background thread is not driven by the looper clock, so the test polls until the
        // result has come back to the UI.
        TestBackend.idleUntil(() -> worker.handled.contains("ui1:a"));
        assertEquals("[bg1, ui1:a]", worker.handled.toString());

        worker.handled.clear();
        // With two arguments the second is taken as a delay in milliseconds, not a payload, hence
        // the null obj: after 499 ms nothing has run, and after 500 it has.
        worker.sendUiMessage(2, 500);
        idle(499);
        assertTrue(worker.handled.isEmpty());
        idle(1);
        assertEquals("[ui2:null]", worker.handled.toString());

        worker.handled.clear();
        // The delayed background message must wait out its 500 ms, so the test advances both real
        // time and looper time before expecting the result.
        worker.sendBackgroundMessage(3, "b", 500);
        Thread.sleep(200);
        idle(400);
        assertTrue(worker.handled.isEmpty());
        idle(100);
        TestBackend.idleUntil(() -> worker.handled.contains("ui3:b"));

        // finishDelay() goes through the same UI queue.
        worker.finishDelay();
        // finishDelay is expected to wait 200 ms: 199 leaves the activity open, and one more
        // finishes it.
        idle(199);
        assertFalse(worker.isFinishing());
        idle(1);
        assertTrue(worker.isFinishing());

        // Destroying drops what is still queued for the screen.
        worker.handled.clear();
        worker.sendUiMessage(4, 100);
        controller.destroy();
        idle(1000);
        assertTrue(worker.handled.isEmpty());
    }

    @Test
    public void currentActivityIsTheTopOneNotFinished() {
        Worker first = Robolectric.buildActivity(Worker.class).setup().get();
        Worker second = Robolectric.buildActivity(Worker.class).setup().get();
        // AppManager is expected to report the newest unfinished activity, so finishing the second
        // one falls back to the first.
        assertSame(second, AppManager.newInstant().currentActivity());
        second.finish();
        assertSame(first, AppManager.newInstant().currentActivity());
        first.finish();
        assertNotSame(first, AppManager.newInstant().currentActivity());
    }

    @Test
    public void finishBusEntityFinishesEveryScreenAndDestroyUnregisters() {
        ActivityController<SettingActity> setting = Robolectric.buildActivity(SettingActity.class).setup();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(setting.get()));

        // A post from one screen must reach every registered screen, the poster included.
        login.get().busPost(new FinishBusEntity());
        assertTrue(setting.get().isFinishing());
        assertTrue(login.get().isFinishing());

        setting.pause().stop().destroy();
        login.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(setting.get()));
        assertFalse(EventBus.getDefault().isRegistered(login.get()));
    }
}
