/*
 * Binds each DataModel in the list to a row_item view, showing the unit number, the name and the
 * count with " Topics" appended. ArrayAdapter supplies the item for each position.
 */
package com.jalrivo.free_cprogramming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrivo.free_cprogramming.R;
import com.jalrivo.free_cprogramming.model.DataModel;

import java.util.ArrayList;

/**
 * A unit's row: its number, name and topic count.
 */
public class CustomAdapter extends ArrayAdapter<DataModel> {

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.row_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; otherwise the passed row is rebound, so
        // every field must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        }
        DataModel dataModel = getItem(position);
        ((TextView) convertView.findViewById(R.id.unit_no)).setText(dataModel.getUnitno());
        ((TextView) convertView.findViewById(R.id.unit_name)).setText(dataModel.getUnitName());
        ((TextView) convertView.findViewById(R.id.topic_count)).setText(dataModel.getCount() + " Topics");
        return convertView;
    }
}
