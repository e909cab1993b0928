/*
 * Location helpers. One stores the rider position in the saved login record; the other builds,
 * configures and starts a Baidu location client that reports to a given listener.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;
import com.lansavik.riderside.jyg_riderside.bean.Login;

public class MyUtils {
  public static void requestPermissions(Context context) {
  }
    // 保存坐标点
    public static boolean saveCoordinator(Login loginBean, LatLng rider) {
        if (loginBean != null) {
            // Writes longitude before latitude, the order GoodsUtils.getLatLng reads back. rider
            // must be non-null whenever loginBean is non-null.
            loginBean.setCoordinator(rider.longitude + "," + rider.latitude);
            MyApplication.saveLogin(loginBean);
            return true;
        }
        return false;
    }
    /**
     * 配置定位参数
     */
    public static LocationClient setLocation(Context context,LocationClient client,BDLocationListener locationListener,boolean isOpenAuto) {
        // The client passed in is replaced, so a new client is always created and started. Callers
        // must keep the returned client so they can stop it later.
        client = new LocationClient(context);
        client.registerLocationListener(locationListener);    // 注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setNeedDeviceDirect(true);  // 如果设置，返回结果包含手机方向（只在Gps定位结果时才有）
        option.setOpenGps(true);
        option.setAddrType("all");  // 设置地址信息，仅设置为“all”时有效
        option.setCoorType("bd09ll"); // 设置返回经纬度坐标类型，默认gcj02
        option.setIsNeedAddress(true);
        // 开启自动回调模式
        if (isOpenAuto){
            option.setOpenAutoNotifyMode();
        }
        client.setLocOption(option);
        client.start();
        return client;
    }

}
