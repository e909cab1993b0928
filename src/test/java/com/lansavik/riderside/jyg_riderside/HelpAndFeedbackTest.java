/*
 * Walks from the logged-in home screen into the help center, rules page, phone call, complaint
 * form and feedback form. Each step is checked by the toasts shown and by the records the
 * RiderServer keeps. Helpers open each next activity from the intent the previous one started, so
 * the chain follows the app's own navigation. The feedback tests write PNG files to external
 * storage, tick them in the image picker's grid and hand its result back to the feedback screen.
 * NATIVE graphics mode lets those bitmaps be compressed and decoded.
 */
package com.lansavik.riderside.jyg_riderside;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.*;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Help center and feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpAndFeedbackTest {

    /**
     * Pops the next started intent, fails unless it targets cls, then builds and resumes that
     * activity with it.
     */
    private static Activity open(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Logged in at home: the screen that view opens. */
    private static Activity home(int view, Class<? extends Activity> cls) throws Exception {
        Backend.login(Backend.VERIFIED);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(view).performClick();
        Activity next = open(main, cls);
        shadowOf(next).clearNextStartedActivities(); // the home screen's permission request
        return next;
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The toast record is reset first, so an equal earlier toast cannot end the wait.
     */
    private static void submit(View button, final String toast) throws Exception {
        ShadowToast.reset();
        button.performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void rulesPageCallAndComplaintToEachTarget() throws Exception {
        Activity help = home(R.id.tv_activity_main_help_center, HelpCenterActivity.class);
        help.findViewById(R.id.tv_activity_help_center_rule_explain).performClick();
        final WebView web = (WebView) open(help, GuiZeActivity.class).findViewById(R.id.wb_help_center);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the end of the URL is compared, so the server's host and port do not
                // matter.
                return String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/pages/rules.html");
            }
        });

        help.findViewById(R.id.tv_activity_help_contact_customer).performClick();
        // Without CALL_PHONE the app only toasts and starts nothing. After granting, the same
        // click starts ACTION_CALL.
        assertEquals("请检查打电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.tv_activity_help_contact_customer).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13800000000", call.getAction() + " " + call.getDataString());

        // Each pass clicks the jyg row and then the row under test. The records show the jyg row
        // as target 2 with the staff-name hint and the shop row as target 1 with the shop-name
        // hint.
        for (int row : new int[]{R.id.rl_activity_complain_jyg, R.id.rl_activity_complain_shop}) {
            help.findViewById(R.id.tv_activity_help_center_complain).performClick();
            Activity form = open(help, ComplainActivity.class);
            form.findViewById(R.id.rl_activity_complain_jyg).performClick();
            form.findViewById(row).performClick();
            // The submit action is the toolbar's third child.
            View submit = ((ViewGroup) form.findViewById(R.id.tb_activity_complain)).getChildAt(2); // 提交
            // A blank form is refused before any field is filled.
            submit(submit, "提交信息不能为空");
            TextView name = (TextView) form.findViewById(R.id.et_activity_complain_shop_name);
            name.setText(name.getHint()); // the record tells which hint was up
            set(form, R.id.et_activity_complain_shop_phone, "13900000000");
            set(form, R.id.et_activity_complain_shop_reason, "态度差");
            submit(submit, "提交成功");
            assertTrue(form.isFinishing());
        }
        // The server's complaint records, in the order listed, carry rider 1001 and each submitted
        // form.
        assertEquals("[{rid=1001, target=2, name=请输入工作人员名称（必填）, phone=13900000000, content=态度差}, "
                + "{rid=1001, target=1, name=请输入商家名称（必填）, phone=13900000000, content=态度差}]",
                Backend.server().records("complaint").toString());
    }

    /** Pictures on the device's storage; home → profile → 意见反馈. */
    private static Activity feedback(String... pictures) throws Exception {
        for (String name : pictures) {
            // Each name becomes a 40x30 PNG in external storage, where the picker lists it by file
            // name.
            OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        Activity mine = home(R.id.rl_activity_main_user_info, MineActivity.class);
        mine.findViewById(R.id.tv_yijian).performClick();
        return open(mine, FeedBackActivity.class);
    }

    /** A view in a row of the picture grid, laid out so rows are bound; row -1 is the last. */
    private static View cell(Activity feedback, int row, int id) {
        RecyclerView grid = (RecyclerView) feedback.findViewById(R.id.rv_activity_feedback);
        // Measuring 1000 px wide with unspecified height, then laying out, binds every row.
        // Without this the RecyclerView has no children to look in.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        // A negative row counts back from the end, so -1 is the last child.
        return grid.getChildAt(row < 0 ? grid.getChildCount() + row : row).findViewById(id);
    }

    /** The add slot, these files ticked in the picker, 完成, its answer back. */
    private static void pick(Activity feedback, String... names) {
        cell(feedback, -1, R.id.iv_item_activity_feedback).performClick();
        Intent request = shadowOf(feedback).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, request).setup().get();
        View root = picker.getWindow().getDecorView();
        ArrayList<View> taps = new ArrayList<>();
        for (String text : names) {
            // Collects views whose text contains each name, then 完成 last, and clicks them in that
            // order.
            root.findViewsWithText(taps, text, View.FIND_VIEWS_WITH_TEXT);
        }
        root.findViewsWithText(taps, "完成", View.FIND_VIEWS_WITH_TEXT);
        for (View view : taps) {
            view.performClick();
        }
        // Hands the picker's result code and intent to the feedback screen as its activity result.
        shadowOf(feedback).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void send(Activity feedback, String content, String phone, String toast) throws Exception {
        set(feedback, R.id.et_activity_feedback_content, content);
        set(feedback, R.id.et_activity_feedback_phone, phone);
        submit(feedback.findViewById(R.id.btn_activity_feedback_commit), toast);
    }

    @Test
    public void feedbackWithPicturesUpToFourOneRemoved() throws Exception {
        Activity feedback = feedback("a1.png", "a2.png", "a3.png", "a4.png", "a5.png");
        pick(feedback, "a1.png", "a2.png");
        pick(feedback, "a3.png", "a4.png", "a5.png"); // two slots left: the third tick is refused
        // With four pictures, the last cell is a picture showing its delete icon, so there is no
        // add slot.
        assertEquals(View.VISIBLE, cell(feedback, -1, R.id.iv_item_activity_delete).getVisibility()); // no add slot
        // Removing the second picture brings the add slot back as the last cell.
        cell(feedback, 1, R.id.iv_item_activity_delete).performClick();
        assertEquals(View.GONE, cell(feedback, -1, R.id.iv_item_activity_delete).getVisibility()); // add slot
        send(feedback, "接单页卡顿", "13912345678", "感谢您的真诚意见，我们将谨慎处理");
        assertTrue(feedback.isFinishing());
        // files=3 counts the pictures left after the removal.
        assertEquals("[{rid=1001, phone=13912345678, content=接单页卡顿, files=3}]",
                Backend.server().records("feedback").toString());
    }

    @Test
    public void emptyContentAndMalformedPhoneRefused() throws Exception {
        Activity feedback = feedback("c1.png");
        // Empty content is refused, and so is a seven-digit phone.
        send(feedback, "", "13912345678", "反馈信息不能为空");
        send(feedback, "无图", "1391234", "请输入正确手机号码");
        pick(feedback, "c1.png");
        send(feedback, "有图", "23912345678", "请输入正确手机号码"); // checked once compressed
        // After the refused send, the loading dialog is hidden and the page stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Backend.settle();
        assertFalse(feedback.isFinishing());
        // With no saved login, the send ends in the token toast and the dialog is hidden.
        MyApplication.saveLogin(null); // as a status 5 elsewhere leaves it
        send(feedback, "无图", "", "token验证失败，请重新登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
