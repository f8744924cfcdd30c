/*
 * Exposes static entry points that Lua calls through the Cocos2d-x Lua–Java bridge, and pushes
 * messages back to one Lua callback. callPlatformFunc parses a JSON string, reads its "func" field
 * and dispatches on the UI thread to PlatformSDK or to local helpers. pushPlatformFunc runs on the
 * GL thread and hands a pipe-separated string to the Lua function whose handle setPlatfromListener
 * stored. Many methods share the activity captured once in the static initializer and return
 * early, or return "" or 0, when it is null. The remaining methods answer device queries such as
 * network state, app version, screen size and storage path, and start an APK install.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {
    private static String TAG = "LuaJavaBridge";
    /**
     * Activity shared by the methods below; it is assigned only in the static initializer, so it
     * is set once at class load and stays null if AppActivity has no context at that moment.
     */
    private static Cocos2dxActivity mContext;
    /**
     * Lua function handle registered by setPlatfromListener; 0 means no handle has been registered
     * yet.
     */
    private static int platformListener = 0;

    /**
     * Codes returned by getNetworkType; a result of 0 there means no connected network.
     */
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_CMNET = 4;
    public static final int NETWORK_WIFI = 5;
    public static final int NETWORK_CMWAP = 6;

    static {
        // Runs once when the class is first used; the cast requires AppActivity's context to be a
        // Cocos2dxActivity.
        mContext = (Cocos2dxActivity) AppActivity.getContext();
    }

    //将Lua的JsonObject类型转为java的JsonObject
    public static void callPlatformFunc(final String dict) {
        Log.i(TAG, "调用Lua函数:" + dict);
        if (mContext == null) return;
        try {
            // Parsing and the "func" lookup run on the calling thread, so a malformed string or a
            // missing "func" is logged below and nothing is posted; e.g.
            // {"func":"alert","msg":"hi","time":5} shows a long toast.
            final JSONObject jsonObject = new JSONObject(dict);
            final String func = jsonObject.getString("func");
            // The dispatch is posted to the UI thread because the SDK calls and toasts touch
            // views; jsonObject is final so the Runnable can read the per-function fields later.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An unknown func value matches no branch and does nothing; a missing field
                    // such as "code" or "per" throws JSONException, which the catch below only
                    // logs.
                    try {
                        if (func.equals("login")) {
                            //登录平台
                            PlatformSDK.loginSDK(mContext);
                        } else if (func.equals("logout")) {
                            PlatformSDK.logoutSDK(mContext);
                        } else if (func.equals("pay")) {
                            //充值
                            PlatformSDK.payForVcoin(mContext, jsonObject);
                        } else if (func.equals("submitUserInfo")) {
                            PlatformSDK.submitUserInfo(mContext, jsonObject);
                        } else if (func.equals("submitGiftCode")) {
                            PlatformSDK.submitGiftCode(mContext, jsonObject.getString("code"));
                        } else if (func.equals("checkUpdate")) {
                            PlatformSDK.checkUpdate(mContext);
                        } else if (func.equals("checkCanPermission")) {

                            PlatformSDK.checkCanPermission(mContext, jsonObject.getInt("per"));

                        } else if (func.equals("showExit")) {
                            PlatformSDK.showExit(mContext, true);
                        } else if (func.equals("relogin")) {
                            PlatformSDK.reloginSDK(mContext);
                        } else if (func.equals("alert")) {
                            String msg = jsonObject.getString("msg");
                            int time = jsonObject.getInt("time");
                            // A time above 3 selects LENGTH_LONG and 3 or less LENGTH_SHORT, so
                            // time 3 is short here while showToast treats a delay of 3 as long.
                            Toast.makeText(mContext, msg, time > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                        } else if (func.equals("showToolBar")) {
                            PlatformSDK.switchToolBar(mContext, true);
                        } else if (func.equals("hideToolBar")) {
                            PlatformSDK.switchToolBar(mContext, false);
                        } else if (func.equals("copyClipboard")) {
                            PlatformSDK.copyClipboard(mContext, jsonObject.getString("content"));
                        } else if (func.equals("bindPushAlias")) {
                            String alias = jsonObject.getString("alias");
                            String alias_type = jsonObject.getString("alias_type");
                            bindPushAlias(mContext, alias, alias_type);
                        } else if (func.equals("bindPushDeleteAlias")) {
                            String alias = jsonObject.getString("alias");
                            String alias_type = jsonObject.getString("alias_type");
                            bindPushDeleteAlias(mContext, alias, alias_type);
                        } else if (func.equals("setPushTags")) {
                            String tags = jsonObject.getString("tags");
                            int tag_type = jsonObject.getInt("tag_type");
                            setPushTags(mContext, tags, tag_type);
                        } else if (func.equals("onUserAgreed")) {
                            PlatformSDK.onUserAgreed(mContext);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "出错了");
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Json解析出错");
            e.printStackTrace();
        }
    }

    public static void setCustomDialog() {
        YileUtil.setCustomDialog();
    }

    //传递Lua的回调函数
    public static void setPlatfromListener(int listener) {
        // The handle is stored before init because PlatformSDK.init immediately sends onInit
        // through pushPlatformFunc, whose Runnable reads this field.
        platformListener = listener;
        PlatformSDK.init(AppActivity.instance);
    }

    public static void restartApp() {
        AppActivity.instance.restart();
    }

    public static void pushPlatformFunc(final String dict) {
        if (mContext == null) return;
        // Posted to the GL thread, where Cocos2d-x runs Lua, so callers on the UI thread or other
        // threads can push messages.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (platformListener != 0) {
                    Log.i(TAG, "往客户端推送消息:" + dict);
                }
                // The message is a function name followed by pipe-separated fields, e.g.
                // "onLogout|" or "onSetDeviceId|<id>".
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
            }
        });
    }


    public static void openURL(String url) {
        if (mContext == null) return;
        // ACTION_VIEW lets the system choose a handler for the URI, e.g. a browser for an http
        // URL.
        Uri uri = Uri.parse(url);
        Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(openLinkIntent);
    }

    public static void showToast(final String msg, final int delay) {
        if (mContext == null) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toast offers only two durations, so delay acts as a threshold: below 3 gives
                // LENGTH_SHORT, 3 or more gives LENGTH_LONG.
                if (delay < 3)
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String getConfigString(String key) {
        if (mContext == null) return "";

        // Matching is by exact key; several keys return "", and so do unknown keys, so a caller
        // cannot tell an unknown key from an empty value.
        if (key.equals("system_code"))
            return YileUtil.getUUID(mContext);
        else if (key.equals("system_name"))
            return YileUtil.getSystemName();
        else if (key.equals("platform_name"))
            return "";
        else if (key.equals("platform_tag"))
            return "";
        else if (key.equals("platform_id"))
            return "";
        else if (key.equals("app_sku"))
            return "";
        else if (key.equals("version_name"))
            return "";
        else if (key.equals("version_code"))
            return "";
        else if (key.equals("assets_code"))
            return "";
        else if (key.equals("device_size")) {
            // Returns width and height in pixels joined by "|", e.g. "1080|2340", taken from the
            // display metrics of the current resources.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            return width + "|" + height;
        } else
            return "";
    }

    // 0: 无网络, 1: 有网络但WiFi未开启, 2: WiFi已开启
    public static int getNetState() {
        // Uses Cocos2dxActivity.getContext rather than mContext, so this method does not depend on
        // the static field.
        ConnectivityManager manager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isavailable = false;
        if (manager != null) {
            try {
                // getActiveNetworkInfo returns null when no network is active; the resulting
                // exception is caught and reported as 0.
                isavailable = manager.getActiveNetworkInfo().isAvailable();
            } catch (Exception e) {
                return 0;
            }
            if (!isavailable) {
                return 0;
            } else {
                // Result 2 only means the Wi-Fi radio is enabled, not that the active network is
                // Wi-Fi; e.g. a phone on mobile data with Wi-Fi switched on returns 2.
                WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    int wifiState = wifiManager.getWifiState();
                    if (wifiState==WifiManager.WIFI_STATE_ENABLED) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            }
        } else {
            return 0;
        }
    }

    public static String getVersion() {
        if (mContext == null) return "";

        try {
            PackageManager manager = mContext.getPackageManager();
            // Flag 0 requests no extra package data; only the version name is read.
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode() {
        if (mContext == null) return 0;

        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            int version = info.versionCode;
            System.out.print(version);
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void installApk(String filePath) {
        if (mContext == null) return;

        File file = new File(filePath);
        // A missing file returns without any message to Lua.
        if (!file.exists()) {
            return;
        }

        try {
            // Mode 604 makes the file readable by other users so the package installer can open
            // it; exec is not waited for, so the Intent below may start before chmod finishes.
            String[] command = {"chmod", "604", filePath};
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the package-archive MIME type routes the Intent to the system installer;
        // FLAG_ACTIVITY_NEW_TASK lets it start in its own task.
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // The process is killed right after startActivity, so no code after this call runs in this
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean ExistSDCard() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and returns
        // false.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    public static String getSDCardPath() {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return android.os.Environment.getExternalStorageDirectory().getPath();
        }
        // Returns "" when external storage is not mounted, using the same test as ExistSDCard.
        return "";
    }

    public static int getNetworkType() {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, returns 0.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // The CMNET/CMWAP value is set first and survives only when the subtype matches no
            // case below; e.g. an unknown subtype with extra info "CMNET" returns 4.
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                netType = NETWORK_CMNET;
            } else {
                netType = NETWORK_CMWAP;
            }
            String tName = networkInfo.getSubtypeName();//获得当前网络类型名称
            // Known subtypes return at once and discard the CMNET/CMWAP value set above; e.g.
            // NETWORK_TYPE_LTE returns 3 and NETWORK_TYPE_EDGE returns 1.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NETWORK_2G; // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NETWORK_2G; // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return NETWORK_2G; // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return NETWORK_3G; // ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return NETWORK_3G; // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return NETWORK_2G; // ~ 100 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return NETWORK_3G; // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return NETWORK_3G; // ~ 700-1700 kbps
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return NETWORK_3G; // ~ 1-23 Mbps
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NETWORK_3G; // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NETWORK_3G; // ~ 1-2 Mbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return NETWORK_3G; // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NETWORK_3G; // ~ 10-20 Mbps
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G; // ~25 kbps
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G; // ~ 10+ Mbps
                default:
                    // 未知制式时保留 CMNET/CMWAP 结果
                    if (tName.equalsIgnoreCase("TD-SCDMA") ||
                            tName.equalsIgnoreCase("WCDMA") ||
                            tName.equalsIgnoreCase("CDMA2000")) {
                        netType = NETWORK_3G;
                    }
                    break;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETWORK_WIFI;
        }
        return netType;
    }

    //音频相关
    public static void initRecord(Context context) {
    }

    public static void closeMic() {
    }

    public static void openMic() {
    }

    public static void playAudio(boolean b) {
    }

    public static void recordModeSetting(int modeEntity, int modeScence) {
    }

    private static void bindPushAlias(Context context, String alias, String alias_type) {
    }

    private static void bindPushDeleteAlias(Context context, String alias, String alias_type) {
    }

    private static void setPushTags(Context context, String tags, int tag_type) {
    }
}
