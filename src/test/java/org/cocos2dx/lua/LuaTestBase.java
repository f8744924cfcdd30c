/*
 * Gives each test a started game and simple readers of its output. The @Before step builds the
 * activity, registers Lua function id 1 as the listener, saves what has been pushed so far into
 * atStart, and only then clears the log, so every test starts from an empty log. The readers
 * filter Robolectric's log by tag: lua() for the bridge's pushes, and sdk() and log() for what
 * MiCommplatform and other classes logged.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android does and sets the Lua listener as the scripts do, then plays the Lua
 * side and reads from the log what reached Lua and what the SDK stand-in was handed. LuaJavaBridge
 * keeps the first AppActivity of the JVM (a JVM for each test class): what it starts through that
 * context is seen only in a class's first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTestBase {
    protected AppActivity activity;
    /** What reached Lua while the game started; the log is cleared after it. */
    protected List<String> atStart;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Id 1 is what the bridge log shows as lua function 1; it must be set before anything is
        // pushed, and atStart must be read before the clear below erases the log.
        LuaJavaBridge.setPlatfromListener(1);
        atStart = lua();
        ShadowLog.clear();
    }

    static void call(String json) {
        LuaJavaBridge.callPlatformFunc(json);
        // Idled so that any work the bridge posts to the UI thread has run by the time call
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The strings that reached Lua, in order. */
    static List<String> lua() {
        // Cuts everything up to the first ": ", so "lua function 1: onLogout|" gives "onLogout|";
        // colons inside the pushed text survive because the prefix comes first.
        return log("Cocos2dxLuaJavaBridge").stream().map(msg -> msg.substring(msg.indexOf(": ") + 2))
                .collect(Collectors.toList());
    }

    /** What the SDK stand-in was handed, a line a call. */
    static String sdk() {
        // An empty string means no call at all; two calls give two lines joined by a newline,
        // which is what the PlatformSDK tests match against.
        return String.join("\n", log("MiCommplatform"));
    }
}
