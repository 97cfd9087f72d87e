/*
 * Settings screen with cache clearing, an about page, a version check and logout. The cache size
 * label is filled on create and again after each clear. The logout row appears only when a
 * non-zero user id is stored under the same key LoginActivity writes. The version check posts
 * message 1048832: handleBackgroundMessage runs UpdateVersionTask with the installed version code,
 * and when a version comes back it goes to handleUiMessage, which shows an update dialog.
 */
package ks.cos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseNavigationActivity;
import com.rallerel.frame.dialog.UpdateTipDialog;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.FileUtils;
import com.rallerel.frame.utils.PreferenceUtils;

import ks.cos.entity.VersionEntity;
import ks.cos.request.UpdateVersionTask;

public class SettingActity extends BaseNavigationActivity {

    @BindView(R.id.vLogout)
    View vLogout;
    @BindView(R.id.tvCache)
    TextView tvCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        ButterKnife.bind(this);

        setTitle("设置");

        tvCache.setText(FileUtils.getCacheFileSize(this));

        // 0 is the default when no id is stored, so a user who never logged in, or who logged out,
        // keeps the row hidden.
        if (PreferenceUtils.getInt(this, "id", 0) != 0) {
            vLogout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.vAbout, R.id.vVersion, R.id.vCache})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vCache:
                FileUtils.cleanCacheFile(this);
                // The size is read again after cleaning, so the label shows what is left.
                tvCache.setText(FileUtils.getCacheFileSize(this));
                showToast("缓存已清除");
                break;
            case R.id.vVersion:
                sendBackgroundMessage(1048832);
                break;
            case R.id.vAbout:
                Intent intent = new Intent(this, SimpleWebActivity.class);
                intent.putExtra("url", "http://news.example/carinfo/mobile/news/aboutus");
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                UpdateVersionTask updateTask = new UpdateVersionTask(AppUtils.getVersionCode(this));
                if (updateTask.request()) {
                    // A completed request that failed or returned no version shows the up-to-date
                    // toast; a request that did not complete shows nothing.
                    if (updateTask.success && updateTask.version != null) {
                        sendUiMessage(1048832, updateTask.version);
                    } else {
                        showToast("已经是最新版本了");
                    }
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                VersionEntity entity = (VersionEntity) msg.obj;
                // updateType 2 makes the dialog a forced update; any other value gives an optional
                // one.
                boolean isForceUpdate = entity.updateType == 2;
                UpdateTipDialog updateTipDialog = new UpdateTipDialog(this,
                        entity.updateDesc, entity.updateUrl, R.mipmap.ic_launcher, Gravity.LEFT, isForceUpdate);
                updateTipDialog.show();
                break;
        }
    }

    public void logout(View v) {
        // Sets the id back to 0 and clears the phone, undoing what LoginActivity stored, so the
        // next opening of this screen hides logout again.
        PreferenceUtils.setInt(this, "id", 0);
        PreferenceUtils.setString(this, "phone", null);
        finish();
    }
}
