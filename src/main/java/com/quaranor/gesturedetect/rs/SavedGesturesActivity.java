/*
 * Shows the gestures saved in a gesture file in the app's external files folder as a two-column
 * grid, and lets the user delete or edit each one, with banner and interstitial ads around the
 * screen. A background task loads the library and posts the resulting list to a main-thread
 * handler. The handler builds an adapter whose row clicks either open a delete confirmation or
 * start the option screen for editing. A confirmed delete, or an edit that returns RESULT_OK,
 * starts a fresh load. The library field is assigned by each load and reused by delete, so a load
 * must have run before any delete. Ads are decided again on every resume from two saved flags and
 * connectivity, and a back press may show the loaded interstitial before the screen finishes.
 */
package com.quaranor.gesturedetect.rs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaranor.gesturedetect.rs.adapters.GestureListAdapter;
import com.quaranor.gesturedetect.rs.classes.GridSpacingItemDecoration;
import com.quaranor.gesturedetect.rs.classes.ItemGestureDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedGesturesActivity extends AppCompatActivity {

    /**
     * Replaced as a whole by each non-empty or empty message 0. Click positions from the adapter
     * index into this field, so it always holds the list the current adapter was built from.
     */
    List<ItemGestureDetail> array_gestures = new ArrayList<>();
    /**
     * Static. A new adapter is created on each non-empty load; an empty load leaves the previous
     * adapter in place.
     */
    public static GestureListAdapter gestures_adapter;
    GetAllGesturesTask get_gestures_task;
    /**
     * Assigned inside the background task on each load and null before the first one. The delete
     * dialog reads it, so it relies on an earlier load.
     */
    private GestureLibrary gesture_lib;
    TextView txt_no_data;
    LottieAnimationView lottie_anim_view;
    /**
     * Static reference to the most recently created instance, set in SetView.
     */
    public static Activity gesture_list_activity;
    RecyclerView rv_gestures;
    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest, banner_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_saved_gestures);
        gesture_list_activity = this;
        setUpActionBar();

        lottie_anim_view = findViewById(R.id.app_lottie_anim_view);
        HideLottieAnimView();

        txt_no_data = findViewById(R.id.gestures_txt_no_data);
        txt_no_data.setVisibility(View.GONE);

        rv_gestures = findViewById(R.id.gesture_recycler_view);
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, 2);
        rv_gestures.setHasFixedSize(true);
        rv_gestures.setLayoutManager(manager);
        // The span count of 2 matches the column count of the grid manager above.
        rv_gestures.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));


        // The first load starts once the views exist. Its pre-execute step shows the animation
        // that was hidden just above.
        get_gestures_task = new GetAllGesturesTask();
        get_gestures_task.execute();
    }

    private void SelectOptionScreen() {
        // Cleared before the option screen opens; that screen is reached here only from an edit
        // click.
        EUGeneralHelper.is_from_start = false;
        Intent intent = new Intent(SavedGesturesActivity.this, SelectOptionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the edit request code reloads. A cancel or any other code
        // keeps the current list.
        if (requestCode == AppConstants.edit_gesture_request_code && resultCode == Activity.RESULT_OK) {
            get_gestures_task = new GetAllGesturesTask();
            get_gestures_task.execute();
        }
    }

    /**
     * Reuses the dialog_rate layout and overwrites its header, message and button texts. The pos
     * argument indexes array_gestures as it stood when the row was clicked.
     */
    private void ConformDeleteDialog(int pos) {
        final Dialog conform_dialog = new Dialog(SavedGesturesActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Delete");
        txt_message.setText("Are you sure you want to delete this gesture?");

        btn_yes.setText("Delete");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // removeEntry drops every gesture stored under that name. For example, if name
                    // "A" holds two gestures shown as two cards, deleting either card removes both
                    // after the reload.
                    gesture_lib.removeEntry(array_gestures.get(pos).getGestureName());
                    // The save runs synchronously before the reload starts, so the new task reads
                    // a file that already lacks the entry.
                    gesture_lib.save();

                    get_gestures_task = new GetAllGesturesTask();
                    get_gestures_task.execute();
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * The null check covers calls made before the view has been looked up.
     */
    private void ShowLottieAnimView() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    private void HideLottieAnimView() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    /*Set up action bar*/
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_header_title = findViewById(R.id.tool_txt_title);
        ImageView img_back = findViewById(R.id.tool_img_back);

        txt_header_title.setText(getResources().getString(R.string.lbl_header_all_gestures));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(SavedGesturesActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar action_bar = getSupportActionBar();
        // The custom TextView shows the title and the back image handles navigation, so the
        // toolbar's own title and up arrow are turned off.
        action_bar.setDisplayShowTitleEnabled(false);
        action_bar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad decision and the banner are rebuilt after returning from
        // the edit screen.
        AdMobConsent();
    }

    /**
     * A REMOVE_ADS value of true hides the ad area. If it is false but the device is offline, the
     * area is hidden too. Only when it is false and the device is online does the store flag get
     * checked.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(SavedGesturesActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Both ads load only when this flag is true. Overall, ads need REMOVE_ADS false, a
        // connection and GOOGLE_PLAY_STORE_USER_ONLY true.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The layout is looked up again here because this can run before any banner has assigned
        // the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of the previous resume gives way to this one.
        rel_ad_layout.removeAllViews();
        AdView banner_view = new AdView(this);
        banner_view.setAdSize(getAdSize());
        banner_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        banner_view.loadAd(banner_adRequest);
        rel_ad_layout.addView(banner_view);
    }

    private AdSize getAdSize() {
        // Uses the current width in dp. For example, a 360 dp portrait screen gets an adaptive
        // anchored banner sized for 360 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous and the field is set only in the callback. A back press
            // before the load completes finds it null and leaves without an ad. A failed load also
            // clears it.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Back key press*/
    @Override
    public void onBackPressed() {
        // An interstitial is offered only when GOOGLE_PLAY_STORE_USER_ONLY is set and REMOVE_ADS
        // is not. Every other combination leaves straight away. Each path finishes through
        // BackScreen, so the screen stays open behind a shown ad.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED. Otherwise the screen
            // finishes without the ad.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Both dismissal and a failure to show lead to BackScreen, so the screen closes only
            // once the ad is gone.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears, so the same ad object is not shown twice.
                    // The next resume loads a new one.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(SavedGesturesActivity.this);
        // Kept false while the interstitial is up; BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // Applied after finish so the exit transition replaces the default one.
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Bound to the main looper, so the view updates below run on the main thread even though
     * messages come from the background task. Message 0 carries the loaded list, and message 99
     * signals a failed load.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // The object is the list built in doInBackground for message 0.
                    array_gestures = (List<ItemGestureDetail>) message.obj;
                    try {
                        // An empty list shows the no-data text and hides the grid without
                        // replacing the adapter.
                        if (array_gestures.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            gestures_adapter = new GestureListAdapter(SavedGesturesActivity.this, array_gestures) {
                                @Override
                                public void onGestureAdapterClickItem(int pos, View v) {
                                    // A delete click sets is_edit to false before confirming. An
                                    // edit click sets it to true and stores the chosen item in a
                                    // static field for the option screen to read.
                                    if (v.getId() == R.id.gesture_row_rel_delete) {
                                        AppConstants.is_edit = false;
                                        ConformDeleteDialog(pos);
                                    }
                                    if (v.getId() == R.id.gesture_row_rel_edit) {
                                        AppConstants.is_edit = true;
                                        AppConstants.selected_item_gesture = array_gestures.get(pos);
                                        SelectOptionScreen();
                                    }
                                }
                            };
                            rv_gestures.setAdapter(gestures_adapter);
                            rv_gestures.setVisibility(View.VISIBLE);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                            rv_gestures.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after either branch, and also after a caught exception, so the
                    // animation never stays up once a list has arrived.
                    HideLottieAnimView();
                    break;
                case 99:
                    HideLottieAnimView();
                    break;
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    private class GetAllGesturesTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLottieAnimView();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each reload reads into a new list and hands it to the main thread with message
                // 0, so the list the shown adapter reads never changes under it.
                List<ItemGestureDetail> gestures = new ArrayList<>();
                // A new library object is built from the file on every run and replaces the field
                // that delete uses.
                gesture_lib = GestureLibraries.fromFile(getExternalFilesDir(null) + File.separator + "gesture.txt");
                gesture_lib.load();
                // One item is added per gesture, so a name holding three gestures yields three
                // cards that share that name.
                for (String gesture_name : gesture_lib.getGestureEntries()) {
                    for (Gesture gesture : gesture_lib.getGestures(gesture_name)) {
                        gestures.add(new ItemGestureDetail(gesture, gesture_name));
                    }
                }
                data_handler.sendMessage(data_handler.obtainMessage(0, gestures));
            } catch (NumberFormatException e) {
                // Message 99 only hides the animation. The list and the grid keep whatever the
                // previous load left.
                data_handler.sendMessage(data_handler.obtainMessage(99));
                e.printStackTrace();
            }
            // No result is returned here; the list reaches the UI only through the handler.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HideLottieAnimView();
        }
    }
}
