/*
 * Answers device questions with plain strings and shows the consent dialog. getUUID keeps one
 * generated identifier per install in a private preferences file. setCustomDialog depends on
 * AppActivity.instance having been set by onCreate, and it moves its work to the UI thread before
 * building the dialog.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;

import com.bzdl.hardtime.mi.R;

import java.util.UUID;

/**
 * Device facts and the consent dialog for the Lua side.
 */
public class YileUtil {
    /**
     * Names the preferences file that keeps the identifier; clearing the app's data removes it,
     * and the next getUUID call then makes a new one.
     */
    private static final String PREFS_NAME = "yile";
    private static final String KEY_UUID = "uuid";

    // 设备标识：第一次生成后保存在 SharedPreferences，之后每次都相同
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // Null means no identifier has been stored yet; apply writes to disk in the background but
        // updates the in-memory preferences at once, so a second call in the same process already
        // returns this value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getSystemName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    // 用户协议弹窗：同意后初始化各SDK，拒绝则关闭游戏
    public static void setCustomDialog() {
        // Read once, before posting; it must not be null, so this needs AppActivity.onCreate to
        // have run.
        final AppActivity activity = AppActivity.instance;
        // The caller may be on another thread, so the dialog is built on the UI thread, and this
        // method returns before the dialog shows.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable: Back and touches outside cannot close it, so one
                // of the two buttons is the only way out.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.agreement)
                        .setCancelable(false)
                        .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlatformSDK.onUserAgreed(activity);
                            }
                        })
                        .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .show();
            }
        });
    }
}
