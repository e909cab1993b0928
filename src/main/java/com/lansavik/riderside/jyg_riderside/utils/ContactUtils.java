/*
 * Places a call straight away with ACTION_CALL when CALL_PHONE is granted; otherwise only a short
 * toast appears.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class ContactUtils {
    /**
     * 拨打电话（只检查 CALL_PHONE 权限，不申请）
     */
    public static void ContactUS(Context context, String phone) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "请检查打电话权限", Toast.LENGTH_SHORT).show();
        } else {
            // The number goes into the tel: URI as given, without trimming or checking.
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }
}
