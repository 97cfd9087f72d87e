/*
 * Walks PhotoGridPicker through one add-and-remove cycle on a GridView. Clicking the add cell
 * opens a chooser dialog, and choosing the photo option starts an activity for a result. The test
 * feeds that result back through picker.onActivityResult as a host activity would. The picked path
 * appears in getDatas and as a cell ahead of the add cell; clicking that cell opens a
 * PreviewDialog whose delete button removes the photo from both.
 */
package com.rallerel.frame.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.dialog.PreviewDialog;
import com.rallerel.frame.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridPickerTest {

    public static class Host extends BaseActivity {
    }

    @Test
    public void theAddCellPicksAPhotoAndItsPreviewDeletesIt() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((BaseApplication) host.getApplication()).init();
        GridView grid = new GridView(host);
        host.setContentView(grid);
        // The request code 9 is given for permission requests, and defaultResid takes a drawable
        // resource.
        PhotoGridPicker picker = PhotoGridPicker.builder().setGridView(grid).permissionRequestCode(9)
                .defaultResid(R.drawable.img_load_default).build();
        // The grid must bind its adapter before the click so that position 0 exists as the add
        // cell.
        ShadowLooper.idleMainLooper();

        // With no photos yet, position 0 is the add cell; a null view is enough to reach the
        // grid's item listener.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // The request code is read from the started intent instead of being assumed, and both
        // results below reuse it.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // A gallery that answers OK without a result adds nothing.
        picker.onActivityResult(pick.requestCode, Activity.RESULT_OK, null);
        // A real file must exist at the path, because the picker receives its file URI as the
        // gallery's answer.
        File photo = new File(FileUtils.getRandomImagePath());
        photo.createNewFile();
        picker.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Collections.singletonList(photo.getPath()), picker.getDatas());
        // The photo goes before the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        // Position 0 now holds the photo, so this click opens its preview instead of the chooser.
        grid.performItemClick(null, 0, 0);
        PreviewDialog preview = (PreviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.del).performClick();
        assertTrue(picker.getDatas().isEmpty());
        // Only the add cell is left.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
