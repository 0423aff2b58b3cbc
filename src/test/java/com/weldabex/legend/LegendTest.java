/*
 * Checks what launching the legend activity under Robolectric sets up: the SDK and UC settings,
 * landscape forced back after resume and configuration changes, and a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS that lives until destroy. That receiver moves the SDK manager to
 * state 3 for some reasons. The file also checks the isRestore and splash answers the manager
 * gives. Each test builds its own activity and reads the manager through the static
 * legend.getSDKManager().
 */
package com.weldabex.legend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowManager;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;

import com.flgame.minisdk.MiniSDKManager;
import com.weldabex.legend.uc.R;
import com.weldabex.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LegendTest {
    /**
     * Only the action matters when counting receivers; tests that add extras first copy it with
     * new Intent(CLOSE_DIALOGS), so this shared instance stays free of extras.
     */
    private static final Intent CLOSE_DIALOGS = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    @Test
    public void launchInitialisesTheSdkAndDestroyUnregistersTheHomeKeyReceiver() {
        ActivityController<legend> controller = Robolectric.buildActivity(legend.class).setup();
        legend game = controller.get();
        SDKManager sdk = legend.getSDKManager();

        // After launch the state is expected to be 0 and the state table {1, 0, 0, 1}, the same
        // pattern the last test checks isRestore against.
        assertEquals(0, sdk.currentState);
        assertArrayEquals(new int[] {1, 0, 0, 1}, sdk.sdkStates);
        // The MiniSDK and UC singletons must hold this activity, landscape, the widget login
        // screen and a logout listener.
        assertSame(game, MiniSDKManager.getInstance().activity);
        assertEquals(UCOrientation.LANDSCAPE, UCGameSDK.defaultSDK().orientation);
        assertEquals(UCLoginFaceType.USE_WIDGET, UCGameSDK.defaultSDK().loginFace);
        assertNotNull(UCGameSDK.defaultSDK().logoutListener);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Exactly one receiver for the close-dialogs action is registered on the application after
        // launch, and none remains after destroy.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(CLOSE_DIALOGS).size());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(CLOSE_DIALOGS).isEmpty());
    }

    @Test
    public void landscapeIsForcedAgainOnResumeAndOnConfigurationChange() {
        ActivityController<legend> controller = Robolectric.buildActivity(legend.class).setup();
        legend game = controller.get();

        // Portrait is requested by hand; a pause and resume must set landscape again.
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The current configuration is copied so only the orientation differs in the change
        // delivered to the activity.
        Configuration portrait = new Configuration(game.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void homeAndRecentAppsKeysSetStateThreeAndOtherReasonsLeaveIt() {
        legend game = Robolectric.buildActivity(legend.class).setup().get();
        SDKManager sdk = legend.getSDKManager();

        // Both reasons must move state 1 to 3. The state is reset to 1 before each, so the second
        // reason is tested on its own.
        for (String reason : new String[] {"homekey", "recentapps"}) {
            sdk.setCurrentState(1);
            game.sendBroadcast(new Intent(CLOSE_DIALOGS).putExtra("reason", reason));
            // The broadcast is delivered through the main looper, so the looper is idled before
            // the state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(reason, 3, sdk.currentState);
        }

        sdk.setCurrentState(1);
        // Any other reason, here assist, must leave state 1 untouched.
        game.sendBroadcast(new Intent(CLOSE_DIALOGS).putExtra("reason", "assist"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sdk.currentState);
    }

    @Test
    public void theEngineIsAnsweredFromTheStateArray() {
        Robolectric.buildActivity(legend.class).setup();
        SDKManager sdk = legend.getSDKManager();

        // The expected isRestore answers for states 0 to 3 follow the {1, 0, 0, 1} table from the
        // first test: state 3 gives true, state 1 false.
        boolean[] restores = {true, false, false, true};
        for (int state = 0; state < restores.length; state++) {
            sdk.setCurrentState(state);
            assertEquals(state, sdk.currentState);
            assertEquals("state " + state, restores[state], sdk.isRestore());
        }
        // The splash image is expected to be the landscape default drawable.
        assertEquals(R.drawable.splash_default_landscape, sdk.getSplashResid());
    }
}
