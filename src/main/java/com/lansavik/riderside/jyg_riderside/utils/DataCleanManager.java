/*
 * Empties the app's internal and external cache directories recursively, leaving the directories
 * themselves in place.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.content.Context;

import java.io.File;

/**
 * 清理缓存（数据库和 SharedPreferences 保留，登录信息不丢）
 */
public class DataCleanManager {
    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can return null when shared storage is unavailable, and
        // deleteContents then does nothing.
        deleteContents(context.getExternalCacheDir());
    }

    // 删除目录里的全部内容，目录本身保留
    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Depth-first, so a subdirectory is already empty when delete() is tried on it.
                // Failed deletes are not reported.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
