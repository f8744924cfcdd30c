// Stand-in for the Yunva voice SDK, which no registry serves: it logs its init.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    public static void initApplicationOnCreate(Application application, String appId) {
        Log.i("YvLoginInit", "initApplicationOnCreate " + application.getPackageName() + " " + appId);
    }
}
