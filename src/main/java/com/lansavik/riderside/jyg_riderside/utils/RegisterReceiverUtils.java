/*
 * Registers broadcast receivers on the application context. CTL_ACTION names the broadcast that
 * LocationService sends on each successful fix.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;

import com.lansavik.riderside.jyg_riderside.app.MyApplication;

public class RegisterReceiverUtils {
  public static final String CTL_ACTION = "com.lansavik.riderside.jyg_riderside.locationservice";

  public static void RegisterReceiverHelper(BroadcastReceiver receiver, String action) {
    IntentFilter filter = new IntentFilter(action);
    // The receiver is tied to the application context rather than to an activity, so it must be
    // unregistered through the application context.
    ContextWrapper contextWrapper = new ContextWrapper(MyApplication.applicationContext);
    contextWrapper.registerReceiver(receiver, filter);
  }
}
