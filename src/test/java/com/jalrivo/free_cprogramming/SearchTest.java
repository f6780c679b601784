/*
 * Drives SearchActivity against the local REST server that the RestTest base class runs for the
 * test class. Tests poll with waitFor, which idles the main looper where Volley delivers
 * responses. The search helper types a query and submits it without waiting. The tests then check
 * the heading, the result list and its tap target, Enter-key submission, the no-data text, toasts
 * for empty or offline queries, keywords saved on first launch feeding the suggestion box, and the
 * back press.
 */
package com.jalrivo.free_cprogramming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.jalrivo.free_cprogramming.activity.SearchActivity;
import com.jalrivo.free_cprogramming.activity.TopicDetail;
import com.jalrivo.free_cprogramming.utilities.AdManager;
import com.jalrivo.free_cprogramming.utilities.AppDefaults;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchTest extends RestTest {

    private static SearchActivity search(String query) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.searchbox)).setText(query);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void submitListsMatchesUnderQueryAndTapOpensDetail() throws Exception {
        SearchActivity activity = search("array");
        RecyclerView list = activity.findViewById(R.id.notes_list1);
        // The adapter can be null until the first response arrives, so the null check comes before
        // the count. "array" yields two results.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("array", ((TextView) activity.findViewById(R.id.notes_heading_text)).getText().toString());
        // A RecyclerView creates child views only after measure and layout. A height of 2000
        // pixels fits both rows, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View first = list.getChildAt(0);
        assertEquals("One Dimensional Array", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("31 views", ((TextView) first.findViewById(R.id.views)).getText().toString());
        first.performClick();
        assertEquals(TopicDetail.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondSearchReplacesShownResultsOnTheSameQueue() throws Exception {
        SearchActivity activity = search("t");
        RecyclerView list = activity.findViewById(R.id.notes_list1);
        // More than five results are needed so that the short 200-pixel list below has room to
        // scroll.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        list.measure(0, 0);
        list.layout(0, 0, 480, 200);
        // The dispatcher threads are counted before the second submission, and the scroll is made
        // while that request may still be in flight. An unchanged count means the second search
        // reused the running Volley queue instead of starting another.
        long dispatchers = networkDispatchers();
        ((AutoCompleteTextView) activity.findViewById(R.id.searchbox)).setText("array");
        activity.findViewById(R.id.submit).performClick();
        list.scrollBy(0, 1000);
        assertEquals(dispatchers, networkDispatchers());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Volley starts NetworkDispatcher threads when a RequestQueue starts, so the number of live
     * ones tracks how many queues are running.
     */
    private static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void enterSubmitsAndNoMatchShowsNoDataText() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoCompleteTextView box = activity.findViewById(R.id.searchbox);
        box.setText("recursion");
        // A single ACTION_DOWN Enter event submits. The heading is set at once, and the noData
        // view appears only after the empty response arrives.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("recursion", ((TextView) activity.findViewById(R.id.notes_heading_text)).getText().toString());
        waitFor(() -> activity.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyOrOfflineQueryShowsToastAndSendsNothing() {
        // An empty query only shows a toast. The result layout stays GONE, so no request was sent.
        SearchActivity activity = search("");
        assertEquals("Enter some Topic here", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.listLayout).getVisibility());
        // With no active network the next activity sees itself offline and refuses to search.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = search("array");
        assertEquals("Please connect internet to get Search Result", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.listLayout).getVisibility());
    }

    @Test
    public void keywordsFetchedOnFirstLaunchFillTheSuggestions() throws Exception {
        Robolectric.buildActivity(SearchActivity.class).setup();
        // The first launch fetches the keywords. Each poll also advances the main looper clock by
        // one second so delayed main-thread work can run, until 12 keywords are saved under
        // "KeywordArray".
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return AppDefaults.loadArray("KeywordArray", RuntimeEnvironment.getApplication()).length == 12;
        });
        // A second launch reads the saved array into the suggestion adapter, in server order.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoCompleteTextView box = activity.findViewById(R.id.searchbox);
        assertEquals(12, box.getAdapter().getCount());
        assertEquals("What is an Operating System", box.getAdapter().getItem(0));
    }

    @Test
    public void backLoadsAnInterstitialAndCloses() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The ad classes never load, so after the back press AdManager is expected to hold no ad
        // while the screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(AdManager.getAd());
    }
}
