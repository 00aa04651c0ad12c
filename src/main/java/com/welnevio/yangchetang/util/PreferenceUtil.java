/*
 * Wraps one private SharedPreferences file, picked by name at construction, with String and int
 * getters and setters. Each write and clear commits synchronously, so the value is already stored
 * when the call returns.
 */
package com.welnevio.yangchetang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项读写，文件名见 Constant.PrefConst.PREFERENCE_FILENAME
 */
public class PreferenceUtil {

    private SharedPreferences sp;

    public PreferenceUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, String value) {
        // commit() blocks the calling thread until the write finishes, and its boolean result is
        // ignored here.
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    // 清空全部首选项（退出登录）
    public void clear() {
        sp.edit().clear().commit();
    }
}
