/*
 * Drives LoginActivity's SMS-code login against the RiderServer. A phone number is typed and a
 * code requested, then the code the server issued is read back with codeFor, the agreement is
 * ticked and login is pressed. On success the test checks the saved Login, the JPush alias and
 * tags, and that MainActivity started and shows the rider's name. Refusals leave nothing saved and
 * keep the page open.
 */
package com.lansavik.riderside.jyg_riderside;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.LoginActivity;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import server.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Obtained through Backend.server on the port of Contants.PIC_URL, so codeFor sees the codes
     * the app requested.
     */
    private final RiderServer server = Backend.server();

    /**
     * Types the phone, taps send and waits for the sent-code toast, so a code has been issued
     * before the caller reads it.
     */
    private LoginActivity askCode(final String phone) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.tv_login_confirm_number).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return login;
    }

    private static void typeCodeAndLogin(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.et_login_yanzhengma)).setText(code);
        ((CheckBox) login.findViewById(R.id.rb_xieyi)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void codeCheckedLoginSavedAndHomeShowsTheRider() throws Exception {
        final LoginActivity login = askCode(Backend.VERIFIED);
        // The send button stays disabled once a code has been sent.
        assertFalse(login.findViewById(R.id.tv_login_confirm_number).isEnabled());
        typeCodeAndLogin(login, server.codeFor(Backend.VERIFIED));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        Login saved = MyApplication.getLogin();
        assertEquals(Backend.VERIFIED, saved.getPhone());
        assertEquals("1001", saved.getRiderid());
        // The JPush alias is the rider id, and the tags contain 1.
        assertEquals("1001", JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("1"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The home screen is built from the intent LoginActivity started, and the test waits until
        // the rider's name is filled in.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "骑手小王".equals(((TextView) main.findViewById(R.id.tv_activity_main_user_name)).getText().toString());
            }
        });
    }

    @Test
    public void wrongCodeMalformedNumberAndUntickedAgreementLogNobodyIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.et_login_phone);
        phone.setText("1380000");
        login.findViewById(R.id.tv_login_confirm_number).performClick();
        // Fewer than 11 digits gets the length toast. An 11-digit number whose second digit is 2
        // fails the format check, and no code is issued for it.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("12345678901");
        login.findViewById(R.id.tv_login_confirm_number).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.codeFor("12345678901"));

        login = askCode(Backend.NEW_RIDER);
        String code = server.codeFor(Backend.NEW_RIDER);
        ((EditText) login.findViewById(R.id.et_login_yanzhengma)).setText(code);
        // With the agreement unticked, performClick returns false, so no click listener ran.
        assertFalse(login.findViewById(R.id.bt_login).performClick());

        // Picks a code sure to differ from the issued one: 1111 when that is 0000, otherwise 0000.
        typeCodeAndLogin(login, code.equals("0000") ? "1111" : "0000");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Extra looper turns let any late answer arrive before checking that nothing was saved.
        Backend.settle();
        assertNull(MyApplication.getLogin());
        assertFalse(login.isFinishing());
    }
}
