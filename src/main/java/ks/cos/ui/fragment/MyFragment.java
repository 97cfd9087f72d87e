/*
 * Shows the user page: a masked phone number or a login prompt, re-read on every onResume, plus
 * click handling for the login, winning record and settings entries. Login state is a nonzero
 * stored "id" preference.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseFragment;
import com.rallerel.frame.utils.PreferenceUtils;

import ks.cos.ui.activity.LoginActivity;
import ks.cos.ui.activity.SettingActity;
import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.util.AppConfig;

public class MyFragment extends BaseFragment {

	@BindView(R.id.ivPoint)
	ImageView ivPoint;
	@BindView(R.id.tvPhone)
	TextView tvPhone;

	private boolean isLoggedIn() {
		return PreferenceUtils.getInt(activity, "id", 0) != 0;
	}

	// shows the stored phone number with its middle digits hidden
	private String getMaskedPhone() {
		String phone = PreferenceUtils.getString(activity, "phone");
		// For an 11-character value such as "12345678901" this keeps the first three and last four
		// characters, giving "123****8901"; an empty or missing value gives "".
		return TextUtils.isEmpty(phone) ? "" : phone.substring(0, 3) + "****" + phone.substring(7, 11);
	}

	@OnClick({R.id.vWinningRecord, R.id.vSetting, R.id.vLogin})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.vLogin:
			if (!isLoggedIn()) {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.vWinningRecord: {
			String myRecordUrl = AppConfig.getInviteUrl();
			if (myRecordUrl == null) {
				startActivity(LoginActivity.class);
			} else {
				Intent intent = new Intent(activity, SimpleWebActivity.class);
				intent.putExtra("url", myRecordUrl);
				intent.putExtra("title", "我的中奖记录");
				startActivity(intent);
			}
		}
		break;
		case R.id.vSetting:
			startActivity(SettingActity.class);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflate(R.layout.frag_my);
			ButterKnife.bind(this, rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment comes back, for example after LoginActivity closes, so the
		// label follows the current preference values.
		if (isLoggedIn()) {
			tvPhone.setText(getMaskedPhone());
		} else {
			tvPhone.setText("点击登录");
		}
	}
}
