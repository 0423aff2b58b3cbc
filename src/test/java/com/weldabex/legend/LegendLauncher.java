/*
 * Launches the legend activity through create, start and resume, then prints the requested
 * orientation, the keep-screen-on window flag and the SDK manager's state, isRestore answer and
 * splash resource id in hex. It then runs pause, stop and destroy. Nothing is asserted, so it
 * fails only if a lifecycle step throws.
 */
package com.weldabex.legend;

import android.view.WindowManager;

import com.weldabex.sdk.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the game's activity under Robolectric and prints what it holds: mvn -B test -Dtest=LegendLauncher */
@RunWith(RobolectricTestRunner.class)
public class LegendLauncher {
    @Test
    public void start() {
        ActivityController<legend> controller = Robolectric.buildActivity(legend.class).create().start().resume();
        legend game = controller.get();
        SDKManager sdk = legend.getSDKManager();
        // Bitwise test of the window flags; a nonzero result means FLAG_KEEP_SCREEN_ON is set.
        boolean keepScreenOn = (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        System.out.println("requested orientation: " + game.getRequestedOrientation());
        System.out.println("keep screen on: " + keepScreenOn);
        System.out.println("SDK manager state: " + sdk.currentState);
        System.out.println("isRestore: " + sdk.isRestore());
        System.out.println("splash id: 0x" + Integer.toHexString(sdk.getSplashResid()));
        controller.pause().stop().destroy();
    }
}
