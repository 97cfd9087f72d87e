/*
 * Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface), whose push service no
 * registry serves: init gives the app a registration id the way the service does, as an
 * ACTION_REGISTRATION_ID broadcast to the app's own package; the rest records the state. No push
 * server is reached, so the other actions arrive only when something sends them.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    private static boolean debugMode;
    /** The activity in front, as onResume/onPause report it; null when none is. */
    private static String resumedActivity;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The id is made once per installation and kept, as the service keeps it. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString("registrationId", id).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        app.sendBroadcast(intent);
    }

    public static void onResume(Activity activity) {
        resumedActivity = activity.getClass().getName();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getName().equals(resumedActivity)) resumedActivity = null;
    }
}
