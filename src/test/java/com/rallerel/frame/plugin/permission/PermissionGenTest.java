/*
 * Builds the splash screen under Robolectric with a paused main looper and steps its clock by
 * hand. Each test then answers the storage permission request by calling
 * onRequestPermissionsResult directly with the request's own code. A grant must lead to
 * HomeActivity being started. A denial must show a dialog at once and still start nothing after
 * three more seconds. The request has to be captured after the half-second idle and before the
 * answer is sent.
 */
package com.rallerel.frame.plugin.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import ks.cos.TestBackend;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash screen asks for the storage permission half a second after it resumes; the answer
 * reaches its @PermissionGranted or @PermissionDenied method.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGenTest {

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due
     * within that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void grantedAnswerGoesOnToTheHomeScreen() throws Exception {
        TestBackend.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Steps past the half-second delay after resume. Before this step
        // getLastRequestedPermission has no request to return.
        idleFor(500);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The system's permission screen.
        shadowOf(activity).clearNextStartedActivities();
        // Reusing the captured request code and permission array lets the answer reach the handler
        // that matches this request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Gives delayed work two seconds to run before the next started activity is read.
        idleFor(2000);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsTheSettingsTip() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(500);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The system's permission screen.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog is checked without idling first, so it must be shown synchronously by the
        // denial.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Even after three seconds nothing is started, so a denial keeps the user on the splash
        // screen.
        idleFor(3000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
