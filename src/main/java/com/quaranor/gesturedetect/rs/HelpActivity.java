package com.quaranor.gesturedetect.rs;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Explains in a few steps how to add, draw, edit and delete gestures.
 */
public class HelpActivity extends AppCompatActivity
{
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(HelpActivity.this);
        setContentView(R.layout.activity_help);
        setUpActionBar();
    }

    private void setUpActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView tv_title = (TextView) findViewById(R.id.tool_txt_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_help));

        ImageView img_back = (ImageView) findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    //Ad Mob: a banner only for store installs without REMOVE_ADS while online
    private void AdMobConsent()
    {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                && EUGeneralClass.isOnline(HelpActivity.this)
                && FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            banner_adRequest = new AdRequest.Builder().build();
            rel_ad_layout.setVisibility(View.VISIBLE);
            AdView adView = new AdView(HelpActivity.this);
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp));
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            rel_ad_layout.addView(adView);
        }
        else
        {
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        AppConstants.overridePendingTransitionExit(HelpActivity.this);
    }
}
