/*
 * Runs the Baidu location client inside an Android service that requests a fix every five seconds
 * and publishes each result through static fields on MyApplication and through a broadcast.
 * onCreate configures and starts the client and registers a refresh receiver. onReceiveLocation is
 * the client's callback: it writes the rider position, the success flag and, when the login
 * setting flag is on, the city, then broadcasts the accuracy radius. Bound components read those
 * shared statics through LocationBinder. onDestroy unregisters the receiver and stops the client.
 */
package com.lansavik.riderside.jyg_riderside.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;

public class LocationService extends Service implements BDLocationListener {
    private LocationClient client = null;
    private String scity = "";
    private RefreshReceiver receiver;
    private Intent locationIntent = new Intent();


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new binder, but all of them point at this one service instance.
        return new LocationBinder();
    }

    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }

        /**
         * Returns the last value written to MyApplication.city, which onReceiveLocation only
         * updates while MyApplication.isLoginSetting is true.
         */
        public String getCity() {
            return MyApplication.city;
        }

        /**
         * Inverts the shared success flag, so it reflects only the outcome of the most recent
         * location callback.
         */
        public boolean isFailed() {
            return !MyApplication.isSuccess;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A fix without a city counts as a failure, so the rider position is not updated and no
        // broadcast is sent.
        if (location != null && location.getCity() != null) {
                if (MyApplication.isLoginSetting){
                    MyApplication.city = location.getCity();
                }
            Log.i("----", "onReceiveLocation: 定位成功"+MyApplication.city);
            MyApplication.rider = new LatLng(location.getLatitude(), location.getLongitude());
            // This action equals RegisterReceiverUtils.CTL_ACTION, so receivers registered with
            // that helper get these updates; the same Intent object is reused, so its radius extra
            // is overwritten on each fix.
            locationIntent.setAction("com.lansavik.riderside.jyg_riderside.locationservice");
            locationIntent.putExtra("radius",location.getRadius());
            sendBroadcast(locationIntent);
            MyApplication.isSuccess = true;
        } else {
            Log.i("----", "onReceiveLocation: 定位失败");
            MyApplication.isSuccess = false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = new LocationClient(this);
        client.registerLocationListener(this);  // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 精度最高模式
        // 5 * 1000 ms gives a location request every 5 seconds.
        option.setScanSpan(5 * 1000); // 间隔发起定位的时间
        option.setNeedDeviceDirect(true);  // 包含手机方向
        option.setOpenGps(true);
        option.setAddrType("all");
        // Results come back in bd09ll, so MyApplication.rider holds coordinates in that system.
        option.setCoorType("bd09ll");  // 默认gcj02
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();

        // 注册广播
        receiver = new RefreshReceiver();
        // Any broadcast with the main activity's action restarts the location client through
        // RefreshReceiver.
        IntentFilter filter = new IntentFilter("com.lansavik.riderside.jyg_riderside.activity.mainactivity");
        ContextWrapper contextWrapper = new ContextWrapper(this);
        contextWrapper.registerReceiver(receiver, filter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (client != null) {
            client.stop();
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, as is a client that has not been created.
            if (intent != null && client != null) {
                client.start();
            }
        }
    }
}
