/*
 * Covers choosing a city for local news. The first test goes from the home screen's hot tab to its
 * third page, a NewsListFragment, then taps the city row and builds LocationSelectActivity from
 * the intent home started. With location refused, it checks the lettered city list and the
 * letter-bar jump. It also checks that a tap finishes the picker, reloads local news and stores
 * the city. The second test shadows Geocoder with CityGeocoder, grants location and feeds a GPS
 * fix until home stores the city. It then registers this test on EventBus so that onEvent records
 * the name the picker posts.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.adapter.FragmentAdapter;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.widgets.LetterIndexView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ks.cos.TestBackend;
import ks.cos.entity.LocationSelectEntity;
import ks.cos.entity.NewsEntity;
import ks.cos.request.InitDataTask;
import ks.cos.ui.fragment.NewsListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class LocationSelectActivityTest {

    /** The device's geocoder, giving one city for any place. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Stays null until the picker posts a choice, which lets the test show that an early tap posts
     * nothing.
     */
    private String posted;

    /**
     * Only receives events while the second test has this object registered.
     */
    @Subscribe
    public void onEvent(LocationSelectEntity entity) {
        posted = entity.getName();
    }

    private static int rows(ListView list) {
        // Subtracts headers only; every other adapter item counts as a row.
        return list.getCount() - list.getHeaderViewsCount();
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
        // off screen can be checked too.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void pickedCityGoesBackToTheLocalNewsPage() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        ((BaseApplication) app).init();
        new InitDataTask().request();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        View hot = home.getSupportFragmentManager().findFragmentByTag("热门资讯").getView();
        ((ViewGroup) hot.findViewById(R.id.vTab)).getChildAt(2).performClick();
        NewsListFragment local = (NewsListFragment) ((FragmentAdapter) ((ViewPager) hot.findViewById(R.id.vp)).getAdapter()).getItem(2);
        final ListView news = (ListView) local.getView().findViewById(android.R.id.list);
        // Two news items show before a city is picked; after the pick only one does.
        TestBackend.idleUntil(() -> news.getCount() - news.getHeaderViewsCount() == 2);
        TextView city = (TextView) local.getView().findViewById(R.id.tvTip);
        ((View) city.getParent()).performClick();

        // Built from the intent home started, so the picker gets the extras that home set.
        LocationSelectActivity picker = Robolectric.buildActivity(LocationSelectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("当前城市-北京市", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        // location refused: the header offers 北京市
        picker.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        final ListView list = (ListView) picker.findViewById(android.R.id.list);
        TestBackend.idleUntil(() -> rows(list) == 9);
        // The last header row, at header count minus one, holds the offered city.
        assertEquals("北京市", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.tv)).getText().toString());

        // the first area of each initial carries the letter
        List<String> letters = new ArrayList<>();
        int shanghai = -1;
        // One pass records each shown letter and finds the row of 上海市 for the tap later on.
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            TextView letter = (TextView) row.findViewById(R.id.tvLetter);
            if (letter.getVisibility() == View.VISIBLE) {
                letters.add(letter.getText().toString());
            }
            if ("上海市".equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) {
                shanghai = i;
            }
        }
        // Six letters over nine rows means only the first row of each initial shows its letter.
        assertEquals(Arrays.asList("B", "C", "G", "H", "S", "T"), letters);
        // the letter bar's C lands below the header row on 长春市 (changchun), which carries the C
        LetterIndexView index = (LetterIndexView) picker.findViewById(R.id.letterIndexView);
        long now = SystemClock.uptimeMillis();
        // With the bar's height split into 26 equal slots, y = height × 2.5 / 26 falls in the
        // middle of the third slot.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, index.getHeight() * 2.5f / 26, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getFirstVisiblePosition is an adapter position that counts headers, so the view is built
        // at that position directly.
        View top = list.getAdapter().getView(list.getFirstVisiblePosition(), null, list);
        assertEquals("C长春市", ((TextView) top.findViewById(R.id.tvLetter)).getText() + ((TextView) top.findViewById(R.id.tv)).getText().toString());
        row(list, shanghai).findViewById(R.id.tv).performClick();
        assertTrue(picker.isFinishing());
        TestBackend.idleUntil(() -> news.getCount() - news.getHeaderViewsCount() == 1);
        // The reloaded local news holds the one item with newid 10.
        assertEquals(10, ((NewsEntity) news.getItemAtPosition(news.getHeaderViewsCount())).newid);
        assertEquals("上海市", PreferenceUtils.getString(app, "my_loction_city"));
        assertEquals("当前城市：上海市， 点击选择其他城市", city.getText().toString());
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void locatedCityIsOfferedOnceFound() throws Exception {
        TestBackend.start();
        final Application app = RuntimeEnvironment.getApplication();
        ((BaseApplication) app).init();
        // The permission and an enabled GPS provider are what home's location request needs to
        // proceed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Any valid coordinates work, since CityGeocoder returns 杭州市 for every place.
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // the home screen locates the city once and keeps it for the local news
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestBackend.idleUntil(() -> {
            // The fix is sent again on each poll, because the test cannot see when the screen
            // starts listening.
            shadowOf(locationManager).simulateLocation(fix);
            return "杭州市".equals(PreferenceUtils.getString(app, "my_loction_city"));
        });

        EventBus.getDefault().register(this);
        LocationSelectActivity picker = Robolectric.buildActivity(LocationSelectActivity.class).setup().get();
        assertEquals("当前城市-杭州市", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The last header row shows the located city once a fix arrives.
        final TextView located = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.tv);

        // a tap before the fix arrives does nothing
        assertEquals("正在定位...", located.getText().toString());
        located.performClick();
        assertFalse(picker.isFinishing());
        // posted still null proves the early tap sent no event.
        assertNull(posted);

        TestBackend.idleUntil(() -> {
            shadowOf(locationManager).simulateLocation(fix);
            return !located.getText().toString().startsWith("正在定位");
        });
        assertEquals("杭州市", located.getText().toString());
        located.performClick();
        assertEquals("杭州市", posted);
        assertTrue(picker.isFinishing());
        // Unregisters so this test object does not stay on the shared default bus.
        EventBus.getDefault().unregister(this);
    }
}
