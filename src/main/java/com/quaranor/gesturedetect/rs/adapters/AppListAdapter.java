/*
 * Adapter that binds a list of ItemAppDetail entries to rows showing the app icon, name and
 * package name. It is abstract: the screen that creates it subclasses it and implements
 * onAppsAdapterClickItem to receive the clicked row's position and view. setFilter swaps in a
 * copied list and redraws every row. Holders load their animation through the static
 * AppListActivity.app_list_activity, so that activity must have set it before rows are created.
 */
package com.quaranor.gesturedetect.rs.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.gesturedetect.rs.AppListActivity;
import com.quaranor.gesturedetect.rs.R;
import com.quaranor.gesturedetect.rs.classes.ItemAppDetail;

import java.util.ArrayList;
import java.util.List;

public abstract class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListHolder>
{
    /**
     * Held by reference from the constructor, so changes the caller makes to that list show up
     * here until setFilter replaces it with a private copy.
     */
    private List<ItemAppDetail> array_apps;
    private Context mContext;
    Animation push_animation;

    public AppListAdapter(Context context, List<ItemAppDetail> itemList)
    {
        this.mContext = context;
        this.array_apps = itemList;
        push_animation = AnimationUtils.loadAnimation(context, R.anim.view_push);
    }

    @Override
    public AppListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means the row root's layout_ attributes from XML are not
        // applied; RecyclerView supplies default layout params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apps, null);
        return new AppListHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(AppListHolder holder, final int position)
    {
        // Any exception during binding is swallowed, leaving the row with whatever the recycled
        // holder showed before.
        try
        {
            String appName = array_apps.get(position).getAppName();
            String appPackage = array_apps.get(position).getPackageName();
            Drawable appIcon = array_apps.get(position).getAppIcon();

            // A null icon falls back to the launcher mipmap, so a recycled holder never keeps the
            // previous app's icon.
            if (appIcon != null)
            {
                holder.img_app_icon.setImageDrawable(appIcon);
            } else {
                holder.img_app_icon.setImageResource(R.mipmap.ic_launcher);
            }

            holder.txt_app_name.setText(appName);
            holder.txt_package_name.setText(appPackage);

            // The listener is replaced on every bind and reports the position this row was bound
            // at.
            holder.lin_main.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAppsAdapterClickItem(position, v);
                }
            });
        }catch (Exception e){e.toString();}
    }

    public abstract void onAppsAdapterClickItem(int position, View view);

    @Override
    public int getItemCount() {
        return this.array_apps.size();
    }

    public class AppListHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout lin_main;
        public ImageView img_app_icon;
        public TextView txt_app_name,txt_package_name;
        Animation push_animation;

        public AppListHolder(final View itemView)
        {
            super(itemView);
            try
            {
                // If this load throws, the catch skips the view lookups below, and the holder's
                // view fields stay null.
                push_animation = AnimationUtils.loadAnimation(AppListActivity.app_list_activity, R.anim.view_push);

                // The row root is made non-clickable and non-focusable so taps are handled by
                // lin_main, where the click listener is attached.
                itemView.setClickable(false);
                itemView.setFocusable(false);

                lin_main = itemView.findViewById(R.id.app_row_lin_main);
                img_app_icon = itemView.findViewById(R.id.app_row_img_app_icon);
                txt_app_name = itemView.findViewById(R.id.app_row_txt_app_name);
                txt_package_name = itemView.findViewById(R.id.app_row_txt_app_package);

            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * affect the rows. An empty list shows no rows, and notifyDataSetChanged rebinds everything.
     */
    public void setFilter(List<ItemAppDetail> appModels)
    {
        array_apps = new ArrayList<>();
        array_apps.addAll(appModels);
        notifyDataSetChanged();
    }
}
