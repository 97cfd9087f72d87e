/*
 * Drives LoginActivity's SMS-code login against TestBackend. open builds the screen and takes the
 * login button as the last child of the layout's root view, so it relies on that button staying
 * last. The first test reads the code the backend issued for the number through
 * TestBackend.smsCode. It sends a wrong code first and then the right one. The second test checks
 * that a malformed number gets no code.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.frame.utils.PreferenceUtils;

import ks.cos.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;
    private View loginButton;

    @Before
    public void open() throws Exception {
        TestBackend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the layout's last view, the "登录" button (android:onClick="login")
        ViewGroup content = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The button has no id to look up, so its place in the layout is used.
        loginButton = content.getChildAt(content.getChildCount() - 1);
    }

    private void toastIs(String text) throws Exception {
        // Waits until the latest toast has exactly this text.
        TestBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serversSmsCodeLogsInAfterAWrongCodeIsRefused() throws Exception {
        login.phone.setText(PHONE);
        login.code.performClick();
        // the 60 s countdown locks the button and the number
        assertFalse(login.code.isEnabled());
        assertFalse(login.phone.isEnabled());
        assertEquals("获取验证码(60s)", login.code.getText().toString());
        toastIs("手机验证码已发送成功，请注意查收");
        String code = TestBackend.smsCode(PHONE);

        // The wrong code is whichever of 000000 and 111111 differs from the issued one, so the
        // refusal cannot come from a lucky match.
        login.etCode.setText("000000".equals(code) ? "111111" : "000000");
        loginButton.performClick();
        toastIs("验证码错误");
        assertFalse(login.isFinishing());
        // An id of 0, the fallback passed here, means no user was stored after the refusal.
        assertEquals(0, PreferenceUtils.getInt(app, "id", 0));

        login.etCode.setText(code);
        loginButton.performClick();
        // Finishing marks success; only after it are the stored id and phone checked.
        TestBackend.idleUntil(login::isFinishing);
        assertNotEquals(0, PreferenceUtils.getInt(app, "id", 0));
        assertEquals(PHONE, PreferenceUtils.getString(app, "phone"));
    }

    @Test
    public void wrongNumberIsRefusedWithoutARequest() {
        login.phone.setText("12800138000");
        login.code.performClick();
        // One idle is enough because no request is made: the toast comes straight from the local
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.code.isEnabled());
        // A null code shows the backend never got a request for this number.
        assertNull(TestBackend.smsCode("12800138000"));
    }
}
