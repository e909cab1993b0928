/*
 * Loads an image from a url into an ImageView through Glide, showing a placeholder meanwhile and a
 * fallback image on failure.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImgManager {
    /**
     * 加载网络图片；tag 0 为普通加载（调用处只用 0）
     */
    public static void glideLoader(Context context, String url, int placeholderRes, int errorRes, ImageView imageView, int tag) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }
}
