/*
 * Shows a fixed list of course units and, on the first launch, fills the local topic table from a
 * web service. Tapping a unit opens TopicActivity with that unit's id, name and number as string
 * extras, and the floating button opens SearchActivity. When TopicCount reports no stored topics
 * and a connection is present, a Volley POST is sent and a progress dialog stays up until the
 * reply or error handler dismisses it. The reply is parsed as JSON, and each element is written
 * through inOffTopic inside one transaction on the helper's writable database.
 */
package com.jalrivo.free_cprogramming.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.adapter.CustomAdapter;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;
import com.jalrivo.free_cprogramming.model.DataModel;
import com.jalrivo.free_cprogramming.services.MyApplication;
import com.jalrivo.free_cprogramming.utilities.CommonUtilities;
import com.jalrivo.free_cprogramming.utilities.InternetConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActivity extends BannerActivity {
    DataBaseHelper db;
    CustomAdapter adapter;
    /**
     * Collects a key-value map per downloaded topic; here it is only written to the log.
     */
    ArrayList<HashMap<String, String>> topicDataList = null;
    ProgressDialog pDialog;
    ArrayList<DataModel> dataModels;
    ListView listView;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);


        listView = (ListView) findViewById(R.id.subject_list);
        mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name)+": Subject Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        setupAdAtBottom();
        // Created up front so onDestroy can dismiss it even when no request was sent.
        pDialog = new ProgressDialog(this);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Search Bar(Subject Activity)").build());
                Intent i = new Intent(SubjectActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            getSupportActionBar().setSubtitle("Unit List");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dataModels = new ArrayList<>();

        // The unit list is built in code rather than read from the database. When a row is tapped,
        // each entry's first value goes out as "subid" and its last value as "unitno".
        dataModels.add(new DataModel("584", "Introduction of Operating System and Algorithm", "14","1"));
        dataModels.add(new DataModel("621", "Concept of Data type in C Language", "7","2"));
        dataModels.add(new DataModel("639", "Conditional Control Instruction in C", "8","3"));
        dataModels.add(new DataModel("666", "Array and Structures", "10","4"));
        dataModels.add(new DataModel("695", "The Standard C Processor and C Library", "10","5"));
        dataModels.add(new DataModel("723", "General C Programming", "12","6"));


        // The adapter shows the same list object that the click handler indexes, so a row's
        // position always picks its matching DataModel.
        adapter = new CustomAdapter(dataModels, getApplicationContext());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final DataModel dataModel = dataModels.get(position);
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(dataModel.getUnitName()+" clicked (Subject Activity)").build());
                Intent intent = new Intent(SubjectActivity.this, TopicActivity.class);
                // All three extras are Strings; TopicActivity reads them with getStringExtra and
                // parses "subid" as an int.
                intent.putExtra("subid", dataModel.getID());              //send subject id
                intent.putExtra("topicid", dataModel.getUnitName());      //send unit name
                intent.putExtra("unitno",dataModel.getUnitno());          //send unit number
                startActivity(intent);


            }
        });


        topicDataList = new ArrayList<>();
        db = new DataBaseHelper(this);
        // An empty table offline gives only a toast, so topics stay missing until this screen is
        // created again with a connection.
        int topic_count = db.TopicCount();
        // topics are downloaded only once, when the local table is still empty
        if (topic_count <= 0) {
            if (InternetConnection.checkConnection(this)) {
                // Volley delivers its callbacks later on the main thread, so the dialog is already
                // showing when either handler dismisses it, even though the request is queued
                // first.
                sendTopicRequest();
                pDialog.setMessage("Just few Seconds...");
                pDialog.show();
            } else {
                Toast.makeText(this, "Please connect internet to load chapters first time", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the topic request with the form fields from getParams and stores the reply; this is
     * called only when the topic table is empty.
     */
    private void sendTopicRequest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                CommonUtilities.REST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every topic is stored or none, so a bad reply leaves the table empty and the next
                // launch tries again.
                SQLiteDatabase database = db.getWritableDatabase();
                database.beginTransaction();
                try {
                    // The reply must be an object with a "Response" array whose elements carry
                    // "ID", "title", "descripition" and "unit_id"; ID and unit_id must be numeric
                    // strings because they are parsed to int below.
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray jsonArray = jsonObject1.getJSONArray("Response");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // These keys match the ones TopicActivity reads from its topic row maps.
                        map.put("offineTopicId", jsonObject2.getString("ID"));
                        map.put("offineTopicName", jsonObject2.getString("title"));
                        map.put("description", jsonObject2.getString("descripition"));
                        map.put("offineUnitIdTp", jsonObject2.getString("unit_id"));


                        db.inOffTopic(Integer.parseInt(jsonObject2.getString("ID")),
                                Integer.parseInt(jsonObject2.getString("unit_id")),
                                jsonObject2.getString("title"),
                                jsonObject2.getString("descripition"));
                        topicDataList.add(map);
                    }
                    // Reached only after every element is inserted. A JSONException jumps past
                    // this line, and endTransaction then rolls back rows already written: a reply
                    // that breaks on its third element keeps neither of the first two.
                    database.setTransactionSuccessful();

                    Log.d("All subject ids","=========>"+topicDataList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Commits if the transaction was marked successful, otherwise rolls back.
                database.endTransaction();

                // Runs after both a stored reply and a JSON failure, so the dialog never stays up
                // after a response.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("VolleyError", "====>" + volleyError.toString());
                // The table is left empty on a network or server error, so the download is tried
                // again the next time this screen is created.
                pDialog.dismiss();
                Toast.makeText(SubjectActivity.this, "Could not load chapters, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("subId", CommonUtilities.MY_APP_ID);
                params.put("api_key", CommonUtilities.API_KEY);
                params.put("method", CommonUtilities.GET_TOPIC);
                return params;
            }
        };
        // A new request queue is built for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        // Closes a dialog that may still be showing before the activity's window goes away.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes this screen and returns to the previous
        // one.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
