/*
 * Hosts the Cocos2d-x game in a landscape, screen-on activity and ties it to the SDK manager
 * singleton, which it initializes in onCreate and destroys in onDestroy. onCreate stores the
 * activity in a static field that the static push helpers read for a Context, so those helpers
 * work only after it has run. Pushes are scheduled with AlarmManager and delivered to
 * NotificationAlarmReceiver, and each resume clears the posted notification. A receiver for
 * system-dialog closes sets the manager's state to 3 when Home or recent-apps is pressed.
 */
package com.weldabex.legend;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import com.weldabex.legend.uc.R;
import com.weldabex.sdk.SDKManager;
import com.weldabex.sdk.SDKManagerUC;

import org.cocos2dx.lib.Cocos2dxActivity;

public class legend extends Cocos2dxActivity 
{
	/**
	 * Null until onCreate assigns it; the static push methods dereference it directly.
	 */
	private static legend instance;
	static {
        System.loadLibrary("gamelogic");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same SDKManagerUC singleton is handed to the engine and then initialized, so both
        // paths share its currentState and sdkStates.
        setLegendInterface(getSDKManager());
        getSDKManager().init(this);
        
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        instance = this;
    }

    @Override
    protected void onResume() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();

        // 保持手机屏幕不会自动变黑.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// NotificationAlarmReceiver posts with the app_name id, and cancel() uses the same id, so
		// any pending notice disappears on return.
		cancel();
    }

    /**
     * Forces landscape orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the engine's own teardown, and before the Home receiver is removed.
        getSDKManager().destroy();
        // Remove the HomeKey Listener
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    public static SDKManager getSDKManager() {
        return SDKManagerUC.getInstance();
    }

    /**
     * Posts msg through NotificationAlarmReceiver delay seconds from now, then every loop seconds
     * when loop is above 0; a new push replaces the pending one.
     */
    public static void notificationPush(String msg, int delay, int loop){
        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        // Counts from boot, so wall-clock changes do not shift it; delay * 1000L is long
        // arithmetic, e.g. delay 60 gives now + 60000 ms without int overflow.
        long triggerAt = SystemClock.elapsedRealtime() + delay * 1000L;
        if (loop > 0) {
            // With loop 3600 the alarm fires first at triggerAt, then every 3,600,000 ms until
            // cancelNotificationPush runs; the WAKEUP type also fires while the device sleeps.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, loop * 1000L, pushIntent(msg));
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pushIntent(msg));
        }
	}
    
	/**
	 * PendingIntent matching ignores extras, so the intent built with a null msg still matches the
	 * one scheduled with text and cancels it.
	 */
	public static void cancelNotificationPush(){
        ((AlarmManager) instance.getSystemService(Context.ALARM_SERVICE)).cancel(pushIntent(null));
	}

    private static PendingIntent pushIntent(String msg) {
        Intent intent = new Intent(instance, NotificationAlarmReceiver.class);
        intent.putExtra("msg", msg);
        // The same target class and request code 0 yield the same PendingIntent each time, and
        // FLAG_UPDATE_CURRENT rewrites its msg extra; this is why a new push replaces the pending
        // one.
        return PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a missing reason extra; both branches set state 3,
                // which SDKManagerUC.isRestore then looks up in sdkStates.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // Home 键
                    getSDKManager().currentState = 3;
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    // 长按 Home 键 或者 activity 切换键
                    getSDKManager().currentState = 3;
                }
            }
        }
    };
    
    /** Removes the push notification, since the player is back in the game. */
    public void cancel(){
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
    }
}
