/*
 * Loads every launcher entry's label, package and icon on an AsyncTask worker, sorts the entries
 * by label and shows them in a RecyclerView. A search box narrows the rows by name, and a tap
 * starts SetGestureActivity for a launch-app gesture. getApps fills array_apps off the main thread
 * and then posts to data_handler, which builds the adapter on the main thread, so the rows and the
 * empty text change only once loading ends. array_filter_apps follows whichever list is on screen,
 * so a tapped row's position indexes the list the rows were drawn from. Leaving the screen empties
 * both lists and finishes the activity.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quaranor.gesturedetect.rs.adapters.AppListAdapter;
import com.quaranor.gesturedetect.rs.classes.ItemAppDetail;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the launchable apps. Tapping one hands its name, package and icon to SetGestureActivity.
 */
public class AppListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{
    public static Activity app_list_activity;
    /**
     * The list now on screen: the full list after loading, or the latest search result.
     * SetGestureScreen reads the tapped row from it. Being static, it outlives this activity
     * instance.
     */
    public static List<ItemAppDetail> array_filter_apps;
    /**
     * Every launchable app, sorted by label once getApps ends. The search always filters this full
     * list, not the previous result, so deleting characters widens the rows again.
     */
    List<ItemAppDetail> array_apps = new ArrayList<>();

    RecyclerView rv_apps;
    AppListAdapter adapter_apps;

    GetAppsTask get_apps_task;
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    /**
     * Row position of the last tap, counted within array_filter_apps.
     */
    int selected_position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(AppListActivity.this);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_app_list);
        // AppListAdapter's rows read this reference, so it is set before any row is made.
        app_list_activity = this;
        setUpActionBar();

        lottie_anim_view = findViewById(R.id.app_lottie_anim_view);
        HideLottieAnimView();

        txt_no_data = findViewById(R.id.apps_txt_no_data);
        txt_no_data.setVisibility(View.GONE);

        rv_apps = findViewById(R.id.app_recycler_view);
        rv_apps.setHasFixedSize(true);
        rv_apps.setLayoutManager(new LinearLayoutManager(AppListActivity.this));

        // onPreExecute shows the loading animation before the worker starts, and handleMessage
        // hides it again.
        get_apps_task = new GetAppsTask();
        get_apps_task.execute();
    }

    public void getApps()
    {
        // Every activity that the launcher shows, with its label and icon.
        PackageManager package_manager = getPackageManager();
        // A MAIN intent with the LAUNCHER category matches the entry activities the home screen
        // lists. An app with two such activities yields two rows with the same package.
        Intent main_intent = new Intent(Intent.ACTION_MAIN, null);
        main_intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolve_info : package_manager.queryIntentActivities(main_intent, 0))
        {
            // The icon is kept both as a Drawable and as a Bitmap; SetGestureScreen compresses the
            // Bitmap into the intent.
            Drawable app_icon = resolve_info.loadIcon(package_manager);
            array_apps.add(new ItemAppDetail(resolve_info.loadLabel(package_manager).toString(),
                    resolve_info.activityInfo.packageName, app_icon, DrawableToBitmap(app_icon)));
        }

        //Sort array_apps by Alphabets
        Collections.sort(array_apps, new Comparator<ItemAppDetail>()
        {
            @Override
            public int compare(ItemAppDetail o1, ItemAppDetail o2)
            {
                // String.compareTo is case-sensitive, so a label starting with an upper-case
                // letter sorts before one starting with a lower-case letter, e.g. Zebra before
                // apple.
                return o1.getAppName().compareTo(o2.getAppName());
            }
        });

        // getApps runs on the AsyncTask worker thread; the views are filled on the main thread.
        data_handler.sendMessage(data_handler.obtainMessage(0));
    }

    private Bitmap DrawableToBitmap(Drawable drawable)
    {
        // Some drawables, such as color drawables, report -1 for intrinsic size, and createBitmap
        // rejects a zero or negative size. A 48 by 48 icon gives a 48 by 48 bitmap; a drawable
        // with no size gives 1 by 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Without setBounds, the drawable draws into the bounds it already had, which may be
        // empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs on the main thread through Looper.getMainLooper. The message's what value (0) is not
     * read; any message triggers the display.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Resets the shown list to the full one, so positions index array_apps until a search
            // changes it.
            array_filter_apps = array_apps;

            if (array_apps.size() > 0)
            {
                txt_no_data.setVisibility(View.GONE);
                // The anonymous subclass turns row clicks into SetGestureScreen calls. Clicks on
                // views other than the row's main layout are ignored.
                adapter_apps = new AppListAdapter(AppListActivity.this, array_apps)
                {
                    @Override
                    public void onAppsAdapterClickItem(int position, View view)
                    {
                        if (view.getId() == R.id.app_row_lin_main)
                        {
                            selected_position = position;
                            SetGestureScreen();
                        }
                    }
                };
                rv_apps.setAdapter(adapter_apps);
                rv_apps.setVisibility(View.VISIBLE);
            }
            else
            {
                txt_no_data.setVisibility(View.VISIBLE);
                rv_apps.setVisibility(View.GONE);
            }
            HideLottieAnimView();
        }
    };

    private void SetGestureScreen()
    {
        // The position is within the list that is shown, filtered or not.
        ItemAppDetail app_detail = array_filter_apps.get(selected_position);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The icon travels in the intent as PNG bytes. PNG is lossless, so the quality value 100
        // has no effect, and the receiver can rebuild the image with
        // BitmapFactory.decodeByteArray.
        app_detail.getAppIconBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);

        Intent i = new Intent(AppListActivity.this, SetGestureActivity.class);
        i.putExtra("Gesture_Name", app_detail.getAppName());
        i.putExtra("Gesture_Value", app_detail.getPackageName());
        // In this mode, Gesture_Value carries the package name.
        i.putExtra("Gesture_Mode", AppConstants.LAUNCH_APP_CODE);
        i.putExtra("BitmapDisplay", stream.toByteArray());
        startActivity(i);
    }

    private void ShowLottieAnimView()
    {
        // The null checks let both helpers run before the view has been found.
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
        tool_txt_title.setText(getResources().getString(R.string.lbl_header_all_apps));

        ImageView tool_img_back = findViewById(R.id.tool_img_back);
        tool_img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(AnimationUtils.loadAnimation(AppListActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The toolbar's own TextView shows the title, so the action bar's title and up arrow are
        // off, and tool_img_back handles back.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The contact list's menu: one search item.
        getMenuInflater().inflate(R.menu.contact_list, menu);
        // getActionView gives the SearchView declared for the menu item. Each keystroke in it then
        // reaches onQueryTextChange.
        SearchView searchView = (SearchView) menu.findItem(R.id.contact_menu_action_search).getActionView();
        searchView.setOnQueryTextListener(AppListActivity.this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false leaves submit to the SearchView's default handling; the list is already
        // filtered as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // If a key arrives before loading ends, adapter_apps is still null and only
        // array_filter_apps changes; handleMessage later resets it to the full list.
        array_filter_apps = filter(array_apps, newText);
        if (adapter_apps != null)
        {
            adapter_apps.setFilter(array_filter_apps);
        }
        return true;
    }

    private List<ItemAppDetail> filter(List<ItemAppDetail> models, String query)
    {
        // Case-insensitive substring match in the default locale: the query ZEB becomes zeb and
        // matches Zebra Notes. An empty query is contained in every name, so it returns all apps.
        query = query.toLowerCase();
        final List<ItemAppDetail> filteredModelList = new ArrayList<>();
        for (ItemAppDetail model : models)
        {
            if (model.getAppName().toLowerCase().contains(query))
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
        // Runs on every resume, so a screen that comes back re-checks REMOVE_ADS and the network.
        EUGeneralClass.ShowBannerAd(AppListActivity.this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen()
    {
        // array_filter_apps is static and stays null until a list has been shown, hence the null
        // check.
        array_apps.clear();
        if (array_filter_apps != null)
        {
            array_filter_apps.clear();
        }
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(AppListActivity.this);
    }

    /**
     * The task only wraps getApps; the message posted to data_handler does the work that
     * onPostExecute would otherwise do.
     */
    private class GetAppsTask extends AsyncTask<Void, Integer, Void>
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
            getApps();
            return null;
        }
    }
}
