/*
 * Checks choosing and saving the rider's work city, both in WorkCityActivity reached from
 * MineActivity and in ModifyCityActivity. open() builds WorkCityActivity and waits until its city
 * field shows the expected text; a second open(null, ...) after confirming is how a test proves
 * what was saved. choose() works the province and city picker dialog as a rider would, and
 * confirm() taps submit and waits for the screen to finish before checking the toast.
 */
package com.lansavik.riderside.jyg_riderside;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.MineActivity;
import com.lansavik.riderside.jyg_riderside.activity.ModifyCityActivity;
import com.lansavik.riderside.jyg_riderside.activity.WorkCityActivity;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work city (Mine → 工作城市, and ModifyCityActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkCityTest {
    private static WorkCityActivity open(Intent intent, final String shown) throws Exception {
        final WorkCityActivity city = Robolectric.buildActivity(WorkCityActivity.class, intent).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls, as the city text is filled in only after the screen has loaded it.
                return shown.equals(((TextView) city.findViewById(R.id.tv_work_city)).getText().toString());
            }
        });
        return city;
    }

    /** Taps the row, turns the wheels to this province and city as a rider would, taps 确定. */
    private static void choose(WorkCityActivity city, String province, String name) {
        city.findViewById(R.id.ll_work_city).performClick();
        // getLatestDialog gives the last dialog shown, so it must be read after the row tap that
        // opens the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // Views come in tree order from collect(); the first NumberPicker is taken as the province
        // wheel and the last one found as the city wheel.
        NumberPicker provinces = null, cities = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                if (provinces == null) provinces = (NumberPicker) v; else cities = (NumberPicker) v;
            }
        }
        int old = provinces.getValue();
        // The index in the displayed list is used as the value, which matches only when the
        // wheel's minimum value is 0; a name not on the list gives -1.
        provinces.setValue(Arrays.asList(provinces.getDisplayedValues()).indexOf(province));
        // NumberPicker.setValue does not notify the change listener, so it is called by hand with
        // the old and new values; the city wheel's displayed values are read only after it has
        // run.
        shadowOf(provinces).getOnValueChangeListener().onValueChange(provinces, old, provinces.getValue());
        cities.setValue(Arrays.asList(cities.getDisplayedValues()).indexOf(name));
        for (View v : views) {
            // Taps every button whose text is 确定, which closes the dialog.
            if (v instanceof Button && "确定".equals(((Button) v).getText().toString())) v.performClick();
        }
        // The dialog must be closed and the row must show only the city name, without the
        // province.
        assertFalse(dialog.isShowing());
        assertEquals(name, ((TextView) city.findViewById(R.id.tv_work_city)).getText().toString());
    }

    private static void collect(View view, List<View> into) {
        // Depth-first with each parent before its children, which gives the tree order choose()
        // uses to tell the two wheels apart.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    private static void confirm(final WorkCityActivity city) throws Exception {
        // The submit button reuses the id bt_change_phone; the toast is checked only after the
        // screen has finished.
        city.findViewById(R.id.bt_change_phone).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenProvinceAndCityIsSavedAndShownNextVisit() throws Exception {
        Backend.login(Backend.VERIFIED);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.tv_work_city).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(WorkCityActivity.class.getName(), next.getComponent().getClassName());
        // This rider starts with 杭州 as the work city.
        WorkCityActivity city = open(next, "杭州");
        choose(city, "江苏", "苏州");
        confirm(city);
        // A fresh screen built without an Intent must load 苏州 from the server.
        open(null, "苏州");
    }

    @Test
    public void emptyChoiceIsRefusedAndAMunicipalityIsItsOwnCity() throws Exception {
        Backend.login(Backend.NEW_RIDER);
        // A new rider has no city yet, so the field shows its placeholder text.
        WorkCityActivity city = open(null, "请选择");
        // Submitting with nothing chosen is refused at once, and the screen stays open.
        city.findViewById(R.id.bt_change_phone).performClick();
        assertEquals("请选择您的工作城市", ShadowToast.getTextOfLatestToast());
        assertFalse(city.isFinishing());

        // For a municipality the province wheel and the city wheel both show the same name, and
        // that name is what gets saved.
        choose(city, "重庆", "重庆");
        confirm(city);
        open(null, "重庆");
    }

    @Test
    public void modifyCitySavesTheCityShownOrAsksForOne() throws Exception {
        Login login = Backend.login(Backend.HEALTH_PENDING);
        final ModifyCityActivity modify = Robolectric.buildActivity(ModifyCityActivity.class).setup().get();
        // With its city view empty the screen refuses to submit, and the toast is read at once.
        modify.findViewById(R.id.btn_activity_modify_city_update).performClick();
        assertEquals("请选择您的工作城市", ShadowToast.getTextOfLatestToast());

        ((TextView) modify.findViewById(R.id.tv_activity_modify_city_city)).setText("宁波");
        // The city is set on the view directly, and the screen submits whatever that view shows.
        modify.findViewById(R.id.btn_activity_modify_city_update).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modify.isFinishing();
            }
        });
        assertEquals("城市更换成功", ShadowToast.getTextOfLatestToast());
        // The work_city endpoint, asked with this login's rid and token, must now give back 宁波
        // under msg.address.
        assertEquals("宁波", Backend.post(Contants.WORK_CITY, "rid", login.getRiderid(), "token", login.getToken())
                .getJSONObject("msg").getString("address"));
    }
}
