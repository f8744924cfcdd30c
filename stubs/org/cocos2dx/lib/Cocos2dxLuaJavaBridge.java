// Stand-in for the cocos2d-x engine's Lua bridge, which no registry serves: there is no Lua here,
// so it logs each function id and string that it is handed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Always answers 0; in cocos2d-x this method is native and runs the Lua function.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "lua function " + luaFunctionId + ": " + value);
        return 0;
    }
}
