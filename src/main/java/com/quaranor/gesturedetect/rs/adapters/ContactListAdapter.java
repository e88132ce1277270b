/*
 * Adapter that binds ContactsData entries to rows with the contact's name, number and a circular
 * photo. The photo string is decoded through the ContentResolver, and the default contact drawable
 * is used when it is empty or cannot be read. The abstract onContactsAdapterClickItem hands the
 * clicked position and view to the subclass, usually the creating screen. setFilter replaces the
 * list with a copy and redraws all rows. Holders load their animation from the static
 * ContactListActivity.contact_list_activity, so that activity must exist before rows are created.
 */
package com.quaranor.gesturedetect.rs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaranor.gesturedetect.rs.ContactListActivity;
import com.quaranor.gesturedetect.rs.R;
import com.quaranor.gesturedetect.rs.classes.ContactsData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactListHolder>
{
    /**
     * The constructor stores the caller's list directly; only setFilter swaps in a separate copy.
     */
    private List<ContactsData> array_contacts;

    /**
     * Used for its ContentResolver when contact photos are decoded.
     */
    private Context mContext;

    public ContactListAdapter(Context context, List<ContactsData> itemList)
    {
        this.mContext = context;
        this.array_contacts = itemList;
    }

    @Override
    public ContactListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // With a null parent, the row root's XML layout_ attributes are ignored and RecyclerView
        // applies default params.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_contacts, null);
        return new ContactListHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ContactListHolder holder, final int position)
    {
        // Any other failure during binding is swallowed, so a row may keep content from the
        // previous item its holder showed.
        try
        {
            String contactName = array_contacts.get(position).getContactName();
            String contactNum = array_contacts.get(position).getContactNum();
            String contactPhoto = array_contacts.get(position).getContactPhoto();

            holder.txt_contact_name.setText(contactName);
            holder.txt_contact_no.setText(contactNum);

            // An empty photo string means the contact has no photo. Every branch sets an image, so
            // a recycled holder never shows another contact's picture.
            if(!contactPhoto.equals(""))
            {
                try {
                    // The photo string is parsed as a content Uri and decoded through the
                    // ContentResolver. If decoding fails, the default contact image is shown, not
                    // the photo the recycled holder had.
                    Bitmap icon = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(contactPhoto));
                    holder.img_contact_user.setImageBitmap(icon);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    holder.img_contact_user.setImageResource(R.drawable.ic_row_contact);
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.img_contact_user.setImageResource(R.drawable.ic_row_contact);
                }
            }
            else
            {
                holder.img_contact_user.setImageResource(R.drawable.ic_row_contact);
            }

            // The listener is set again on each bind and reports the position this row was bound
            // at.
            holder.lin_main.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onContactsAdapterClickItem(position, v);
                }
            });
        }catch (Exception e){e.toString();}
    }

    public abstract void onContactsAdapterClickItem(int position, View view);

    @Override
    public int getItemCount() {
        return this.array_contacts.size();
    }

    public class ContactListHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout lin_main;
        public CircleImageView img_contact_user;
        public TextView txt_contact_name,txt_contact_no;
        Animation push_animation;

        public ContactListHolder(View itemView)
        {
            super(itemView);
            try
            {
                // If loading the animation through the static activity throws, the catch skips the
                // lookups below and the view fields remain null.
                push_animation = AnimationUtils.loadAnimation(ContactListActivity.contact_list_activity, R.anim.view_push);

                // The root is made non-clickable so only lin_main, which gets the listener in
                // onBindViewHolder, reacts to taps.
                itemView.setClickable(false);
                itemView.setFocusable(false);

                lin_main = itemView.findViewById(R.id.contact_row_lin_main);
                img_contact_user = itemView.findViewById(R.id.contact_row_img_contact_icon);
                txt_contact_name = itemView.findViewById(R.id.contact_row_txt_contact_name);
                txt_contact_no = itemView.findViewById(R.id.contact_row_txt_contact_number);

            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * The caller's list is copied, so later edits to it do not change what is shown. An empty list
     * yields zero rows, and notifyDataSetChanged rebinds every row.
     */
    public void setFilter(List<ContactsData> contactModels)
    {
        array_contacts = new ArrayList<>();
        array_contacts.addAll(contactModels);
        notifyDataSetChanged();
    }
}
