/*
 * Presents a menu of gesture action types and routes each choice to the screen that configures it,
 * sometimes with a full-screen ad in between. Each navigation tile stores its target in
 * action_name, then either opens that screen directly or calls ShowAdMobInterstitialAd. When that
 * ad is dismissed or fails, its callbacks reach NextScreen, which reads action_name back to pick
 * the same screen. The open-URL tile instead opens a dialog that validates the typed address and
 * hands it, with an icon as PNG bytes, to SetGestureActivity. On every resume the ad state is
 * rebuilt: a rectangle banner and a fresh interstitial load when ads are allowed and the device is
 * online, and otherwise the ad area is hidden.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.io.ByteArrayOutputStream;

public class SelectOptionActivity extends AppCompatActivity
{
    //Activity Variable
    public static Activity select_option_activity;

    /**
     * Ad container, looked up again inside HideViews and LoadAdMobBannerRectangleAd rather than in
     * SetView, so it stays null until the first onResume.
     */
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Interstitial ready to show, or null when none has loaded, the load failed, or the last one
     * was already shown or failed to show.
     */
    InterstitialAd ad_mob_interstitial;

    //View
    RelativeLayout rel_select_app, rel_open_url, rel_system_settings, rel_quick_call, rel_quick_sms, rel_help;

    //Animation
    Animation push_animation;

    //Action Checking
    String action_name = "back";
    /**
     * Keys for action_name, which starts as BACK. NextScreen compares them case-insensitively, and
     * a value matching none of them makes NextScreen do nothing.
     */
    String BACK = "back", ALL_APPS = "all_apps",
            SYSTEM_TOOLS = "system_tools", ALL_CONTACTS = "all_contacts",
            APP_GUIDE = "app_guide";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The enter transition is applied here, and BackScreen applies the matching exit
        // transition.
        AppConstants.overridePendingTransitionEnter(SelectOptionActivity.this);
        SetView();
    }

    //Set View
    private void SetView()
    {
        setContentView(R.layout.activity_select_option);
        // Stores this instance in the static field; each new instance of the activity overwrites
        // the previous reference.
        select_option_activity = SelectOptionActivity.this;

        //Animation
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        //Toolbar
        setUpActionBar();

        rel_select_app = findViewById(R.id.tools_rel_launch_app);
        rel_open_url = findViewById(R.id.tools_rel_open_url);
        rel_system_settings = findViewById(R.id.tools_rel_system_settings);
        rel_quick_call = findViewById(R.id.tools_rel_quick_call);
        rel_quick_sms = findViewById(R.id.tools_rel_quick_sms);
        rel_help = findViewById(R.id.tools_rel_help);

        rel_select_app.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Set before any ad is considered, because the ad's dismiss or failure callback
                // later reads this field through NextScreen to know where to go.
                action_name = ALL_APPS;
                // Same gate in all four navigation tiles and in onBackPressed: the ad path runs
                // only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS is false. For
                // example, true/false tries the interstitial, while true/true or false with
                // anything navigates at once.
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
                {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        ShowAdMobInterstitialAd();
                    else
                        AppListScreen();
                }
                else
                    AppListScreen();
            }
        });

        // No ad gate here; the dialog leads straight to SetGestureActivity.
        rel_open_url.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InsertURLDialog();
            }
        });

        rel_system_settings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.e("Permission:", "Permission Granted!");
                action_name = SYSTEM_TOOLS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
                {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        ShowAdMobInterstitialAd();
                    else
                        SystemSettingsScreen();
                }
                else
                    SystemSettingsScreen();
            }
        });

        rel_quick_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The call and SMS tiles both use ALL_CONTACTS, so this shared static flag is the
                // only thing telling the contact list which of the two was chosen.
                AppConstants.IsCallSMS = "call_action";
                Log.e("Permission:", "Permission Granted!");
                action_name = ALL_CONTACTS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
                {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        ShowAdMobInterstitialAd();
                    else
                        ContactsListScreen();
                }
                else
                    ContactsListScreen();
            }
        });

        rel_quick_sms.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same path as the call tile, differing only in the flag value.
                AppConstants.IsCallSMS = "sms_action";
                Log.e("Permission:", "Permission Granted!");
                action_name = ALL_CONTACTS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
                {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        ShowAdMobInterstitialAd();
                    else
                        ContactsListScreen();
                }
                else
                    ContactsListScreen();
            }
        });

        rel_help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                action_name = APP_GUIDE;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
                {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                        ShowAdMobInterstitialAd();
                    else
                        HelpScreen();
                }
                else
                    HelpScreen();
            }
        });
    }

    //insert URL
    private void InsertURLDialog()
    {
        // A new dialog is built on every click of the open-URL tile; nothing is kept between
        // openings.
        final Dialog web_dialog = new Dialog(SelectOptionActivity.this, R.style.TransparentBackground);
        web_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        web_dialog.setContentView(R.layout.dialog_enter_web_url);

        //UI Initialization
        final EditText et_url = web_dialog.findViewById(R.id.dialog_web_et_url);
        Button btn_continue = web_dialog.findViewById(R.id.dialog_web_btn_continue);
        Button btn_cancel = web_dialog.findViewById(R.id.dialog_web_btn_cancel);

        btn_continue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean cancel = false;
                // Trimmed, so input of only spaces counts as empty.
                String url = et_url.getText().toString().trim();
                View focusView = null;

                //Validation checking for URL
                if (TextUtils.isEmpty(url))
                {
                    et_url.setError(AppConstants.error_field_require);
                    focusView = et_url;
                    cancel = true;
                }

                if (url.length() > 0)
                {
                    if (!url.contains("http://") && !url.contains("https://"))
                        url = "http://" + url;
                    if (!IsValidUrl(url))
                    {
                        et_url.setError(AppConstants.error_valid_url);
                        focusView = et_url;
                        cancel = true;
                    }
                }

                // focusView is set together with cancel, so it is non-null here. On failure the
                // dialog stays open with the error shown.
                if (cancel)
                {
                    focusView.requestFocus();
                }
                else
                {
                    // The icon is decoded and compressed to PNG; PNG is lossless, so the quality
                    // argument has no effect. The bytes travel as the BitmapDisplay extra.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_web_url_white);
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);

                    // Gesture_Name, Gesture_Value (the normalised URL) and Gesture_Mode describe
                    // the action for the next screen.
                    Intent intent = new Intent(SelectOptionActivity.this, SetGestureActivity.class);
                    intent.putExtra("Gesture_Name", "Open Web URL");
                    intent.putExtra("Gesture_Value", url);
                    intent.putExtra("Gesture_Mode", AppConstants.OPEN_URL_CODE);
                    intent.putExtra("BitmapDisplay", bs.toByteArray());
                    startActivity(intent);
                    // The dialog closes only after a valid URL has been passed on.
                    web_dialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                web_dialog.dismiss();
            }
        });

        web_dialog.show();
    }

    //Validate URL
    public static boolean IsValidUrl(String url)
    {
        // Both checks must pass: URLUtil.isValidUrl checks the scheme prefix, and Patterns.WEB_URL
        // must match the whole string. Any exception thrown during checking counts as invalid.
        try
        {
            if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches())
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }


    /**
     * Uses a custom title view and back icon, so the default action bar title and up arrow are
     * turned off below.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        TextView tv_title = findViewById(R.id.tool_txt_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_select_option));

        //back click
        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Loads a fresh copy of the push animation for the tapped view instead of reusing
                // push_animation.
                view.startAnimation(AnimationUtils.loadAnimation(SelectOptionActivity.this, R.anim.view_push));
                // Goes through onBackPressed so the on-screen back icon gets the same ad handling
                // as the system back key.
                onBackPressed();
            }
        });
        assert toolbar != null;
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The framework home id is treated as a back press.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including returns from the screens this activity opens, so a new
        // banner and interstitial are requested each time.
        AdMobConsent();
    }

    //Admob Consent Process
    private void AdMobConsent()
    {
        // REMOVE_ADS hides the ad area regardless of connectivity; connectivity is checked only
        // when ads are allowed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (EUGeneralClass.isOnline(SelectOptionActivity.this))
                AdsProcess();
            else
                HideViews();
        }
        else
            HideViews();
    }

    //Ads Process
    private void AdsProcess()
    {
        // Both ad types load only for this flag; otherwise the ad area is hidden as in the no-ads
        // case.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            LoadAdMobBannerRectangleAd();
            LoadAdMobInterstitialAd();
        }
        else
            HideViews();
    }

    //Ad Visibility Hide
    private void HideViews()
    {
        // GONE also removes the space the ad area would take in the layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    //Load AdMob Banner Rectangle
    private void LoadAdMobBannerRectangleAd()
    {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of the previous resume gives way to this one.
        rel_ad_layout.removeAllViews();

        AdView adView = new AdView(this);
        // Fixed medium rectangle size, built in code and added to the container instead of being
        // declared in the layout.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private void LoadAdMobInterstitialAd()
    {
        try
        {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous: until a callback runs, ad_mob_interstitial keeps its
            // earlier value, which may be null or an unshown ad from an earlier resume.
            InterstitialAd.load(this,EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The ad_mob_interstitial reference will be null until
                    // an ad is loaded.
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Cleared so ShowAdMobInterstitialAd navigates directly instead of trying a
                    // failed ad.
                    ad_mob_interstitial = null;
                }
            });
        }
        catch (Exception e)
        {
            // A failure to start the load is only logged; ad_mob_interstitial keeps its earlier
            // value.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // An interstitial on back is considered only when EUGeneralHelper.is_from_start is set. In
        // every other case back finishes directly. Each path finishes through BackScreen, so the
        // screen stays open behind a shown ad.
        if (EUGeneralHelper.is_from_start)
        {
            action_name = BACK;
            if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
            {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                    ShowAdMobInterstitialAd();
                else
                    BackScreen();
            }
            else
                BackScreen();
        }
        else
            BackScreen();
    }

    //Ads Show Admob Interstitial Ad
    private void ShowAdMobInterstitialAd()
    {
        // Shows the ad only if one is loaded and the app process is at least STARTED, i.e. in the
        // foreground. Otherwise it navigates at once, so a tap is never left without a result.
        if (ad_mob_interstitial != null)
        {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                DisplayInterstitialAd();
            else
                NextScreen();
        }
        else
            NextScreen();
    }

    //Display Interstitial Ad Dialog Box
    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            // A new callback is attached before each show, so navigation follows whichever
            // action_name is current when the ad closes.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("TAG", "The ad was dismissed.");
                    // Navigation resumes only after the user closes the ad; with action_name BACK
                    // this finishes the activity.
                    NextScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show. The ad is dropped and
                    // navigation goes ahead as if none was loaded.
                    Log.e("TAG", "The ad failed to show.");
                    // The ad is dropped so the next tap does not retry it, and navigation is not
                    // blocked.
                    ad_mob_interstitial = null;
                    NextScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    ad_mob_interstitial = null;
                    Log.e("TAG", "The ad was shown.");
                }
            });
        }
        ad_mob_interstitial.show(SelectOptionActivity.this);
        // Cleared here while the interstitial shows; BackScreen sets it true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void NextScreen()
    {
        // Maps the saved action to its screen, e.g. a tap on the help tile stores APP_GUIDE, and
        // after the ad closes, HelpScreen opens.
        if (action_name.equalsIgnoreCase(BACK))
            BackScreen();
        else if (action_name.equalsIgnoreCase(ALL_APPS))
            AppListScreen();
        else if (action_name.equalsIgnoreCase(SYSTEM_TOOLS))
            SystemSettingsScreen();
        else if (action_name.equalsIgnoreCase(ALL_CONTACTS))
            ContactsListScreen();
        else if (action_name.equalsIgnoreCase(APP_GUIDE))
            HelpScreen();
    }


    private void BackScreen()
    {
        // Set back to true before leaving; DisplayInterstitialAd is the only place in this class
        // that sets it to false.
        EUGeneralHelper.is_show_open_ad = true;
        // The exit transition is applied right after finish.
        finish();
        AppConstants.overridePendingTransitionExit(SelectOptionActivity.this);
    }

    /**
     * Opening a screen does not finish this activity, so back returns here and onResume reloads
     * the ads.
     */
    private void AppListScreen()
    {
        Intent i = new Intent(SelectOptionActivity.this, AppListActivity.class);
        startActivity(i);
    }

    private void SystemSettingsScreen()
    {
        Intent i = new Intent(SelectOptionActivity.this, SystemToolsActivity.class);
        startActivity(i);
    }

    private void ContactsListScreen()
    {
        Intent i = new Intent(SelectOptionActivity.this, ContactListActivity.class);
        startActivity(i);
    }


    private void HelpScreen()
    {
        Intent i = new Intent(SelectOptionActivity.this, HelpActivity.class);
        startActivity(i);
    }
}
