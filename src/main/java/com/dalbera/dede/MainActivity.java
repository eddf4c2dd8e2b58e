/*
 * Static helpers called on a Unity player activity: open a store URL in the Play Store app with
 * this app's package appended as a referrer, check whether a package is installed, and report
 * external storage state, paths and write permission. getItOnGooglePlay calls
 * checkGooglePlayInstalled, which calls checkApkInstalled; the other helpers stand alone.
 */
package com.dalbera.dede;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static int sum(int first, int second) {
        return first + second;
    }

    public static boolean getItOnGooglePlay(Context context, String adUrl) {
        if (checkGooglePlayInstalled(context)) {
            try {
                // The referrer is joined with "&", so adUrl must already hold a query;
                // "details?id=x" from package "a.b" becomes
                // "details?id=x&referrer=utm_source%3Da.b".
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(adUrl + "&referrer=utm_source%3D" + context.getPackageName()));
                // If this explicit store activity cannot be started, startActivity throws and the
                // catch returns false.
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean checkGooglePlayInstalled(Context context) {
        return checkApkInstalled(context, "com.android.vending");
    }

    public static boolean checkApkInstalled(Context context, String apk) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            // Unknown packages throw NameNotFoundException, which leaves installed false.
            pm.getApplicationInfo(apk, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public static boolean sdCardExist() {
        // Only the exact "mounted" state counts, so read-only media reports false.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static String getSDFolder() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static String getStoragePath(Context context) {
        // The trailing slash lets callers append file names directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    public static boolean checkSDCardPermission(Context context) {
        int permission = ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        return permission == PackageManager.PERMISSION_GRANTED;
    }
}
