/*
 * Reports whether external storage is currently mounted, through one shared instance.
 */
package com.brateria.east.util;

import android.os.Environment;

public class EnvironmentService {

    public final static EnvironmentService INSTANCE = new EnvironmentService();

    // 检验SD卡问题
    public boolean checkSD() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only and every other state return false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
