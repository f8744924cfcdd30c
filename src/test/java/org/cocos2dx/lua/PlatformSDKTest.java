/*
 * Checks how PlatformSDK reacts to login, pay and role calls, exit, consent and the waiting scene,
 * reading the effects from the Lua pushes and the MiCommplatform log. The pay and role tests log
 * in first, since after a failed login those calls are dropped. MiCommplatform logs the toString
 * forms of MiBuyInfo and RoleData, which is how the field mapping is checked.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.security.Permission;
import java.util.List;

import org.junit.Test;

public class PlatformSDKTest extends LuaTestBase {
    /**
     * A full order: orderId becomes cpOrderId, price becomes the amount and extra becomes
     * cpUserInfo, while the rest go into the extra-info Bundle under other names.
     */
    private static final String PAY = "{\"func\":\"pay\",\"orderId\":\"o1\",\"price\":6,\"extra\":\"x\",\"balance\":\"9\","
            + "\"vipLevel\":\"2\",\"roleLevel\":\"30\",\"guildName\":\"g\",\"roleName\":\"r\",\"roleId\":\"7\",\"zoneName\":\"z\"}";
    /**
     * Left open on purpose: each test appends the quoted subType value and the closing brace.
     */
    private static final String ROLE = "{\"func\":\"submitUserInfo\",\"roleLevel\":\"30\",\"roleId\":\"7\",\"roleName\":\"r\","
            + "\"zoneId\":\"5\",\"zoneName\":\"z\",\"subType\":";

    @Test
    public void loginReachesLuaAndASecondLoginReplaysWithoutTheSDK() {
        // A failed code comes first, so lua() index 0 is its push and the two logins start at
        // index 1.
        activity.finishLoginProcess(-1, null);
        call("{\"func\":\"login\"}");
        call("{\"func\":\"login\"}");
        // Two logins give one miLogin, because the second is answered from the stored account.
        assertEquals(1, log("MiCommplatform").size());
        // local is the uid, and the hex part with dashes is the session id that MiCommplatform
        // generated.
        assertTrue(lua().get(1), lua().get(1).matches("onLogin\\|local\\|[-0-9a-f]+\\|\\|mi\\|0"));
        assertEquals(lua().get(1), lua().get(2));
    }

    @Test
    public void failedLoginLogsOutAndStopsPayAndRoleReports() {
        // Code -18006 pushes onLogout| and leaves the game logged out, so neither the pay call nor
        // the role call reaches MiCommplatform.
        activity.finishLoginProcess(-18006, null);
        call(PAY);
        call(ROLE + "\"3\"}");
        assertEquals("onLogout|", lua().get(0));
        assertEquals("", sdk());
    }

    @Test
    public void payHandsTheOrderWithRenamedBundleKeys() {
        call("{\"func\":\"login\"}");
        call(PAY);
        String pay = log("MiCommplatform").get(log("MiCommplatform").size() - 1);
        // The pairs below check each renamed Bundle key, for example vipLevel as vip and zoneName
        // as serverName.
        assertTrue(pay, pay.startsWith("miUniPay MiBuyInfo{cpOrderId=o1, amount=6, cpUserInfo=x, extraInfo=Bundle[{"));
        for (String pair : new String[]{"balance=9", "vip=2", "lv=30", "partyName=g", "roleName=r", "roleId=7", "serverName=z"}) {
            assertTrue(pair, pay.contains(pair));
        }
        // Without orderId the order is not sent, so the miUniPay count stays at one; splitting on
        // a word gives one part more than the number of times it occurs.
        call(PAY.replace("\"orderId\":\"o1\",", ""));
        assertEquals(1, sdk().split("miUniPay").length - 1);
    }

    @Test
    public void onlyRoleSubtypesThreeToFiveReachTheSDK() {
        call("{\"func\":\"login\"}");
        // Subtype 2 must be skipped and subtype 5 sent, so exactly one report is logged.
        call(ROLE + "\"2\"}");
        call(ROLE + "\"5\"}");
        assertEquals(1, sdk().split("submitRoleData").length - 1);
        // zoneId fills both serverId and zoneId, and zoneName fills both serverName and zoneName.
        assertTrue(sdk(), sdk().contains("submitRoleData RoleData{level=30, roleId=7, roleName=r, serverId=5, serverName=z, zoneId=5, zoneName=z}"));
    }

    @Test
    public void exitConfirmedEndsTheProcess() {
        final int[] status = {-1};
        // Catches System.exit: checkPermission is empty so every other check passes, and checkExit
        // records the code and throws so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            call("{\"func\":\"showExit\"}");
        } finally {
            // Removed in finally so that later tests run without it even if the call throws.
            System.setSecurityManager(null);
        }
        assertEquals("miAppExit", sdk());
        assertEquals(0, status[0]);
    }

    @Test
    public void userAgreedInitsTheSDKsAndPushesTheDeviceId() {
        call("{\"func\":\"onUserAgreed\"}");
        // Consent must ask for write storage, initialise YvLoginInit once, and call
        // MiCommplatform's requestPermission before its onUserAgreed.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, log("YvLoginInit").size());
        assertTrue(sdk(), sdk().matches("requestPermission .*\nonUserAgreed .*"));
        // The first push is the install's identifier, the same value that getUUID returns.
        assertEquals("onSetDeviceId|" + YileUtil.getUUID(activity), lua().get(0));
    }

    @Test
    public void enterWaitingScenePushesToLua() {
        // Called directly rather than through JSON; the only push is onEnterWaiting|true.
        PlatformSDK.enterWaitingScene();
        assertEquals(List.of("onEnterWaiting|true"), lua());
    }
}
