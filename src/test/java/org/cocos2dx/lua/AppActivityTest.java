/*
 * Drives AppActivity through Robolectric and checks what each path hands to Lua and to
 * MiCommplatform: lifecycle forwarding, pushes from the broadcast receivers, the permission
 * request code's round trip, the consent dialog's two buttons, and restart. Each test idles the
 * main looper after anything that posts work, so receivers and UI-thread tasks have run before the
 * assertions.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class AppActivityTest extends LuaTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void startSetsInstanceAndHandsLifecycleToPlatformSDK() {
        // Builds a second activity after the one from the base class; instance must now point to
        // it, because onCreate overwrites the static field.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(controller.get(), AppActivity.instance);
        controller.pause().stop().destroy();
        // The log was cleared after startGame, so this activity's create, start, resume, pause and
        // stop must have logged nothing to MiCommplatform, leaving the destroy call alone.
        assertEquals("onMainActivityDestory", sdk());
    }

    @Test
    public void listenerPushesInitThenBatteryAndNetworkChanges() {
        assertEquals(1, atStart.size());
        // The init string is checked only where it is fixed: the version 1.0.0 after the fourth
        // bar and a trailing true or false.
        assertTrue(atStart.get(0), atStart.get(0).matches("onInit\\|1\\|1\\|.*\\|1\\.0\\.0\\|1\\|0\\|mi\\|(true|false)"));
        // Level 21 of scale 50 must arrive as 42 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so nothing reaches the receivers until it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onBatteryChanged|42", "onNetChanged|" + LuaJavaBridge.getNetState()), lua());
    }

    @Test
    public void permissionAskedWithLuaCodeAndOnlyARefusedWriteReachesLua() {
        call("{\"func\":\"checkCanPermission\",\"per\":7}");
        // The per value from the JSON is used unchanged as the request code.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A refused camera next to a granted write must push nothing; only the write permission's
        // result counts.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, WRITE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(lua().isEmpty());
        activity.onRequestPermissionsResult(7, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("onRefuseWrite|1", lua().get(0));
    }

    @Test
    public void consentDialogAgreeRunsOnUserAgreedAndRefuseFinishes() {
        LuaJavaBridge.setCustomDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title comes from R.string.app_name in the test resources.
        assertEquals("Game", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk().contains("onUserAgreed"));
        // The same dialog object is used for the negative button, and finish only marks the
        // activity, so isFinishing is what gets checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartStartsTheLaunchIntentAndEndsTheProcess() {
        LuaJavaBridge.restartApp();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
