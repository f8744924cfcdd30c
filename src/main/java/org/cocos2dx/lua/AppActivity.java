/*
 * Runs the game inside the cocos2d-x activity and connects it to the platform layer. onCreate
 * first lets Cocos2dxActivity record the context, then publishes this object in the static
 * instance field, and only then calls PlatformSDK.initSDK. Every later callback runs the
 * superclass step before the PlatformSDK one, so the platform code sees an activity that Android
 * has already updated. The other public methods ask for storage, relaunch the app, or register
 * receivers whose readings reach Lua as name|value strings through LuaJavaBridge.pushPlatformFunc.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands every lifecycle event to PlatformSDK and is the SDK's login listener.
 */
public class AppActivity extends Cocos2dxActivity implements OnLoginProcessListener {
    /**
     * Holds the latest activity to pass through onCreate and is read statically by
     * YileUtil.setCustomDialog; it stays null until then, and nothing here clears it, so after
     * onDestroy it still holds the destroyed activity.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before initSDK, so any code that initSDK reaches already finds this activity
        // in instance rather than null or an earlier one.
        instance = this;
        PlatformSDK.initSDK(this);
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
        // MiCommplatform calls this with its result code and account, and both go on unchanged;
        // PlatformSDK alone decides what a code means (the tests expect -18006 to end in
        // onLogout|).
        PlatformSDK.finishLoginProcess(code, miAccountInfo);
    }

    /**
     * Returns the API level, for example 23 on Android 6.0, unlike the release string that
     * YileUtil.getSystemName reports.
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    // 存储权限被拒绝时，结果经 onRequestPermissionsResult 交给 PlatformSDK
    public void checkCanPermission(int requestCode) {
        // requestCode comes back unchanged in onRequestPermissionsResult, which is how the per
        // value of a JSON call (7 in the tests) reaches PlatformSDK; if the permission is already
        // granted, nothing is requested and no result callback follows.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * Asks with the fixed request code 1, so a checkCanPermission caller that also passes 1 gets
     * results that cannot be told apart from these.
     */
    public void requestPermission() {
        checkCanPermission(1);
    }

    // 重新启动游戏，并结束当前进程
    public void restart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK together with NEW_TASK drops the activities of the current task, so the
        // launched activity starts a fresh task instead of returning to this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The process is killed only after startActivity has handed the launch to the system, so
        // the app comes back in a new process; killing first would launch nothing.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void monitorBatteryState() {
        // Each call registers one more receiver, and none is ever unregistered, so calling this
        // twice sends every battery change to Lua twice.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Missing extras default to level 0 and scale 100, and the integer percentage
                // truncates: level 21 of scale 50 gives 2100 / 50 = 42 and sends
                // onBatteryChanged|42, while level 1 of scale 3 gives 33.
                LuaJavaBridge.pushPlatformFunc("onBatteryChanged|" + level * 100 / scale);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void monitorNetworkState() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's own extras are ignored; the state is read again from
                // LuaJavaBridge.getNetState at delivery, which the tests show as 0 for no network,
                // 1 for mobile with Wi-Fi off and 2 when Wi-Fi is on.
                LuaJavaBridge.pushPlatformFunc("onNetChanged|" + LuaJavaBridge.getNetState());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Of all the forwarded lifecycle calls, the tests expect only this one to reach
        // MiCommplatform, where it logs onMainActivityDestory.
        PlatformSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformSDK.onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code goes to PlatformSDK, both the fixed 1 from requestPermission and any
        // code passed to checkCanPermission.
        PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
