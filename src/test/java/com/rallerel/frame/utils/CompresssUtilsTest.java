/*
 * Writes JPEG files into the app cache and runs them through CompresssUtils.compress, then reads
 * the output's size with getImageSize. The first test writes a 1600x1200 image marked rotate 90 in
 * EXIF. Its output must be a new file, upright at 1200x1600, and under the size limit derived
 * below. The second test checks that a 3200x2000 landscape image comes out halved to 1600x1000.
 */
package com.rallerel.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;

import com.rallerel.frame.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CompresssUtilsTest {

    @Test
    public void compressesALargePhotoUnderItsTargetSizeAndTurnsItUpright() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.init();
        // A camera shot, 1600x1200, stored sideways (EXIF: rotate 90).
        BufferedImage img = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        // A fixed seed keeps the noise the same on every run. The noise in the low byte keeps the
        // JPEG above 150 KB, so the size check has something to shrink.
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                img.setRGB(x, y, ((x / 4) << 16) | ((y / 5) << 8) | random.nextInt(120));
            }
        }
        File src = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(img, "jpg", src);
        ExifInterface exif = new ExifInterface(src.getPath());
        // The orientation tag is added after the pixels are written, so the stored pixels stay
        // landscape and only EXIF marks them as rotated.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        File out = CompresssUtils.compress(src.getPath(), 50);
        int[] size = CompresssUtils.getImageSize(out.getPath());
        assertNotEquals(src, out);
        // 1200x1600 is given 1200 * 1600 / 1664^2 * 150 = 103 KB.
        assertTrue(src.length() / 1024 > 150 && out.length() / 1024 <= 103);
        // Width and height are swapped relative to the source, so the output is rotated upright
        // and not downscaled.
        assertEquals(1200, size[0]);
        assertEquals(1600, size[1]);
    }

    @Test
    public void aLandscapePhotoIsHalvedLikeAPortraitOne() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.init();
        File src = new File(app.getCacheDir(), "landscape.jpg");
        // Blank pixels are enough here because only the output dimensions are checked.
        ImageIO.write(new BufferedImage(3200, 2000, BufferedImage.TYPE_INT_RGB), "jpg", src);

        int[] size = CompresssUtils.getImageSize(CompresssUtils.compress(src.getPath(), 50).getPath());
        assertEquals(1600, size[0]);
        assertEquals(1000, size[1]);
    }
}
