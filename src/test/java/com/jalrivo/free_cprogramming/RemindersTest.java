/*
 * Exercises the reminder screens under Robolectric. SetNotification takes a date and a time from
 * its two picker dialogs, stores a row through DataBaseHelper and schedules one AlarmManager
 * alarm. ReminderActivity lists those rows, and its per-row dialog edits, deletes or just closes.
 * EditNotification rewrites the time under the same request code. The helpers chain together:
 * reminderOf builds the launch intent, pick drives both pickers, setReminder saves 15 Jan 2030
 * 09:30, and assertOneReminderAt checks that the stored row and the single scheduled alarm agree.
 * The tests expect no saved reminders when each one starts.
 */
package com.jalrivo.free_cprogramming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.activity.EditNotification;
import com.jalrivo.free_cprogramming.activity.ReminderActivity;
import com.jalrivo.free_cprogramming.activity.SetNotification;
import com.jalrivo.free_cprogramming.activity.TopicDetail;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * The database helper and the alarm shadow are built on this same application, so they see
     * exactly what the activities stored and scheduled.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = new DataBaseHelper(app);
    /**
     * The shadow records alarms instead of firing them, so a test can read their trigger times and
     * send their PendingIntents by hand.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Every reminder here is for topic 724 "Pointers". SetNotification is launched with request
     * code 0. EditNotification is launched with 1, the code the first saved reminder receives, as
     * assertOneReminderAt expects.
     */
    private static Intent reminderOf(Class<?> screen, int requestCode) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("topic_id", 724)
                .putExtra("topic_name", "Pointers").putExtra("request_code", requestCode);
    }

    /**
     * The month is zero-based, as DatePickerDialog.updateDate takes it: 0 is January and 4 is May.
     * After each positive click the main looper is idled so the dialog's posted listener updates
     * the text view before the next dialog opens.
     */
    private static void pick(Activity activity, int year, int month, int day, int hour, int minute) {
        activity.findViewById(R.id.tvsetdate).performClick();
        // The click on tvsetdate shows the picker, so the most recently shown dialog is the one to
        // drive.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tvsettime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first row, building its view from the adapter because performItemClick needs one.
     * It then clicks the given button of the alert that row opened and idles the looper so the
     * button's handler runs. The dialog is returned so callers can check whether it closed.
     */
    private static AlertDialog press(ListView list, int button) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * A complete save: launched with request code 0, it picks 15 Jan 2030 09:30 and presses save.
     */
    private SetNotification setReminder() {
        SetNotification activity = Robolectric.buildActivity(SetNotification.class, reminderOf(SetNotification.class, 0)).setup().get();
        pick(activity, 2030, 0, 15, 9, 30);
        activity.findViewById(R.id.btnsave).performClick();
        return activity;
    }

    /**
     * Checks exactly one stored row with this "dd-MM-yyyy HH:mm" time and request code "1", and
     * exactly one scheduled alarm. The alarm's trigger time must format back to the same string,
     * and its PendingIntent must carry request_code 1.
     */
    private void assertOneReminderAt(String time) {
        List<HashMap<String, String>> rows = db.getAllAlarms(app);
        assertEquals(1, rows.size());
        assertEquals(time, rows.get(0).get("btalarm_time"));
        assertEquals("1", rows.get(0).get("request_code"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // For example, an alarm set for 15 Jan 2030 09:30 formats to "15-01-2030 09:30", so the
        // stored text and the alarm must agree to the minute.
        assertEquals(time, new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(alarm.getTriggerAtMs()));
        assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra("request_code", 0));
    }

    @Test
    public void savedReminderFiresANotificationThatOpensTheTopic() throws Exception {
        SetNotification activity = setReminder();
        // The picked month 0 is shown as "01". Saving finishes the activity.
        assertEquals("15-01-2030", ((TextView) activity.findViewById(R.id.tvsetdate)).getText().toString());
        assertTrue(activity.isFinishing());
        assertOneReminderAt("15-01-2030 09:30");

        // Sending the alarm's PendingIntent directly stands in for waiting until 2030. Idling lets
        // the receiver post the notification.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Pointers", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(TopicDetail.class.getName(), open.getComponent().getClassName());
        // The reminder carried topic_id as the int 724, but the notification opens TopicDetail
        // with job_id as the string "724".
        assertEquals("724", open.getStringExtra("job_id"));
    }

    @Test
    public void cancelClosesWithoutSaving() {
        SetNotification activity = Robolectric.buildActivity(SetNotification.class, reminderOf(SetNotification.class, 0)).setup().get();
        activity.findViewById(R.id.btncancel).performClick();
        assertTrue(activity.isFinishing());
        // With nothing saved, retrievelast reads 0 and no alarm exists.
        assertEquals(0, db.retrievelast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void remindersListedAndTheirDialogEditsRemovesOrWaits() {
        // Before any save, the list screen shows its empty-state text.
        ReminderActivity empty = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_alarm_txt).getVisibility());

        setReminder();
        // The screen is built after the save so that its list loads the new row.
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.reminder_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pointers", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("15-01-2030 09:30", ((TextView) row.findViewById(R.id.btalarm_time)).getText().toString());

        // The neutral button only closes the dialog, leaving the row and the alarm as they were.
        assertFalse(press(list, DialogInterface.BUTTON_NEUTRAL).isShowing());
        assertOneReminderAt("15-01-2030 09:30");

        // The positive button starts EditNotification for request code 1 and topic 724.
        press(list, DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditNotification.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("request_code", 0));
        assertEquals(724, edit.getIntExtra("topic_id", 0));

        // The negative button cancels the alarm and restarts the list screen. Building that
        // restarted screen shows the empty text again, so the row is gone too.
        press(list, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        ReminderActivity reopened = Robolectric.buildActivity(ReminderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.empty_alarm_txt).getVisibility());
    }

    @Test
    public void editStoresTheNewTimeUnderTheSameCodeAndReschedules() {
        setReminder();
        // Request code 1 matches the reminder just saved. The check that follows, one row and one
        // alarm, shows that an edit replaces the reminder rather than adding one.
        EditNotification activity = Robolectric.buildActivity(EditNotification.class, reminderOf(EditNotification.class, 1)).setup().get();
        // Month 4 is May, so the expected time is "20-05-2031 08:15".
        pick(activity, 2031, 4, 20, 8, 15);
        activity.findViewById(R.id.btnsave).performClick();
        assertTrue(activity.isFinishing());
        assertOneReminderAt("20-05-2031 08:15");
    }
}
