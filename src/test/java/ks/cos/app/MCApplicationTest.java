/*
 * Checks that starting the application stores the frame settings and a push registration id. The
 * test takes Robolectric's application, drains the main looper so that work posted at start-up
 * runs, then reads each value back through PreferenceUtils.
 */
package ks.cos.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallerel.frame.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCApplicationTest {

    @Test
    public void startReadsTheFrameSettingsAndRegistersForPush() {
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        // Work posted to the main looper at start-up only runs once the looper is idled, so
        // reading before this would see defaults.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code", PreferenceUtils.getString(app, "httpCodeKey"));
        assertEquals("200", PreferenceUtils.getString(app, "httpSucCode"));
        // Each fallback differs from the expected value (0 against 10, true against false), so a
        // missing key fails instead of passing by default.
        assertEquals(10, PreferenceUtils.getInt(app, "listPageSize", 0));
        assertFalse(PreferenceUtils.getBoolean(app, "debug", true));
        // JPush's registration broadcast reached the manifest's JpushService.
        assertTrue(PreferenceUtils.getString(app, "registrationid").length() > 0);
    }
}
