/*
 * Checks that the manifest's launcher entry for this package resolves to MainActivity. It then
 * starts the resolved class with that launcher Intent and expects the logged-out header and three
 * tabs titled in a fixed order.
 */
package com.lansavik.riderside.jyg_riderside;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.bases.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The app starts at the manifest's launcher activity, logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainLoggedOutWithThreeTabs() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity reads the manifest Robolectric loaded, so this fails if the launcher
        // category moves to another activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // Builds the class the manifest named rather than MainActivity.class, so the screen under
        // test is exactly the one a launcher would start.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity main = Robolectric.buildActivity(cls, launcher).setup().get();

        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_activity_main_user_name)).getText().toString());
        assertEquals("登录", ((Button) main.findViewById(R.id.btn_activity_main_btn1)).getText().toString());
        ViewPagerIndicator tabs = (ViewPagerIndicator) main.findViewById(R.id.vi_activity_main);
        // The indicator must hold exactly three children, each a TextView, with the titles below
        // in this order.
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"新任务", "待取货", "配送中"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
    }
}
