/*
 * Runs the game's start-up under Robolectric and replays a file of calls, one JSON object per
 * line, printing every log line to standard output. The activity is built and the listener is set
 * before the first call, in the same order the tests use.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (here Robolectric) creates AppActivity, then this plays the Lua scripts' part:
 * setPlatfromListener(1), then callPlatformFunc for each line of the calls file (-Dcalls=FILE, else
 * calls.jsonl beside this class). Everything that is logged, and so all that reaches Lua, is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Set before the activity is built, so that the start-up logs are printed too.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        LuaJavaBridge.setPlatfromListener(1);
        String calls = System.getProperty("calls");
        // Without -Dcalls, the file is looked up as a resource beside this class; if that resource
        // is missing, the stream is null and reading fails.
        InputStream in = calls == null ? Start.class.getResourceAsStream("calls.jsonl") : new FileInputStream(calls);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Blank lines are skipped, and every other line goes to callPlatformFunc as it is.
                if (line.trim().isEmpty()) continue;
                LuaJavaBridge.callPlatformFunc(line);
                // Idled after each call, so posted UI work finishes before the next line is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
