/*
 * Start screen that controls CustomWindowService through a switch and leads to
 * SelectOptionActivity, SavedGesturesActivity and the feedback dialog. SetView builds everything
 * in order: the static references, the push animation the buttons share, the toolbar, the switch
 * with its overlay-permission check, the buttons, the rating bar and finally the runtime
 * permission request. The switch's initial state is read from the service's icon view, so
 * returning to this screen reflects a floating button that is already shown. start_activity is
 * cleared in onDestroy.
 */
package com.quaranor.gesturedetect.rs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaranor.gesturedetect.rs.customwindow.CustomWindowService;
import com.quaranor.gesturedetect.rs.ratingdialog.DialogManager;

/**
 * Launcher screen: turns the floating gesture button on and off, and opens the set-up flow, the
 * saved gestures and the feedback dialog.
 */
public class StartActivity extends AppCompatActivity
{
    //Read by CustomWindowService, which unchecks the switch when its floating button is closed
    public static Activity start_activity;
    public static SwitchCompat switch_gesture_service;

    /**
     * Loaded once and shared by both buttons' clicks.
     */
    Animation push_animation;

    /**
     * Both permissions are requested together in one dialog whenever either one is missing.
     */
    String[] runtime_permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};
    /**
     * Request code passed with the permission request; it only has to be unique among this
     * activity's requests.
     */
    int PERMISSION_REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(StartActivity.this);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_start);
        start_activity = StartActivity.this;

        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.view_push);
        setUpActionBar();

        switch_gesture_service = findViewById(R.id.start_switch_gesture_service);
        //On while the floating button is shown, so that the switch neither adds a second one nor loses it
        switch_gesture_service.setChecked(CustomWindowService.iconView != null && CustomWindowService.iconView.getWindowToken() != null);
        // The listener is attached after setChecked, so the initial state neither starts nor stops
        // the service. Inside the listener, setChecked(false) re-enters onCheckedChanged with
        // isChecked false, which calls stopService on a service that is not running; that call
        // does nothing.
        switch_gesture_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Intent service_intent = new Intent(StartActivity.this, CustomWindowService.class);
                if (!isChecked)
                {
                    stopService(service_intent);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(StartActivity.this))
                {
                    // The floating button needs the permission to draw over other apps first
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                    // The switch goes back off until the user grants the permission and turns it
                    // on again. The settings screen opens with this app's package, so it lands on
                    // this app's own entry.
                    switch_gesture_service.setChecked(false);
                }
                else
                {
                    // startService on a service that is already running only delivers another
                    // start to it; it does not create a second instance.
                    startService(service_intent);
                }
            }
        });

        Button btn_add_gesture = findViewById(R.id.start_btn_add_gesture);
        btn_add_gesture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                // Both statics have to be set before SelectOptionActivity starts: they mark a new
                // gesture from this screen, not an edit of a saved one.
                EUGeneralHelper.is_from_start = true;
                AppConstants.is_edit = false;
                startActivity(new Intent(StartActivity.this, SelectOptionActivity.class));
            }
        });

        Button btn_saved_gestures = findViewById(R.id.start_btn_saved_gestures);
        btn_saved_gestures.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                startActivity(new Intent(StartActivity.this, SavedGesturesActivity.class));
            }
        });

        RatingBar rating_bar = findViewById(R.id.start_rating_bar);
        // Each change by the user opens a new dialog with the new rating.
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                //A rating restored with the screen opens no dialog
                if (fromUser) DialogManager.showMaterialFeedback(StartActivity.this, rating, getResources().getString(R.string.feedback_email));
            }
        });

        // Runs on every creation, including re-creation after rotation, but asks only while a
        // permission is still missing.
        RequestPermissions();
    }

    //Contacts are read for the contact list, and CALL_PHONE places a call gesture's call
    private void RequestPermissions()
    {
        // Returns after the first missing permission, because the request already names both and
        // looping on would open the dialog again. When both are granted, nothing is asked.
        for (String permission : runtime_permissions)
        {
            if (ContextCompat.checkSelfPermission(StartActivity.this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(StartActivity.this, runtime_permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
    }

    private void setUpActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView tv_title = findViewById(R.id.tool_txt_title);
        tv_title.setText(getResources().getString(R.string.app_name));

        //No screen lies behind the start screen
        findViewById(R.id.tool_img_back).setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The title shows in the toolbar's TextView, so the action bar's own title is off.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the banner follows the current ad flags and network.
        EUGeneralClass.ShowBannerAd(StartActivity.this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared so that the static field does not keep the destroyed activity in memory.
        start_activity = null;
    }
}
