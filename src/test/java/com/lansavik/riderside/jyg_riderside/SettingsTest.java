/*
 * Drives the settings screen and the change-phone screen through Robolectric, with the server from
 * Backend.server(). open() taps a view, checks which activity the tap started and builds that
 * activity from the same Intent. settings() logs in first and then reaches SetActivity from
 * MainActivity. Answers to a tap are not asserted straight away: the tests poll with
 * Backend.waitFor until the expected toast or text shows up. askCode and confirm split the phone
 * change into its two taps, so each test can check the toast that follows each tap.
 */
package com.lansavik.riderside.jyg_riderside;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.ChangePhoneActivity;
import com.lansavik.riderside.jyg_riderside.activity.LoginActivity;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.MineActivity;
import com.lansavik.riderside.jyg_riderside.activity.SetActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (clean cache, logout) and changing the bound phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Read only through codeFor, to get the code last sent to a number so a test can type the
     * right one.
     */
    private final RiderServer server = Backend.server();

    /** Taps the view with that id and opens the screen it started. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // getNextStartedActivity gives null when the tap started nothing, and the next line then
        // fails with a NullPointerException rather than an assertion message.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The activity is built from the very Intent that was started, so its extras reach
        // onCreate; setup() runs it through create, start and resume to a visible state.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static SetActivity settings() throws Exception {
        // The login comes before MainActivity is built, and the cleaning test later expects this
        // number to still be the stored login.
        Backend.login(Backend.VERIFIED);
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.tv_activity_main_setting, SetActivity.class);
    }

    private static void waitForToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void cleanDeletesCachedFilesKeepingTheLoginThenLogoutRemovesIt() throws Exception {
        SetActivity set = settings();
        // One file goes in a subfolder of the internal cache and one in the external cache, so the
        // test shows that cleaning removes nested folders and both caches.
        File nested = new File(set.getCacheDir(), "luban/a.jpg");
        nested.getParentFile().mkdirs();
        new FileOutputStream(nested).close();
        File external = new File(set.getExternalCacheDir(), "b.jpg");
        new FileOutputStream(external).close();
        set.findViewById(R.id.tv_qingli).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // The parent folder itself must be gone, not only the file inside it.
        assertFalse(nested.getParentFile().exists() || external.exists());
        // Cleaning the cache must leave the stored login in place; only the logout button below
        // clears it.
        assertEquals(Backend.VERIFIED, MyApplication.getLogin().getPhone());

        // Logout must start LoginActivity, clear the login held by MyApplication and finish the
        // settings screen.
        open(set, R.id.bt_tuichu, LoginActivity.class);
        assertNull(MyApplication.getLogin());
        assertTrue(set.isFinishing());
    }

    private static ChangePhoneActivity askCode(String number, String toast) throws Exception {
        final ChangePhoneActivity change = open(Robolectric.buildActivity(MineActivity.class).setup().get(),
                R.id.tv_mobile, ChangePhoneActivity.class);
        // Waits until the old-number view shows the logged-in phone, so the new number is typed
        // into a screen that has loaded.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.getLogin().getPhone().equals(
                        ((TextView) change.findViewById(R.id.tv_change_phone_old)).getText().toString());
            }
        });
        ((EditText) change.findViewById(R.id.et_change_phone_new)).setText(number);
        // Asks for a code for the typed number; the toast given to askCode is the outcome the
        // caller expects, success or refusal.
        change.findViewById(R.id.tv_change_phone_code).performClick();
        waitForToast(toast);
        return change;
    }

    private static void confirm(ChangePhoneActivity change, String code, String toast) throws Exception {
        ((EditText) change.findViewById(R.id.et_change_phone_code)).setText(code);
        // Submits the typed code for the number entered in askCode and waits for the expected
        // toast.
        change.findViewById(R.id.bt_change_phone).performClick();
        waitForToast(toast);
    }

    @Test
    public void newNumberBoundWithItsCodeAndTheNextLoginUsesIt() throws Exception {
        // Keeps the rider id so the last line can show that the new number leads back to this same
        // rider.
        String rid = Backend.login(Backend.HEALTH_PENDING).getRiderid();
        String number = "13912345678";
        ChangePhoneActivity change = askCode(number, "验证码已发送");
        // server.codeFor returns the code last sent to the new number, so this is the right code
        // for it.
        confirm(change, server.codeFor(number), "修改成功");
        assertTrue(change.isFinishing());
        assertEquals(number, MyApplication.getLogin().getPhone());
        // A fresh login with the new number must give the same rider id, so the number was moved
        // to the existing rider and no second rider was made.
        assertEquals(rid, Backend.login(number).getRiderid());
    }

    @Test
    public void malformedNumberAndWrongCodeChangeNothing() throws Exception {
        Backend.login(Backend.VERIFIED);
        // An 11-digit number starting with 12 is refused with the format toast, and the code
        // button stays enabled so the rider can try again.
        assertTrue(askCode("12345678901", "请输入正确的手机号码").findViewById(R.id.tv_change_phone_code).isEnabled());
        ChangePhoneActivity change = askCode("13912340000", "验证码已发送");
        // Picks a code that is sure to differ from the real one: 0000, unless the real code
        // happens to be 0000, in which case 1111.
        confirm(change, "0000".equals(server.codeFor("13912340000")) ? "1111" : "0000", "验证码错误");
        Backend.settle();
        // After a wrong code the screen stays open and the login keeps the old number.
        assertFalse(change.isFinishing());
        assertEquals(Backend.VERIFIED, MyApplication.getLogin().getPhone());
    }
}
