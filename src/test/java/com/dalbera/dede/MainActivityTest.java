/*
 * Checks MainActivity's static helpers under Robolectric, against a simulated package manager,
 * storage state and permission set. Before each test, startFromTheLauncher builds a fresh activity
 * from the app's own launch intent, and the helpers receive that activity as their context.
 * install makes a package visible to the helpers that look packages up.
 */
package com.dalbera.dede;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private Intent launch;
    private Activity activity;

    @Before
    public void startFromTheLauncher() {
        app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry and is null if there is none, which
        // would make the next line and the first test fail.
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, which is why isResumed()
        // holds in the first test.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void install(String packageName) {
        // The PackageInfo carries only a name and declares no activities, so it is found by name
        // but resolves no intent.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void startsFromTheLauncherIntentToResumed() {
        assertEquals("com.dalbera.dede.MainActivity", launch.getComponent().getClassName());
        assertTrue(activity.isResumed());
    }

    @Test
    public void sumAdds() {
        assertEquals(42, MainActivity.sum(2, 40));
    }

    @Test
    public void getItOnGooglePlayOpensThePlayStoreOnlyWhenItCan() {
        String adUrl = "market://details?id=com.example.game";
        // With no Play Store package installed the method returns false and queues no activity,
        // which the next line checks.
        assertFalse(MainActivity.getItOnGooglePlay(activity, adUrl));
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.android.vending");
        assertTrue(MainActivity.getItOnGooglePlay(activity, adUrl));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(adUrl + "&referrer=utm_source%3Dcom.dalbera.dede"), started.getData());
        assertEquals("com.android.vending/com.android.vending.AssetBrowserActivity", started.getComponent().flattenToString());
        // assertEquals on the whole flag word requires exactly FLAG_ACTIVITY_NEW_TASK, with no
        // other flags added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // The shadow app now throws when no activity resolves a started intent, and the installed
        // package declares none, so this proves the method reports false instead of propagating
        // the failure.
        shadowOf(app).checkActivities(true);
        assertFalse(MainActivity.getItOnGooglePlay(activity, adUrl));
    }

    @Test
    public void checkApkInstalledSeesOnlyInstalledPackages() {
        install("com.example.other");
        assertTrue(MainActivity.checkApkInstalled(activity, "com.example.other"));
        assertFalse(MainActivity.checkApkInstalled(activity, "com.example.missing"));
    }

    @Test
    public void sdCardExistOnlyWhileMounted() {
        // Only the mounted state counts as present; MEDIA_REMOVED gives false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(MainActivity.sdCardExist());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(MainActivity.sdCardExist());
    }

    @Test
    public void getSDFolderIsTheExternalStorageDirectory() {
        assertEquals(Environment.getExternalStorageDirectory().getPath(), MainActivity.getSDFolder());
    }

    @Test
    public void getStoragePathIsTheFilesDirectoryWithASlash() {
        // The trailing slash is part of the expected result, so callers can append a file name
        // directly.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", MainActivity.getStoragePath(activity));
    }

    @Test
    public void checkSDCardPermissionOnlyOnceGranted() {
        // Robolectric grants no permissions by default, so the check fails until the permission is
        // granted explicitly.
        assertFalse(MainActivity.checkSDCardPermission(activity));
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(MainActivity.checkSDCardPermission(activity));
    }
}
