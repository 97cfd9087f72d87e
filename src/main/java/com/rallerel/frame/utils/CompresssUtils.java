/*
 * Shrinks a photo file to a new JPEG and returns that file, or null when the source is missing or
 * the write fails. Both public entry points check the source, read its raw pixel size and EXIF
 * rotation, then pick a target width, height and size budget in KB. They pass these to one private
 * pipeline: a sampled decode, a rotation to upright, and a save that lowers JPEG quality until the
 * budget or the caller's quality floor is reached. compress may instead return the source file
 * itself when it is already small; compress2 never returns the source.
 */
package com.rallerel.frame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.rallerel.frame.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompresssUtils {

    /**
     * 检查压缩前图片是否存在，并且打印大小
     *
     * @param srcPath 原始文件路径
     * @return true 存在，false 不存在
     */
    private static boolean checkFile(String srcPath) {
        File srcFile = new File(srcPath);
        if (srcFile.exists()) {
            LogUtils.e("压缩前图片路径：" + srcPath);
            LogUtils.e("压缩前图片大小：" + AppUtils.byteToMB(srcFile.length()));
            return true;
        } else {
            // A missing source is reported to the user with a toast, and both public compress
            // methods then return null.
            ToastUtils.show(R.string.toast_photo_error);
            return false;
        }
    }

    /**
     * Decodes the file scaled down by an integer sample size so that it comes out near wLimit by
     * hLimit. The limits are in the file's raw, unrotated orientation. It reads only the bounds
     * first, then decodes the pixels.
     */
    private static Bitmap compress(String srcPath, int wLimit, int hLimit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        int h = options.outHeight;
        int w = options.outWidth;
        int sampleSize;
        if (h <= hLimit && w <= wLimit) {
            sampleSize = 1;
        } else {
            // 取最大的 2 的幂次采样率，使一半尺寸仍大于限制
            int halfHeight = h / 2;
            int halfWidth = w / 2;
            sampleSize = 1;
            while (halfHeight / sampleSize > hLimit && halfWidth / sampleSize > wLimit) {
                sampleSize *= 2;
            }
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        w = options.outWidth;
        h = options.outHeight;
        // The sample size used for the decode is the larger of the rounded-up ratios of raw size
        // to limit, taken from the bounds read above. For a 4000x3000 file with limits 2000x1500
        // both scales are 2, giving a decode of about 2000x1500.
        int widthScale = (int) Math.ceil((float) w / (float) wLimit);
        int heightScale = (int) Math.ceil((float) h / (float) hLimit);
        if (widthScale > 1 || heightScale > 1) {
            if (widthScale > heightScale) {
                options.inSampleSize = widthScale;
            } else {
                options.inSampleSize = heightScale;
            }
        }

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(srcPath, options);
        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param srcPath 相机原图
     */
    public static File compress(String srcPath, int imgQuality) {
        String desPath;
        int desWidth;
        int desHeight;
        long desSize;
        int[] imgSize;
        if (!checkFile(srcPath)) {
            return null;
        }
        File srcFile = new File(srcPath);
        srcPath = srcFile.getAbsolutePath();
        // Width and height are the raw stored size, and the EXIF angle is applied only after
        // decoding, so every target size below is in that raw orientation.
        int angle = getImageSpinAngle(srcPath);
        int w = getImageSize(srcPath)[0];
        int h = getImageSize(srcPath)[1];

        // Odd sides are rounded up to even so that halving them is exact.
        if (w % 2 == 1) {
            w += 1;
        }
        if (h % 2 == 1) {
            h += 1;
        }

        int longSide;
        int shortSide;
        if (w < h) {
            shortSide = w;
        } else {
            shortSide = h;
        }

        if (w < h) {
            longSide = h;
        } else {
            longSide = w;
        }

        // The short-to-long ratio picks one of three bands: above 0.5625 (up to 16:9), from there
        // down to 0.5, and 0.5 or less. Each band sets target sides and a KB budget that grows
        // with the target pixel count and has a floor.
        double shortLongSideRatio = (double) shortSide / longSide;
        if (shortLongSideRatio <= 1.0 && shortLongSideRatio > 0.5625) {
            // Under 1664 px on the long side, a file below 150 KB is returned as is, with no new
            // file written.
            if (longSide < 1664) {
                if (srcFile.length() / 1024 < 150) {
                    return srcFile;
                } else {
                    imgSize = new int[]{w, h};
                    desWidth = imgSize[0];
                    desHeight = imgSize[1];
                    desSize = (long) (imgSize[0] * imgSize[1] / Math.pow(1664, 2) * 150);
                    if (desSize < 60) {
                        desSize = 60;
                    }
                }

            } else if (longSide >= 1664 && longSide < 4990) {
                imgSize = new int[]{shortSide / 2, longSide / 2};
                desWidth = imgSize[0];
                desHeight = imgSize[1];
                desSize = (long) (imgSize[0] * imgSize[1] / Math.pow(2495, 2) * 300);
                if (desSize < 60) {
                    desSize = 60;
                }
            } else if (longSide >= 4990 && longSide < 10240) {
                imgSize = new int[]{shortSide / 4, longSide / 4};
                desWidth = imgSize[0];
                desHeight = imgSize[1];
                desSize = (long) (imgSize[0] * imgSize[1] / Math.pow(2560, 2) * 300);
                if (desSize < 100) {
                    desSize = 100;
                }
            } else {
                // Above 10240 px the sides are divided by the whole number of 1280s in the long
                // side; a long side of 12800 px gives a divisor of 10.
                int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
                imgSize = new int[]{shortSide / multiple, longSide / multiple};
                desWidth = imgSize[0];
                desHeight = imgSize[1];
                desSize = (long) (imgSize[0] * imgSize[1] / Math.pow(2560, 2) * 300);
                if (desSize < 100) {
                    desSize = 100;
                }
            }
        } else if (shortLongSideRatio <= 0.5625 && shortLongSideRatio > 0.5) {
            // In this band a file under 1280 px long and under 200 KB is returned unchanged.
            // Otherwise the budget is 400 KB per 1280x720 worth of target pixels.
            if (longSide < 1280 && srcFile.length() / 1024 < 200) {
                return srcFile;
            }
            int multiple = longSide / 1280 == 0 ? 1 : longSide / 1280;
            imgSize = new int[]{shortSide / multiple, longSide / multiple};
            desWidth = imgSize[0];
            desHeight = imgSize[1];
            desSize = (long) (imgSize[0] * imgSize[1] / (1280.0 * 720) * 400);
            if (desSize < 100) {
                desSize = 100;
            }

        } else {
            // The divisor is the long side over 1280/ratio, which equals the short side over 1280,
            // rounded up. A 1000x3000 image gives divisor 1, keeps its size, and gets a budget of
            // 3000000/(1280*3840)*500, about 305 KB.
            int multiple = (int) Math.ceil(longSide / (1280.0 / shortLongSideRatio));
            imgSize = new int[]{shortSide / multiple, longSide / multiple};
            desWidth = imgSize[0];
            desHeight = imgSize[1];
            desSize = (long) (imgSize[0] * imgSize[1] / (1280.0 * (1280.0 / shortLongSideRatio)) * 500);
            if (desSize < 100) {
                desSize = 100;
            }
        }

        desPath = FileUtils.getRandomImagePath();
        // Past the first branch the sizes are {short, long}; a landscape photo takes them as width
        // and height the other way round.
        int desWidths = w < h ? Math.min(desWidth, desHeight) : Math.max(desWidth, desHeight);
        int desHeights = w < h ? Math.max(desWidth, desHeight) : Math.min(desWidth, desHeight);
        return compress(srcPath, desPath, desWidths, desHeights, angle, desSize, imgQuality);
    }


    /**
     * Runs the steps in the order they need: decode at reduced size, turn the decoded pixels by
     * the EXIF angle so the result is upright, then encode and write within desSize KB.
     */
    private static File compress(String srcPath, String desPath, int desWidth, int desHeight, int angle, long desSize, int imgQuality) {
        Bitmap bitmap = compress(srcPath, desWidth, desHeight);
        bitmap = rotatingImage(angle, bitmap);
        return saveImage(desPath, bitmap, desSize, imgQuality);
    }


    /**
     * 尺寸压缩
     *
     * @param srcPath 原始文件路径
     * @return 处理后文件
     */
    public static File compress2(String srcPath, int imgQuality) {
        if (!checkFile(srcPath)) {
            return null;
        }
        // These caps limit the short side to 1280 for images up to 16:9 and the long side to 720
        // for longer ones.
        final int normalWidth = 720;
        final int normalHeight = 1280;

        int desWidth, desHeight;
        long desSize;
        File file = new File(srcPath);
        srcPath = file.getAbsolutePath();
        // This default size, a fifth of the file in KB, is kept only in the two ratio <= 0.5625
        // branches. The others set it explicitly.
        desSize = file.length() / 1024 / 5;

        int angle = CompresssUtils.getImageSpinAngle(srcPath);
        int[] imgSize = CompresssUtils.getImageSize(srcPath);
        // Portrait and square images are handled here; landscape ones go to the else branch with
        // the roles of width and height swapped. The second side is scaled with integer arithmetic
        // to keep the aspect ratio.
        if (imgSize[0] <= imgSize[1]) {
            double shortLongSideRatio = (double) imgSize[0] / imgSize[1];
            if (shortLongSideRatio <= 1.0 && shortLongSideRatio > 0.5625) {
                // Example: 3000x4000 gives width 1280 and height 1280*4000/3000 = 1706 after
                // truncation, with a fixed 60 KB budget.
                desWidth = imgSize[0] > normalHeight ? normalHeight : imgSize[0];
                desHeight = desWidth * imgSize[1] / imgSize[0];
                desSize = 60;
            } else if (shortLongSideRatio <= 0.5625) {
                // Example: 1080x2400 (ratio 0.45) gives height 720 and width 720*1080/2400 = 324,
                // keeping the default budget.
                desHeight = imgSize[1] > normalWidth ? normalWidth : imgSize[1];
                desWidth = desHeight * imgSize[0] / imgSize[1];
            } else {
                // Reached only when the ratio fails both tests, as when it is NaN.
                desWidth = 0;
                desHeight = 0;
                desSize = 0;
            }
        } else {
            double shortLongSideRatio = (double) imgSize[1] / imgSize[0];
            if (shortLongSideRatio <= 1.0 && shortLongSideRatio > 0.5625) {
                desHeight = imgSize[1] > normalHeight ? normalHeight : imgSize[1];
                desWidth = desHeight * imgSize[0] / imgSize[1];
                desSize = 60;
            } else if (shortLongSideRatio <= 0.5625) {
                desWidth = imgSize[0] > normalWidth ? normalWidth : imgSize[0];
                desHeight = desWidth * imgSize[1] / imgSize[0];
            } else {
                desWidth = 0;
                desHeight = 0;
                desSize = 0;
            }
        }
        String desPath = FileUtils.getRandomImagePath();
        return CompresssUtils.compress(srcPath, desPath, desWidth, desHeight, angle, desSize, imgQuality);
    }

    /**
     * 获取图像尺寸
     *
     * @param srcPath 图片路径
     * @return [宽, 高]
     */
    public static int[] getImageSize(String srcPath) {
        // Only the header is decoded, so no pixel memory is allocated. The size is the stored one,
        // before any EXIF rotation.
        int[] ret = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(srcPath, options);
        ret[0] = options.outWidth;
        ret[1] = options.outHeight;
        return ret;
    }

    /**
     * 获取图片旋转角度
     *
     * @param srcPath 图片路径
     * @return 角度
     */
    private static int getImageSpinAngle(String srcPath) {
        // Only the three pure rotation tags map to an angle. Normal, flipped or missing
        // orientation, and any IOException while reading, all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param degree 旋转角度
     * @param bitmap 原始图像
     * @return 旋转后的图像
     */
    private static Bitmap rotatingImage(int degree, Bitmap bitmap) {
        // For 90 or 270 degrees the result's width and height are swapped relative to the decoded
        // bitmap; filtering is turned on for the resampling.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存图像
     *
     * @param desPath    图像路径
     * @param bitmap     目标图像
     * @param imgMaxSize 图片最大允许大小
     * @return 处理后文件
     */
    private static File saveImage(String desPath, Bitmap bitmap, long imgMaxSize, int imgQuality) {
        File file;
        // The parent directory is the text before the last slash and is created if needed; if it
        // can't be made, null is returned.
        String dir = desPath.substring(0, desPath.lastIndexOf("/"));
        file = new File(dir);
        if (file.exists() || file.mkdirs()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 6 while the JPEG exceeds imgMaxSize KB and
            // quality is still above imgQuality. With imgQuality 70 it tries 100, 94, 88, 82, 76,
            // 70 and stops. With 71 it also ends at 70, so the last quality tried can be up to 5
            // below imgQuality.
            int opts = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, opts, baos);
            while (baos.toByteArray().length / 1024 > imgMaxSize) {
                if (opts > imgQuality) {
                    baos.reset();
                    opts = opts - 6;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, opts, baos);
                } else {
                    break;
                }
            }
            // A write failure is logged and gives null, as a missing source does.
            try (FileOutputStream fos = new FileOutputStream(desPath)) {
                // The bytes of the last attempt are written even if they are still over the
                // budget.
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            file = new File(desPath);
            LogUtils.e("压缩后图片路径：" + desPath);
            LogUtils.e("压缩后图片大小：" + AppUtils.byteToMB(file.length()));
            return file;
        } else {
            return null;
        }
    }
}
