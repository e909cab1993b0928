package com.lansavik.riderside.jyg_riderside;

import android.view.View;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The order tabs: rows tapped one after the other before either answer (in a JVM of its own,
 * as it uses up orders that OrdersTest counts on).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Backend.CityGeocoder.class)
public class OrderRowsTest {

    @Test
    public void twoRowsTappedBeforeEitherAnswerEachMoveTheirOwnOrder() throws Exception {
        // atWork has already waited for tab 0's first page of 10.
        MainActivity main = OrdersTest.atWork(Backend.VERIFIED);
        for (int i = 0; i < 3; i++) {
            OrdersTest.select(main, i);
            // Tab 0 starts with a full page of 10. Tabs 1 and 2 hold the 2 orders moved in from
            // the previous tab.
            OrdersTest.waitRows(main, i, i == 0 ? 10 : 2);
            // Both rows are tapped before either answer arrives. Each tap must move the order of
            // its own row, not whichever order sits at that position afterwards.
            OrdersTest.tap(main, i, 0);
            OrdersTest.tap(main, i, 1);
            // Each tab loses both orders: 10 becomes 8, and 2 becomes 0.
            OrdersTest.waitRows(main, i, i == 0 ? 8 : 0);
            if (i == 0) { // 20001 and 20002 left the list, not 20003
                View first = OrdersTest.list(main, 0).findViewHolderForAdapterPosition(0).itemView;
                assertEquals("川味小厨", ((TextView) first.findViewById(R.id.tv_item_rv_main_shop_name)).getText().toString());
            }
        }
    }
}
