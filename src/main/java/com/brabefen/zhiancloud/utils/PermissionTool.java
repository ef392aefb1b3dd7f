/*
 * Runtime permission helpers built on the support library. The request methods cast the context to
 * Activity, so passing any other Context throws ClassCastException; results arrive in that
 * Activity's onRequestPermissionsResult with the given request code.
 */
package com.brabefen.zhiancloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionTool {

    /**
     * Requests the permission only if it is not yet granted; otherwise it just logs.
     */
    public static void getPermission(Context context, int requestCode, String permission){
        if (ContextCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }else{
            Log.e("我已有权限","已有权限");
        }
    }
    public static void getPermissions(Context context, int requestCode, String[] permissions){
        // Requests every listed permission without checking which are already granted.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }
    public static Boolean hasPermission(Context context, String permission){
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
