package com.cynolin.greenphone.clear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolin.greenphone.clear.R;
import com.cynolin.greenphone.clear.item.ItemApp;

import java.util.List;

/**
 * Row adapter for running apps. A checked row gets white text and the check icon; an unchecked row
 * gets black text and the empty icon.
 */
public class AdapterAppRunning extends ArrayAdapter<ItemApp> {

    private boolean clearApp;

    public AdapterAppRunning(Context context, int textViewResourceId, List<ItemApp> objects) {
        super(context, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        // The ViewHolder is kept in the view's tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_app_running, parent, false);
            holder.imIcon = view.findViewById(R.id.im_icon);
            holder.imCheck = view.findViewById(R.id.im_check);
            holder.tvName = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Get the data item for this position
        ItemApp item = getItem(position);
        // Populate the data from the data object via the viewHolder object
        // into the template view.
        if (item != null) {
            holder.imIcon.setImageDrawable(item.getIcon());
            holder.tvName.setText(item.getName());
            if (item.isCheck()) {
                holder.tvName.setTextColor(Color.WHITE);
                holder.imCheck.setImageResource(R.drawable.ic_check);
                // While clearing, each checked row that is rebound starts the clear animation,
                // staggered 200 ms per position: row 0 at once, row 3 after 600 ms. Nothing here
                // resets the flag, so later rebinds animate again.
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
                holder.imCheck.setImageResource(R.drawable.ic_not_check);
            }
        }
        // Return the completed view to render on screen
        return view;
    }

    /**
     * Sets the flag and forces a rebind, so getView starts the animations on checked rows.
     */
    public void startClearAnimation() {
        clearApp = true;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imIcon, imCheck;
        TextView tvName;
    }
}
