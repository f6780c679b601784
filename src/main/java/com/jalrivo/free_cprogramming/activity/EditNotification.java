package com.jalrivo.free_cprogramming.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;
import com.jalrivo.free_cprogramming.services.Receiver;

/**
 * SetNotification's screen for a stored reminder: Save keeps its request code ("request_code" extra), stores the
 * new time and reschedules the broadcast.
 */
public class EditNotification extends SetNotification {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent extras = getIntent();
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = extras.getIntExtra("request_code", 0);
                long time = myCalendar.getTimeInMillis();
                new DataBaseHelper(getApplicationContext()).updateAlarm(requestCode, time);
                Intent intent = new Intent(getBaseContext(), Receiver.class);
                intent.putExtra("topic_id", extras.getIntExtra("topic_id", 0));
                intent.putExtra("topic_name", extras.getStringExtra("topic_name"));
                intent.putExtra("request_code", requestCode);
                PendingIntent pendingintent = PendingIntent.getBroadcast(getBaseContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pendingintent);
                Toast.makeText(EditNotification.this, "Alarm set for " + myCalendar.getTime(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Cancels the broadcast scheduled under requestCode and drops its row. It uses only the given context, so it
     * works on an instance that was never started.
     */
    public void CancelAlarm(Context context, int requestCode) {
        PendingIntent pendingintent = PendingIntent.getBroadcast(context, requestCode, new Intent(context, Receiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingintent);
        pendingintent.cancel();
        new DataBaseHelper(context).deleteAlarm(requestCode);
    }
}
