/*
 * Lists the topics of one unit from the local database and lets the user open a topic or set a
 * reminder for it. The unit id, name and number arrive as string extras from SubjectActivity, and
 * rows are loaded through getAllOffTopics only when TopicCount reports stored topics. The inner
 * TopicAdapter binds each row map to a card. Tapping the card records history and opens
 * TopicDetail when online, or shows a dialog when offline. Tapping the reminder control asks
 * selectAlarmCheck, then opens either SetNotification or ReminderActivity.
 */
package com.jalrivo.free_cprogramming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.db.DataBaseHelper;
import com.jalrivo.free_cprogramming.services.MyApplication;
import com.jalrivo.free_cprogramming.utilities.InternetConnection;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicActivity extends BannerActivity {
    String UnitNo;
    TextView unitHeading;
    String topicName;
    String unit_id;
    ListView topicList;
    /**
     * Row maps are read by the keys "offineTopicId", "offineTopicName" and "description". The list
     * starts empty and stays empty if loading throws.
     */
    ArrayList<HashMap<String, String>> topicDataList = null;
    private DataBaseHelper db;
    TopicAdapter topicAdapter;
    /**
     * A second helper that is used only to record history when a topic is opened.
     */
    private DataBaseHelper topic_history_db;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        setupAdAtBottom();
        db = new DataBaseHelper(this);
        topicList = (ListView) findViewById(R.id.notes_list);
        Intent get_intent = getIntent();
        // Passed to Integer.parseInt below, so "subid" must hold a numeric string.
        unit_id = get_intent.getStringExtra("subid");
        topicName=get_intent.getStringExtra("topicid");
        UnitNo=get_intent.getStringExtra("unitno");
        topic_history_db = new DataBaseHelper(this);
        FloatingActionButton fab=(FloatingActionButton)findViewById(R.id.fab);
        mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(getResources().getString(R.string.app_name) + ": Topic Activity ");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        topicDataList = new ArrayList<>();
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("Unit : "+UnitNo);
            getSupportActionBar().setSubtitle(topicName);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // If no topics are stored, no adapter is set and the list shows nothing; the toast appears
        // only when the device is also offline.
        int topic_count = db.TopicCount();
        if (topic_count > 0) {
            try {
                topicDataList = db.getAllOffTopics(this, Integer.parseInt(unit_id));
            }catch (CursorIndexOutOfBoundsException ex){
                ex.printStackTrace();
            }
            topicList.setVisibility(View.VISIBLE);
            topicAdapter = new TopicAdapter(this, topicDataList);
            topicList.setAdapter(topicAdapter);
            topicAdapter.notifyDataSetChanged();
        } else if (!InternetConnection.checkConnection(this)) {
            Toast.makeText(this, "Please connect internet to load chapters first time", Toast.LENGTH_SHORT).show();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Search Bar(Topic Activity)").build());
                Intent i = new Intent(TopicActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * A one-button dialog that the adapter uses for the offline message when a topic card is
     * tapped.
     */
    public void showDialog(Context con, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setNeutralButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the list of row maps to topic cards. Both getItem and getItemId return the position
     * itself, not the row map, so callers get indexes only.
     */
    public class TopicAdapter extends BaseAdapter {

        HashMap<String, String> topicListMap;
        private LayoutInflater inflater = null;
        private ArrayList<HashMap<String, String>> topicData;

        public TopicAdapter(Activity act, ArrayList<HashMap<String, String>> dataList) {

            topicData = dataList;
            // This inflater is stored but never used; getView fetches its own.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            return topicData.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View vi = view;

            // A recycled row is reused as is, and a new one is inflated only when none is passed
            // in.
            if (view == null) {
                LayoutInflater layoutInfl = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = layoutInfl.inflate(R.layout.topic_list_row_item, null);
            }

            // A fresh holder is made on every call; it only groups the view lookups and is not
            // kept on the row.
            UserHolder holder = new UserHolder();
            holder.headingText = (TextView) vi.findViewById(R.id.topic_list_item);
            holder.views = (TextView) vi.findViewById(R.id.topic_views);
            holder.reminder = (TextView) vi.findViewById(R.id.reminder_btn);
            holder.topicLayout=(CardView)vi.findViewById(R.id.topic_list_layout);
            topicListMap = topicData.get(position);
            holder.headingText.setText(topicData.get(position).get("offineTopicName"));
            holder.views.setText(topicData.get(position).get("description"));
            // Adds a bold dark-blue "...Read More" after the description through Html.fromHtml.
            holder.views.append(Html.fromHtml("<b><medium><font color=\"#00007f\">"+"   ...Read More "+"</font></medium></b>"));
            holder.reminder.setOnClickListener(new View.OnClickListener() {
                // Listener fields that are overwritten on each click from the row at the captured
                // position.
                int associated_topicId=-1;
                String  associated_topic_name=null;

                @Override
                public void onClick(View view) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Alarm Clicked (Topic Activity)").build());
                    DataBaseHelper helper = new DataBaseHelper(TopicActivity.this);
                    // The topic id is stored as a string and must be numeric to parse here.
                    associated_topicId= Integer.parseInt(topicData.get(position).get("offineTopicId"));
                    associated_topic_name=topicData.get(position).get("offineTopicName");
                    Log.i("Edit Button Clicked","**********");

                    // If no alarm exists yet, SetNotification receives the id as an int and the
                    // name, matching its getInt and getString reads. Otherwise the user is sent to
                    // ReminderActivity instead.
                    if(helper.selectAlarmCheck(associated_topicId)==false) {
                        Intent intent=new Intent(TopicActivity.this,SetNotification.class);
                        intent.putExtra("topic_id",associated_topicId);
                        intent.putExtra("topic_name",associated_topic_name);
                        startActivity(intent);
                        notifyDataSetChanged();

                    }
                    else{
                        Toast.makeText(TopicActivity.this,"Alarm is already set for "+associated_topic_name+" for edit or delete go to Reminders",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(TopicActivity.this,ReminderActivity.class);
                        startActivity(intent);
                    }


                }
            });
            // Even positions (0, 2, 4) get the topic colour and odd ones white. Both branches set
            // a colour, so a recycled row never keeps the colour of its last position.
            if (position % 2 == 0) {
                holder.topicLayout.setBackgroundColor(ContextCompat.getColor(TopicActivity.this, R.color.topic_background));
            } else {
                holder.topicLayout.setBackgroundColor(ContextCompat.getColor(TopicActivity.this, R.color.white));
            }
            holder.topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // History is written only on an online tap, just before TopicDetail starts.
                    if (InternetConnection.checkConnection(TopicActivity.this)) {
                        String topic_id = topicData.get(position).get("offineTopicId");
                        String topic_name = topicData.get(position).get("offineTopicName");
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction(topic_name +"Clicked(Topic Activity)").build());
                        Intent i = new Intent(TopicActivity.this, TopicDetail.class);
                        // TopicDetail receives the topic id as a string under "job_id" and the
                        // name under "job_name".
                        i.putExtra("job_id", topic_id);
                        i.putExtra("job_name", topic_name);
                        // The history table takes the id as an int, so it is parsed from the row's
                        // string.
                        int topicID = Integer.parseInt(topic_id);
                        topic_history_db.insertHistory(topic_name, topicID);
                        startActivity(i);
                    } else {

                        showDialog(TopicActivity.this, "You are currently offline", "It seems that you are offline please connect to internet to see the Topic Detail");
                    }

                }
            });
            return vi;
        }

        class UserHolder {
            TextView headingText,views,reminder;
            CardView topicLayout;
        }

    }
}
