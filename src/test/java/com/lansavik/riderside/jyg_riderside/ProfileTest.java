/*
 * Walks the Mine screen reached from the home drawer header: changing the nickname in its dialog,
 * choosing an avatar through the image picker, logging out, and sending ID or health certificate
 * photos that then show as under review or approved. openMine and open build each screen from the
 * intent its caller started and wait until loaded data replaces the initial text. pick writes a
 * real image file, drives ImageGridActivity and feeds its result back with receiveResult, and
 * waitShown waits for Glide to swap out the placeholder. Native graphics mode is what lets
 * Bitmap.compress write real image bytes.
 */
package com.lansavik.riderside.jyg_riderside;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.MineActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the drawer header's Mine: nickname, avatar, logout, ID, health certificate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /** Home → drawer header → MineActivity, profile loaded. */
    private static MineActivity openMine(String mobile) throws Exception {
        Backend.login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_activity_main_user_info).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // tv_name shows 昵称 until the profile has been bound.
        waitText(mine, R.id.tv_name, "昵称");
        return mine;
    }

    /** Mine → that entry, once the stand-in's state is in. */
    private static Activity open(String mobile, int entry) throws Exception {
        Activity mine = openMine(mobile);
        mine.findViewById(entry).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The entry decides which screen starts, so the class is read from the intent rather than
        // passed in.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity screen = Robolectric.buildActivity(cls, next).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ready once the submit button shows any status other than 提交, or, on a screen
                // still waiting for photos, once the front photo view has its click listener.
                return !"提交".equals(text(screen, R.id.bt_renzheng)) || screen.findViewById(R.id.iv_idcard_zheng).hasOnClickListeners();
            }
        });
        return screen;
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Until that view's text is no longer old. */
    private static void waitText(final Activity screen, final int view, final String old) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(text(screen, view));
            }
        });
    }

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws when no view holds the text, so a missing row or button fails right here.
        return found.get(0);
    }

    /** A real picture on the device's storage; tap the view, tick it (none if null) in the picker, 完成. */
    private static void pick(Activity screen, int view, String fileName) throws Exception {
        if (fileName != null) {
            // A .jpg name is saved as JPEG and any other name as PNG, so head.gif holds PNG bytes
            // under a .gif name; the name also lets the picker row be found below.
            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + fileName);
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888)
                    .compress(fileName.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        }
        screen.findViewById(view).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, request).setup().get();
        View root = picker.getWindow().getDecorView();
        if (fileName != null) {
            find(root, fileName).performClick();
        }
        find(root, "完成").performClick();
        // The picker's result code and intent are handed back to the screen as the system would
        // pass them to onActivityResult.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Until Glide has put a picture in (placeholders are plain BitmapDrawables). */
    private static void waitShown(Activity screen, int view) throws Exception {
        final ImageView image = (ImageView) screen.findViewById(view);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null drawable or a BitmapDrawable both mean nothing has loaded yet.
                return image.getDrawable() != null && !(image.getDrawable() instanceof BitmapDrawable);
            }
        });
    }

    private static void editName(MineActivity mine, String text, String button) throws Exception {
        mine.findViewById(R.id.tv_name).performClick();
        Backend.settle();
        // The name dialog is a fragment tagged Name.
        View dialog = mine.getSupportFragmentManager().findFragmentByTag("Name").getView();
        ((EditText) dialog.getFocusables(View.FOCUS_DOWN).get(0)).setText(text); // the dialog's input field
        find(dialog, button).performClick();
        Backend.settle();
        // Either button closes the dialog.
        assertNull(mine.getSupportFragmentManager().findFragmentByTag("Name"));
    }

    private static void submit(final Activity screen) throws Exception {
        screen.findViewById(R.id.bt_renzheng).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen closing is the sign that the upload answer came back.
                return screen.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameChangedThroughTheDialogCancelOnlyCloses() throws Exception {
        MineActivity mine = openMine(Backend.VERIFIED);
        String before = text(mine, R.id.tv_name);
        editName(mine, "别的名字", "取消");
        // Cancel leaves the name unchanged.
        assertEquals(before, text(mine, R.id.tv_name));

        editName(mine, "飞毛腿", "确定");
        // Waits for the old name to go, then checks it is the one entered.
        waitText(mine, R.id.tv_name, before);
        assertEquals("飞毛腿", text(mine, R.id.tv_name));
    }

    @Test
    public void avatarPickedCompressedAndUploadedOtherTypesRefused() throws Exception {
        MineActivity mine = openMine(Backend.VERIFIED);
        Drawable before = ((ImageView) mine.findViewById(R.id.iv_head)).getDrawable();
        // Finishing the picker with nothing ticked leaves the screen open with the very same
        // drawable object.
        pick(mine, R.id.iv_head, null);
        Backend.settle();
        assertFalse(mine.isFinishing());
        assertSame(before, ((ImageView) mine.findViewById(R.id.iv_head)).getDrawable());

        pick(mine, R.id.iv_head, "head.gif");
        Backend.settle();
        // The .gif name is refused, whatever the bytes inside it.
        assertEquals("文件格式不支持", ShadowToast.getTextOfLatestToast());

        pick(mine, R.id.iv_head, "head.png");
        waitShown(mine, R.id.iv_head);
        // The PNG is accepted: the avatar shows the loaded picture and the change is confirmed.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheLoginAndCloses() throws Exception {
        MineActivity mine = openMine(Backend.VERIFIED);
        mine.findViewById(R.id.bt_login_out).performClick();
        // Logout clears the saved login at once, with no server round trip awaited.
        assertNull(MyApplication.getLogin());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void bothIdSidesUploadedThenUnderReviewVerifiedShown() throws Exception {
        Activity id = open(Backend.NEW_RIDER, R.id.tv_renzheng);
        pick(id, R.id.iv_idcard_zheng, "id_front.jpg");
        waitShown(id, R.id.iv_idcard_zheng);
        id.findViewById(R.id.bt_renzheng).performClick();
        // Sending only the front side is refused.
        assertEquals("请选择完整证件照片", ShadowToast.getTextOfLatestToast());
        pick(id, R.id.iv_idcard_fan, "id_back.png");
        waitShown(id, R.id.iv_idcard_fan);
        submit(id);

        // Reopening as the same rider shows the under-review state, with the uploaded back side
        // loaded.
        id = open(Backend.NEW_RIDER, R.id.tv_renzheng);
        assertEquals("审核中", text(id, R.id.bt_renzheng));
        waitShown(id, R.id.iv_idcard_fan);
        // A verified rider's ID screen shows the approved state.
        Activity approved = open(Backend.VERIFIED, R.id.tv_renzheng);
        assertEquals("已认证", text(approved, R.id.bt_renzheng));
        waitShown(approved, R.id.iv_idcard_fan);
    }

    @Test
    public void healthCertificateUploadedThenUnderReviewApprovedShown() throws Exception {
        Activity health = open(Backend.HEALTH_PENDING, R.id.tv_jiankang);
        // The health screen reuses the ID screen's front photo and submit button ids, so the same
        // helpers drive it.
        pick(health, R.id.iv_idcard_zheng, "health.jpg");
        waitShown(health, R.id.iv_idcard_zheng);
        submit(health);

        health = open(Backend.HEALTH_PENDING, R.id.tv_jiankang);
        // Reopened after sending, the health screen shows under review with the photo loaded.
        assertEquals("审核中", text(health, R.id.bt_renzheng));
        waitShown(health, R.id.iv_idcard_zheng);
        Activity approved = open(Backend.VERIFIED, R.id.tv_jiankang);
        assertEquals("已认证", text(approved, R.id.bt_renzheng));
        waitShown(approved, R.id.iv_idcard_zheng);
    }
}
