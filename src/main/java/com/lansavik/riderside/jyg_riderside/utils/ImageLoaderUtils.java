/*
 * Loads a local image file into an ImageView through Glide, as the ImageLoader the image picker
 * library calls with a target width and height.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器用的本地图片加载器
 */
public class ImageLoaderUtils implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<File> request = Glide.with(activity).load(new File(path));
        // The size is forced only when both sides are positive; with zero or a negative side,
        // Glide sizes the image from the view.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }
}
