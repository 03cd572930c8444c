/*
 * Shows a short toast for an error: fixed string resources for two known error codes, otherwise
 * the caller's own text.
 */
package com.brateria.east.util;

import android.content.Context;
import android.widget.Toast;

import com.brateria.east.activity.R;
import com.brateria.east.controller.Operation;

public class ErrorHintUtil {
    
    public static void showErroMsg(Context context, String errorCode, String errorContent) {
        // Calling equals on the constant keeps a null errorCode from throwing; a null code simply
        // falls through to the content check.
        if (Operation.NET_ERROR.equals(errorCode)) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else if (Operation.IMAGE_ERROR.equals(errorCode)) {
            Toast.makeText(context, R.string.get_img_failed, Toast.LENGTH_SHORT).show();
        } else if (null != errorContent && !errorContent.equals("")) {
            Toast.makeText(context, errorContent, Toast.LENGTH_SHORT).show();
        } 
    }
}
