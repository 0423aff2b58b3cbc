/*
 * Checks SDKManagerUC, the manager legend hands out, against the UCGameSDK singleton and the
 * native calls ShadowSDKHelper records. launch() resets the singleton's fields and the call log
 * before building a new activity, because both outlive each test. The manager is then driven
 * through login, logout, payment, role data, player stats and exit. Most tests idle the main
 * looper after an action, then compare the UC fields and the ordered native calls.
 */
package com.weldabex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.flgame.minisdk.MiniSDKManager;
import com.weldabex.legend.legend;
import com.weldabex.sdk.util.UCSdkConfig;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSDKHelper.class)
public class SDKManagerUCTest {
    private final UCGameSDK uc = UCGameSDK.defaultSDK();
    private SDKManager manager;

    @Before
    public void launch() {
        // The UC object and the call log are static and shared by all tests, so every field a test
        // can change is reset before launch.
        ShadowSDKHelper.calls.clear();
        uc.initialised = false;
        uc.sid = null;
        uc.floatButtonCreated = false;
        uc.floatButtonAt = null;
        uc.pays = false;
        // -702 is the code this suite treats as a confirmed exit; one test changes it to 0.
        uc.exitAnswer = -702;
        Robolectric.buildActivity(legend.class).setup();
        manager = legend.getSDKManager();
    }

    /**
     * Idling the main looper lets login callbacks posted there run before the test checks
     * anything.
     */
    private void login() {
        manager.showLoginView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginInitsTheSdkShowsTheFloatButtonAndHandsTheSessionToTheGame() {
        // A full login must end in state 2 and pass the three configured ids to initSDK. It must
        // also show the float button at 100, 50 and make one native call with the new session id
        // and 1.
        login();

        assertEquals(2, manager.currentState);
        assertEquals(UCSdkConfig.CPID, uc.gameParams.cpId);
        assertEquals(UCSdkConfig.GAMEID, uc.gameParams.gameId);
        assertEquals(UCSdkConfig.SERVERID, uc.gameParams.serverId);
        assertArrayEquals(new int[] {100, 50}, uc.floatButtonAt);
        assertEquals(Collections.singletonList("sendLoginInfo " + uc.sid + " 1"), ShadowSDKHelper.calls);
    }

    @Test
    public void aLoginAnsweredMinusTenStartsAgainFromInit() throws Exception {
        // ucSdkLogin is private and is called by reflection, skipping showLoginView. With
        // initialised reset to false, UC answers -10, and the manager is expected to init and log
        // in again.
        Method ucSdkLogin = SDKManagerUC.class.getDeclaredMethod("ucSdkLogin");
        ucSdkLogin.setAccessible(true);
        ucSdkLogin.invoke(manager);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, manager.currentState);
        assertTrue(uc.initialised);
        assertEquals(Collections.singletonList("sendLoginInfo " + uc.sid + " 1"), ShadowSDKHelper.calls);
    }

    @Test
    public void aLogoutFromTheSdkScreensRemovesTheFloatButtonAndTellsTheGame() {
        login();
        // A logout started on the UC side must reach the game as the native logout call and remove
        // the float button.
        uc.logout();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(uc.floatButtonAt);
        assertEquals("logout", ShadowSDKHelper.calls.get(ShadowSDKHelper.calls.size() - 1));
    }

    @Test
    public void anAccountSwitchLogsOutAgainAndTellsTheGame() {
        login();
        // Code -2 on the listener registered at launch must log out and set a new logout listener.
        // It must also report exactly one native logout after the login call.
        UCCallbackListener<String> initListener = uc.logoutListener;
        initListener.callback(-2, "switch account");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(initListener, uc.logoutListener);
        assertNull(uc.sid);
        assertNull(uc.floatButtonAt);
        assertEquals("logout", ShadowSDKHelper.calls.get(1));
        assertEquals(2, ShadowSDKHelper.calls.size());
    }

    @Test
    public void thePlatformViewLogsOutRemovesTheFloatButtonAndTellsTheGame() {
        login();
        // The platform view must log out too: no session, no float button and one native logout
        // after login.
        manager.showPlatformView();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(uc.sid);
        assertNull(uc.floatButtonAt);
        assertEquals("logout", ShadowSDKHelper.calls.get(1));
        assertEquals(2, ShadowSDKHelper.calls.size());
    }

    @Test
    public void aPaidOrderIsCheckedFiveSecondsLaterAndAnUnpaidOneNever() throws Exception {
        // With pays false UC answers -500. Order 42 is still recorded with orderid_42, the
        // configured server id, the notify URL and 6.0, and the state is expected to be 1.
        manager.setUserInfo("http://pay.example/notify");
        manager.buy("42", 6f);

        assertEquals(1, manager.currentState);
        PaymentInfo payment = uc.lastPayment;
        assertEquals("orderid_42", payment.customInfo);
        assertEquals(UCSdkConfig.SERVERID, payment.serverId);
        assertEquals("http://pay.example/notify", payment.notifyUrl);
        assertEquals(6f, payment.amount, 0f);

        // Only order 43 is paid. The sleeps run in real time without idling the looper, so the
        // check is expected from a timer of about five seconds: none at 4.5 seconds, exactly one
        // by 6.5 and none for the unpaid order.
        uc.pays = true;
        manager.buy("43", 6f);
        Thread.sleep(4500);
        assertTrue(ShadowSDKHelper.calls.isEmpty());
        Thread.sleep(2000);
        assertEquals(Collections.singletonList("checkOrder"), ShadowSDKHelper.calls);
    }

    @Test
    public void roleDataGoesToUcAsExtendData() throws Exception {
        // The int overload becomes a loginGameRole extend-data call; role id and level go as
        // strings, the zone id as a number.
        manager.sendGamePlayerInfo(7, "hero", 30, 2, "zone two");

        assertEquals("loginGameRole", uc.extendDataType);
        JSONObject data = uc.extendData;
        assertEquals("7", data.getString("roleId"));
        assertEquals("hero", data.getString("roleName"));
        assertEquals("30", data.getString("roleLevel"));
        assertEquals(2, data.getInt("zoneId"));
        assertEquals("zone two", data.getString("zoneName"));
    }

    @Test
    public void playerStatsGoToMiniSdk() {
        // The String overload goes to MiniSDK's statUserLogin in the order account, 5, 9, name,
        // server, so 5 lands in userId and 9 in level.
        manager.sendGamePlayerInfo("name", "account", 5, 9, "server one");

        assertEquals(Arrays.asList("account", "5", "9", "name", "server one"),
                Arrays.asList(MiniSDKManager.getInstance().lastLogin));
    }

    @Test
    public void theExitDialogIsAskedOnTheUiThreadAndADeclineKeepsTheGame() throws Exception {
        login();
        // exitAnswer 0 plays a declined exit, unlike the -702 default.
        uc.exitAnswer = 0;
        int dialogs = uc.exitDialogs;
        // exit() runs on a separate thread that is joined. No dialog may open until the main
        // looper runs, so the dialog is expected to be posted to the UI thread.
        Thread engine = new Thread(manager::exit);
        engine.start();
        engine.join();
        assertEquals(dialogs, uc.exitDialogs);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, uc.exitDialogs);
        // A declined exit keeps the float button where login put it.
        assertArrayEquals(new int[] {100, 50}, uc.floatButtonAt);
    }
}
