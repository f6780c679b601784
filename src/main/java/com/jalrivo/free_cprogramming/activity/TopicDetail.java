/*
 * Shows one topic's title and text. onCreate reads the String extras, shows the passed name at
 * once and posts a form request carrying the topic id to the REST endpoint. When the reply
 * arrives, the first element of its "Response" array replaces the title and fills the detail text.
 * On a network error a toast asks for a connection, and the passed name stays.
 */
package com.jalrivo.free_cprogramming.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.utilities.CommonUtilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one topic, fetched from the REST endpoint. It reads the String extras "job_id" (topic id) and
 * "job_name" (topic name).
 */
public class TopicDetail extends AppCompatActivity {
    TextView title, detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        title = (TextView) findViewById(R.id.detail_title);
        detail = (TextView) findViewById(R.id.detail_text);
        // Read as a String: Receiver sends String.valueOf of its int id and TopicAdapter sends the
        // model's String id, so both callers match this read.
        final String topicId = getIntent().getStringExtra("job_id");
        title.setText(getIntent().getStringExtra("job_name"));

        StringRequest request = new StringRequest(Request.Method.POST, CommonUtilities.REST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first element is used; an empty array throws JSONException, which
                    // is caught below and leaves the views as they were.
                    JSONObject topic = new JSONObject(response).getJSONArray("Response").getJSONObject(0);
                    title.setText(topic.getString("title"));
                    // The keys must match the reply exactly, including "descripition"; if this key
                    // is missing the title has already been replaced and the detail stays empty.
                    detail.setText(topic.getString("descripition"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TopicDetail.this, "Please connect internet to see the Topic Detail", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sub_id", CommonUtilities.MY_APP_ID);
                params.put("api_key", CommonUtilities.API_KEY);
                params.put("method", CommonUtilities.GET_TOPIC_DETAIL);
                params.put("topic_id", topicId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
