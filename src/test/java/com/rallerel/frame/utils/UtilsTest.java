/*
 * Exercises the frame's static helpers on plain inputs and on Robolectric's Application: phone
 * validation, pinyin sorting of tagged entities, date formatting and relative publish times,
 * preference round trips, the HTTP error toast, and an adapter's data list. The helpers keep no
 * state between calls except the preferences, which the toast test writes before it reads them
 * back through showHttpError.
 */
package com.rallerel.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rallerel.frame.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ks.cos.entity.AllBrandEntity;
import ks.cos.ui.adapter.AllBrandCorpAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The frame's small utilities, as the app's screens and tasks use them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void checkMobileTakesElevenDigitMainlandNumbersOnly() {
        // Numbers starting 13 and 19 pass and 12 fails; the length must be exactly eleven, every
        // character a digit, and empty input fails.
        assertTrue(RegexUtils.checkMobile("13812345678"));
        assertTrue(RegexUtils.checkMobile("19912345678"));
        assertFalse(RegexUtils.checkMobile("12812345678"));
        assertFalse(RegexUtils.checkMobile("1381234567"));
        assertFalse(RegexUtils.checkMobile("138123456789"));
        assertFalse(RegexUtils.checkMobile("1381234567a"));
        assertFalse(RegexUtils.checkMobile(""));
    }

    @Test
    public void pinyinComparatorSortsLettersByPinyinThenTheRest() {
        List<BaseEntity> brands = new ArrayList<>();
        // Chinese names, a Latin name, a symbol and a digit, given out of order so the sort has
        // work to do.
        for (String name : new String[]{"#", "大众", "Jeep", "3", "比亚迪", "奥迪", "宝马"}) {
            BaseEntity brand = new BaseEntity();
            brand.tag = name;
            brands.add(brand);
        }
        Collections.sort(brands, new PinyinComparator());
        List<String> tags = new ArrayList<>();
        for (BaseEntity brand : brands) {
            tags.add(brand.tag);
        }
        // Letters sort alphabetically whether they come from pinyin or Latin: ao, bao, bi, da,
        // then J. The non-letters '#' and '3' come after every letter.
        assertEquals(Arrays.asList("奥迪", "宝马", "比亚迪", "大众", "Jeep", "#", "3"), tags);
    }

    @Test
    public void dateUtilsFormatsParsesAndTellsPublishTime() {
        // TimePickerView's wheels give unpadded numbers.
        assertEquals("2017-01-05 08:03", DateUtils.format("2017-1-5 8:3", "yyyy-MM-dd HH:mm"));
        // The three-argument form parses with the second pattern and renders with the third, here
        // keeping just year and month.
        assertEquals("2017-01", DateUtils.format("2017-1-5 8:3", "yyyy-MM-dd HH:mm", "yyyy-MM"));
        assertEquals("08:03", DateUtils.format("2017-1-5 8:3", "yyyy-MM-dd HH:mm", "HH:mm"));
        // Input that fails to parse comes back unchanged, with nothing thrown.
        assertEquals("not a date", DateUtils.format("not a date", "yyyy-MM-dd"));
        long millis = DateUtils.getMillisecond("2017-03-01", "yyyy-MM-dd");
        // A date-only pattern parses to local midnight, so formatting it back with hours gives
        // 00:00.
        assertEquals("2017-03-01 00:00", DateUtils.format(new Date(millis), "yyyy-MM-dd HH:mm"));
        // A parse failure yields 0 milliseconds.
        assertEquals(0, DateUtils.getMillisecond("x", "yyyy-MM-dd"));
        // The month is 1-based: 2 is February, with 29 days in the leap year 2016 and 28 in 2017.
        assertEquals(29, DateUtils.getDayNum(2016, 2));
        assertEquals(28, DateUtils.getDayNum(2017, 2));
        assertEquals(31, DateUtils.getDayNum(2017, 12));

        // parseTime buckets the age of a timestamp: under a minute gives "刚刚", then whole minutes,
        // then whole hours. At three days old it falls back to the full date and time.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.parseTime(now - 30 * 1000));
        assertEquals("5分钟前", DateUtils.parseTime(now - 5 * 60 * 1000 - 1000));
        assertEquals("3小时前", DateUtils.parseTime(now - 3 * 3600 * 1000 - 1000));
        long old = now - 3 * 24 * 3600 * 1000L;
        assertEquals(DateUtils.format(new Date(old), "yyyy-MM-dd HH:mm"), DateUtils.parseTime(old));
    }

    @Test
    public void preferencesRoundTripAndDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // A missing string key reads as empty, and a missing int key returns the supplied default.
        assertEquals("", PreferenceUtils.getString(app, "t1-none"));
        assertEquals(7, PreferenceUtils.getInt(app, "t1-none", 7));
        PreferenceUtils.setInt(app, "id", 42);
        PreferenceUtils.setString(app, "phone", "13812345678");
        PreferenceUtils.setBoolean(app, "debug", true);
        // 1 << 40 lies beyond int range, so reading back the same value shows the long is kept
        // without truncation to 32 bits.
        PreferenceUtils.setLong(app, "t1-long", 1L << 40);
        assertEquals(42, PreferenceUtils.getInt(app, "id", 0));
        assertEquals("13812345678", PreferenceUtils.getString(app, "phone"));
        assertTrue(PreferenceUtils.getBoolean(app, "debug", false));
        assertEquals(1L << 40, PreferenceUtils.getLong(app, "t1-long", 0));
        // SettingActity's logout stores null for the phone: it reads back as empty.
        PreferenceUtils.setString(app, "phone", null);
        assertEquals("", PreferenceUtils.getString(app, "phone"));
    }

    @Test
    public void showHttpErrorShowsTheHttpErrMsgSetting() {
        // showHttpError takes no text; it reads the httpErrMsg preference, so the test has to set
        // it first.
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "httpErrMsg", "服务器开小差了");
        ToastUtils.showHttpError();
        assertEquals("服务器开小差了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listAdapterDatasIsTheLiveList() {
        // As HomeActivity.showCarCorps refills its adapter: clear getDatas(), then addDatas.
        AllBrandCorpAdapter adapter = new AllBrandCorpAdapter();
        AllBrandEntity.CarCorpListBean a = new AllBrandEntity.CarCorpListBean();
        AllBrandEntity.CarCorpListBean b = new AllBrandEntity.CarCorpListBean();
        adapter.addDatas(Arrays.asList(a, b));
        assertEquals(2, adapter.getCount());
        // getDatas() hands out the adapter's own list, so clearing it empties the adapter too.
        adapter.getDatas().clear();
        assertEquals(0, adapter.getCount());
        // A null list is accepted and adds nothing, which leaves b as the only item.
        adapter.addDatas(null);
        adapter.addDatas(Collections.singletonList(b));
        assertEquals(1, adapter.getDatas().size());
        assertSame(b, adapter.getItem(0));
    }
}
