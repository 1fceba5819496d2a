/*
 * Schedules a one-shot local notification through AlarmManager and posts it when the alarm
 * broadcast arrives. setDelayedNotification packs the title, text, target activity name and game
 * class name into a broadcast Intent aimed at this receiver. onReceive unpacks those extras,
 * builds a notification whose tap opens the named activity, and posts it. The static methods take
 * their Context from the current Unity activity.
 */
package it.ralvaren.consentpluginlibrary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityNotificationManager extends BroadcastReceiver {

    public static String TAG = "it.ralvaren.consentpluginlibrary.log";


    /**
     * delayMillis is added to the current wall-clock time, so 60000 fires about a minute after the
     * call.
     */
    public static void setDelayedNotification(String title, String content, long delayMillis, String targetActivityName, String unityActivityName){

        Activity activity = UnityPlayer.currentActivity;

        Log.d(TAG, "setDelayedNotification : "+title+", "+content+", "+delayMillis+", "+targetActivityName);

        // These extra keys must match the ones onReceive reads.
        Intent broadcastIntent = new Intent(activity, UnityNotificationManager.class);
        broadcastIntent.putExtra("title", title);
        broadcastIntent.putExtra("message", content);
        broadcastIntent.putExtra("activity", targetActivityName);
        broadcastIntent.putExtra("gameclass", unityActivityName);

        // With request code 0 and FLAG_UPDATE_CURRENT, every call yields the same PendingIntent
        // with its extras replaced, so setting it on the alarm replaces any earlier pending alarm
        // rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
    }


    /**
     * Cancels every notification this app has posted, including the one onReceive shows under ID
     * 1.
     */
    public static void clearAllNotifications(){

        Activity activity = UnityPlayer.currentActivity;
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String activityName = intent.getStringExtra("activity");
        String gameClassName = intent.getStringExtra("gameclass");

        Log.d(TAG, "onReceive : "+title+", "+message+", "+activityName);

        Resources resources = context.getResources();
        Class<?> targetClass = null;
        try {
            // activityName must be a fully qualified class name loadable from this app.
            targetClass = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent intentToTarget = new Intent(context, targetClass);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, intentToTarget, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(contentPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        // The small icon is looked up by name at run time, as the mipmap resource app_icon in the
        // app's own package.
        int smallIconres = resources.getIdentifier("app_icon", "mipmap", context.getPackageName());
        builder.setSmallIcon(smallIconres);

        // Green light blinking 3000 ms on and 3000 ms off; from Android O on, the channel's light
        // settings apply instead.
        builder.setLights(0xFF00FF00, 3000, 3000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id derives from the game class name, so com.example.Game gives
            // com.example.Game.channel. The channel is created only when absent, so its name,
            // sound and importance come from the first notification, and later titles do not
            // change them.
            String channelId = gameClassName+".channel";
            NotificationChannel foregroundChannel = notificationManager.getNotificationChannel(channelId);
            if (foregroundChannel == null) {
                foregroundChannel = new NotificationChannel(channelId,
                        title,
                        NotificationManager.IMPORTANCE_HIGH);
                foregroundChannel.enableLights(true);
                foregroundChannel.setLightColor(Color.GREEN);
                foregroundChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                foregroundChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);

                // Register the channel with the system
                notificationManager.createNotificationChannel(foregroundChannel);
            }
            builder.setChannelId(channelId);
        }
        else {
            // Before Android O there is no channel, so sound is set on each notification.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        Notification notification;
        // build() exists only from API 16; older versions use getNotification().
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }

        // A fixed ID means each new notification replaces the one still showing.
        int notificationID = 1;
        notificationManager.notify(notificationID, notification);
    }
}
