package com.cynolin.greenphone.clear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolin.greenphone.clear.R;
import com.cynolin.greenphone.clear.item.ItemAppUse;

import java.util.List;

/**
 * Row adapter for app usage. It reuses the running-app row layout: tv_size_item shows the
 * percentage and the check image is hidden.
 */
public class AdapterListAppUse extends ArrayAdapter<ItemAppUse> {

    public AdapterListAppUse(Context context, int textViewResourceId, List<ItemAppUse> objects) {
        super(context, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_app_running, parent, false);
            holder.imIcon = view.findViewById(R.id.im_icon);
            holder.imNext = view.findViewById(R.id.im_check);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvPer = view.findViewById(R.id.tv_size_item);
            view.setTag(holder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Get the data item for this position
        ItemAppUse item = getItem(position);
        // Populate the data from the data object via the viewHolder object
        // into the template view.
        if (item != null) {
            // Every field is written on each bind, so a recycled row shows nothing of its previous
            // item.
            holder.imIcon.setImageDrawable(item.getIcon());
            holder.tvName.setText(item.getName());
            // A percentage of 42 shows as "42%".
            holder.tvPer.setText(item.getPer() + "%");
            holder.tvPer.setTextColor(Color.WHITE);
            holder.tvName.setTextColor(Color.WHITE);
            // The check slot is hidden, so the row carries no check state.
            holder.imNext.setVisibility(View.GONE);
        }
        // Return the completed view to render on screen
        return view;
    }

    private class ViewHolder {
        private ImageView imIcon, imNext;
        private TextView tvName, tvPer;
    }
}
