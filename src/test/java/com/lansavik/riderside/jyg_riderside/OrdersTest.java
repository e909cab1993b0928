/*
 * Drives the home screen's three order tabs: going to work, paging through the first tab,
 * reloading by pull and by reselecting a tab, moving an order through take-over, pick-up and
 * delivery, and going off work. home logs in and builds MainActivity, atWork also presses the work
 * button and waits for a first page of ten, and list, select, tap and waitRows find a tab's
 * fragment by the tag the pager gives it. waitRows counts the footer, so n orders means n + 1
 * adapter items. OrderRowsTest reuses these static helpers and consumes orders this class counts
 * on.
 */
package com.lansavik.riderside.jyg_riderside;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.JianKangZhengActivity;
import com.lansavik.riderside.jyg_riderside.activity.LoginActivity;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.RenZhengActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.fragement.MainViewPager;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Going to work and off work, the three order tabs, an order moved through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Backend.CityGeocoder.class)
public class OrdersTest {
    /**
     * FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so adding a tab
     * index finds that tab's fragment.
     */
    private static final String TAB = "android:switcher:" + R.id.vp_activity_main + ":";

    /** The rider logged in, on the home screen once its tabs have the verification state. */
    private static MainActivity home(String mobile) throws Exception {
        Backend.login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        return main;
    }

    private static View tab(MainActivity main, int i) {
        // getView is null until the pager has created that page, which is why the tests select a
        // tab before reading it.
        return main.getSupportFragmentManager().findFragmentByTag(TAB + i).getView();
    }

    static RecyclerView list(MainActivity main, int i) {
        return (RecyclerView) tab(main, i).findViewById(R.id.rv_item_vp_fragment_main);
    }

    /**
     * Clicks the i-th child of the tab strip, which moves the pager to that tab.
     */
    static void select(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.vi_activity_main)).getChildAt(i).performClick();
    }

    static void tap(MainActivity main, int i, int row) {
        // The same button takes the order in tab 0, picks it up in tab 1 and confirms delivery in
        // tab 2, as the toasts checked below show.
        list(main, i).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_item_rv_main_confirm).performClick();
    }

    /** Waits until the tab lists n orders (and the footer). */
    static void waitRows(final MainActivity main, final int i, final int n) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(main, i).getAdapter().getItemCount() == n + 1;
            }
        });
    }

    static MainActivity atWork(String mobile) throws Exception {
        MainActivity main = home(mobile);
        // The first button starts work; tab 0 then fills with a page of ten orders.
        main.findViewById(R.id.btn_activity_main_btn1).performClick();
        waitRows(main, 0, 10);
        return main;
    }

    @Test
    public void pagesLoadUntilAShortOnePullOrTabSelectRestartAndARejectedTokenLogsOut() throws Exception {
        MainActivity main = atWork(Backend.VERIFIED);
        final RecyclerView list = list(main, 0);
        // Scrolling far past the end asks for the next page; more than eleven items means page 2
        // arrived.
        list.scrollBy(0, 100000);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 11;
            }
        });
        // all is the order count without the footer: for example 12 if page 2 held two orders.
        int all = list.getAdapter().getItemCount() - 1;
        list.scrollBy(0, -100000);
        // Scrolling back up and down again reaches the end once more; because page 2 was short, no
        // page 3 is requested.
        list.scrollBy(0, 100000);
        Backend.settle();
        // page 2 was short: scrolling to the end again adds nothing
        assertEquals(all + 1, list.getAdapter().getItemCount());

        // a pull ends in a view animation, which Robolectric does not play, that calls the listener
        ((MainViewPager) main.getSupportFragmentManager().findFragmentByTag(TAB + 0)).onRefresh();
        // Two seconds of looper time let the reload posted by onRefresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitRows(main, 0, 10);
        list.scrollBy(0, 100000);
        // One more scroll brings the count back to all, so the reload restarted paging from page
        // 1.
        waitRows(main, 0, all);
        select(main, 1);
        // Leaving tab 0 and selecting it again also reloads just the first page.
        select(main, 0);
        waitRows(main, 0, 10);

        // a second client takes and delivers the last orders until ten wait: the empty page 2 keeps them
        Login login = MyApplication.getLogin();
        // Removes all - 10 orders from the highest id down, leaving exactly ten waiting: with all
        // = 12 that is 20012 and then 20011.
        for (int n = 0; n < all - 10; n++) {
            for (String step : new String[]{Contants.ORDER_TAKE_OVER, Contants.ORDER_PICK, Contants.ORDER_CONFIRM}) {
                Backend.post(step, "rid", login.getRiderid(), "token", login.getToken(), "orderid", String.valueOf(20012 - n));
            }
        }
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        Backend.settle();
        // Page 2 now comes back empty, and the list keeps its ten orders plus the footer, 11
        // items.
        assertEquals(11, list.getAdapter().getItemCount());

        // An unknown token with open set to 1 looks like a rider at work, so selecting tab 1 sends
        // a request that gets rejected.
        Login stale = new Login(MyApplication.getLogin().getRiderid(), "expired");
        stale.setOpen(1);
        MyApplication.saveLogin(stale);
        select(main, 1);
        Backend.settle();
        // The rejection cleared the saved login.
        assertNull(MyApplication.getLogin());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.btn_activity_main_btn1).performClick(); // 刷新列表 now asks for a login
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void atWorkAnOrderGoesThroughTheThreeStagesAndOffWorkWaitsUntilItIsDelivered() throws Exception {
        // The location is fixed before the location service starts, so the distance columns below
        // have a known origin: 1.6km to the shop and 984m to the customer.
        Backend.fix(30.2741, 120.1551, "杭州");
        Backend.startLocationService();
        MainActivity main = atWork(Backend.VERIFIED);
        // open 1 is the saved at-work state, and the work button's label changes with it.
        assertEquals(1, MyApplication.getLogin().getOpen());
        TextView work = (TextView) main.findViewById(R.id.btn_activity_main_btn1);
        assertEquals("刷新列表", work.getText().toString());
        // getChildAt(0) is the first laid-out row, which here is adapter row 0.
        View row = list(main, 0).getChildAt(0);
        String shown = "";
        for (int id : new int[]{R.id.tv_item_rv_main_price, R.id.tv_item_rv_main_time, R.id.tv_item_rv_main_shop_name,
                R.id.tv_item_rv_main_shop_address, R.id.tv_item_rv_main_shop_distance,
                R.id.tv_item_rv_main_user_address, R.id.tv_item_rv_main_user_distance}) {
            // Each of the seven columns is followed by a space, hence the trailing space in the
            // expected string.
            shown += ((TextView) row.findViewById(id)).getText() + " ";
        }
        assertEquals("￥6.50 25分钟到达 老王面馆 西湖区文三路138号 1.6km 西湖区教工路18号3幢502 984m ", shown);

        View offWork = main.findViewById(R.id.btn_activity_main_center);
        String[] done = {"接单成功", "取货成功", "送货完成"};
        // Each pass moves one order one stage: tab 0 drops from ten to nine, tabs 1 and 2 go from
        // one to zero, and going off work is refused until the last stage leaves nothing open.
        for (int i = 0; i < 3; i++) {
            select(main, i);
            waitRows(main, i, i == 0 ? 10 : 1);
            tap(main, i, 0);
            waitRows(main, i, i == 0 ? 9 : 0);
            assertEquals(done[i], ShadowToast.getTextOfLatestToast());
            offWork.performClick();
            Backend.settle();
            assertEquals(i < 2 ? "您还有订单没处理完，请处理完后再收工" : "收工", ShadowToast.getTextOfLatestToast());
        }
        // Going off work stored open 0 in the saved login and put the start label back on the
        // button.
        assertEquals(0, MyApplication.getLogin().getOpen());
        assertEquals("开工", work.getText().toString());
        for (int i = 0; i < 3; i++) {
            select(main, i);
            // Off work, every tab shows its not-open panel and hides its list.
            assertEquals(View.VISIBLE, tab(main, i).findViewById(R.id.ll_item_vp_no_open).getVisibility());
            assertEquals(View.GONE, list(main, i).getVisibility());
        }
    }

    @Test
    public void unverifiedRiderCannotWorkAndAnUnapprovedHealthCertificatePromptsForIt() throws Exception {
        MainActivity main = home(Backend.NEW_RIDER);
        // An unverified rider's tab 0 shows the verification panel instead of orders.
        assertEquals(View.VISIBLE, tab(main, 0).findViewById(R.id.ll_item_vp_no_renzheng).getVisibility());
        main.findViewById(R.id.btn_activity_main_btn1).performClick();
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        // The refused start leaves open at 0.
        assertEquals(0, MyApplication.getLogin().getOpen());
        tab(main, 0).findViewById(R.id.tv_renzheng).performClick();
        assertEquals(RenZhengActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A pending health certificate still lets the rider start work, but tapping an order
        // raises the dialog tagged OrderJiangKang.
        main = atWork(Backend.HEALTH_PENDING);
        for (int i = 1; i >= 0; i--) { // 取消 (right) closes the prompt, 确认 (left) opens the upload
            tap(main, 0, 0);
            Backend.settle();
            // The button row is the second child of the dialog's root view; i counts down, so the
            // closing button is tried first and the upload screen is the last activity started.
            ViewGroup pop = (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("OrderJiangKang").getView()).getChildAt(0);
            Button button = (Button) ((ViewGroup) pop.getChildAt(1)).getChildAt(i);
            assertEquals(i == 0 ? "确认" : "取消", button.getText().toString());
            button.performClick();
            Backend.settle();
            // Both buttons dismiss the dialog.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("OrderJiangKang"));
        }
        assertEquals(JianKangZhengActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
