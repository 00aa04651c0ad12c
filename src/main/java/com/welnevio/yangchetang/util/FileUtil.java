/*
 * Checks whether a path exists, and writes a string as UTF-8 into a named file in the app's
 * private files directory. Failures are reported as a boolean result rather than thrown.
 */
package com.welnevio.yangchetang.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean isExistFile(String path) {
        return new File(path).exists();
    }

    // 把内容写入应用私有目录下的文件 name，成功返回 true
    public static boolean saveCacheFile(Context context, String name, String content) {
        FileOutputStream out = null;
        try {
            // FileOutputStream is opened without append mode, so each save replaces whatever the
            // file held before.
            out = new FileOutputStream(new File(context.getFilesDir(), name));
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // out is null when the file could not be opened. A failure while closing is only
            // logged and leaves the already chosen return value unchanged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
