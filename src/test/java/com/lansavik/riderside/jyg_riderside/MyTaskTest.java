/*
 * Checks the my-task screen opened from the home drawer: orders delivered through Backend.post
 * show up as one group per day, with a nested RecyclerView listing each order, and a rider with no
 * tasks gets a no-data toast. openFromDrawer builds MainActivity, clicks the drawer entry and
 * builds MyTaskActivity from the intent that click started, so it needs Backend.login to run
 * first. Row text is read with MessageTest's cell and shows helpers.
 */
package com.lansavik.riderside.jyg_riderside;

import android.support.v7.widget.RecyclerView;

import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.MyTaskActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static com.lansavik.riderside.jyg_riderside.MessageTest.shows;
import static com.lansavik.riderside.jyg_riderside.MessageTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tasks, grouped by day.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskTest {
    private static RecyclerView openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_activity_main_task).performClick();
        // The task screen is built from the intent the drawer click queued, so it receives
        // whatever extras MainActivity put on it.
        return (RecyclerView) Robolectric.buildActivity(MyTaskActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.rv_activity_my_task);
    }

    @Test
    public void deliveredTasksShowUnderTheirDay() throws Exception {
        Login login = Backend.login(Backend.VERIFIED);
        // Each order goes through take-over, pick-up and confirm in that order, the same three
        // stages the order tabs use, so both are delivered before the screen opens.
        for (String order : new String[]{"20001", "20002"}) { // taken, picked up, delivered
            for (String url : new String[]{Contants.ORDER_TAKE_OVER, Contants.ORDER_PICK, Contants.ORDER_CONFIRM}) {
                Backend.post(url, "rid", login.getRiderid(), "token", login.getToken(), "orderid", order);
            }
        }
        RecyclerView days = openFromDrawer();
        // The day header is awaited as today's date in yyyy-MM-dd, since both deliveries were made
        // during this test.
        shows(days, 0, R.id.tv_item_my_task_first_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Two orders on the same day give a single outer row.
        assertEquals(1, days.getAdapter().getItemCount());
        // The day row holds its own RecyclerView, so order rows are read from that nested list,
        // not from the outer one.
        RecyclerView items = (RecyclerView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_my_task_first);
        shows(items, 0, R.id.tv_item_my_task_second_shop, "鲜果时光"); // newest first
        assertEquals(2, items.getAdapter().getItemCount());
        // Row 0 is order 20002, the later delivery, so its price and customer address are the ones
        // checked.
        assertEquals("￥5.00", cell(items, 0, R.id.tv_activity_item_my_task_second_price));
        assertEquals("上城区清泰街211号1单元301", cell(items, 0, R.id.tv_item_my_task_second_user));
        assertEquals("老王面馆", cell(items, 1, R.id.tv_item_my_task_second_shop));
        // Row 1 is 20001, the first delivered; its status column reads as completed.
        assertEquals("已完成", cell(items, 1, R.id.tv_activity_item_my_task_second_cancel));
    }

    @Test
    public void noTasksSaysNoData() throws Exception {
        Backend.login(Backend.HEALTH_PENDING);
        openFromDrawer();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is polled rather than read once, because the empty answer arrives
                // asynchronously after the screen opens.
                return "暂无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        MyApplication.saveLogin(null); // as a token expiry leaves it: the screen opens empty
        RecyclerView none = (RecyclerView) Robolectric.buildActivity(MyTaskActivity.class).setup().get().findViewById(R.id.rv_activity_my_task);
        // Zero, not one: this list has no footer row when empty, unlike the order tabs counted in
        // OrdersTest.
        assertEquals(0, none.getAdapter().getItemCount());
    }
}
