/*
 * Lazily created singleton that loads the new-order sound into a SoundPool once and plays it on
 * demand. release frees the pool and clears the singleton, so the next get() builds a fresh
 * instance and loads the sound again.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lansavik.riderside.jyg_riderside.R;
import com.lansavik.riderside.jyg_riderside.app.MyApplication;

public class SoundHelper {
  private static SoundHelper helper;
  private SoundPool          soundPool;
  private int newOrder,idCancel;

  @SuppressLint("NewApi")
  public SoundHelper() {
    // API 21 and above use the builder; older devices use the legacy constructor. Both allow at
    // most four simultaneous streams.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      SoundPool.Builder spb = new SoundPool.Builder();
      spb.setMaxStreams(4);
      soundPool = spb.build();
    } else {
      soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 5);
    }
    // SoundPool.load works asynchronously, so a playNew call made before loading finishes may
    // produce no sound.
    newOrder = soundPool.load(MyApplication.applicationContext, R.raw.task, 1);
  }

  public static SoundHelper get() {
    if (helper == null) {
      helper = new SoundHelper();
    }
    return helper;
  }

  public void playNew() {
    // Plays at full left and right volume, with priority 10, no looping and normal rate.
    soundPool.play(newOrder, 1, 1, 10, 0, 1f);
  }
  public void playCancel() {
  }

  public void release() {
    if (soundPool != null) {
      soundPool.release();
    }
    helper = null;
  }
}
