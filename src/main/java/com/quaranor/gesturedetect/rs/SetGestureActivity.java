/*
 * Lets the user draw a gesture of one or more strokes, name it, and store it for later matching.
 * Drawing on the overlay records the finished gesture and sets a drawn flag. The Done button opens
 * a naming dialog. Confirming saves the gesture into a file-backed GestureLibrary under that name,
 * and saves a Gson JSON record of the action value, mode and gesture into SharedPreferences under
 * the same name. After saving, either a loaded interstitial is shown or the screen closes along
 * with the other setup screens it can reach. Each resume decides from stored flags and
 * connectivity whether to load ads or hide the ad area.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.quaranor.gesturedetect.rs.classes.ItemGesture;

import java.io.File;

public class SetGestureActivity extends AppCompatActivity {
    private static final String TAG = "SetGestureActivity";

    /**
     * Static handle to the running instance, set in SetView, so other screens can finish it.
     */
    public static Activity set_gesture_activity;
    Animation push_animation;
    LinearLayout lin_gesture, lin_reset, lin_done;

    private GestureLibrary gesture_lib;
    /**
     * gestureName is the shared key in both the gesture library and the preferences file.
     * gestureValue and gestureMode come from the launching intent and go into the saved
     * ItemGesture.
     */
    String gestureName, gestureValue;
    int gestureMode;
    byte[] bmp_bytes;

    /**
     * Preferences file "Gesture_Magic", mapping each gesture name to its JSON record.
     */
    SharedPreferences sharedpreferences;

    //*****for ad's*****
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;


    //*****Create Gesture*****
    private Gesture mCurrentGesture;
    GestureOverlayView gesture_view;
    /**
     * True only between an ended stroke and the next reset. SaveGestureProcess refuses to save
     * while it is false.
     */
    private boolean mGestureDrawn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(SetGestureActivity.this);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_set_gesture);
        set_gesture_activity = SetGestureActivity.this;

        push_animation = AnimationUtils.loadAnimation(SetGestureActivity.this, R.anim.view_push);
        sharedpreferences = getSharedPreferences("Gesture_Magic", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // In edit mode the name comes from the item held in AppConstants, trimmed. It is also the
        // entry removed before the edited gesture is saved under the possibly new name.
        if (AppConstants.is_edit) {
            if (AppConstants.selected_item_gesture != null) {
                gestureName = AppConstants.selected_item_gesture.getGestureName().trim();
            }
        } else {
            gestureName = intent.getStringExtra("Gesture_Name");
        }
        gestureValue = intent.getStringExtra("Gesture_Value");
        gestureMode = intent.getIntExtra("Gesture_Mode", 0);
        bmp_bytes = intent.getByteArrayExtra("BitmapDisplay");

        setUpActionBar();

        //for gesture
        lin_gesture = findViewById(R.id.set_gesture_lin_view);
        lin_reset = findViewById(R.id.set_gesture_lin_reset);
        lin_done = findViewById(R.id.set_gesture_lin_done);


        //for gesture
        gesture_lib = GestureLibraries.fromFile(getExternalFilesDir(null) + File.separator + "gesture.txt");
        // Loading first puts the gestures already stored into memory. The later save then rewrites
        // the file with them plus the new one, rather than only the new one.
        gesture_lib.load();

        //for gesture
        gesture_view = findViewById(R.id.set_gesture_view);
        // With the multiple stroke type, several strokes join into one gesture until the overlay
        // is cleared.
        gesture_view.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        gesture_view.addOnGestureListener(mGestureListener);
        // The performed listener has an empty handler and is detached as soon as a stroke starts.
        gesture_view.addOnGesturePerformedListener(handleGestureListener);


        lin_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Clears the drawing and the drawn flag, so Done will not save until something is
                // drawn again.
                resetEverything(gesture_view);
            }
        });


        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    v.startAnimation(push_animation);
                    // Any exception while building the dialog is caught here, so the click leaves
                    // the screen as it was.
                    InsertGestureNameDialog();
                } catch (Exception e) {
                    e.toString();
                }
            }
        });


    }


    /**
     * Tracks strokes on the overlay. Only the end of a stroke updates the stored gesture.
     */
    private GestureOverlayView.OnGestureListener mGestureListener = new GestureOverlayView.OnGestureListener() {
        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            gesture_view.removeOnGesturePerformedListener(handleGestureListener);
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView gestureView, MotionEvent motion) {
            Log.d(TAG, "end");
            // The overlay returns its whole gesture, so this holds every stroke drawn since the
            // last clear, not just the last one.
            mCurrentGesture = gestureView.getGesture();
            // Set only once a stroke has ended, so a cancelled stroke saves no null or stale gesture.
            mGestureDrawn = true;
            Log.e("Gesture", "Final :- " + gestureView.getGesture().toString());
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
            Log.d(TAG, "cancel");
        }
    };

    private GestureOverlayView.OnGesturePerformedListener handleGestureListener = new GestureOverlayView.OnGesturePerformedListener() {
        @Override
        public void onGesturePerformed(GestureOverlayView gestureView, Gesture gesture) {
            //no need to handle
        }
    };

    /**
     * Reuses the URL-entry dialog layout as a name prompt, prefilled with the current name.
     */
    private void InsertGestureNameDialog() {

        final Dialog web_dialog = new Dialog(SetGestureActivity.this, R.style.TransparentBackground);
        web_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        web_dialog.setContentView(R.layout.dialog_enter_web_url);


        final EditText et_name = web_dialog.findViewById(R.id.dialog_web_et_url);
        et_name.setHint(getResources().getString(R.string.lbl_enter_gesture_name_hint));
        et_name.setText(gestureName);
        // Puts the cursor at the trimmed length. For example, "Home  " places it at 4, before the
        // trailing spaces.
        et_name.setSelection(et_name.getText().toString().trim().length());


        TextView txt_tittle = web_dialog.findViewById(R.id.dialog_web_txt_header);
        txt_tittle.setText("Save Gesture");


        Button btn_set = web_dialog.findViewById(R.id.dialog_web_btn_continue);
        Button btn_cancel = web_dialog.findViewById(R.id.dialog_web_btn_cancel);


        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming shows the required-field error and leaves
                // the dialog open.
                String name = et_name.getText().toString().trim();
                boolean cancel = false;
                View focusView = null;

                if (TextUtils.isEmpty(name)) {
                    et_name.setError(AppConstants.error_field_require);
                    focusView = et_name;
                    cancel = true;
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    if (AppConstants.is_edit && mGestureDrawn) {
                        // In edit mode the old entry is removed before the new one is added, and
                        // only when a new one was drawn, so the old one is never lost.
                        // GestureLibrary.addGesture appends to any gestures already stored under a
                        // name, so without this the earlier drawing would stay under the same key.
                        // The removal is saved at once, before the new gesture is added and saved
                        // again. Its preference entry goes too, as the new name may differ.
                        gesture_lib.removeEntry(gestureName);
                        gesture_lib.save();
                        sharedpreferences.edit().remove(gestureName).commit();
                    }
                    // From here on gestureName is the new name and is the key for both stores.
                    gestureName = name.trim();
                    SaveGestureProcess();
                    // The dialog is dismissed even when nothing was drawn. The user then sees the
                    // toast and must press Done again.
                    web_dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web_dialog.dismiss();
            }
        });


        web_dialog.show();
    }

    /**
     * Writes the drawn gesture to both stores, then moves on to the ad or the exit. Without a
     * drawing it only shows an error toast.
     */
    private void SaveGestureProcess() {
        if (mGestureDrawn) {
            //for gesture
            gesture_lib.addGesture(gestureName, mCurrentGesture);
            // A failed library save is only logged. The preference record is still written and the
            // flow goes on.
            if (!gesture_lib.save()) {
                Log.e(TAG, "gesture not saved!");
            }

            ItemGesture item_gesture = new ItemGesture(gestureValue, gestureMode, mCurrentGesture);
            // The record is serialized by Gson from the ItemGesture built from the intent values
            // and the current gesture.
            String gesture_data = new Gson().toJson(item_gesture);

            SharedPreferences.Editor sharededitor = sharedpreferences.edit();
            sharededitor.putString(gestureName, gesture_data);
            // commit writes synchronously, so the record is stored before this screen may finish.
            sharededitor.commit();

            // An interstitial is tried only when the store-only flag is set and ads are not
            // removed. Every other case goes straight to StartScreen.
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowAdMobInterstitialAd();
                } else {
                    StartScreen();
                }
            } else {
                StartScreen();
            }
        } else {
            EUGeneralClass.ShowErrorToast(SetGestureActivity.this, "Please draw gesture!");
        }
    }

    /**
     * Stops any pending fade first, then clears with animation. mCurrentGesture keeps its old
     * value, but the cleared flag keeps it from being saved.
     */
    private void resetEverything(GestureOverlayView mGestureOverlayView) {
        mGestureOverlayView.cancelClearAnimation();
        mGestureOverlayView.clear(true);
        mGestureDrawn = false;
    }

    public void HelpScreen() {
        Intent i = new Intent(SetGestureActivity.this, HelpActivity.class);
        startActivity(i);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_tittle = findViewById(R.id.tool_txt_title);


        // The toolbar shows the gesture name when there is one, else the default set-gesture
        // label.
        if (gestureName.length() > 0) {
            txt_tittle.setText(gestureName);
        } else {
            txt_tittle.setText(getResources().getString(R.string.lbl_set_gesture));
        }


        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(SetGestureActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });


        ImageView img_help = findViewById(R.id.tool_img_help);
        img_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(SetGestureActivity.this, R.anim.view_push));
                HelpScreen();
            }
        });


        // The layout supplies its own title text and back image, so the action bar's built-in
        // title and up arrow are turned off.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sends the home item through the same back path as the toolbar back image.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is rebuilt and the interstitial reloaded each time
        // the screen returns.
        AdMobConsent();
    }


    /**
     * Checked in order: removed ads hide the area; otherwise being online leads to AdsProcess;
     * offline hides it.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(SetGestureActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // Ads load only for the store-only flag. Otherwise the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //*****for ads code *****
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of the previous resume gives way to this one.
        rel_ad_layout.removeAllViews();

        AdView mAdView = new AdView(SetGestureActivity.this);
        // The size comes from getAdSize below.
        mAdView.setAdSize(getAdSize());

        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized for the current orientation, using the screen width in
        // dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // A loaded ad is kept for ShowAdMobInterstitialAd. A failure nulls the field, so
            // saving then goes straight to StartScreen.
            InterstitialAd.load(SetGestureActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing by back runs BackScreen, which only finishes this screen. Saving runs
        // StartScreen, which also finishes the setup screens.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * For show Ad Mob Interstitial Ad
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED, that is, visible.
            // Otherwise the flow moves on without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                StartScreen();
            }
        } else {
            StartScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Both a failure to show and a dismissal lead to StartScreen, so the flow continues
            // either way. Once shown, the field is nulled so the same ad is not shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    StartScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    StartScreen();
                }
            });
        }
        ad_mob_interstitial.show(SetGestureActivity.this);
        // The flag is cleared while the interstitial is up. BackScreen sets it to true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    //**** For Start BackScreen *****
    private void BackScreen() {
        // Sets the shared open-ad flag to true before this screen finishes with the exit
        // transition.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(SetGestureActivity.this);
    }

    //**** For Start Next StartScreen *****
    private void StartScreen() {
        // Finishes each setup screen still held in its static field, skipping those that are null.
        // Then it finishes this one with the exit transition.
        if (SelectOptionActivity.select_option_activity != null) {
            SelectOptionActivity.select_option_activity.finish();
        }
        if (SavedGesturesActivity.gesture_list_activity != null) {
            SavedGesturesActivity.gesture_list_activity.finish();
        }
        if (AppListActivity.app_list_activity != null) {
            AppListActivity.app_list_activity.finish();
        }
        if (ContactListActivity.contact_list_activity != null) {
            ContactListActivity.contact_list_activity.finish();
        }
        if (SystemToolsActivity.system_tools_activity != null) {
            SystemToolsActivity.system_tools_activity.finish();
        }
        if (DrawGestureActivity.draw_gesture_activity != null) {
            DrawGestureActivity.draw_gesture_activity.finish();
        }
        finish();
        AppConstants.overridePendingTransitionExit(SetGestureActivity.this);
    }
}
