/*
 * Login screen that uses a phone number and an SMS code. getCode and login check the phone field,
 * then post message codes 1048832 and 1048833, which handleBackgroundMessage handles. The first
 * code requests an SMS through SendCodeTask. The second runs LoginTask and, on success, stores the
 * user id and phone in preferences and finishes. sendMessage runs the countdown on the code
 * button: it starts when a code is requested and resets when the server reports failure, so the
 * user can ask again.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseNavigationActivity;
import com.rallerel.frame.builder.SendMessage;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.RegexUtils;

import ks.cos.request.LoginTask;
import ks.cos.request.SendCodeTask;

public class LoginActivity extends BaseNavigationActivity {
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.code)
    Button code;

    /**
     * Countdown helper bound to the code button and the phone field; it is built in onCreate and
     * stays null until then.
     */
    private SendMessage sendMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        setTitle("用户登录");
        ButterKnife.bind(this);

        sendMessage = SendMessage.newInstant().setClickView(code).setInputView(phone).setTipText("获取验证码").setTime(60);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {

            case 1048832:
                // The phone field is read again here instead of being carried in the message, so
                // whatever the field holds now is what gets sent.
                SendCodeTask sendCodeTask = new SendCodeTask(getValue(phone));
                // If request() returns false, nothing is shown and the countdown keeps running;
                // only a completed request with success false shows the server msg and resets the
                // countdown.
                if (sendCodeTask.request()) {
                    if (sendCodeTask.success) {
                        showToast("手机验证码已发送成功，请注意查收");
                    } else {
                        showToast(sendCodeTask.msg);
                        sendMessage.reset();
                    }

                }
                break;
            case 1048833:
                // dismiss runs after the branch, so the loading indicator closes whether the login
                // succeeded, failed or never completed.
                showLoading("正在登录");
                LoginTask loginTask = new LoginTask(getValue(phone), getValue(etCode));
                if (loginTask.request()) {
                    if (loginTask.success) {
                        // A stored non-zero id is what SettingActity checks to show its logout
                        // row.
                        PreferenceUtils.setInt(this, "id", loginTask.userId);
                        PreferenceUtils.setString(this, "phone", getValue(phone));
                        finish();
                    } else {
                        showToast(loginTask.msg);
                    }
                }
                dismiss();
                break;
        }
    }


    public void getCode(View view) {
        String phoneNo = getValue(phone);
        // Checks run in order: empty first, then format via RegexUtils.checkMobile; only a number
        // that passes both posts the request and starts the countdown.
        if (TextUtils.isEmpty(phoneNo)) {
            showToast("请输入手机号");
        } else if (!RegexUtils.checkMobile(phoneNo)) {
            showToast("请输入正确的手机号码");
        } else {
            sendBackgroundMessage(1048832);
//          开启读秒
            sendMessage.start();
        }
    }

    public void login(View view) {
        String phoneNo = getValue(phone);
        if (TextUtils.isEmpty(phoneNo)) {
            showToast("请输入手机号");
        } else if (!RegexUtils.checkMobile(phoneNo)) {
            showToast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(getValue(etCode))) {
            showToast("请输入验证码");
        } else {
            sendBackgroundMessage(1048833);
        }

    }
}
