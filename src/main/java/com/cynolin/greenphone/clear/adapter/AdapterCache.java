package com.cynolin.greenphone.clear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolin.greenphone.clear.R;
import com.cynolin.greenphone.clear.item.ItemFileCache;

import java.util.List;

/**
 * Row adapter for cache files. It shares the running-app row layout and also fills tv_size_item
 * with the file size.
 */
public class AdapterCache extends ArrayAdapter<ItemFileCache> {
    
    private boolean clearApp;

    public AdapterCache(Context context, int textViewResourceId, List<ItemFileCache> objects) {
        super(context, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        // The ViewHolder is kept in the tag, so recycled rows skip the lookups.
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_app_running, parent, false);
            holder.imIcon = view.findViewById(R.id.im_icon);
            holder.imCheck = view.findViewById(R.id.im_check);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvSize = view.findViewById(R.id.tv_size_item);
            view.setTag(holder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Get the data item for this position
        ItemFileCache item = getItem(position);
        // Populate the data from the data object via the viewHolder object
        // into the template view.
        if (item != null) {
            holder.imIcon.setImageDrawable(item.getIcon());
            holder.tvName.setText(item.getName());
            // The byte count is shown as a locale-formatted, human-readable size string.
            holder.tvSize.setText(Formatter.formatFileSize(getContext(), item.getSize()));
            // Both text colours and the icon are set on every bind. A recycled row must not keep
            // the previous item's checked look.
            if (item.isCheck()) {
                holder.tvName.setTextColor(Color.WHITE);
                holder.tvSize.setTextColor(Color.WHITE);
                holder.imCheck.setImageResource(R.drawable.ic_check);
                // While clearing, checked rows animate with a delay of 200 ms times the position,
                // e.g. row 2 after 400 ms. The flag stays set for all later rebinds.
                if (clearApp) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_clear_app));
                        }
                    }, 200 * (position));
                }
            } else {
                holder.tvName.setTextColor(Color.BLACK);
                holder.tvSize.setTextColor(Color.BLACK);
                holder.imCheck.setImageResource(R.drawable.ic_not_check);
            }
        }
        // Return the completed view to render on screen
        return view;
    }

    /**
     * Marks the list as clearing and rebinds it, so the animations start.
     */
    public void startClearAnimation() {
        clearApp = true;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imIcon, imCheck;
        TextView tvName, tvSize;
    }
}
