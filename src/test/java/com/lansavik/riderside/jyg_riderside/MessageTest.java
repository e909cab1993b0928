/*
 * Drives the notification center, the announcement list and one message's detail page, reading row
 * text straight from RecyclerView view holders. cell reads one TextView of a bound row, and shows
 * polls it through Backend.waitFor until it starts with the expected text, so the assertions run
 * only after the asynchronous answer has been bound; MyTaskTest reuses both helpers. next builds
 * the activity the previous screen last started, so each call must follow the click that launched
 * it. Both tests log in through Backend.login first.
 */
package com.lansavik.riderside.jyg_riderside;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.LoginActivity;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.MessageActivity;
import com.lansavik.riderside.jyg_riderside.activity.MessageDetailActivity;
import com.lansavik.riderside.jyg_riderside.activity.NotificationCenterActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices, the announcement list (pull and push refresh), a message's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /** The text of view id in that row, "" before a layout pass. */
    static String cell(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition also gives null for a row that is not laid out, so a
        // row off the visible area reads as empty too, not as an error.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Waits until it shows text starting so (answered and bound). */
    static void shows(final RecyclerView list, final int row, final int id, final String start) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // startsWith rather than equals lets callers match just the start of a long notice
                // title; an empty start would pass at once, before anything is bound.
                return cell(list, row, id).startsWith(start);
            }
        });
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the queued intent from the shadow, so one click can feed
        // only one next; setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void noticesAnnouncementsAndOneMessagesPage() throws Exception {
        Backend.login(Backend.VERIFIED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_activity_main_right).performClick();
        NotificationCenterActivity center = next(main, NotificationCenterActivity.class);
        RecyclerView notices = (RecyclerView) center.findViewById(R.id.rv_notification);
        // Waiting on row 1 makes sure the list answer has been bound before the count and the
        // other rows are read.
        shows(notices, 1, R.id.item_renwu_name, "近期阴雨天气较多");
        assertEquals(4, notices.getAdapter().getItemCount());
        assertEquals("活动公告", cell(notices, 0, R.id.item_renwu_status));
        // The time is checked by shape only: two digits, a dash, two digits, a space, then hours
        // and minutes, so the data's exact timestamps don't matter.
        assertTrue(cell(notices, 3, R.id.item_renwu_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // Row 0, the notice whose status was checked above, opens MessageActivity.
        notices.findViewHolderForAdapterPosition(0).itemView.performClick();
        MessageActivity messages = next(center, MessageActivity.class);
        final RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_message);
        shows(list, 2, R.id.item_renwu_name, "日式拉面");
        assertEquals(4, list.getAdapter().getItemCount()); // three and the footer
        assertEquals("系统消息", cell(list, 2, R.id.item_renwu_status));

        // a push, then a pull, each reload the list: the row blanked here is bound again
        for (int pull = 0; pull < 2; pull++) {
            ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_renwu_name)).setText("");
            if (pull == 0) {
                // setPackage limits the broadcast to this app; the JPush message-received action
                // is what triggers the reload here.
                messages.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(messages.getPackageName()));
            } else {
                messages.onRefresh(); // what the swipe layout calls
                // Robolectric's paused main looper does not move time by itself, so two seconds
                // are advanced to run work the refresh posts with a delay.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
            // Row 0 was blanked just before, so seeing the shop name again proves it was bound
            // anew and not left over from the earlier load.
            shows(list, 0, R.id.item_renwu_name, "老王面馆");
        }

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        final WebView web = (WebView) next(messages, MessageDetailActivity.class).findViewById(R.id.wb_message_detail);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail screen is judged only by the URL its WebView was last asked to load:
                // row 2's message maps to pages/message3.html under Contants.PIC_URL.
                return (Contants.PIC_URL + "pages/message3.html").equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    @Test
    public void aBadTokenLeadsToLogin() throws Exception {
        Login login = Backend.login(Backend.VERIFIED);
        // Same rider id but a token the login never issued, so the message screen's first request
        // is rejected.
        MyApplication.saveLogin(new Login(login.getRiderid(), "stale"));
        final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishing is the sign the rejection was handled; the shadows then
                // still hold the latest toast and the LoginActivity intent.
                return messages.isFinishing();
            }
        });
        assertEquals("token验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }
}
