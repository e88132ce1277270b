/*
 * Help screen with static layout content. onCreate sets the enter transition, the layout and a
 * toolbar whose back image takes the same path as the system back key. Each resume refreshes the
 * banner, and back finishes the screen with the exit transition.
 */
package com.quaranor.gesturedetect.rs;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;


/**
 * Explains in a few steps how to add, draw, edit and delete gestures.
 */
public class HelpActivity extends AppCompatActivity
{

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
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView tv_title = findViewById(R.id.tool_txt_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_help));

        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The push animation plays on the tapped image while onBackPressed closes the
                // screen.
                view.startAnimation(AnimationUtils.loadAnimation(HelpActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The toolbar's TextView carries the title, so the action bar's own title and up arrow are
        // off.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EUGeneralClass.ShowBannerAd(HelpActivity.this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // overridePendingTransition has to follow finish directly to replace the default exit
        // animation.
        AppConstants.overridePendingTransitionExit(HelpActivity.this);
    }
}
