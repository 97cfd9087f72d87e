/*
 * Drives the home screen through tab switches, event-bus posts and taps that close the brand menu.
 * Before each test the backend starts and the application runs init. HomeActivity is then built
 * through a kept controller, so the test can later pause, stop and destroy it. The idle helper
 * moves the main looper's clock by a set time. settleDrawer pairs that with drawing the whole
 * window so that steps tied to frames run. The first test ends by checking that destroying the
 * screen leaves neither the activity nor the hot fragment registered on the default EventBus.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;

import java.time.Duration;
import java.util.Collections;

import ks.cos.TestBackend;
import ks.cos.entity.AllBrandEntity;
import ks.cos.entity.bus.SelectLocTypeBusEntity;
import ks.cos.entity.bus.SelectTabBusEntity;
import ks.cos.ui.fragment.HotFragment;
import ks.cos.ui.fragment.SelectCarFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen's tabs (TabHostManager), the bus events its screen and its hot-news tab take,
 * and the clicks that its binder wires to close the brand menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTabsTest {

    /**
     * Kept so each test can finish the lifecycle itself; the registration checks only hold after
     * destroy.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        TestBackend.start();
        // As the splash screen does before it opens the home screen.
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // The 100 ms lets posted start-up work run before a test touches the tabs.
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the drawer's slide run: it moves on each frame drawn.
     */
    private void settleDrawer() {
        View decor = home.getWindow().getDecorView();
        // Three rounds of one second of clock time plus one full draw give the slide enough frames
        // to end.
        for (int i = 0; i < 3; i++) {
            idle(1000);
            // Drawing the decor into an offscreen bitmap of its own size stands in for a display
            // frame; a decor of width or height zero would make createBitmap throw.
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        idle(100);
    }

    @Test
    public void tabsSwitchAndReportTheirPositionAndTheBusesEventsArrive() {
        FragmentTabHost tabHost = home.getTabHost();
        FragmentManager fragments = home.getSupportFragmentManager();
        TextView title = (TextView) home.findViewById(com.rallerel.frame.R.id.tv_title);
        View search = home.findViewById(R.id.ivSearch);

        tabHost.setCurrentTab(2);
        idle(100);
        assertEquals(2, tabHost.getCurrentTab());
        assertEquals("选车", title.getText().toString());
        assertEquals(View.VISIBLE, search.getVisibility());
        assertTrue(fragments.findFragmentByTag("选车") instanceof SelectCarFragment);

        // The bus event must act like setCurrentTab(1): the title changes and the search icon
        // hides.
        home.busPost(new SelectTabBusEntity(1));
        idle(100);
        assertEquals(1, tabHost.getCurrentTab());
        assertEquals("热点资讯", title.getText().toString());
        assertEquals(View.GONE, search.getVisibility());

        // Fragments are found by tab tag, and the hot tab's tag 热门资讯 differs from its title 热点资讯.
        HotFragment hot = (HotFragment) fragments.findFragmentByTag("热门资讯");
        hot.busPost(new SelectLocTypeBusEntity());
        // No idle comes between the post and the check, so the pager must move on the posting
        // thread.
        assertEquals(2, ((ViewPager) hot.getView().findViewById(R.id.vp)).getCurrentItem());

        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
        assertFalse(EventBus.getDefault().isRegistered(hot));
    }

    @Test
    public void tapsOnTheMenusMarginAndOverTheTabBarCloseIt() {
        AllBrandEntity brand = new AllBrandEntity();
        // One empty brand entry is enough for showCarCorps to open the menu.
        brand.carCorpList = Collections.singletonList(new AllBrandEntity.CarCorpListBean());
        // The drawer layout's parent is the container whose visibility follows the menu state.
        View menu = (View) home.findViewById(R.id.drawer_layout).getParent();
        // The same open-and-close cycle runs for each closing view, so the second pass also shows
        // the menu can reopen after closing.
        for (int id : new int[]{R.id.vZhanwei, R.id.vTabUp}) {
            home.showCarCorps(brand);
            settleDrawer();
            assertTrue(home.isMenuOpen());
            assertEquals(View.VISIBLE, menu.getVisibility());

            // Closing slides too, so the menu state and visibility are only checked after the
            // frames have run.
            home.findViewById(id).performClick();
            settleDrawer();
            assertFalse(home.isMenuOpen());
            assertEquals(View.GONE, menu.getVisibility());
        }
        controller.pause().stop().destroy();
    }
}
