/*
 * Measures and clears the app's cache. getTotalCacheSize adds up the file sizes in the internal
 * cache directory and, when external storage is mounted, the external cache directory, then
 * formats the byte count. clearAllCache deletes the contents of the same directories and keeps the
 * directories themselves. Both walk subdirectories recursively.
 */
package com.welnevio.yangchetang.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清理：内部缓存目录，以及可用时的外部缓存目录
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null, which getFolderSize counts as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, so nothing is deleted then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory; delete's result is ignored, so files that can't be removed just stay.
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A file adds its length, and a directory adds its children recursively, e.g. a
            // 1000-byte file plus a subdirectory holding a 24-byte file gives 1024.
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // 例："0kb"、"12.5kb"、"1.2MB"
    private static String getFormatSize(long size) {
        // "0.##" drops trailing zeros and keeps at most two decimals, rounding half-even.
        DecimalFormat df = new DecimalFormat("0.##");
        // 1024 is the base, e.g. 1536 bytes gives 1.5 and returns "1.5kb"; 0 bytes gives "0kb".
        double kb = size / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + "kb";
        }
        // E.g. 3145728 bytes is 3072 kb, not under 1024, so it becomes 3 MB and returns "3MB".
        double mb = kb / 1024;
        if (mb < 1024) {
            return df.format(mb) + "MB";
        }
        return df.format(mb / 1024) + "GB";
    }
}
