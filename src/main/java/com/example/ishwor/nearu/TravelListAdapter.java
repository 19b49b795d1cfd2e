/*
 * Shows each PlaceInfo as a place_item row with its name, address and distance. A tap on a row
 * starts DetailActivity with that place's name, phone, description and image URL as extras.
 */
package com.example.ishwor.nearu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.ishwor.nearu.helper.PlaceInfo;

import java.util.List;

public class TravelListAdapter extends ArrayAdapter<PlaceInfo> {

    public TravelListAdapter(Context context, int resource, List<PlaceInfo> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated only when the list offers
        // none; false leaves attaching the row to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.place_item, parent, false);
        }
        final PlaceInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.address)).setText(info.address);
        // JsonParsingActivity lists places without a distance.
        ((TextView) convertView.findViewById(R.id.distance)).setText(info.distance == null ? "" : info.distance + " km");
        // The listener is set again on every bind, so a reused row opens the place it shows now,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("name", info.name);
                intent.putExtra("phone", info.phone);
                intent.putExtra("description", info.description);
                intent.putExtra("image", info.imageUrl);
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
