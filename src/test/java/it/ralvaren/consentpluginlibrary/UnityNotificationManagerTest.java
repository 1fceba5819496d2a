/*
 * Schedules a notification one minute ahead and checks the alarm: type, trigger time and the saved
 * intent. Nothing fires the alarm, so the test passes that intent to onReceive itself. It then
 * checks the posted notification and clears all notifications.
 */
package it.ralvaren.consentpluginlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationManagerTest {

    /** A screen the notification opens. */
    public static class TargetActivity extends Activity {
    }

    @Test
    public void delayedNotificationIsScheduledPostedAndCleared() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // setDelayedNotification and clearAllNotifications get no context argument;
        // UnityPlayer.currentActivity is set to the game before either runs.
        UnityPlayer.currentActivity = game;
        // Read before scheduling, so the trigger must be at least 60000 ms later: with before at
        // 1000, the trigger is at least 61000.
        long before = System.currentTimeMillis();

        UnityNotificationManager.setDelayedNotification("Lives", "Your lives are full", 60000,
                TargetActivity.class.getName(), "com.example.Game");

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        // The PendingIntent's saved intent is what the alarm would deliver, and its "title" extra
        // carries the first argument.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Lives", fired.getStringExtra("title"));

        new UnityNotificationManager().onReceive(game, fired);

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the notification under id 1.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Lives", shadowOf(posted).getContentTitle());
        assertEquals("Your lives are full", shadowOf(posted).getContentText());
        // The channel id is the last argument with ".channel" added.
        assertEquals("com.example.Game.channel", posted.getChannelId());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        // The fourth argument, a class name, becomes the component that tapping the notification
        // opens.
        assertEquals(TargetActivity.class.getName(), opens.getComponent().getClassName());

        UnityNotificationManager.clearAllNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }
}
