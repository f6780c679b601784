/*
 * Lists the user's stored topic reminders and lets each one be edited or removed. In onCreate the
 * alarms are read from DataBaseHelper into a list of string maps, shown through a SimpleAdapter,
 * and a row click opens a dialog. Edit passes the row's topic and request code to
 * EditNotification. Remove cancels the alarm and restarts this screen so the list is read again.
 * Screen views and button clicks are sent to the analytics tracker from the application.
 */
package com.jalrivo.free_cprogramming.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;
import com.jalrivo.free_cprogramming.services.MyApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class ReminderActivity extends AppCompatActivity {
    /**
     * Each map holds string values; the keys read here are topic_id, topic_name, request_code,
     * checkBox and btalarm_time, and all of them come from getAllAlarms.
     */
    private ArrayList<HashMap<String, String>> alarms = null;
    DataBaseHelper adb;
    private ListAdapter adapter = null;
    ListView myList = null;
    TextView emptyAlarma;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        //for action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Set Reminder Topics");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //google analytics
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Reminder Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        adb = new DataBaseHelper(this);
        alarms = new ArrayList<HashMap<String, String>>();
        emptyAlarma = (TextView) findViewById(R.id.empty_alarm_txt);

        // The SimpleAdapter maps the "checkBox" value to R.id.name and "btalarm_time" to
        // R.id.btalarm_time in each row. If getAllAlarms throws CursorIndexOutOfBoundsException,
        // the list and its click listener are never set up, and only the empty-state text is
        // shown.
        try {

            // get all the alarms in the alarms array list
            alarms = adb.getAllAlarms(this);

            // create an adapter with a list item for each alarm
            adapter = new SimpleAdapter(ReminderActivity.this,
                    alarms, R.layout.reminder_list_item, new String[] { "checkBox",
                    "btalarm_time" }, new int[] { R.id.name,
                    R.id.btalarm_time });

            myList = (ListView) findViewById(R.id.reminder_list);
            myList.setAdapter(adapter);
            myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // position is final so the three button listeners can read the same row after the
                // dialog opens; each one looks the row up in alarms again by that index.
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("List Clicked (Reminder Activity)").build());

                    AlertDialog.Builder builder = new AlertDialog.Builder(ReminderActivity.this);
                    builder.setMessage("Do you want to edit or remove reminder");
                    builder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(" Edit Clicked (Reminder Activity)").build());

                            Intent editAlarmIntent = new Intent(ReminderActivity.this,
                                    EditNotification.class);
                            // The ids are stored as strings and parsed here, so topic_id and
                            // request_code must hold decimal integers, or parseInt throws
                            // NumberFormatException and the edit screen is not started.
                            editAlarmIntent.putExtra("topic_id", Integer
                                    .parseInt(alarms.get(position)
                                            .get("topic_id")));
                            editAlarmIntent.putExtra("topic_name",
                                    alarms.get(position).get("topic_name"));
                            editAlarmIntent.putExtra("request_code", Integer
                                    .parseInt(alarms.get(position)
                                            .get("request_code")));
                            startActivity(editAlarmIntent);

                        }
                    });
                    builder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(" Remove Clicked (Reminder Activity)").build());

                            // EditNotification is only created with new and used for CancelAlarm,
                            // not started as a screen; the row's request_code tells it which alarm
                            // to cancel.
                            EditNotification obj = new EditNotification();
                            obj.CancelAlarm(ReminderActivity.this, Integer
                                            .parseInt(alarms.get(position)
                                                    .get("request_code"))
                            );
                            // The adapter still holds the old list, so the screen is finished and
                            // started again with its own intent to rebuild the list from the
                            // database without the removed alarm.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                    builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(" Later Clicked (Reminder Activity)").build());

                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();


                }

            });

        } catch (CursorIndexOutOfBoundsException e) {
            emptyAlarma.setVisibility(View.VISIBLE);

        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow enabled in onCreate, just closes the
        // screen.
        switch (item.getItemId()) {

            default:
                finish();

        }
        return super.onOptionsItemSelected(item);
    }

}
