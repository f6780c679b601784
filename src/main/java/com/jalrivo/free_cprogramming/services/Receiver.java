/*
 * Turns a scheduled broadcast into a notification. It reads the topic id, name and request code
 * from the extras, creates the channel on Android O and later, and builds a tap action that starts
 * TopicDetail. The request code serves as both the PendingIntent's code and the notification id,
 * so reminders with different codes stay separate and a repeat of the same code replaces its
 * earlier notification.
 */
package com.jalrivo.free_cprogramming.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalrivo.free_cprogramming.activity.TopicDetail;

/**
 * Receives the reminder that SetNotification schedules and posts a notification whose tap opens the topic.
 */
public class Receiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        int topicId = intent.getIntExtra("topic_id", 0);
        String topicName = intent.getStringExtra("topic_name");
        int requestCode = intent.getIntExtra("request_code", 0);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second one, so this can
            // run on every broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Study reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent detail = new Intent(context, TopicDetail.class);
        // Sent as a String because TopicDetail reads "job_id" with getStringExtra.
        detail.putExtra("job_id", String.valueOf(topicId));
        detail.putExtra("job_name", topicName);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, detail, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(topicName)
                .setContentText("Time to study " + topicName)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(requestCode, builder.build());
    }
}
