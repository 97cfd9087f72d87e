/*
 * Builds, configures and posts Android notifications through static helpers. getBuilder creates a
 * NotificationCompat builder and fills it from a NotificationEntity through updateBuilder. The
 * setters then add click or delete intents and progress bars, and a notify overload builds and
 * posts the result. Posting goes through one shared NotificationManager that init() fetches lazily
 * from the application context, so notify needs no context argument.
 */
package com.rallerel.frame.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.entity.NotificationEntity;

import java.util.Random;

/**
 * Notification工具类
 */
public class NotificationUtils {

    /**
     * Type codes for getPendingIntent. TYPE_QUEUE adds the target's declared parent stack, and
     * TYPE_FINISH builds a stack holding only the target. TYPE_DEFAULT, or any other value, opens
     * the activity directly.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_QUEUE = 2;
    public static final int TYPE_FINISH = 3;

    private static NotificationManager notificationManager;

    public static NotificationCompat.Builder getBuilder(Context context, NotificationEntity entity) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        updateBuilder(builder, entity);
        return builder;
    }

    /**
     * 使用当前时间戳随机生成
     */
    public static int getNotifyId() {
        // A fresh Random seeded with the clock yields the id, so two calls within the same
        // millisecond return the same id and the second notify replaces the first.
        return new Random(System.currentTimeMillis()).nextInt();
    }

    private static PendingIntent getPendingIntent(Context context, int type,
                                                  Class<?> targetClass, boolean isService) {
        Intent intent = new Intent(context, targetClass);
        // Truncated uptime serves as the request code. Pending intents for the same target made at
        // different moments therefore stay separate, instead of FLAG_UPDATE_CURRENT updating one
        // shared entry.
        int id = (int) SystemClock.uptimeMillis();
        PendingIntent contentIntent;
        // Service intents ignore type and start the service directly.
        if (isService) {
            contentIntent = PendingIntent.getService(context, id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            if (type == TYPE_QUEUE) {
                TaskStackBuilder tStackBuilder = TaskStackBuilder.create(context);
                tStackBuilder.addParentStack(targetClass);
                tStackBuilder.addNextIntent(intent);
                contentIntent = tStackBuilder
                        .getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (type == TYPE_FINISH) {
                TaskStackBuilder tStackBuilder = TaskStackBuilder.create(context);
                tStackBuilder.addNextIntent(intent);
                contentIntent = tStackBuilder
                        .getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(context, id,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return contentIntent;
    }

    public static void hideProgressbar(NotificationCompat.Builder builder) {
        // A max and progress of 0, with indeterminate false, removes the bar.
        builder.setProgress(0, 0, false);
    }

    private static void init() {
        // Every notify overload calls init first, so the field is set before use and the lookup
        // happens only once.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) BaseApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static void notify(int id, Notification notification) {
        init();
        notificationManager.notify(id, notification);
    }

    public static void notify(int id, NotificationCompat.Builder builder) {
        init();
        notificationManager.notify(id, builder.build());
    }

    public static void notify(NotificationCompat.Builder builder) {
        init();
        // The id from getNotifyId is not returned, so this notification cannot later be updated or
        // cancelled by id through this class.
        notificationManager.notify(getNotifyId(), builder.build());
    }

    public static void setClickIntent(Context context, NotificationCompat.Builder builder,
                                      int type, Class<?> targetClass) {
        //默认
        PendingIntent contentIntent = getPendingIntent(context, type, targetClass, false);
        builder.setContentIntent(contentIntent);
    }

    public static void setDeleteIntentActivity(Context context, NotificationCompat.Builder builder,
                                               int type, Class<?> targetClass) {
        PendingIntent deleteIntent = getPendingIntent(context, type, targetClass, false);
        builder.setDeleteIntent(deleteIntent);
    }

    public static void setDeleteIntentService(Context context, NotificationCompat.Builder builder,
                                              Class<?> targetClass) {
        PendingIntent deleteIntent = getPendingIntent(context,
                TYPE_DEFAULT, targetClass, true);
        builder.setDeleteIntent(deleteIntent);
    }

    public static void showDashLineProgressbar(NotificationCompat.Builder builder) {
        // In indeterminate mode, max and progress are ignored.
        builder.setProgress(0, 0, true);
    }

    public static void showProgressbar(NotificationCompat.Builder builder, int progress, int max) {
        // Arguments are reordered to match setProgress(max, progress, indeterminate), so
        // showProgressbar(b, 30, 100) shows 30 of 100.
        builder.setProgress(max, progress, false);
    }

    /**
     * 更新builder
     */
    public static void updateBuilder(NotificationCompat.Builder builder, NotificationEntity entity) {
        // A null builder makes this a no-op, but entity must not be null. Fields left at 0 or
        // empty are skipped, so on a reused builder they keep their earlier values.
        if (builder != null) {
            builder.setContentTitle(entity.title).setContentText(entity.text).setSmallIcon(entity.icon);
            if (entity.num > 0) {
                builder.setNumber(entity.num);
            }
            if (entity.time > 0) {
                builder.setWhen(entity.time);
            }
            builder.setAutoCancel(entity.isClickCancel);
            // canSlideCancel is inverted: an ongoing notification cannot be swiped away.
            builder.setOngoing(!entity.canSlideCancel);
            if (!TextUtils.isEmpty(entity.ticker)) {
                builder.setTicker(entity.ticker);
            }
            if (entity.priority != 0) {
                builder.setPriority(entity.priority);
            }
        }
    }

}
