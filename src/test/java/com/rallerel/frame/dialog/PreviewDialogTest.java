/*
 * Runs PreviewDialog on three remote image URLs, with TestBackend started so that the image
 * requests get answers, and opens it at index 1. The test follows the counter text as pages change
 * and waits for a page's PhotoView to load. It checks that a tap hides the navigation bar. It then
 * deletes the current photo, which must shrink the caller's list in place and pass the index to
 * the delete listener.
 */
package com.rallerel.frame.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseNavigationActivity;
import com.rallerel.frame.builder.PhotoPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ks.cos.TestBackend;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PreviewDialogTest {

    @Test
    public void photosArePagedLoadedAndDeleted() throws Exception {
        TestBackend.start();
        BaseNavigationActivity activity = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        List<String> urls = new ArrayList<>(Arrays.asList("http://img.example/1.png", "http://img.example/2.png", "http://img.example/3.png"));
        final List<Integer> deleted = new ArrayList<>();
        // The third argument is the zero-based starting page.
        PreviewDialog dialog = new PreviewDialog(activity, urls, 1);
        dialog.setShowDeleteView(new PhotoPreview.OnDeleteListener() {
            @Override
            public void delete(int position) {
                deleted.add(position);
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView counter = (TextView) dialog.findViewById(R.id.text);
        // The counter is one-based: index 1 of 3 reads 2/3.
        assertEquals("2/3", counter.getText().toString());

        ViewPager pager = (ViewPager) dialog.findViewById(R.id.vp);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", counter.getText().toString());
        // The last attached child of the pager is taken as the page now on screen.
        final View page = pager.getChildAt(pager.getChildCount() - 1);
        final PhotoView photo = (PhotoView) page.findViewById(R.id.iv);
        // The wait ends only when the photo is visible and holds a drawable.
        TestBackend.idleUntil(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null);

        // A tap on the page hides the navigation bar.
        page.performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.navigation).getVisibility());

        // Deleting at index 2 edits the list that was passed in, drops the counter to 2/2 and
        // gives 2 to the listener.
        dialog.findViewById(R.id.del).performClick();
        assertEquals(Arrays.asList("http://img.example/1.png", "http://img.example/2.png"), urls);
        assertEquals("2/2", counter.getText().toString());
        assertEquals(Arrays.asList(2), deleted);

        // With no photos there is nothing to delete, and asking for the delete view is no error.
        new PreviewDialog(activity, new ArrayList<String>()).setShowDeleteView(null);
    }
}
