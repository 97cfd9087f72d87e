/*
 * Covers PhotoPicker's two routes to a picture for an ImageView: the gallery, and the camera
 * followed by a square crop. Host owns the picker and answers the camera permission in a method
 * tagged PermissionGranted(9), which matches the request code the tests pass to show. Each test
 * clicks an option in the picker's chooser dialog through choose, reads the activity that was
 * started for a result, and hands the outcome to picker.onActivityResult as the host would;
 * getPath then returns the file recorded for the view. MediaScanner is a minimal provider that
 * only the camera test registers, under the media authority.
 */
package com.rallerel.frame.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.plugin.permission.PermissionGranted;
import com.rallerel.frame.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ks.cos.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * A screen with a photo field, as a caller writes it: the camera permission is answered here.
     */
    public static class Host extends BaseActivity {
        /**
         * The picker is created with the activity, so the permission callback and the tests use
         * the same instance.
         */
        final PhotoPicker picker = PhotoPicker.newInstance();

        /**
         * The 9 here is the request code that the tests pass to show.
         */
        @PermissionGranted(9)
        void cameraAllowed() {
            picker.permisssSuc();
        }
    }

    /**
     * The device's media scanner, which a camera intent asks to register its output file.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Host host;
    private ImageView iv;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        ((BaseApplication) host.getApplication()).init();
        iv = new ImageView(host);
    }

    /**
     * Clicks one option in the latest dialog, which is the picker's chooser, and returns the
     * activity that the click started for a result.
     */
    private ShadowActivity.IntentForResult choose(int optionId) {
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void aPhotoFromTheGalleryBecomesThePathOfItsImageViewAndShowsInIt() throws Exception {
        // A fixed 100 by 100 size gives the view a non-zero area for the image to load into.
        host.setContentView(iv, new ViewGroup.LayoutParams(100, 100));
        host.picker.show(iv, 9);
        ShadowActivity.IntentForResult pick = choose(R.id.photo);
        // The gallery route uses ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A gallery that answers OK without a result leaves the view as it was.
        host.picker.onActivityResult(pick.requestCode, Activity.RESULT_OK, null);
        // A real 20 by 20 PNG is written so that the view has an image it can decode and show.
        File photo = new File(FileUtils.getRandomImagePath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.picker.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The path recorded for the view is the picked file itself.
        assertEquals(photo.getPath(), host.picker.getPath(iv));
        // Loading into the view is asynchronous, so the test waits until a drawable is set.
        TestBackend.idleUntil(() -> iv.getDrawable() != null);
    }

    @Test
    public void aCameraShotGoesToASquareCrop() throws Exception {
        // Registers MediaScanner under the MediaStore authority so that calls to that authority
        // during the camera route get an answer.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // CAMERA is granted before show, so the camera option does not wait on a permission
        // answer.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This variant of show, with both flags true, is the one where the camera shot goes on to
        // a crop, as the rest of the test checks.
        host.picker.show(iv, 9, true, true);
        ShadowActivity.IntentForResult take = choose(R.id.take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The camera is told where to write its shot, and the test creates that file there as the
        // camera would.
        Uri shot = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(shot.getPath()).createNewFile();
        // The camera result carries no data intent, so the picker has to rely on the output URI it
        // chose itself.
        host.picker.onActivityResult(take.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        // The crop reads from and writes to the same URI as the shot.
        assertEquals(shot, crop.intent.getData());
        assertEquals(shot, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // An aspect_x of 1 is part of the square crop request.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        // The crop screen writes its output where it was asked to; that file's path is the photo's.
        host.picker.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, shot));
        assertTrue(new File(host.picker.getPath(iv)).exists());
    }
}
