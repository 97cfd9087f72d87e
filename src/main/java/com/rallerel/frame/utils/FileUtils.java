/*
 * Chooses and remembers a cache root, writes text files and images into it, turns content Uris
 * into file paths, and measures or empties the cache. initFileCachePath sets the shared static
 * fileCachePath and must run before the image, size and clean helpers; until then getCacheDirs
 * leaves the root out. Size and clean walk the same directories from getCacheDirs, and both skip
 * the db folder under the root. Errors are printed and swallowed, so failures show up as null
 * returns or missing files.
 */
package com.rallerel.frame.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 文件缓存目录及文件操作
 */
public class FileUtils {

    /**
     * 缓存根目录，由 initFileCachePath 设置，其下有 db、log、file、image 等子目录
     */
    private static String fileCachePath;

    /**
     * 有外部存储时在其根目录下，否则在应用私有目录下，建立名为 fileName 的缓存目录
     */
    public static void initFileCachePath(Context context, String fileName) {
        // External storage is used only when its state is mounted; otherwise the app's internal
        // files directory is the root.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, fileName);
        // 外部存储不可写（如未授权）时改用应用私有目录
        if (!dir.exists() && !dir.mkdirs()) {
            dir = new File(context.getFilesDir(), fileName);
            dir.mkdirs();
        }
        // An existing directory is reused as is; only a failed creation triggers the fallback,
        // whose own mkdirs result is not checked.
        fileCachePath = dir.getAbsolutePath();
    }

    public static String getFileCachePath() {
        return fileCachePath;
    }

    /**
     * 写入文本文件，父目录不存在时先创建，已有的文件被覆盖
     */
    public static void createNewFile(String path, String content) {
        File file = new File(path);
        // mkdirs returns false when the folder already exists, which is harmless here;
        // FileOutputStream then truncates any existing file.
        file.getParentFile().mkdirs();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(os);
        }
    }

    /**
     * 缓存目录/image 下一个新的图片路径，目录会被创建
     */
    public static String getRandomImagePath() {
        File dir = new File(fileCachePath, "image");
        dir.mkdirs();
        // A random UUID name makes each call return a different path; the file itself is not
        // created here.
        return new File(dir, UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
    }

    /**
     * 图库等返回的Uri转为文件路径；取不到路径（如文档类Uri）时复制为缓存目录下的图片
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The DATA column can be missing, null or point at an unreadable path for document
                // or cloud Uris; only a path that exists on disk is returned, otherwise the code
                // falls through to copying.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String path = getRandomImagePath();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = resolver.openInputStream(uri);
            os = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null stream from the resolver, makes the whole call return
            // null.
            return null;
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * 缓存大小（应用缓存目录与缓存根目录，不含数据库），如 "1.50MB"
     */
    public static String getCacheFileSize(Context context) {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getSize(dir);
        }
        return AppUtils.byteToMB(size);
    }

    /**
     * 清除 getCacheFileSize 计入的文件，数据库保留
     */
    public static void cleanCacheFile(Context context) {
        for (File dir : getCacheDirs(context)) {
            delete(dir);
        }
    }

    private static File[] getCacheDirs(Context context) {
        // Entries may be null when there is no external cache dir or the root is not set yet;
        // getSize and delete both ignore null.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                fileCachePath == null ? null : new File(fileCachePath)};
    }

    private static boolean isDbDir(File file) {
        // File.equals compares paths, so only the db folder directly under the root matches, not
        // deeper folders with the same name.
        return fileCachePath != null && file.equals(new File(fileCachePath, "db"));
    }

    private static long getSize(File file) {
        if (file == null || !file.exists() || isDbDir(file)) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // An unreadable directory gives null children and counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void delete(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (isDbDir(child)) {
                    continue;
                }
                // Subfolders are emptied first because File.delete removes only empty directories.
                if (child.isDirectory()) {
                    delete(child);
                }
                child.delete();
            }
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
