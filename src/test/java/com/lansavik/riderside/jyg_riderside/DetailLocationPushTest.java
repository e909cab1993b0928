/*
 * Drives the order detail screen, the app's location handling and push receipt against the local
 * RiderServer and Robolectric shadows. Each test logs a seeded rider in through Backend, builds
 * activities and then idles the main looper with Backend.waitFor or settle until the server's
 * answer shows. In the first test the order matters: the location service is started and settled
 * before any location exists, then Backend.fix sets one, and only then does MainActivity get its
 * permission result. Geocoder lookups go through Backend.CityGeocoder, which returns the city last
 * passed to Backend.fix.
 */
package com.lansavik.riderside.jyg_riderside;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.MessageActivity;
import com.lansavik.riderside.jyg_riderside.activity.OrderDetailActivity;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.receiver.LocalBroadcastManager;
import com.lansavik.riderside.jyg_riderside.service.LocationService;
import com.lansavik.riderside.jyg_riderside.utils.Contants;
import com.lansavik.riderside.jyg_riderside.utils.GoodsUtils;
import com.lansavik.riderside.jyg_riderside.utils.SoundHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** An order's detail; the location fix (app, lists' zb, detail map) and the push receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Backend.CityGeocoder.class)
public class DetailLocationPushTest {

    /** The texts a view shows, in order. */
    private static String screen(View v) {
        // A non-empty TextView adds its text and a space. Other views add nothing unless they are
        // ViewGroups, whose children are read depth first in child order.
        if (v instanceof TextView) return ((TextView) v).length() > 0 ? ((TextView) v).getText() + " " : "";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += screen(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /**
     * Idles the looper through Backend.waitFor until the view's text contains the string, failing
     * after about ten seconds.
     */
    private static void until(final View v, final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen(v).contains(text);
            }
        });
    }

    @Test
    public void riderAtTheShopOpensHisTakenOrderCallsBothSidesAndPicksItUp() throws Exception {
        Login login = Backend.login(Backend.VERIFIED);
        // setOpen(1) is saved back through MyApplication.saveLogin before any screen is built.
        login.setOpen(1);
        MyApplication.saveLogin(login);
        // Takes order 20001 for this rider directly at the server, as a second client would, so it
        // is in the rider's taken list.
        Backend.post(Contants.ORDER_TAKE_OVER, "rid", login.getRiderid(), "token", login.getToken(), "orderid", "20001");
        LocationService service = Backend.startLocationService();
        Backend.settle(); // its first try, not yet allowed
        Backend.fix(30.266, 120.1415, "杭州市"); // at the shop of 老王面馆
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers a granted result (0) for coarse location under request code 10086, as the
        // system would after the app's prompt.
        main.onRequestPermissionsResult(10086, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        Backend.settle();
        // getLaLo puts longitude first, while Backend.fix took latitude first.
        assertEquals("120.1415,30.266 杭州市", MyApplication.getLaLo() + " " + MyApplication.city);
        assertFalse(((LocationService.LocationBinder) service.onBind(null)).isFailed());

        // A second MainActivity is built once the location is known. Its second pager page holds
        // the taken-orders list.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup taken = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vp_activity_main)).getChildAt(1)
                .findViewById(R.id.rv_item_vp_fragment_main); // 待取货
        // The shop shows 0m because the location set above is the shop's own position.
        until(taken, "老王面馆 0m");
        taken.getChildAt(0).performClick();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View page = detail.findViewById(android.R.id.content);
        until(page, "YD880101");
        assertEquals("订单详情 时间 15分钟 配送费 ￥6.50 商家 老王面馆 0m 顾客 西湖区教工路18号3幢502 676m 备注 请尽快送达 "
                + "订单编号 YD880101 商品信息 牛肉面 ×1 卤蛋 ×2 确认取货 ", screen(page));
        // An empty goods string gives an empty list rather than an error.
        assertEquals(0, GoodsUtils.getGoodsList("").size()); // an order with no goods
        BaiduMap map = ((MapView) detail.findViewById(R.id.mv_activity_order_detail)).getMap();
        // The map is centred on MyApplication.rider. Its first overlay is the shop marker, at the
        // longitude used by Backend.fix.
        assertEquals(MyApplication.rider, map.getTarget());
        assertEquals(120.1415, ((MarkerOptions) map.getOverlays().get(0)).getPosition().longitude, 0); // the shop
        Backend.fix(30.27, 120.15, "杭州市"); // taken by the next scan
        // Five seconds of looper time let the detail screen's next scan pick up the new position,
        // which then shows in the map's location data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("30.27,120.15", map.getMyLocationData().latitude + "," + map.getMyLocationData().longitude);

        // With CALL_PHONE granted, each contact icon starts an intent with that side's tel:
        // number.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.iv_activity_order_detail_shop_contact).performClick();
        assertEquals("tel:13957101000", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.iv_activity_order_detail_user_contact).performClick();
        assertEquals("tel:13757102000", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.btn_activity_order_detail_bottom).performClick();
        // Confirming pickup finishes the activity once the server answers, and only then is the
        // toast checked.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("取货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedRiderGetsAnInertPage() throws Exception {
        // NEW_RIDER opens a detail directly. The page toasts, and neither the bottom button nor
        // the user contact has a click listener, so both performClick calls return false.
        Backend.login(Backend.NEW_RIDER);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), OrderDetailActivity.class).putExtra("type", 0).putExtra("orderid", "20002")).setup().get();
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.btn_activity_order_detail_bottom).performClick()
                || detail.findViewById(R.id.iv_activity_order_detail_user_contact).performClick());
    }

    @Test
    public void pushSoundsReachesMainInFrontAndReloadsTheOpenMessages() throws Exception {
        Backend.login(Backend.VERIFIED);
        Context app = RuntimeEnvironment.getApplication();
        final StringBuilder toMain = new StringBuilder();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toMain.append(intent.getStringExtra(MainActivity.KEY_MESSAGE));
            }
        }, new IntentFilter(MainActivity.MESSAGE_RECEIVED_ACTION));
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新订单");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(push);
        Backend.settle();
        main.pause();

        Robolectric.buildActivity(MessageActivity.class).setup();
        // The latest dialog after building MessageActivity is taken as its loading dialog, and
        // each wait ends when it is hidden.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Callable<Boolean> loaded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        };
        Backend.waitFor(loaded);
        app.sendBroadcast(push);
        Backend.waitFor(loaded);
        // The dialog being shown twice means the second push made the messages load again.
        assertEquals(2, Collections.frequency(ShadowDialog.getShownDialogs(), loading)); // asked the stand-in again
        assertEquals("新订单", toMain.toString());
        // Reads SoundHelper's private soundPool field to count plays of R.raw.task: two, one per
        // push.
        assertEquals(2, shadowOf(ReflectionHelpers.<SoundPool>getField(SoundHelper.get(), "soundPool")).getResourcePlaybacks(R.raw.task).size());
    }
}
