/*
 * Tests the units screen (SubjectActivity), the topic list (TopicActivity) and TopicDetail against
 * the REST server from RestTest. A DataBaseHelper on the same application checks the topics and
 * history they store. downloadTopics waits until the launch download has stored 12 topics.
 * unitTwoTopics builds on it to open unit 2 of subject 621 and lays out its list so rows exist as
 * child views. goOffline clears the active network for checks that follow it. The tests cover the
 * six-unit list, offline and failed downloads, row colours, history records, the offline dialog,
 * the reminder button and the detail text.
 */
package com.jalrivo.free_cprogramming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.activity.ReminderActivity;
import com.jalrivo.free_cprogramming.activity.SearchActivity;
import com.jalrivo.free_cprogramming.activity.SetNotification;
import com.jalrivo.free_cprogramming.activity.SubjectActivity;
import com.jalrivo.free_cprogramming.activity.TopicActivity;
import com.jalrivo.free_cprogramming.activity.TopicDetail;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UnitsTest extends RestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = new DataBaseHelper(app);

    private SubjectActivity downloadTopics() throws InterruptedException {
        SubjectActivity units = Robolectric.buildActivity(SubjectActivity.class).setup().get();
        // Launching the units screen starts the download. The test polls the database until all 12
        // topics are stored.
        waitFor(() -> db.TopicCount() == 12);
        return units;
    }

    /**
     * The topics must be downloaded first, because the topic list reads them from the database.
     * All three extras are strings, and topicid is a title rather than a number.
     */
    private ListView unitTwoTopics() throws InterruptedException {
        downloadTopics();
        Intent intent = new Intent(app, TopicActivity.class).putExtra("subid", "621")
                .putExtra("topicid", "Concept of Data type in C Language").putExtra("unitno", "2");
        ListView list = Robolectric.buildActivity(TopicActivity.class, intent).setup().get().findViewById(R.id.notes_list);
        // A ListView adds child views only on layout. A height of 2000 pixels is enough for both
        // rows of unit 2.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * The shadow is set on the application's ConnectivityManager, so activities built afterwards
     * see no network.
     */
    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void unitsListSixUnitsDownloadEveryTopicAndOpenTopicsOrSearch() throws Exception {
        SubjectActivity units = downloadTopics();
        ListView list = units.findViewById(R.id.subject_list);
        // Six rows numbered "1" to "6".
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.unit_no)).getText().toString());
        }
        // A click at position 1, the second row, opens unit "2" of subject "621". The row view may
        // be null here.
        list.performItemClick(null, 1, 1);
        Intent topics = shadowOf(units).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals("621", topics.getStringExtra("subid"));
        assertEquals("2", topics.getStringExtra("unitno"));
        // The floating button opens the search screen.
        units.findViewById(R.id.fab).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(units).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineUnitsShowToastAndStoreNothing() {
        goOffline();
        // Offline on first launch, nothing is fetched: the screen shows a toast and stores no
        // topics.
        Robolectric.buildActivity(SubjectActivity.class).setup();
        assertEquals("Please connect internet to load chapters first time", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.TopicCount());
    }

    @Test
    public void failedDownloadClosesTheDialogAndTellsTheUser() throws Exception {
        // Killing the server process makes the download fail. The finally block restarts it so
        // later tests in the class still have a server, and stopServer after the class ends stops
        // that new process.
        stopServer();
        try {
            Robolectric.buildActivity(SubjectActivity.class).setup();
            // This is the dialog shown while the download runs. The test waits until the failure
            // closes it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            waitFor(() -> !dialog.isShowing());
            assertEquals("Could not load chapters, please try again", ShadowToast.getTextOfLatestToast());
        } finally {
            startServer();
        }
    }

    @Test
    public void unitTopicsAlternateColoursAndTapRecordsHistoryAndOpensDetail() throws Exception {
        ListView list = unitTwoTopics();
        assertEquals(2, list.getAdapter().getCount());
        // Rows alternate colours: position 0 uses topic_background and position 1 uses white.
        int[] colours = {ContextCompat.getColor(app, R.color.topic_background), ContextCompat.getColor(app, R.color.white)};
        for (int i = 0; i < 2; i++) {
            View card = list.getChildAt(i).findViewById(R.id.topic_list_layout);
            assertEquals(i == 0 ? "Basic Data Types" : "Constants and Variables",
                    ((TextView) card.findViewById(R.id.topic_list_item)).getText().toString());
            assertEquals(colours[i], ((ColorDrawable) card.getBackground()).getColor());
        }
        // Tapping the second row records topic 623 in history and opens its detail with job_id
        // "623" as a string.
        list.getChildAt(1).findViewById(R.id.topic_list_layout).performClick();
        // History starts empty, so the single row read here is the one this tap wrote.
        assertEquals(623, DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT topic_id FROM history", null));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("623", detail.getStringExtra("job_id"));
    }

    @Test
    public void offlineTopicTapShowsDialogInstead() throws Exception {
        ListView list = unitTwoTopics();
        goOffline();
        // Offline, the tap writes no history row and starts no activity. It shows an alert dialog
        // instead.
        list.getChildAt(0).findViewById(R.id.topic_list_layout).performClick();
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "history"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("You are currently offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void reminderButtonSetsOneOrOpensReminders() throws Exception {
        ListView list = unitTwoTopics();
        // With no reminder stored for topic 622, the button opens SetNotification with topic_id
        // 622 as an int.
        list.getChildAt(0).findViewById(R.id.reminder_btn).performClick();
        Intent set = shadowOf(app).getNextStartedActivity();
        assertEquals(SetNotification.class.getName(), set.getComponent().getClassName());
        assertEquals(622, set.getIntExtra("topic_id", 0));
        // Once a reminder row for topic 622 exists, the same button opens the reminders list and
        // shows a toast naming the topic.
        db.insert("Basic Data Types", System.currentTimeMillis(), 1, 622);
        list.getChildAt(0).findViewById(R.id.reminder_btn).performClick();
        assertEquals(ReminderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Alarm is already set for Basic Data Types for edit or delete go to Reminders", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicDetailShowsTheTopicFromTheServer() throws Exception {
        // TopicDetail takes the topic id and name as strings. It fetches the body text, so the
        // test waits until that text is non-empty.
        Intent intent = new Intent(app, TopicDetail.class).putExtra("job_id", "724").putExtra("job_name", "Pointers");
        TopicDetail detail = Robolectric.buildActivity(TopicDetail.class, intent).setup().get();
        TextView text = detail.findViewById(R.id.detail_text);
        waitFor(() -> text.length() > 0);
        assertEquals("A pointer holds the address of another variable; *p reads the value at that address.", text.getText().toString());
        assertEquals("Pointers", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
    }
}
