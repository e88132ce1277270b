/*
 * Shows the device's phone contacts as a name-sorted, searchable list and opens SetGestureActivity
 * for the tapped contact as a call or SMS gesture target. SetView starts GetContactsTask, whose
 * worker thread runs getContacts to read the Phone data table into array_contacts, sort it and
 * post a code to data_handler. The handler then builds the adapter on the main thread. Typing in
 * the search box rebuilds array_filter_contacts from array_contacts, and a tapped position is
 * looked up in that list, so it must match the rows the adapter currently shows. Each resume
 * decides again from stored flags and connectivity whether a banner ad is shown.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaranor.gesturedetect.rs.adapters.ContactListAdapter;
import com.quaranor.gesturedetect.rs.classes.ContactsData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{
    public static Activity contact_list_activity;
    /**
     * Static list that SetGestureScreen indexes by tapped position; after loading it is the same
     * object as array_contacts, and each search replaces it with a new filtered list.
     */
    public static List<ContactsData> array_filter_contacts;
    /**
     * Filled on the worker thread by getContacts and never reassigned, so every search filters the
     * full set; it is only emptied in BackScreen.
     */
    List<ContactsData> array_contacts = new ArrayList<>();

    AdRequest banner_adRequest;

    RecyclerView rv_contacts;
    ContactListAdapter adapter_contacts;

    GetContactsTask get_contacts_task;
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    RelativeLayout rel_ad_layout;
    /**
     * Index into array_filter_contacts of the last tapped row, not into array_contacts.
     */
    int selected_position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(ContactListActivity.this);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_contact_list);
        contact_list_activity = this;
        setUpActionBar();

        //All Controls
        lottie_anim_view = findViewById(R.id.app_lottie_anim_view);
        // Starts hidden; GetContactsTask.onPreExecute shows it while contacts load.
        HideLottieAnimView();

        txt_no_data = findViewById(R.id.contacts_txt_no_data);
        txt_no_data.setVisibility(View.GONE);

        rv_contacts = findViewById(R.id.contact_recycler_view);
        rv_contacts.setHasFixedSize(true);
        rv_contacts.setLayoutManager(new LinearLayoutManager(ContactListActivity.this)); //Vertical RecyclerView

        // The task returns nothing; the loaded data reaches the views through data_handler.
        get_contacts_task = new GetContactsTask();
        get_contacts_task.execute();
    }

    public void getContacts()
    {
        //Fetch all device contacts here
        try
        {
            // Each row of the Phone table is one number, so a contact with two saved numbers gives
            // two entries with the same name.
            Cursor contacts_cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (contacts_cursor.moveToNext())
            {
                String contact_name = contacts_cursor.getString((contacts_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                String contact_num = contacts_cursor.getString(contacts_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String contact_photo = contacts_cursor.getString(contacts_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                // A number saved without a name is listed under "", so sorting and search can
                // compare it.
                if (contact_name == null)
                {
                    contact_name = "";
                }
                if (contact_photo == null)
                {
                    contact_photo = "";
                }

                ContactsData contacts_data_obj = new ContactsData(contact_name, contact_num, contact_photo);
                array_contacts.add(contacts_data_obj);
            }
            contacts_cursor.close();

            if (array_contacts.size() > 0)
            {
                //Sort array_contacts by Alphabets
                Collections.sort(array_contacts, new Comparator<ContactsData>()
                {
                    @Override
                    public int compare(ContactsData o1, ContactsData o2)
                    {
                        // String.compareTo is case-sensitive and compares character codes, so
                        // "bob" sorts after "Zed" because 'b' (98) is greater than 'Z' (90), and
                        // the empty names given to nameless numbers sort first.
                        return o1.getContactName().compareTo(o2.getContactName());
                    }
                });
            }

            // getContacts runs on the AsyncTask worker thread, so the result is posted to a
            // main-looper handler; views may only be touched on the main thread. What 0 means
            // loaded; 99 means loading failed, as with no cursor or a denied permission.
            data_handler.sendMessage(data_handler.obtainMessage(0));
        }
        catch (Exception e)
        {
            // No adapter is built on this path, so rows read before the exception are not shown.
            data_handler.sendMessage(data_handler.obtainMessage(99));
            e.printStackTrace();
        }
    }

    private Handler data_handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    try
                    {
                        //SET Main Lists from Array_List to show data
                        array_filter_contacts = array_contacts;

                        if (array_contacts.size() > 0)
                        {
                            txt_no_data.setVisibility(View.GONE);
                            // Taps on the row's main layout record the position and open gesture
                            // setup; taps reported for any other view id are ignored.
                            adapter_contacts = new ContactListAdapter(ContactListActivity.this, array_contacts)
                            {
                                @Override
                                public void onContactsAdapterClickItem(int position, View view)
                                {
                                    if (view.getId() == R.id.contact_row_lin_main)
                                    {
                                        selected_position = position;
                                        SetGestureScreen();
                                    }
                                }
                            };
                            rv_contacts.setAdapter(adapter_contacts);
                            rv_contacts.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // An empty result shows the no-data text in place of the list.
                            txt_no_data.setVisibility(View.VISIBLE);
                            rv_contacts.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    // Also hidden in onPostExecute; the two can run in either order, since this
                    // message is posted before doInBackground returns.
                    HideLottieAnimView();
                    break;

                case 99:
                    HideLottieAnimView();
                    break;
            }
        }
    };

    private void SetGestureScreen()
    {
        // After a search the position refers to the filtered list: typing "an" over [Anna, Bob,
        // Dan] leaves [Anna, Dan], and tapping position 1 picks Dan.
        ContactsData contacts_data_obj = array_filter_contacts.get(selected_position);
        String contact_img_path = contacts_data_obj.getContactPhoto();

        Bitmap mBitmap;
        try
        {
            // getContacts stores "" when the contact has no photo URI, so that case goes straight
            // to the default drawable.
            if (contact_img_path.equals(""))
            {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_row_contact);
            }
            else
            {
                try
                {
                    mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(contact_img_path));
                }
                catch (Exception e)
                {
                    // A photo that cannot be read falls back to the default contact drawable.
                    mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_row_contact);
                }
            }

            // The bitmap travels to SetGestureActivity as PNG bytes in the "BitmapDisplay" extra;
            // PNG is lossless, so the quality value 100 has no effect.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();

            // AppConstants.IsCallSMS picks the mode; the two branches differ only in the name
            // prefix and the mode code, and any other value starts no screen.
            if (AppConstants.IsCallSMS.equalsIgnoreCase("call_action"))
            {
                Intent i = new Intent(ContactListActivity.this, SetGestureActivity.class);
                i.putExtra("Gesture_Name", "Call to " + contacts_data_obj.getContactName());
                i.putExtra("Gesture_Value", contacts_data_obj.getContactNum());
                i.putExtra("Gesture_Mode", AppConstants.QUICK_CALL_CODE);
                i.putExtra("BitmapDisplay", byteArray);
                startActivity(i);
            }
            else if (AppConstants.IsCallSMS.equalsIgnoreCase("sms_action"))
            {
                Intent i = new Intent(ContactListActivity.this, SetGestureActivity.class);
                i.putExtra("Gesture_Name", "SMS to " + contacts_data_obj.getContactName());
                i.putExtra("Gesture_Value", contacts_data_obj.getContactNum());
                i.putExtra("Gesture_Mode", AppConstants.QUICK_SMS_CODE);
                i.putExtra("BitmapDisplay", byteArray);
                startActivity(i);
            }
        }
        catch (Exception e)
        {
            // Any failure here leaves the user on the list with no screen started.
            e.toString();
        }
    }

    private void ShowLottieAnimView()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    private void HideLottieAnimView()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    private void setUpActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView tool_txt_title = findViewById(R.id.tool_txt_title);
        // The title is drawn by this custom TextView, which is why the toolbar's own title is
        // turned off below.
        tool_txt_title.setText(getResources().getString(R.string.lbl_header_all_contacts));

        ImageView tool_img_back = findViewById(R.id.tool_img_back);
        tool_img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(AnimationUtils.loadAnimation(ContactListActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.contact_list, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.contact_menu_action_search);
        // The cast needs the menu item's action view to be the androidx SearchView.
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(ContactListActivity.this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home-as-up arrow is disabled in setUpActionBar, but the id is still handled and
        // routed through onBackPressed.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Submitting adds nothing, because onQueryTextChange already filters on every keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // The adapter only exists once contacts were loaded and the list was not empty; before
        // that the worker thread is still filling array_contacts.
        if (adapter_contacts != null)
        {
            array_filter_contacts = filter(array_contacts, newText);
            adapter_contacts.setFilter(array_filter_contacts);
        }
        return true;
    }

    private List<ContactsData> filter(List<ContactsData> models, String query)
    {
        // Both sides are lowercased, so matching is a case-insensitive substring test: "AN"
        // matches both "Anna" and "Dan".
        query = query.toLowerCase();
        final List<ContactsData> filteredModelList = new ArrayList<>();
        for (ContactsData model : models)
        {
            // Only the name is searched; typing digits does not match phone numbers.
            final String text = model.getContactName().toLowerCase();
            if (text.contains(query))
            {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Run on every resume so that a change in the stored flags or in connectivity since the
        // screen was last visible takes effect.
        AdMobConsent();
    }

    //Ad Mob
    private void AdMobConsent()
    {
        // When REMOVE_ADS is stored as true, the ad area is hidden whatever the connection state.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            HideViews();
        }
        else
        {
            if (EUGeneralClass.isOnline(ContactListActivity.this))
            {
                AdsProcess();
            }
            else
            {
                HideViews();
            }
        }
    }

    //Ad Mob
    private void AdsProcess()
    {
        // A banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; the false
        // default hides the area.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerAd();
        }
        else
        {
            HideViews();
        }
    }

    private void HideViews()
    {
        // Looked up on each call instead of in SetView, because the ad path can run before any
        // other code has set rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of the previous resume gives way to this one.
        rel_ad_layout.removeAllViews();

        AdView admob_adView = new AdView(ContactListActivity.this);
        // The size is computed from the current width, so a banner built on a later resume after
        // rotation gets the new width.
        admob_adView.setAdSize(getAdSize());
        admob_adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

        admob_adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(admob_adView);
    }

    /**
     * Helper method to determine the banner ad size.
     *
     * @return size of admob banner
     */
    private AdSize getAdSize()
    {
        // Uses the screen width in dp from the current configuration; the library picks an
        // anchored banner height suited to that width and orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Clears both contact lists and closes the screen.
        BackScreen();
    }

    private void BackScreen()
    {
        // removeAll with the list itself as the argument empties it.
        array_contacts.removeAll(array_contacts);
        // Checked separately because a search may have replaced array_filter_contacts with its own
        // list; when nothing was loaded the field is still null.
        if (array_filter_contacts != null)
        {
            array_filter_contacts.removeAll(array_filter_contacts);
        }
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(ContactListActivity.this);
    }

    /**
     * Only switches the loading animation on and off around getContacts; the list itself is set up
     * by data_handler, not by onPostExecute.
     */
    private class GetContactsTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ShowLottieAnimView();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            getContacts(); // Fetch device contacts
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            HideLottieAnimView();
        }
    }

}
