/*
 * Opens the web pages reached from the login, settings and Mine screens and checks the URL each
 * WebView was asked to load, then opens three plain screens and checks that some view shows their
 * title. Screens are reached through SettingsTest.open, given a starting screen, an entry id and
 * the expected class, or built directly. page builds an address under Contants.PIC_URL's pages
 * folder.
 */
package com.lansavik.riderside.jyg_riderside;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.jyg_riderside.activity.AboutUsActivity;
import com.lansavik.riderside.jyg_riderside.activity.JYGZanActivity;
import com.lansavik.riderside.jyg_riderside.activity.LinXiKeFuActivity;
import com.lansavik.riderside.jyg_riderside.activity.LoginActivity;
import com.lansavik.riderside.jyg_riderside.activity.MineActivity;
import com.lansavik.riderside.jyg_riderside.activity.OrderCompletedActivity;
import com.lansavik.riderside.jyg_riderside.activity.QiShiGuanLiActivity;
import com.lansavik.riderside.jyg_riderside.activity.RuleDescriptionActivity;
import com.lansavik.riderside.jyg_riderside.activity.TiXianShuoMingActivity;
import com.lansavik.riderside.jyg_riderside.activity.UserProtocolActivity;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agreement, about-us and rules pages load their addresses; the plain screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static String page(String name) {
        // page("agreement") gives Contants.PIC_URL followed by pages/agreement.html.
        return Contants.PIC_URL + "pages/" + name + ".html";
    }

    private static void loads(Activity page, final String url) throws Exception {
        // All these screens use the same wb_help_center WebView id, so one lookup serves each of
        // them.
        final WebView web = (WebView) page.findViewById(R.id.wb_help_center);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow records the requested URL without fetching it, so the check rests on
                // the address alone.
                return url.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    @Test
    public void rulesAgreementAndAboutUsLoadTheirPages() throws Exception {
        Backend.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loads(SettingsTest.open(login, R.id.tv_protocol, UserProtocolActivity.class), page("agreement"));
        // About us is compared with Contants.ABOUT_US as a whole, not with a pages/ name.
        loads(SettingsTest.open(SettingsTest.settings(), R.id.tv_guanyu, AboutUsActivity.class), Contants.ABOUT_US);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The rules screen stays open, and both of its entries are opened from it in turn.
        RuleDescriptionActivity rules = SettingsTest.open(mine, R.id.tv_guanli_xize, RuleDescriptionActivity.class);
        loads(SettingsTest.open(rules, R.id.tv_qishi_shuoming, QiShiGuanLiActivity.class), page("management"));
        loads(SettingsTest.open(rules, R.id.tv_tixian_shuoming, TiXianShuoMingActivity.class), page("withdrawal"));
    }

    private static void opensWith(Activity screen, String title) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the title, ignoring case, so a
        // longer label that includes it also passes.
        screen.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The title doubles as the failure message, naming the screen that lacked it.
        assertFalse(title, found.isEmpty());
    }

    @Test
    public void plainScreensOpenWithTheirTitles() throws Exception {
        opensWith(SettingsTest.open(SettingsTest.settings(), R.id.tv_dianzan, JYGZanActivity.class), "给聚易购点赞");
        opensWith(Robolectric.buildActivity(LinXiKeFuActivity.class).setup().get(), "联系客服");
        opensWith(Robolectric.buildActivity(OrderCompletedActivity.class).setup().get(), "订单完成");
    }
}
