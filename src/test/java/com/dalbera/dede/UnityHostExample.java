/*
 * Device setup always comes before the launch, so the activity's create and resume already see it.
 * The launched activity then serves as the Context argument of the reflected call. Only the first
 * activity the call starts is reported.
 */
package com.dalbera.dede;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

// Does the Unity host's part, which is not here: launches the game as Android does, sets the device
// up from -Dinstalled, -Dgranted and -Dstorage, then makes the one call in -Dcall, as the game's
// scripts do through the engine's Java bridge. Run it with: mvn -B -q test -Dtest=UnityHostExample -Dcall="sum 2 40"
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Names are taken exactly as split on commas and not trimmed, so "a, b" installs " b".
        for (String name : list("installed")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        for (String permission : list("granted")) {
            shadowOf(app).grantPermissions(permission);
        }
        // The property is an Environment state string such as "mounted" or "removed".
        if (System.getProperty("storage") != null) {
            ShadowEnvironment.setExternalStorageState(System.getProperty("storage"));
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry and is not fixed here; asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        // Words are separated by runs of spaces, so "sum 2 40" gives ["sum", "2", "40"]; without
        // -Dcall, trim() throws NullPointerException.
        String[] call = System.getProperty("call").trim().split(" +");
        // getMethods() lists only public methods, inherited ones included; the first static one
        // with the name wins, whatever its parameter count.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(call[0]) && Modifier.isStatic(method.getModifiers())) {
                Class<?>[] params = method.getParameterTypes();
                Object[] args = new Object[params.length];
                // i walks the parameters while next walks the call words; a Context parameter
                // takes the activity without using a word. For "sum 2 40" both ints are parsed;
                // other types get the raw word, too few words throw
                // ArrayIndexOutOfBoundsException, and extra words are ignored.
                for (int i = 0, next = 1; i < params.length; i++) {
                    args[i] = params[i] == Context.class ? activity
                            : params[i] == int.class ? (Object) Integer.parseInt(call[next++]) : call[next++];
                }
                // A void method prints "null".
                System.out.println(method.invoke(null, args));
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    System.out.println("started: action=" + started.getAction() + " data=" + started.getData()
                            + " component=" + started.getComponent().flattenToString()
                            + " flags=0x" + Integer.toHexString(started.getFlags()));
                }
                return;
            }
        }
        // Reached only when no public static method has the requested name.
        throw new NoSuchMethodException(call[0]);
    }

    private static String[] list(String property) {
        String value = System.getProperty(property, "");
        // An unset or empty property gives no entries, and split drops trailing empty strings, so
        // "a," gives just "a".
        return value.isEmpty() ? new String[0] : value.split(",");
    }
}
