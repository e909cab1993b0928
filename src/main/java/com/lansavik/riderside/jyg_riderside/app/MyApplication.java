/*
 * Holds app-wide state in static fields and keeps the login in private SharedPreferences as Gson
 * JSON. onCreate sets applicationContext and the screen width and starts LocationService. getLogin
 * and saveLogin go through applicationContext, so they work only after onCreate has run.
 */
package com.lansavik.riderside.jyg_riderside.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.service.LocationService;

public class MyApplication extends Application {
    private static final String LOGIN_FILE = "LoginRider";
    private static final String LOGIN_KEY = "LoginMessage_Rider";

    public static Context applicationContext;
    public static String city = "";//定位城市
    public static boolean isSuccess;//定位是否成功
    public static boolean isLoginSetting = true;//为true时取定位城市
    public static LatLng rider;//骑手位置，定位前为null
    public static int width;//屏幕宽度(px)

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        width = getResources().getDisplayMetrics().widthPixels;
        startService(new Intent(this, LocationService.class));
    }

    /**
     * 读取保存的登录信息，未登录时为null
     */
    public static Login getLogin() {
        // Each call parses the stored JSON anew, so every caller gets its own object, and changing
        // one persists nothing until saveLogin.
        String json = applicationContext.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).getString(LOGIN_KEY, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, Login.class);
    }

    /**
     * 保存登录信息，传null即退出登录
     */
    public static void saveLogin(Login login) {
        SharedPreferences.Editor editor = applicationContext.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit();
        if (login == null) {
            editor.remove(LOGIN_KEY);
        } else {
            editor.putString(LOGIN_KEY, new Gson().toJson(login));
        }
        // commit writes synchronously, so a getLogin right after it sees the new value.
        editor.commit();
    }

    /**
     * 骑手坐标 "经度,纬度"，未定位时为空串
     */
    public static String getLaLo() {
        if (rider == null) {
            return "";
        }
        // Longitude comes first: latitude 30.5 with longitude 114.3 gives "114.3,30.5".
        return rider.longitude + "," + rider.latitude;
    }
}
