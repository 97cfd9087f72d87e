/*
 * Under Robolectric's emulated Android, the camera permission check for versions below M is
 * expected to return true.
 */
package com.rallerel.frame.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void aCameraThatOpensAndTakesItsSettingsCountsAsAllowed() {
        assertTrue(PermissionUtils.checkPermissionCameraBelowM());
    }
}
