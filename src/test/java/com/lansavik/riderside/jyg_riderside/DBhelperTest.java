/*
 * Checks that DBhelper returns the provinces and, keyed by province code, the cities of one
 * province from its SQLite data under Robolectric. Each test opens its own helper and closes it at
 * the end.
 */
package com.lansavik.riderside.jyg_riderside;

import com.lansavik.riderside.jyg_riderside.bean.Area;
import com.lansavik.riderside.jyg_riderside.utils.DBhelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The province and city data shipped in assets, read through SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DBhelperTest {
    /**
     * Maps areas to their names in list order, so the asserts compare plain strings.
     */
    private static List<String> names(ArrayList<Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area a : areas) {
            names.add(a.getName());
        }
        return names;
    }

    @Test
    public void provincesAndTheirCitiesByCode() {
        DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
        ArrayList<Area> provinces = db.getProvince();
        assertEquals(34, provinces.size());
        assertEquals("北京", provinces.get(0).getName());
        assertTrue(names(provinces).containsAll(java.util.Arrays.asList("上海", "天津", "重庆", "香港", "澳门", "浙江")));
        // Zhejiang's code is looked up from the loaded list rather than written in, then used to
        // fetch its cities.
        String zhejiang = provinces.get(names(provinces).indexOf("浙江")).getCode();
        List<String> cities = names(db.getCity(zhejiang));
        assertEquals(11, cities.size());
        assertEquals("杭州", cities.get(0));
        assertTrue(cities.contains("宁波"));
        // Code 31 yields exactly one city, named like its province.
        assertEquals(java.util.Collections.singletonList("上海"), names(db.getCity("31")));
        db.close();
    }

    @Test
    public void provinceCodeIsAParameterNotSql() {
        DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
        // A code carrying quotes and an or-clause must match no row. That holds when the value is
        // bound as a query parameter instead of being pasted into the SQL text.
        assertTrue(db.getCity("33' or '1'='1").isEmpty());
        db.close();
    }
}
