/*
 * Keeps a floating icon over other apps through FloatingViewManager. onStartCommand builds the
 * icon with options that loadOptions reads from the default shared preferences, and a tap on the
 * icon opens DrawGestureActivity in a new task and dims the icon. onTouchFinished stores where the
 * icon was dropped, and loadOptions reads that spot back when saving the last position is turned
 * on. When the manager reports the floating view finished, the service stops itself and closes the
 * drawing screen. onDestroy removes the views and unchecks the switch on StartActivity.
 */
package com.quaranor.gesturedetect.rs.customwindow;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quaranor.gesturedetect.rs.DrawGestureActivity;
import com.quaranor.gesturedetect.rs.R;
import com.quaranor.gesturedetect.rs.StartActivity;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

public class CustomWindowService extends Service implements FloatingViewListener {
    /**
     * Static so any class can reach the current icon; removeFloatingViews does not clear it, so it
     * keeps pointing at the last inflated view.
     */
    public static ImageView iconView;
    /**
     * Keys under which onTouchFinished saves the drop position and loadOptions reads it back.
     */
    private final static String PREF_KEY_LAST_POSITION_X = "last_position_x";
    private final static String PREF_KEY_LAST_POSITION_Y = "last_position_y";
    /**
     * Null until onStartCommand builds it and again after removeFloatingViews, which checks for
     * null so it can run before any icon exists.
     */
    private FloatingViewManager mFloatingViewManager;
    WindowManager windowManagerPopup;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * Each call removes the icon of an earlier call, then inflates a new icon and builds a new
     * FloatingViewManager. Any exception, for example a bad number in the preferences, is only
     * printed, and the icon is then not shown. START_STICKY is still returned, so the system may
     * restart the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            // The previous icon is removed first so that repeated start commands do not stack
            // icons.
            removeFloatingViews();
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            // The screen size in pixels feeds the default and initial positions computed in
            // loadOptions.
            windowManager.getDefaultDisplay().getMetrics(metrics);

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent because the manager adds it straight to the window.
            iconView = (ImageView) inflater.inflate(R.layout.widget_custom_window, null, false);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawGestureScreen();
                }
            });

            // The service is both the context and the listener, so drag and finish callbacks
            // arrive at onTouchFinished and onFinishFloatingView.
            mFloatingViewManager = new FloatingViewManager(this,this);
            mFloatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
            mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);

            // Options are loaded before addViewToWindow because shape and position are applied
            // when the view is added.
            final FloatingViewManager.Options options = loadOptions(metrics);
            mFloatingViewManager.addViewToWindow(iconView,options);

            windowManagerPopup = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        return START_STICKY;
    }

    private void DrawGestureScreen() {
        Intent i = new Intent(this, DrawGestureActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        if(iconView != null){
            // Dimmed to 0.2 while drawing; nothing in this class restores full alpha.
            iconView.setAlpha(0.2f);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the views here keeps the icon from outliving the service.
        removeFloatingViews();
        stopService(new Intent(this, CustomWindowService.class));
        // The switch is unchecked only while StartActivity's static reference is set.
        if (StartActivity.start_activity != null) StartActivity.switch_gesture_service.setChecked(false);
        super.onDestroy();
    }

    @Override
    public void onFinishFloatingView() {
        stopSelf();
        // Also closes the drawing screen opened from the icon, if its static reference is set.
        if (DrawGestureActivity.draw_gesture_activity != null) DrawGestureActivity.draw_gesture_activity.finish();
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {
        // Saves only when isFinishing is false, so a touch that ends the view does not overwrite
        // the stored position.
        if (!isFinishing) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt(PREF_KEY_LAST_POSITION_X, x);
            editor.putInt(PREF_KEY_LAST_POSITION_Y, y);
            // apply writes in the background, keeping disk work off the touch callback.
            editor.apply();
        }
    }

    private void removeFloatingViews() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }

    private FloatingViewManager.Options loadOptions(DisplayMetrics metrics) {
        FloatingViewManager.Options options = new FloatingViewManager.Options();
        // The position when neither a saved last position nor an initial position below is set.
        // On a 1080x1920 screen it gives x = 1050 and y = 1920 - 160 = 1760.
        options.floatingViewX =  metrics.widthPixels - 30;
        options.floatingViewY = metrics.heightPixels - ((metrics.heightPixels / 12));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // 形
        String shape = preferences.getString("settings_shape", "");
        // Any other value, including the empty default, keeps the library's default shape.
        if ("Circle".equals(shape)) {
            options.shape = FloatingViewManager.SHAPE_CIRCLE;
        } else if ("Rectangle".equals(shape)) {
            options.shape = FloatingViewManager.SHAPE_RECTANGLE;
        }

        // マージン
        options.overMargin = Integer.parseInt(preferences.getString("settings_margin", String.valueOf(options.overMargin)));

        // 移動方向
        String moveDirection = preferences.getString("settings_move_direction", "");
        // Unknown or empty values keep the library's default direction; "Fix" maps to no movement
        // at all.
        if ("Default".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_DEFAULT;
        } else if ("Left".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_LEFT;
        } else if ("Right".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_RIGHT;
        } else if ("Nearest".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NEAREST;
        } else if ("Fix".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NONE;
        }

        boolean saveLastPosition = preferences.getBoolean("settings_save_last_position", false);
        // A saved last position takes priority over initial X and Y; if none is stored yet, the
        // defaults computed above remain.
        if (saveLastPosition) {
            options.floatingViewX = preferences.getInt(PREF_KEY_LAST_POSITION_X, options.floatingViewX);
            options.floatingViewY = preferences.getInt(PREF_KEY_LAST_POSITION_Y, options.floatingViewY);
        } else {
            String initX = preferences.getString("settings_init_x", "");
            String initY = preferences.getString("settings_init_y", "");
            // Both fractions must be set; each is scaled by the screen size and shifted by an
            // offset. Example: density 3 gives offset 3 * 8 + 48 = 72, so 0.5 on a 1080-wide
            // screen gives x = 540 - 72 = 468.
            if (!TextUtils.isEmpty(initX) && !TextUtils.isEmpty(initY)) {
                int offset = (int) (metrics.density * 8 + 48);
                options.floatingViewX = (int) (metrics.widthPixels * Float.parseFloat(initX) - offset);
                options.floatingViewY = (int) (metrics.heightPixels * Float.parseFloat(initY) - offset);
            }
        }

        // アニメーション
        options.animateInitialMove = preferences.getBoolean("settings_animation", options.animateInitialMove);

        return options;
    }
}
