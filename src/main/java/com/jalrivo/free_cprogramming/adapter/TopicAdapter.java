/*
 * Feeds search results to a RecyclerView. Each TopicModel's title and view count go into a
 * TopicHolder, and a tap starts TopicDetail with the topic's id and title as String extras. The
 * list is held by reference, so changes to it show only after the RecyclerView is told about them.
 */
package com.jalrivo.free_cprogramming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.activity.TopicDetail;
import com.jalrivo.free_cprogramming.model.TopicModel;

import java.util.ArrayList;

/**
 * Search results: each topic's title and views. A tap opens the topic's detail.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {
    private final ArrayList<TopicModel> topicList;
    private final Context context;

    public TopicAdapter(ArrayList<TopicModel> topicList, Context context) {
        this.topicList = topicList;
        this.context = context;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attached to parent by the RecyclerView itself, hence false here.
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.topic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        // topic is final, and the listener is set again on every bind, so a tap opens the topic
        // now at this position and not one from an earlier bind.
        final TopicModel topic = topicList.get(position);
        holder.title.setText(topic.getTitle());
        holder.views.setText(topic.getViews() + " views");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same extras that TopicActivity sends.
                Intent intent = new Intent(context, TopicDetail.class);
                intent.putExtra("job_id", topic.getId());
                intent.putExtra("job_name", topic.getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView title, views;

        TopicHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            views = (TextView) itemView.findViewById(R.id.views);
        }
    }
}
