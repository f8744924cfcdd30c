/*
 * Checks that openURL starts an ACTION_VIEW activity whose data is the given URL, unchanged.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** One test, so that LuaJavaBridge's context is this class's activity. */
public class OpenUrlTest extends LuaTestBase {
    @Test
    public void openUrlStartsAViewIntent() {
        LuaJavaBridge.openURL("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }
}
