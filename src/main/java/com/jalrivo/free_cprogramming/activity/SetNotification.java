/*
 * Lets the user choose a date and time for a topic reminder, saves it to the database and
 * schedules a broadcast to Receiver for that moment. The topic id and name arrive as intent
 * extras. The date and time pickers both write into the shared myCalendar field, which feeds the
 * two labels and the alarm time. Save takes a request code from the database, inserts a row, then
 * registers an RTC_WAKEUP alarm whose PendingIntent carries the topic id, name and that request
 * code. Cancel only logs an analytics event and closes the screen.
 */
package com.jalrivo.free_cprogramming.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;
import com.jalrivo.free_cprogramming.services.MyApplication;
import com.jalrivo.free_cprogramming.services.Receiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SetNotification extends Activity {
    private TextView tvdate, tvtime,tvtname;
    private Button save,cancel;
    /**
     * The chosen reminder moment. It starts at the current time, and only year, month, day, hour
     * and minute are ever overwritten, so seconds and milliseconds keep the values from when the
     * screen opened.
     */
    protected Calendar myCalendar;
    /**
     * Created on the first save, so opening and cancelling the screen never builds a helper.
     */
    private DataBaseHelper alarmdbhelperdatabase = null;
    private AlarmManager alarmManager = null;
    /**
     * Every PendingIntent scheduled from this screen is appended here; entries are never removed.
     */
    ArrayList<PendingIntent> intentArray=new ArrayList<PendingIntent>();
    /**
     * count is the request code shared by the stored row, the PendingIntent and the Receiver
     * extra; topic_id and topic_name come from the launching intent.
     */
    private int count, topic_id;
    private String topic_name;
    Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_notification);
        mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name)+": SetAlarm Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        myCalendar = Calendar.getInstance();
        tvdate = (TextView) findViewById(R.id.tvsetdate);
        tvtime = (TextView) findViewById(R.id.tvsettime);
        tvtname = (TextView) findViewById(R.id.topic_name);
        save = (Button) findViewById(R.id.btnsave);
        cancel = (Button) findViewById(R.id.btncancel);
        // getExtras returns null for an intent without extras, and the next line would then throw,
        // so callers must always pass topic_id (int) and topic_name, as TopicActivity does.
        Bundle topicData = getIntent().getExtras();
        topic_id = topicData.getInt("topic_id");
        topic_name = topicData.getString("topic_name");
        tvtname.setText(topic_name);
        final DatePickerDialog.OnDateSetListener mydate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged:
                // March arrives as 2.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
            }
        };
        final TimePickerDialog.OnTimeSetListener mytime = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // HOUR_OF_DAY takes 0 to 23, which matches the 24-hour picker opened below.
                myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                myCalendar.set(Calendar.MINUTE, minute);
                updateTimeLabel();
            }
        };
        tvdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on the values already in myCalendar, so reopening it shows the
                // last choice.
                new DatePickerDialog(SetNotification.this, mydate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        tvtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The final true opens the picker in 24-hour mode.
                new TimePickerDialog(SetNotification.this, mytime, myCalendar
                        .get(Calendar.HOUR_OF_DAY), myCalendar
                        .get(Calendar.MINUTE), true).show();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Cancel Alarm (SetAlarm Activity)").build());
                finish();


            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Save Alarm (SetAlarm Activity)").build());
                // finish only asks for the activity to close; every statement below still runs
                // within this click.
                finish();
                long time=myCalendar.getTimeInMillis();
                if (alarmdbhelperdatabase == null) {
                    alarmdbhelperdatabase = new DataBaseHelper(getApplicationContext());
                }
                // The new request code is one more than retrievelast returns, narrowed to int: a
                // result of 7 gives 8.
                count = (int) alarmdbhelperdatabase.retrievelast();
                count=count+1;
                long idreceived = alarmdbhelperdatabase.insert(topic_name, time,count,topic_id);
                // An insert result of -1 only shows a toast; the alarm below is still scheduled.
                if (idreceived == -1)
                    Toast.makeText(SetNotification.this, "Alarm not saved",
                            Toast.LENGTH_LONG).show();

                alarmManager=(AlarmManager)getBaseContext().getSystemService(ALARM_SERVICE);

                Toast.makeText(SetNotification.this, "Alarm set for "+myCalendar.getTime(),
                        Toast.LENGTH_LONG).show();



                Intent intent = new Intent(getBaseContext(), Receiver.class);
                intent.putExtra("topic_id", topic_id);
                intent.putExtra("topic_name", topic_name);
                intent.putExtra("request_code", count);
                // FLAG_CANCEL_CURRENT cancels any live PendingIntent that has the same request
                // code and matching intent, then creates a new one, so these extras replace any
                // older ones.
                PendingIntent pendingintent = PendingIntent.getBroadcast(getBaseContext(),count,intent,PendingIntent.FLAG_CANCEL_CURRENT);
                // RTC_WAKEUP fires at this wall-clock time and wakes the device; a time already in
                // the past fires almost at once.
                alarmManager.set(AlarmManager.RTC_WAKEUP,myCalendar.getTimeInMillis(),pendingintent);
                intentArray.add(pendingintent);


            }
        });

    }

    /**
     * Writes the date label as two-digit day, two-digit month and four-digit year; Locale.US keeps
     * the digits ASCII whatever the device language.
     */
    private void updateDateLabel() {

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Writes a 24-hour label, so 9:05 pm shows as "21:05".
     */
    private void updateTimeLabel() {

        String myFormat = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvtime.setText(sdf.format(myCalendar.getTime()));

    }


}
