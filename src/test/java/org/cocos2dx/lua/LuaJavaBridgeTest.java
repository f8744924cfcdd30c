/*
 * Exercises LuaJavaBridge's JSON dispatch and its direct getters under Robolectric. The dispatch
 * tests send JSON through call(), which also idles the main looper, and then read the toast,
 * clipboard and permission shadows. The getter tests first set up the shadows for connectivity,
 * Wi-Fi and storage, then read the answers back.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LuaJavaBridgeTest extends LuaTestBase {
    @Test
    public void badInputDispatchesNothing() {
        call("not json");
        call("{\"msg\":\"no func\"}");
        call("{\"func\":\"unknown\"}");
        call("{\"func\":\"alert\",\"msg\":\"no time\"}");
        call("{\"func\":\"checkCanPermission\"}");
        call("{\"func\":\"copyClipboard\"}");
        // Each rejected call is looked for everywhere it could have shown up: Lua, MiCommplatform,
        // toasts, permission requests and the clipboard.
        assertTrue(lua().isEmpty());
        assertEquals("", sdk());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(activity.getSystemService(ClipboardManager.class).getPrimaryClip());
    }

    @Test
    public void alertIsLongOnlyAboveThreeAndShowToastFromThree() {
        // alert turns long only when time exceeds 3, so 3 stays short and 4 is long.
        call("{\"func\":\"alert\",\"msg\":\"a\",\"time\":3}");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        call("{\"func\":\"alert\",\"msg\":\"b\",\"time\":4}");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        // showToast turns long from 3 up, one step earlier than alert; it posts to the main
        // thread, so the looper is idled before the toast is read.
        LuaJavaBridge.showToast("c", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        LuaJavaBridge.showToast("d", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void copyClipboardPutsTheTextThere() {
        call("{\"func\":\"copyClipboard\",\"content\":\"code-42\"}");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void configStringsAnswerKnownKeysOnly() {
        // system_code must be non-empty and must be the same on a second call.
        String code = LuaJavaBridge.getConfigString("system_code");
        assertFalse(code.isEmpty());
        assertEquals(code, LuaJavaBridge.getConfigString("system_code"));
        assertEquals("Android " + Build.VERSION.RELEASE, LuaJavaBridge.getConfigString("system_name"));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The screen size comes as width|height in pixels, for example 480|800.
        assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
        // Keys without a value, known or not, answer an empty string rather than null.
        assertEquals("", LuaJavaBridge.getConfigString("platform_name"));
        assertEquals("", LuaJavaBridge.getConfigString("nothing"));
    }

    /**
     * Builds a connected NetworkInfo with the given type, subtype code and subtype name; the extra
     * info carries the APN name, such as CMNET.
     */
    private static NetworkInfo network(int type, int subtype, String subtypeName, String apn) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        info.setSubtype(subtype, subtypeName);
        shadowOf(info).setExtraInfo(apn);
        return info;
    }

    @Test
    public void netStateAndNetworkTypeFollowTheActiveNetwork() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        connectivity.setActiveNetworkInfo(null);
        // No active network gives 0 for both answers.
        assertEquals(0, LuaJavaBridge.getNetState());
        assertEquals(0, LuaJavaBridge.getNetworkType());
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, 0, "", "CMNET"));
        wifi.setWifiEnabled(false);
        // The same mobile network stays active, yet the state goes from 1 to 2 when Wi-Fi is
        // enabled, so getNetState follows the Wi-Fi switch as well as the active network.
        assertEquals(1, LuaJavaBridge.getNetState());
        wifi.setWifiEnabled(true);
        assertEquals(2, LuaJavaBridge.getNetState());
        assertEquals(LuaJavaBridge.NETWORK_CMNET, LuaJavaBridge.getNetworkType());
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, 0, "", "3gwap"));
        // An APN of 3gwap maps to NETWORK_CMWAP.
        assertEquals(LuaJavaBridge.NETWORK_CMWAP, LuaJavaBridge.getNetworkType());
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, 0, "TD-SCDMA", "cmnet"));
        // A 3G subtype name wins over the cmnet APN.
        assertEquals(LuaJavaBridge.NETWORK_3G, LuaJavaBridge.getNetworkType());
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE", "cmnet"));
        // The LTE subtype gives NETWORK_4G with the same APN.
        assertEquals(LuaJavaBridge.NETWORK_4G, LuaJavaBridge.getNetworkType());
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0, "", null));
        // A Wi-Fi network needs no APN; its extra info is null.
        assertEquals(LuaJavaBridge.NETWORK_WIFI, LuaJavaBridge.getNetworkType());
    }

    @Test
    public void versionComesFromTheManifest() {
        // These are the values from the test build's manifest: versionName 1.0.0 and versionCode
        // 1.
        assertEquals("1.0.0", LuaJavaBridge.getVersion());
        assertEquals(1, LuaJavaBridge.getVersionCode());
    }

    @Test
    public void sdCardOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(LuaJavaBridge.ExistSDCard());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), LuaJavaBridge.getSDCardPath());
        // Read-only media counts as no card, and the path is then empty, not null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(LuaJavaBridge.ExistSDCard());
        assertEquals("", LuaJavaBridge.getSDCardPath());
    }
}
