/*
 * Adapter that lists saved gestures, each row showing the gesture's name and a bitmap drawn from
 * the stored gesture at AppConstants' display size. The delete and edit buttons both call the same
 * abstract onGestureAdapterClickItem with the row position and the tapped view. The subclass tells
 * the two actions apart by that view. Only the edit button plays the push animation before the
 * callback. The list is held by reference and has no filter method, so the creator changes it
 * directly and notifies the adapter.
 */
package com.quaranor.gesturedetect.rs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.gesturedetect.rs.AppConstants;
import com.quaranor.gesturedetect.rs.R;
import com.quaranor.gesturedetect.rs.classes.ItemGestureDetail;

import java.util.List;

public abstract class GestureListAdapter extends RecyclerView.Adapter<GestureListAdapter.GestureListHolder>
{
    List<ItemGestureDetail> array_gestures;
    Animation push_animation;
    Context mContext;

    public GestureListAdapter(Context context, List<ItemGestureDetail> itemList)
    {
        this.mContext = context;
        this.array_gestures = itemList;
        // Loaded once per adapter and shared by every row's edit button.
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.view_push);
    }

    public GestureListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with a null parent, so the row root's XML layout_ attributes are not applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_gestures, null);
        return new GestureListHolder(layoutView);
    }

    public void onBindViewHolder(final GestureListHolder holder, final int position)
    {
        try
        {
            String gesture_name = array_gestures.get(position).getGestureName();
            holder.txt_gesture_name.setText(gesture_name);

            // A new bitmap is rendered on every bind, sized by AppConstants.display_gesture_width
            // and display_gesture_height and drawn in the parsed hex color.
            Bitmap bitmap = array_gestures.get(position).getGesture().toBitmap(AppConstants.display_gesture_width,AppConstants.display_gesture_height,10,Color.parseColor("#541d7b"));
            holder.img_gesture.setImageBitmap(bitmap);

            // Delete reports the same callback as edit, without an animation. The subclass must
            // check which view it received to decide between deleting and editing.
            holder.rel_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onGestureAdapterClickItem(position,v);
                }
            });

            holder.rel_edit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    v.startAnimation(push_animation);
                    onGestureAdapterClickItem(position,v);
                }
            });

        }catch (Exception e){e.toString();}
    }

    public abstract void onGestureAdapterClickItem(int position, View view);

    @Override
    public int getItemCount()
    {
        return this.array_gestures.size();
    }

    public class GestureListHolder extends RecyclerView.ViewHolder
    {
        public ImageView img_gesture;
        public TextView txt_gesture_name;
        public RelativeLayout rel_delete,rel_edit;

        public GestureListHolder(View itemView)
        {
            super(itemView);
            try
            {
                // The root is non-clickable and non-focusable, so taps reach only the delete and
                // edit containers.
                itemView.setClickable(false);
                itemView.setFocusable(false);

                img_gesture = itemView.findViewById(R.id.gesture_row_img_gesture);
                rel_delete = itemView.findViewById(R.id.gesture_row_rel_delete);
                rel_edit = itemView.findViewById(R.id.gesture_row_rel_edit);
                txt_gesture_name = itemView.findViewById(R.id.gesture_row_txt_gesture_name);
                // A TextView scrolls a marquee only while selected, so this lets a marquee
                // ellipsize setting in the row layout scroll long gesture names.
                txt_gesture_name.setSelected(true);
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
