/*
 * Shows a list of system tools, such as WiFi, Bluetooth or the torch, to which a gesture can be
 * assigned. Tapping a row encodes that row's drawable as PNG bytes and stores a display name in
 * the two fields. It then opens SetGestureActivity with both values, an empty gesture value and
 * the system-tool mode code. On every resume, stored FastSave flags and connectivity decide
 * whether the ad_layout container shows a freshly built adaptive banner or is collapsed. The
 * toolbar back image, the system back key and the home menu item all lead to BackScreen, which
 * finishes with the exit transition.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

public class SystemToolsActivity extends AppCompatActivity
{
    /**
     * Static handle to the most recently created instance, set in SetView each time the content
     * view is built, so other code can reach this screen without a reference being passed.
     */
    public static Activity system_tools_activity;

    Animation push_animation;
    LinearLayout lin_wifi,lin_mobile_data,lin_internet_connectivity,lin_bluetooth,lin_gps,lin_volume_panel,lin_torch;

    /**
     * PNG bytes of the icon of the last tapped row. Every click handler overwrites it before
     * SetGestureScreen reads it, so a stale icon is never sent.
     */
    byte[] bmp_gesture_bytes;
    /**
     * Display name sent as the Gesture_Name extra. It starts empty and is set by each row's click
     * handler just before the next screen is opened.
     */
    String gesture_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The enter transition is applied right after super.onCreate, before the layout is
        // inflated.
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    private void SetView()
    {
        // The layout must be set before setUpActionBar and the findViewById calls below, which
        // would otherwise return null and fail when listeners are attached.
        setContentView(R.layout.activity_system_tools);
        system_tools_activity = SystemToolsActivity.this;

        setUpActionBar();
        push_animation = AnimationUtils.loadAnimation(SystemToolsActivity.this, R.anim.view_push);

        lin_wifi = findViewById(R.id.task_lin_wifi);
        lin_mobile_data = findViewById(R.id.task_lin_mobile_data);
        lin_internet_connectivity = findViewById(R.id.task_lin_internet_connectivity);
        lin_bluetooth = findViewById(R.id.task_lin_bluetooth);
        lin_gps = findViewById(R.id.task_lin_gps);
        lin_volume_panel = findViewById(R.id.task_lin_volume_panel);
        lin_torch = findViewById(R.id.task_lin_torch);
        
        // Each row handler follows the same three steps: decode the row's drawable, compress it
        // losslessly to PNG (the quality of 100 is ignored for PNG) and store the bytes plus a
        // name. For example, tapping the WiFi row sends "WiFi" with the encoded ic_wifi image.
        lin_wifi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_wifi);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                gesture_name = "WiFi";
                SetGestureScreen();
            }
        });

        lin_mobile_data.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_mobile_data);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                gesture_name = "Mobile Data";
                SetGestureScreen();
            }
        });

        lin_internet_connectivity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_internet_connectivity);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                gesture_name = "Internet Connectivity";
                SetGestureScreen();
            }
        });

        lin_bluetooth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_bluetooth);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                gesture_name = "Bluetooth";
                SetGestureScreen();
            }
        });

        lin_gps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_location);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                gesture_name = "GPS";
                SetGestureScreen();
            }
        });

        lin_volume_panel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_volume_panel);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                gesture_name = "Volume Panel";
                SetGestureScreen();
            }
        });

        lin_torch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_torch);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                bmp_gesture_bytes = stream.toByteArray();

                // The torch row is sent under the name "Flash Light", so the next screen shows
                // this string and not the row's id name.
                gesture_name = "Flash Light";
                SetGestureScreen();
            }
        });
    }

    /**
     * Reads gesture_name and bmp_gesture_bytes, so it must only be called after a click handler
     * has set both. Gesture_Value is always an empty string here, and the mode extra marks the
     * request as a system tool rather than another kind of target.
     */
    private void SetGestureScreen()
    {
        Intent intent = new Intent(SystemToolsActivity.this,SetGestureActivity.class);
        intent.putExtra("Gesture_Name",gesture_name);
        intent.putExtra("Gesture_Value","");
        intent.putExtra("Gesture_Mode", AppConstants.SYSTEM_TOOL_CODE);
        intent.putExtra("BitmapDisplay",bmp_gesture_bytes);
        startActivity(intent);
    }
    
    /**
     * Installs the layout's toolbar as the support action bar and fills its custom title view from
     * a string resource. The back image plays the push animation on itself before calling
     * onBackPressed.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView tool_txt_title = findViewById(R.id.tool_txt_title);
        ImageView tool_img_back = findViewById(R.id.tool_img_back);

        tool_txt_title.setText(getResources().getString(R.string.lbl_header_system_tools));

        tool_img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Animation push = AnimationUtils.loadAnimation(SystemToolsActivity.this,R.anim.view_push);
                v.startAnimation(push);
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The built-in title and up arrow are turned off so only the custom title and back image
        // appear. getSupportActionBar is non-null here because setSupportActionBar ran just
        // before.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the home id is handled and routed to BackScreen. The returned value still comes from
     * the superclass for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                BackScreen();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //region Ad Mob Banner Ad
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Ad visibility is decided again on each resume, so a change to the stored flags or to
     * connectivity takes effect when the user returns to this screen.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        // FastSave returns false when REMOVE_ADS was never stored, so ads are considered by
        // default. A true flag or an offline result from EUGeneralClass collapses the container.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(SystemToolsActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess()
    {
        // A banner loads only when GOOGLE_PLAY_STORE_USER_ONLY was stored as true; the default of
        // false hides the container.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)==true)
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
        rel_ad_layout = findViewById(R.id.ad_layout);
        // GONE, not INVISIBLE, so the ad area takes no layout space when no banner is shown.
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        // A new request is built on each call, so every resume that reaches this method asks for a
        // fresh ad.
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // The AdView is built in code and replaces the banner of the previous resume in ad_layout,
        // which becomes visible before the request completes.
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * The anchored adaptive size takes a width in dp. For example, screenWidthDp 360 asks for a
     * 360 dp wide banner in the current orientation, and the ads SDK picks the height.
     */
    private AdSize getAdSize()
    {
        int adWidth = getResources().getConfiguration().screenWidthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * finish() runs first so that the exit transition set afterwards applies to this activity's
     * closing animation.
     */
    private void BackScreen()
    {
        this.finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
