/*
 * Fills SQLite province and city tables from an asset file when the database is first created,
 * then reads them back as Area lists. Both getters go through query. The first of them to run
 * opens the database, which runs onCreate if needed.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansavik.riderside.jyg_riderside.bean.Area;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 省市数据库，建表时从 assets/area.txt 导入
 * （每行一个省："代码,省名:市1,市2,..."）
 */
public class DBhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "area.db";
    private static final int DB_VERSION = 1;
    private static final String AREA_FILE = "area.txt";

    /**
     * Kept for opening the asset in onCreate, which runs after the constructor.
     */
    private Context context;

    public DBhelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table province (code text primary key, name text not null)");
        db.execSQL("create table city (code text primary key, name text not null, province_code text not null)");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AREA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                // The first ',' and the first ':' split the line, and a non-blank line without
                // either makes substring throw. "12,X:a,b" gives province code "12" and name "X".
                int comma = line.indexOf(',');
                int colon = line.indexOf(':');
                String provinceCode = line.substring(0, comma);
                ContentValues province = new ContentValues();
                province.put("code", provinceCode);
                province.put("name", line.substring(comma + 1, colon));
                // On a duplicate code, insert returns -1 instead of throwing, and that row is left
                // out.
                db.insert("province", null, province);
                // "12,X:a,b" gives cities "a" and "b". An empty list after the colon still gives
                // one city with an empty name, since "".split(",") returns one empty string.
                String[] cities = line.substring(colon + 1).split(",");
                for (int i = 0; i < cities.length; i++) {
                    ContentValues city = new ContentValues();
                    // Appends the 1-based index in two digits, giving "1201" and "1202". Past 99
                    // cities the suffix grows to three digits.
                    city.put("code", provinceCode + String.format("%02d", i + 1));
                    city.put("name", cities[i]);
                    city.put("province_code", provinceCode);
                    db.insert("city", null, city);
                }
            }
        } catch (IOException e) {
            // onCreate runs inside SQLiteOpenHelper's transaction, so this throw rolls the tables
            // back and the next open tries again.
            throw new RuntimeException("读取省市数据失败", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists province");
        db.execSQL("drop table if exists city");
        onCreate(db);
    }

    /**
     * 全部省份，按代码排序
     */
    public ArrayList<Area> getProvince() {
        return query("select name, code from province order by code", null);
    }

    /**
     * 某省的城市
     */
    public ArrayList<Area> getCity(String provinceCode) {
        return query("select name, code from city where province_code = ? order by code", new String[]{provinceCode});
    }

    /**
     * Both queries select name before code, matching Area's constructor, and a query with no rows
     * gives an empty list.
     */
    private ArrayList<Area> query(String sql, String[] args) {
        ArrayList<Area> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new Area(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
