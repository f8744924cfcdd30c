/*
 * Checks that installApk does nothing for a path with no file, not even end the process. Once the
 * file exists, it must start a view intent for a file: Uri with the package-archive MIME type and
 * then end the process.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** One test, so that LuaJavaBridge's context is this class's activity. */
public class InstallApkTest extends LuaTestBase {
    @Test
    public void installApkStartsTheInstallerOnlyForAFileThatExists() throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        LuaJavaBridge.installApk(apk.getPath());
        // Null here means that no activity was started for the missing file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(apk.createNewFile());
        LuaJavaBridge.installApk(apk.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
