/*
 * Static helpers for the app and the system: formatting, pinyin initials, cache paths, package and
 * process info, window and keyboard flags, and intents to open settings, install, launch, pick,
 * capture, crop and share. The only shared state is one Random. The photo helpers come as Activity
 * and support Fragment pairs built on one private intent factory, so the result is delivered to
 * whichever caller started it.
 */
package com.rallerel.frame.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.soundcloud.android.crop.Crop;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 应用、系统相关的常用方法
 */
public class AppUtils {

    /**
     * One instance shared by every getRandom call.
     */
    private static final Random random = new Random();

    /**
     * 字节数转为MB，保留两位小数，如 1572864 得到 "1.50MB"
     */
    public static String byteToMB(long size) {
        // The default locale decides the decimal mark, so some locales show a comma.
        return String.format(Locale.getDefault(), "%.2fMB", size / 1024f / 1024f);
    }

    public static String getApplicationName(Context context) {
        // Loads the label resource through the package manager, so it follows the current
        // language.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 取首字的拼音首字母（小写），按整词读音取（如 "长春" 为 "changchun"），与 PinyinComparator 的排序一致；
     * 英文字母原样转为小写，其他字符与空串返回 "#"
     */
    public static String getFirstLetter(String text, HanyuPinyinOutputFormat format) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        char c = text.charAt(0);
        // Only ASCII letters take this path; full-width letters go on to the pinyin lookup.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toLowerCase();
        }
        try {
            // Characters without a reading are kept as they are, so a first character that is
            // still c had none.
            String pinyin = PinyinHelper.toHanYuPinyinString(text, format, "", true);
            // An empty result also falls through to "#".
            if (!TextUtils.isEmpty(pinyin) && pinyin.charAt(0) != c) {
                // Lower-cased in case the caller's format asks for upper case.
                return pinyin.substring(0, 1).toLowerCase();
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return "#";
    }

    /**
     * 系统版本名，如 "7.1.1"
     */
    public static String getSystemRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统API版本
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 下载文件的默认保存路径：缓存目录/file/url的MD5，保留url中文件的扩展名
     */
    public static String getMd5CachePath(String url) {
        // The last path segment excludes any query, so "b.tar.gz" gives ".gz", and a name starting
        // with its only dot, like ".cfg", gets no suffix.
        String name = Uri.parse(url).getLastPathSegment();
        String suffix = "";
        if (name != null && name.lastIndexOf('.') > 0) {
            suffix = name.substring(name.lastIndexOf('.'));
        }
        // The hash covers the whole url, so urls that differ only in their query map to different
        // files.
        return FileUtils.getFileCachePath() + "/file" + File.separator + MD5Utils.MD5Encode(url) + suffix;
    }

    /**
     * 将字符串中的 \\uXXXX 转为对应的字符，便于日志阅读
     */
    public static String unicodeToUtf8(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是合法的转义，原样保留
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * 0（含）到 max（不含）之间的随机数
     */
    public static int getRandom(int max) {
        // max must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(max);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimen by name; 0 means the lookup failed, and then the
        // height is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 signals that the app's own package was not found.
            return 0;
        }
    }

    /**
     * 应用是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the entry whose process name equals the package name counts, so other processes of
        // the app are ignored; a null list means false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Activity 的内容根布局（android.R.id.content）
     */
    public static View getActivityRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the decor view so there is always a window token to pass.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示或隐藏底部虚拟按键，隐藏时为沉浸式全屏
     */
    public static void setVertualKeyboardStatus(Activity activity, boolean isShow) {
        View decorView = activity.getWindow().getDecorView();
        if (isShow) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Sticky immersive mode: a swipe shows the bars for a while, then they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 打开本应用的系统设置页，用户可在此开启权限
     */
    public static void goPrivilegePage(Context context) {
        // The "package:" uri selects this app's details screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an Activity, because starting without a task would fail
        // there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installAPK(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 以新任务启动某个应用的入口页
     */
    public static void openAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Clearing the task restarts the target app from its launch screen instead of resuming
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 裁剪图片：有返回的Uri（图库）时裁剪它，否则裁剪 path 处的文件（拍照），结果都写到 path
     */
    public static void goCrop(Activity activity, Intent data, String path, boolean asSquare, int requestCode) {
        // Crop delivers its result to onActivityResult with requestCode.
        getCrop(data, path, asSquare).start(activity, requestCode);
    }

    public static void goCrop(Fragment fragment, Intent data, String path, boolean asSquare, int requestCode) {
        getCrop(data, path, asSquare).start(fragment.getActivity(), fragment, requestCode);
    }

    private static Crop getCrop(Intent data, String path, boolean asSquare) {
        Uri output = Uri.fromFile(new File(path));
        // The camera writes to path and may return no data uri, so path is then both the source
        // and the output.
        Uri source = data != null && data.getData() != null ? data.getData() : output;
        Crop crop = Crop.of(source, output);
        return asSquare ? crop.asSquare() : crop;
    }

    /**
     * 从图库选择图片
     */
    public static void pickPhoto(Activity activity, int requestCode) {
        activity.startActivityForResult(getPickIntent(), requestCode);
    }

    public static void pickPhoto(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getPickIntent(), requestCode);
    }

    private static Intent getPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Sets the data and the image type together for pickers that filter by type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 拍照，照片保存到 path
     */
    public static void takePhoto(Activity activity, int requestCode, String path) {
        activity.startActivityForResult(getTakePhotoIntent(path), requestCode);
    }

    public static void takePhoto(Fragment fragment, int requestCode, String path) {
        fragment.startActivityForResult(getTakePhotoIntent(path), requestCode);
    }

    private static Intent getTakePhotoIntent(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to path instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        return intent;
    }

    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startShare(context, intent);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startShare(context, intent);
    }

    private static void startShare(Context context, Intent intent) {
        // The new-task flag is added only when the context is not an Activity.
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
