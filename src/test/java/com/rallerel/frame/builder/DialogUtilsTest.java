/*
 * Checks that DialogUtils.show puts a given view into a shown dialog owned by the current
 * activity, and that MATCH_PARENT sizes the window to the screen width.
 */
package com.rallerel.frame.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.frame.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    public static class Host extends BaseActivity {
    }

    @Test
    public void showsTheViewOnTheCurrentScreenAtFullWidth() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextView content = new TextView(host);
        Dialog dialog = DialogUtils.show(content, DialogUtils.MATCH_PARENT);
        assertTrue(dialog.isShowing());
        assertSame(host, dialog.getOwnerActivity());
        // The view that was passed in sits directly in the window's content frame, with no layout
        // wrapped around it.
        assertSame(content, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        // The width is compared with the display's width in pixels, so the window holds a concrete
        // pixel value.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
    }
}
