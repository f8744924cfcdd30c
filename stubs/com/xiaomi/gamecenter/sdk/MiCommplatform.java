// Stand-in for the Xiaomi game-center SDK (sign-in and billing), which no registry serves.
// Sign-in answers at once with a local player's account, payment never pays, and the exit dialog
// answers 10001 (exit confirmed). Each call logs what it was handed.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final String LOCAL_UID = "local";
    /** What every payment answers: this stand-in takes no money. */
    public static final int PAY_FAILURE = -1;
    public static final int EXIT_CONFIRMED = 10001;
    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        Log.i(TAG, "miLogin " + activity.getLocalClassName());
        listener.finishLoginProcess(0, new MiAccountInfo(LOCAL_UID, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + miBuyInfo);
        listener.finishPayProcess(PAY_FAILURE);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        Log.i(TAG, "submitRoleData " + roleData);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit");
        listener.onExit(EXIT_CONFIRMED);
    }

    public void requestPermission(Activity activity) {
        Log.i(TAG, "requestPermission " + activity.getLocalClassName());
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed " + activity.getLocalClassName());
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory");
    }
}
