/*
 * On each connectivity broadcast, the receiver classifies the active network as WIFI, MOBILE or
 * NONE. It fills a NetworkEntity, adding link speed and SSID for Wi-Fi, and posts it on the
 * default EventBus. The last state name is kept in preferences under last_network_state, so
 * repeated broadcasts with an unchanged state post nothing.
 */
package com.rallerel.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.rallerel.frame.entity.NetworkEntity;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络状态
 */
public class WifiStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			final ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkEntity entity = new NetworkEntity();

			// A null active network means no connection and maps to NONE.
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					entity.state = NetworkEntity.State.WIFI;
					
					// 获取wifi网络相关信息
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wInfo = wifiManager.getConnectionInfo();
					if (wInfo != null) {
						int speed = wInfo.getLinkSpeed();
						// The link speed gets a unit suffix, so 72 becomes "72Mbps".
						entity.wifiLinkSpeed = speed + "Mbps";
						entity.wifiName = wInfo.getSSID();
					}
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					entity.state = NetworkEntity.State.MOBILE;

				} else {
					// Any network type other than Wi-Fi or mobile is reported as NONE.
					entity.state = NetworkEntity.State.NONE;
				}
			} else {
				entity.state = NetworkEntity.State.NONE;
			}
			
			String lastState = PreferenceUtils.getString(context, "last_network_state");
			//防止状态未变化时多次发送
			if(TextUtils.isEmpty(lastState) || !entity.state.name().equals(lastState)){
				LogUtils.e("切换网络连接，当前状态："+entity.state.name());
				// 向整个系统发出一个Post
				EventBus.getDefault().post(entity);
			}
			
			// The state is saved on every broadcast, whether or not it was posted.
			PreferenceUtils.setString(context, "last_network_state", entity.state.name());
		}
	}
}
