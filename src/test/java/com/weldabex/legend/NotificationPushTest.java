/*
 * Drives legend.notificationPush and legend.cancelNotificationPush through Robolectric's alarm and
 * notification shadows. It checks when a notification is posted, what it shows and which alarms
 * remain. Alarms fire by themselves and waitSeconds moves the main looper's clock, so a push given
 * 60 as its second argument should appear only after 60 seconds. Each test builds a fresh activity
 * in launch() and reads the shadows of its AlarmManager and NotificationManager.
 */
package com.weldabex.legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.weldabex.legend.uc.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {
    private ActivityController<legend> controller;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        // Set before the activity or any alarm exists, so alarms run once the looper clock passes
        // their trigger time instead of only being recorded.
        ShadowAlarmManager.setAutoSchedule(true);
        controller = Robolectric.buildActivity(legend.class).setup();
        alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Advances the main looper's clock by the given seconds, running each task and alarm that
     * falls due on the way.
     */
    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aPushFiresAfterItsDelayWithOneNotificationThatOpensTheGame() {
        legend.notificationPush("energy is full", 60, 0);
        waitSeconds(59);
        // At 59 seconds nothing may be posted; the following one-second step crosses the 60-second
        // delay.
        assertEquals(0, notifications.size());
        waitSeconds(1);

        assertEquals(1, notifications.size());
        // The notification is posted under the app_name string id, titled legend, auto-cancelled
        // on tap and opening the legend activity.
        Notification notification = notifications.getNotification(R.string.app_name);
        assertEquals("legend", shadowOf(notification).getContentTitle().toString());
        assertEquals("energy is full", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.push_icon, notification.icon);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(legend.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A push whose last argument is 0 leaves no alarm behind once it has fired.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void oneRepeatingPushIsPendingUntilReplacedOrCancelled() {
        // Fires after 10 seconds. cancelAll clears it, and another 30 seconds must post it again,
        // so 30 acts as the repeat period here.
        legend.notificationPush("first", 10, 30);
        waitSeconds(10);
        assertEquals(1, notifications.size());
        controller.get().getSystemService(NotificationManager.class).cancelAll();
        waitSeconds(30);
        assertEquals(1, notifications.size());

        // A new push replaces the old one: one alarm remains, with no repeat interval and the new
        // text in its msg extra.
        legend.notificationPush("second", 20, 0);
        List<ScheduledAlarm> pending = alarms.getScheduledAlarms();
        assertEquals(1, pending.size());
        assertEquals(0, pending.get(0).interval);
        assertEquals("second", shadowOf(pending.get(0).operation).getSavedIntent().getStringExtra("msg"));

        // Cancelling must remove the pending alarm.
        legend.cancelNotificationPush();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void resumingTheGameClearsThePostedNotification() {
        legend.notificationPush("come back", 1, 0);
        waitSeconds(1);
        assertEquals(1, notifications.size());

        // Pausing and resuming the activity must clear the notification posted before.
        controller.pause().resume();
        assertEquals(0, notifications.size());
    }

    @Test
    public void aPushWithoutMessagePostsAnEmptyText() {
        // A null message must still post, with empty content text and no ticker.
        legend.notificationPush(null, 1, 0);
        waitSeconds(1);
        Notification notification = notifications.getNotification(R.string.app_name);
        assertTrue(TextUtils.isEmpty(shadowOf(notification).getContentText()));
        assertNull(notification.tickerText);
    }
}
