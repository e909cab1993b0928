/*
 * Reacts only to JPush message and notification broadcasts. It plays the new-order sound, calls
 * the one registered RefreshListener, and, while MainActivity is in front, rebroadcasts title,
 * message and extras locally under MainActivity's action.
 */
package com.lansavik.riderside.jyg_riderside.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.utils.SoundHelper;

import cn.jpush.android.api.JPushInterface;

/**
 * Push receiver: a pushed message or notification plays the new-order sound, refreshes the screen
 * that listens, and is passed on to MainActivity while it is in front.
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Static, so one listener serves every receiver instance. A later setListener replaces it, and
     * it stays set until replaced with null.
     */
    private static RefreshListener listener;

    public static void setListener(RefreshListener refreshListener) {
        listener = refreshListener;
    }

    public interface RefreshListener {
        void refreshUi();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every other JPush action ends here, with no sound or refresh.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                && !JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            return;
        }
        SoundHelper.get().playNew();
        if (listener != null) {
            listener.refreshUi();
        }
        if (MainActivity.isForeground) {
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            // getStringExtra yields null for a missing extra, and that null is copied across.
            msgIntent.putExtra(MainActivity.KEY_TITLE, intent.getStringExtra(JPushInterface.EXTRA_TITLE));
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
