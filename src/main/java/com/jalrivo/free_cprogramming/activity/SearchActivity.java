/*
 * Searches the app's topics on a remote REST endpoint and shows the matches in a one-column list.
 * Search-box suggestions come from a keyword array. On the first launch the array is fetched from
 * the same endpoint and saved through AppDefaults, and later launches only load it. A search
 * starts from the submit button, the Enter key or a picked suggestion, and every path goes through
 * submit(). submit() clears the old results and posts the query. The response is parsed into
 * TopicModel items in a list shared with TopicAdapter. All requests use one RequestQueue, which is
 * stopped in onDestroy.
 */
package com.jalrivo.free_cprogramming.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.adapter.TopicAdapter;
import com.jalrivo.free_cprogramming.model.TopicModel;
import com.jalrivo.free_cprogramming.services.MyApplication;
import com.jalrivo.free_cprogramming.utilities.AdManager;
import com.jalrivo.free_cprogramming.utilities.AppDefaults;
import com.jalrivo.free_cprogramming.utilities.CommonUtilities;
import com.jalrivo.free_cprogramming.utilities.InternetConnection;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    AutoCompleteTextView search;
    TextView submit;
    String url;
    Tracker mTracker;
    ProgressBar topic_progressBar;
    TextView noText;
    ArrayAdapter<String> adapter;
    // For key word searching
    String[] Keyword = new String[0];
    String keywordArray = "KeywordArray";
    /**
     * topics is filled by the keyword response and sized to that response's array, then saved as
     * the stored keyword array.
     */
    String[] topics = new String[0];
    LinearLayout SearchLayout;
    /**************************************Search Notes*************************************/
    RecyclerView topicList;
    /**
     * TOPIC_RESPONSE_CODE holds the ResponseCode of the latest search response; 202 shows the
     * no-data text.
     */
    public int TOPIC_RESPONSE_CODE;
    TopicAdapter mAdapter;
    ArrayList<TopicModel> mtopicList;
    TextView searchHeading;
    RelativeLayout list_layout;
    // One queue serves every request of this screen and is stopped when it is destroyed.
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        url = CommonUtilities.REST_URL;
        requestQueue = Volley.newRequestQueue(this);
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Search Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // isFirstTime() is true only on the very first launch. So the keyword fetch runs then, and
        // later launches just load the stored array.
        if(!isFirstTime()){
            Keyword = AppDefaults.loadArray(keywordArray, SearchActivity.this);
        }else {
            if(InternetConnection.checkConnection(this)){
                sendKeywordRequest();
            }
            else{
                // Without a connection the keyword list is not fetched and stays empty.
                Toast.makeText(getApplicationContext(),"Need Internet Connection",Toast.LENGTH_LONG).show();
            }

        }
        InterstitialAd interstitialAd =AdManager.getAd();
        if(interstitialAd!=null){
            interstitialAd.show();
        }
        // For key word searching
        submit = (TextView) findViewById(R.id.submit);
        search = (AutoCompleteTextView) findViewById(R.id.searchbox);
        topic_progressBar = (ProgressBar) findViewById(R.id.notes_progressBar);
        noText = (TextView) findViewById(R.id.noData);
        SearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        /****************************Notes Search Full list***************************/
        list_layout = (RelativeLayout) findViewById(R.id.listLayout);
        searchHeading = (TextView) findViewById(R.id.notes_heading_text);
        topicList = (RecyclerView) findViewById(R.id.notes_list1);
        // mtopicList is the same list object TopicAdapter displays, so the code changes it in
        // place and then calls notifyDataSetChanged. The adapter is attached to the RecyclerView
        // only when a search response arrives.
        mtopicList = new ArrayList<TopicModel>();
        topicList.setFocusable(false);
        mAdapter = new TopicAdapter(mtopicList, this);
        // A GridLayoutManager with a span count of 1 lays the topics out as a single vertical
        // column.
        GridLayoutManager layoutManager = new GridLayoutManager(SearchActivity.this, 1);
        topicList.setLayoutManager(layoutManager);
        /**************************************************Notes Search***********************/
        Keyword = AppDefaults.loadArray(keywordArray, SearchActivity.this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.product_name, Keyword);
        search.setThreshold(0);
        search.setAdapter(adapter);
        search.setTextColor(Color.BLUE);
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The suggestion adapter and threshold are set again before every edit of the
                // search text.
                search.setThreshold(0);//will start working from first character
                search.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Search icon Submit (Search Activity)").build());
                submit();
            }
        });
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is checked, so one Enter press submits once rather than on both
                // key down and key up.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Keypad Submit(Search Activity)").build());
                        submit();

                    }
                }
                // Returning false leaves the key event unconsumed, so the view's default key
                // handling still runs.
                return false;
            }
        });
        /*************************************************Suggession List********************************************************************/
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When a suggestion is picked, the box already holds its text, so submit()
                // searches for the chosen suggestion.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Suggesstion Submit(Search Activity)").build());
                submit();
            }
        });


    }

    /************************************Search********************************************/
    public void submit() {
        // The focused view is taken first so its window token can be used to hide the soft
        // keyboard.
        View view = SearchActivity.this.getCurrentFocus();
        final String name = search.getText().toString();
        // The progress bar is shown before the input is checked; the response and error listeners
        // hide it again.
        topic_progressBar.setVisibility(View.VISIBLE);
        topic_progressBar.setProgress(4);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // matches("") is true only for an empty string, so text made only of spaces is still sent
        // as a query.
        if (name.matches("")) {
            Toast.makeText(SearchActivity.this, "Enter some Topic here", Toast.LENGTH_LONG).show();
        } else if (InternetConnection.checkConnection(this)) {
            // The box is cleared after name has already captured its text, so the query and the
            // heading keep the typed value.
            search.setText("");

            list_layout.setVisibility(View.VISIBLE);
            searchHeading.setText(name);
            // Old results are dropped, and the list is told so, before the request.
            mtopicList.clear();
            mAdapter.notifyDataSetChanged();
            sendSearchRequest(name);
            noText.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(SearchActivity.this, "Please connect internet to get Search Result", Toast.LENGTH_SHORT).show();
        }
    }
    private void sendSearchRequest(final String name) {

        // The request is a form POST whose fields come from getParams, and the listeners run when
        // the queue delivers the response.
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress bar is hidden as soon as any response arrives, before the body is
                // parsed.
                if (topic_progressBar.getVisibility() == View.VISIBLE) {
                    topic_progressBar.setProgress(0);
                    topic_progressBar.setVisibility(View.INVISIBLE);
                }
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jsonArray = json.getJSONArray("Response");
                    TOPIC_RESPONSE_CODE = json.getInt("ResponseCode");
                    // A 202 code shows the no-data text, but the Response array is still read, and
                    // any items in it are added.
                    if (TOPIC_RESPONSE_CODE == 202) {
                        noText.setVisibility(View.VISIBLE);
                    }
                    // Each element must have ID, title and views. A missing key throws
                    // JSONException and jumps to the catch block: the items added so far stay in
                    // the list, and the no-data text is shown.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject c = jsonArray.getJSONObject(i);
                        String ID = c.getString("ID");
                        String TITLE = c.getString("title");
                        String VIEW = c.getString("views");

                        TopicModel note = new TopicModel();
                        note.setTitle(TITLE);
                        note.setId(ID);
                        note.setViews(VIEW);

                        mtopicList.add(note);
                    }
                    if (TOPIC_RESPONSE_CODE != 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                topic_progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    noText.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // The adapter is attached on every response and then notified, so the list shows
                // whatever was parsed, even after a parse error.
                topicList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // On a network or server error the progress bar is hidden, the error message is
                // toasted, and the list keeps the cleared state set in submit().
                topic_progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SearchActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The search is identified by sub_id, branch_id, the query text, api_key and the
                // method name taken from CommonUtilities.
                Map<String, String> params = new HashMap<String, String>();
                params.put("sub_id", CommonUtilities.MY_APP_ID);
                params.put("branch_id", CommonUtilities.Branch_ID);
                params.put("query", name);
                params.put("api_key", CommonUtilities.API_KEY);
                params.put("method", CommonUtilities.NOTES_METHOD_GET_Search2);

                return params;
            }
        };
        requestQueue.add(request);

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The shared queue is stopped when the screen is destroyed, so no further queued requests
        // are dispatched for a screen that is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    public void sendKeywordRequest() {

        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray jsonArray = json.getJSONArray("Response");
                    // The array is sized from the response, for example 25 titles gives a 25-slot
                    // array. A parse error leaves the earlier topics array in place, and nothing
                    // is saved.
                    topics = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject c = jsonArray.getJSONObject(i);

                        topics[i] = c.getString("title");

                    }
                    // The Handler is made on the thread running the listener, and it saves the
                    // titles to AppDefaults one second (1000 ms) later.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            AppDefaults.saveArrayData(topics, keywordArray, SearchActivity.this);
                        }
                    }, 1000);

                } catch (final JSONException e) {
                    e.printStackTrace();
                    Log.e("MYAPP", "unexpected JSON exception", e);

                }
            }
        }, new Response.ErrorListener() {
            // A failed keyword request is ignored, and since isFirstTime() has already recorded
            // the run, the fetch is not tried again on later launches.
            @Override
            public void onErrorResponse(final VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sub_id", CommonUtilities.MY_APP_ID);
                params.put("api_key", CommonUtilities.API_KEY);
                params.put("method", CommonUtilities.METHOD_GET_SEARCHED_kEYWORD);

                return params;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Sets RunBefore on the first call and returns true only then.
     */
    boolean isFirstTime() {
        // apply() updates the in-memory preferences at once and writes to disk later, so a second
        // call in the same process already returns false.
        SharedPreferences preferences = getSharedPreferences(AppDefaults.sharedPrefrence, MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RunBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RunBefore", true);
            editor.apply();
        }
        return !ranBefore;
    }
    @Override
    public void onBackPressed() {
        // Back builds an AdManager, calls createAd, and then finishes instead of using the default
        // back handling.
        AdManager adManager = new AdManager(SearchActivity.this, "ca-app-pub-0000000000000000/0000000000");
        adManager.createAd();
        finish();
    }
}
