/*
 * Wraps the MiCommplatform game SDK and some device checks behind static methods that
 * LuaJavaBridge and AppActivity call, and reports results to Lua as pipe-separated strings via
 * LuaJavaBridge.pushPlatformFunc. State lives in static fields: the activity, the login id and
 * token, isLogin, the channel and a debug flag read from resources in init. onUserAgreed starts
 * crash reporting and the voice SDK and obtains the device id, which init later includes in its
 * onInit message. Login goes through miLogin with AppActivity as listener; its result arrives in
 * finishLoginProcess and becomes onLogin or onLogout. Pay and role submission read their JSON
 * fields on the UI thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;

import com.bzdl.hardtime.mi.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    /**
     * Set from the login result and cleared to "" by onLogout; payForVcoin and submitUserInfo
     * return early when it equals "".
     */
    private static String userId;
    private static String userToken;
    private static String mDeviceId;
    /**
     * True after onLogin and false after onLogout; loginSDK uses it to re-send onLogin without
     * opening the SDK login again.
     */
    private static boolean isLogin;
    private static boolean mShowExit;
    private static Activity mainActivity;
    private static String TAG = "shenjie";
    /**
     * Set only when the debug string resource equals "1"; when true, the debug branches below skip
     * every MiCommplatform call.
     */
    private static boolean _isDebug;

    private static String mZoneId;
    private static String mZoneName;
    private static String mRoleName;
    private static int mRoleVipLevel;
    private static String mRoleLevel;
    private static String mRoleId;
    private static long mRoleCreateTime;
    private static long mRoleLvUpTime;
    /**
     * Channel string read from resources in init and sent in both the onInit and onLogin messages.
     */
    private static String channel;
    private static int mSex;
    private static int mGuildId;
    private static String mGuildName;
    private static int mGuildTitle;
    private static String mGuildTitleName;
    private static int mJob;
    private static String mJobName;


    public static final String yvappid = "YOUR_YUNVA_APP_ID";
    private static String appName;

    public static void init(Activity activity) {
        mainActivity = activity;

        String appVersion = "";
        String appVersionCode = "";

        // A failed package lookup leaves the version name and code as empty strings in the onInit
        // message.
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            appVersion = info.versionName;
            appVersionCode = info.versionCode + "";
        } catch (Exception e) {
        }


        appName = activity.getString(R.string.app_name);
        String parentCode = activity.getString(R.string.parent_pid);
        String platformid = activity.getString(R.string.platform_id);
        //系统版本
        String osversion = Build.VERSION.RELEASE;
        //获取设备品牌
        String manufacturer = Build.MANUFACTURER;
        //获取设备型号
        String deviceType = Build.MODEL;
        String debugFlag = activity.getString(R.string.debug);
        boolean showWing = hasNotchInScreen(activity);
        if (debugFlag.equals("1")) {
            _isDebug = true;
        }
        channel = activity.getString(R.string.channel);
        // Fields after onInit, in order: parentCode, platformid, OS version, manufacturer, device
        // id, model, version name, version code, debug flag, channel, notch flag; mDeviceId
        // appears as "null" unless onUserAgreed has already run.
        LuaJavaBridge.pushPlatformFunc("onInit" + "|" + parentCode + "|" + platformid + "|" + osversion + "|" + manufacturer + "|" + mDeviceId + "|" + deviceType + "|" + appVersion + "|" + appVersionCode + "|" + debugFlag + "|" + channel + "|" + showWing);

        Log.d(TAG, "初始化成功");
        // Battery and network monitoring start only after the onInit message has been queued.
        AppActivity.instance.monitorBatteryState();
        AppActivity.instance.monitorNetworkState();
        Log.d(TAG, "设置电池、网络状态成功");
    }

    /**
     * vivo是否支持刘海屏检测
     *
     * @param context 上下文
     * @return true表示支持
     */
    public static boolean isFeatureSupportInVIVO(Context context, int type) {

        // Calls the static FtFeature.isFeatureSupport(int) by reflection; invoke receives the
        // Class object as receiver, which a static call ignores, and any failure returns false.
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(ftFeature, type);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        }
        return false;
    }


    public static void initSDK(final Activity activity) {
        mainActivity = activity;

        if (_isDebug) {
        } else {
        }
    }

    /**
     * If isLogin is already true, only re-sends onLogin with the stored id and token; otherwise it
     * opens SDK login on the UI thread with the activity cast to AppActivity as listener, so a
     * different Activity type makes the cast throw.
     */
    public static void loginSDK(final Activity activity) {
        if (activity == null) return;
        if (_isDebug) {

        } else {
            if (isLogin) {
                onLogin();
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiCommplatform.getInstance().miLogin(activity, (AppActivity) activity);
                }
            });
        }
    }

    public static void reloginSDK(final Activity activity) {

    }

    /**
     * Result code 0 stores the uid and session id and reports onLogin; every other code, -18006
     * included, reports onLogout.
     */
    public static void finishLoginProcess(int resultCode, MiAccountInfo miAccountInfo) {
        if (resultCode == 0) {
            // 获取用户的登录后的 UID (即用户唯一标识)
            userId = miAccountInfo.getUid();
            // 获取用户的登录的 Session
            userToken = miAccountInfo.getSessionId();
            onLogin();
        } else if (-18006 == resultCode) {
            onLogout();
        } else {
            onLogout();
        }
    }

    public static void logoutSDK(final Activity activity) {

    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void enterWaitingScene() {

        LuaJavaBridge.pushPlatformFunc("onEnterWaiting|true");
    }

    public static void payForVcoin(final Activity activity, final JSONObject jsonObject) {
        if ("".equals(userId)) return;
        if (_isDebug) {

        } else {
            // All fields are read inside the Runnable, so one missing key such as "balance" aborts
            // the whole payment with only a stack trace.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MiBuyInfo miBuy = new MiBuyInfo();
                        final String orderId = jsonObject.getString("orderId");
                        int price = jsonObject.getInt("price");
                        miBuy.setCpOrderId(orderId);
                        miBuy.setAmount(price); //设置的充值金额为int类型
                        miBuy.setCpUserInfo(jsonObject.getString("extra")); //设置cp自用字段，方便cp的结果回调
                        // The Bundle renames Lua's keys for the SDK: vipLevel becomes vip,
                        // roleLevel lv, guildName partyName and zoneName serverName.
                        Bundle mBundle = new Bundle();
                        mBundle.putString("balance", jsonObject.getString("balance"));
                        mBundle.putString("vip", jsonObject.getString("vipLevel"));
                        mBundle.putString("lv", jsonObject.getString("roleLevel"));
                        mBundle.putString("partyName", jsonObject.getString("guildName"));
                        mBundle.putString("roleName", jsonObject.getString("roleName"));
                        mBundle.putString("roleId", jsonObject.getString("roleId"));
                        mBundle.putString("serverName", jsonObject.getString("zoneName"));

                        miBuy.setExtraInfo(mBundle);
                        //调用interface中的miUniPay方法
                        MiCommplatform.getInstance().miUniPay(activity, miBuy, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int code) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public static void submitUserInfo(final Activity activity, final JSONObject jsonObject) {
        if (_isDebug) {

        } else {
            if ("".equals(userId)) return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String subType = jsonObject.getString("subType");
                        // Only subType "3", "4" or "5" submits role data; any other value, e.g.
                        // "1", is read and ignored. zoneId fills both server id and zone id, and
                        // zoneName both names.
                        if ("5".equals(subType) || "3".equals(subType) || "4".equals(subType)) {
                            RoleData roleData = new RoleData();
                            roleData.setLevel(jsonObject.getString("roleLevel"));
                            roleData.setRoleId(jsonObject.getString("roleId"));//角色ID
                            roleData.setRoleName(jsonObject.getString("roleName")); //游戏的角色名
                            roleData.setServerId(jsonObject.getString("zoneId")); //服务器 id
                            roleData.setServerName(jsonObject.getString("zoneName")); //服务器名
                            roleData.setZoneId(jsonObject.getString("zoneId"));
                            roleData.setZoneName(jsonObject.getString("zoneName"));

                            MiCommplatform.getInstance().submitRoleData(activity, roleData);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "【-----原始数据错误-----】");
                        e.printStackTrace();
                        Log.e(TAG, "【-----end-----】");
                    }
                }
            });
        }
    }

    public static void submitGiftCode(final Activity activity, String code) {

    }

    public static void checkUpdate(final Activity activity) {

    }

    /**
     * Passes the permission code straight to AppActivity.instance; the activity argument is not
     * read.
     */
    public static void checkCanPermission(final Activity activity, int auths) {
        //权限检测
        AppActivity.instance.checkCanPermission(auths);
    }

    // 切换UI显示或隐藏
    public static void switchToolBar(final Activity activity, final boolean visibility) {

    }

    /**
     * Package-private, so it is reachable from LuaJavaBridge in the same package; the showExit
     * argument is not read.
     */
    static void showExit(final Activity activity, boolean showExit) {
        if (_isDebug) {

        } else {

            // 调用小米SDK 退出接口
            MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

                // Only code 10001 ends the process; any other code leaves the game running.
                @Override
                public void onExit(int code) {
                    // 10001: 确认退出
                    if (code == 10001) {
                        // 退出游戏，关闭游戏资源和进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                        activity.finish();
                        System.exit(0);
                    }
                }

            });
        }
    }

    public static void copyClipboard(Activity activity, String content) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is the clip's description; content is the text that lands on the clipboard.
        ClipData clipData = ClipData.newPlainText("Label", content);
        // A null clipboard service leaves the clipboard unchanged without an error.
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * Starts services in a fixed order: runtime permission request, crash reporting, voice SDK,
     * MiCommplatform permission and agreement calls, then the device id pushed to Lua as
     * onSetDeviceId|id.
     */
    public static void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
        // The comparison is strictly greater than M, so a version value equal to M skips the
        // permission request.
        if (AppActivity.getSystemVersion() > Build.VERSION_CODES.M) {
            AppActivity.instance.requestPermission();
        }
        CrashReport.initCrashReport(activity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        YvLoginInit.initApplicationOnCreate(activity.getApplication(), yvappid);

        MiCommplatform.getInstance().requestPermission(AppActivity.instance);
        MiCommplatform.getInstance().onUserAgreed(AppActivity.instance);
        // The id stored here is the value that init later sends in onInit.
        mDeviceId = YileUtil.getUUID(AppActivity.instance);
        LuaJavaBridge.pushPlatformFunc("onSetDeviceId" + "|" + mDeviceId);

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks permissions and grantResults in parallel, so both arrays must have the same
        // length; only a denied WRITE_EXTERNAL_STORAGE sends onRefuseWrite|1, and other denials
        // are ignored.
        for (int i = 0; i < permissions.length; i++) {
            if (Objects.equals(permissions[i], "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    LuaJavaBridge.pushPlatformFunc("onRefuseWrite" + "|1");
                    Log.i(TAG, "You denied the permission");
                }
            }
        }
        // The MiCommplatform permission and agreement calls run again after every permission
        // result, whatever was granted.
        MiCommplatform.getInstance().requestPermission(AppActivity.instance);
        MiCommplatform.getInstance().onUserAgreed(AppActivity.instance);
    }


    public static void onDestroy() {
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    public static void onNewIntent(Activity activity, Intent intent) {

    }

    public static void onRestart() {

    }

    public static void onStart() {

    }

    public static void onStop() {

    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public static void onLogin() {
        isLogin = true;
        // Produces e.g. onLogin|123|abc||ch|0, with an empty fourth field before the channel.
        LuaJavaBridge.pushPlatformFunc("onLogin" + "|" + userId + "|" + userToken + "||" + channel + "|0");
    }

    public static void onLogout() {
        isLogin = false;
        // Resetting userId to "" makes payForVcoin and submitUserInfo return early; userToken
        // keeps its old value.
        userId = "";
        LuaJavaBridge.pushPlatformFunc("onLogout" + "|");
    }

    /**
     * 判断是否有刘海屏
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // android  P 以上有标准API来判断是否有刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later the platform DisplayCutout decides; getRootWindowInsets is null until
            // the decor view is attached, so this check needs the window to be shown first.
            DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                // 说明有刘海屏
                return true;
            } else {
                // 说明没有刘海屏
                return false;
            }
        } else {
            // android  P 以下用厂商API来判断是否有刘海屏
            String manufacturer = Build.MANUFACTURER;
            // Below P, an empty manufacturer or one that matches none of the four names checked
            // below returns false.
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            }
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                return hasNotchHw(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                return hasNotchXiaoMi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                return hasNotchOPPO(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                return hasNotchVIVO(activity);
            } else {
                return false;
            }
        }
    }

    private static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");

            // Same FtFeature reflection as isFeatureSupportInVIVO with a fixed feature flag; any
            // failure is printed and returns false.
            ret = (boolean) FtFeature.getMethod("isFeatureSupport", int.class).invoke(FtFeature, 0x00000020);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * OPPO判断是否有刘海屏
     */
    private static boolean hasNotchOPPO(Activity context) {
        // Uses a package-manager system feature flag, so no reflection is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 小米判断是否有刘海屏
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            // Reads the system property "ro.miui.notch" with default 0 through
            // SystemProperties.getInt by reflection; only the value 1 counts as a notch.
            ret = (int) SystemProperties.getMethod("getInt", String.class, int.class).invoke(SystemProperties, "ro.miui.notch", 0) == 1;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 华为判断是否有刘海屏
     */
    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            // Loaded through the activity's class loader; on a device without this class the
            // exception is caught and false is returned.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }
}
