/*
 * Receives JPush broadcasts and branches on the intent action, logging all extras for every
 * action. A registration broadcast also saves the device registration ID in preferences under
 * "registrationid". An opened notification has its JSON extra parsed to start a web page activity.
 * The other actions do nothing beyond logging.
 */
package ks.cos.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;

import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.ui.activity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushService extends BroadcastReceiver {

	/**
	 * Writes each key and value of the bundle to the error log.
	 */
	private void logExtras(Bundle bundle) {
		LogUtils.e("------------->showData");
		for (String key : bundle.keySet()) {

			LogUtils.e(key + " = " + bundle.get(key));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.e("------------->onReceive");
		Bundle extras = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			logExtras(extras);
			String registrationID = extras
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.e("极光推送设备号：" + registrationID);
			PreferenceUtils.setString(context, "registrationid", registrationID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			logExtras(extras);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			logExtras(extras);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			logExtras(extras);
			// The notification's custom fields arrive as one JSON string under this key.
			String extra = extras.getString("cn.jpush.android.EXTRA");
			LogUtils.e("extra=" + extra);

			try {
				// All four fields are required: malformed JSON or a missing key throws
				// JSONException, which is only printed, so no page opens.
				JSONObject jo = new JSONObject(extra);
				String url = jo.getString("url");
				int pushType = jo.getInt("pushType");
				String newTitle = jo.getString("newTitle");
				int bizId = jo.getInt("bizId");
				// pushType 1 opens the simple page with URL and title only. Any other type opens
				// WebActivity, which also gets bizId, a fixed logo URL, and newsType 1 when
				// pushType is 2, else 2 (pushType 3 gives newsType 2).
				if (pushType == 1) {
					Intent pageIntent = new Intent(context, SimpleWebActivity.class);
					pageIntent.putExtra("url", url);
					// NEW_TASK is required because a receiver's context is not an activity.
					pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					pageIntent.putExtra("title", newTitle);
					context.startActivity(pageIntent);
				} else {
					Intent pageIntent = new Intent(context, WebActivity.class);
					pageIntent.putExtra("url", url);
					pageIntent.putExtra("id", bizId);
					pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					pageIntent.putExtra("title", newTitle);
					pageIntent.putExtra("picurl",
							"http://static.example/carinfo/static/h5/images/logo.png");
					pageIntent.putExtra("newsType", pushType == 2 ? 1 : 2);
					context.startActivity(pageIntent);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			logExtras(extras);
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			logExtras(extras);
		} else {
			logExtras(extras);
		}
	}
}
