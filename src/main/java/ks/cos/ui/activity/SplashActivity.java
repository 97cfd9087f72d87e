/*
 * Launch screen that fades in the logo, then the text, then moves on to HomeActivity. onCreate
 * starts an 800 ms logo fade and posts message 1048833 with 600L, which starts the text fade. When
 * the base class calls initComplete, message 1048832 is posted with 2000L to open the home screen,
 * and InitDataTask starts through the background handler, so loading overlaps the wait. The JPush
 * resume and pause calls tell the push library about this screen's lifecycle.
 */
package ks.cos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseSplashActivity;

import ks.cos.request.InitDataTask;

public class SplashActivity extends BaseSplashActivity {

    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.ivText)
    ImageView ivText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        ButterKnife.bind(this);
        ViewPropertyAnimator.animate(ivLogo).alpha(1.0f).setDuration(800);
        sendUiMessage(1048833, 600L);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                InitDataTask initDataTask = new InitDataTask();
                if (initDataTask.request()) {

                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                Intent intent = new Intent(this, HomeActivity.class);
                setIntentNoAnim(intent);
                startActivity(intent);
                break;
            case 1048833:
                ViewPropertyAnimator.animate(ivText).alpha(1.0f).setDuration(800);
                break;
        }
    }

    @Override
    protected void initComplete() {
        // The home-screen message and the background load are posted separately and are not
        // linked, so HomeActivity opens on the 2000L timer whether or not InitDataTask has
        // finished.
        sendUiMessage(1048832, 2000L);
        sendBackgroundMessage(1048832);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
