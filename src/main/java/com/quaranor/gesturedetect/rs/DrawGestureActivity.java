/*
 * A screen where the user draws a gesture: the drawing is matched against a gesture library read
 * from the app's external files folder, and the matched name's JSON entry in the "Gesture_Magic"
 * preferences selects one action. The actions are launching an app, calling or texting a number,
 * opening a URL, toggling or opening a system setting, or showing recent apps. onCreate loads the
 * library and prepares torch access, and the overlay's performed callback feeds
 * PerformGestureAction. Each action helper ends in CloseDrawScreen, which restores the floating
 * icon's opacity and finishes. The torch flag and the legacy camera are static, so they carry over
 * from one opening of the screen to the next, and on each resume a banner is shown or its
 * container hidden according to saved flags.
 */
package com.quaranor.gesturedetect.rs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import com.google.gson.Gson;
import com.quaranor.gesturedetect.rs.classes.ItemGesture;
import com.quaranor.gesturedetect.rs.customwindow.CustomWindowService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DrawGestureActivity extends AppCompatActivity {
    /**
     * Public and static, it points at the instance from the most recent onCreate and is
     * overwritten each time the screen opens.
     */
    public static Activity draw_gesture_activity;
    SharedPreferences sharedpreferences;
    String gesture_string = "";
    Animation push_animation;
    Gesture mCurrentGesture;
    GestureOverlayView gesture_view;
    LinearLayout lin_gesture, lin_reset, lin_done;
    boolean mGestureDrawn;
    int gestureMode;
    String gestureName, gestureValue;
    GestureLibrary gestureLib;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    int WIFI_REQUEST_CODE = 1002;

    /**
     * Legacy camera state, used only below API 23; being static, a torch lit by one instance can
     * be switched off by a later one.
     */
    private static Camera.Parameters cameraParams;
    private String mCameraId;
    private CameraManager mCameraManager;
    static Camera camera;
    /**
     * True after the "Flash Light" gesture has lit the torch; onDestroy reads it so a lit legacy
     * camera is not released.
     */
    private static boolean is_flash_on_off;
    byte[] bmp_bytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception anywhere in setup skips the remaining steps and is caught at the end, so
        // the activity still opens.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_draw_gesture);
            draw_gesture_activity = this;

            push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
            sharedpreferences = getSharedPreferences("Gesture_Magic", Context.MODE_PRIVATE);

            Intent intent = getIntent();
            gestureName = intent.getStringExtra("Gesture_Name");
            gestureValue = intent.getStringExtra("Gesture_Value");
            gestureMode = intent.getIntExtra("Gesture_Mode", 0);
            bmp_bytes = intent.getByteArrayExtra("BitmapDisplay");

            // The library must be loaded before recognize is called; with no file at this path
            // load returns false, the store stays empty and every drawing gets the not-registered
            // toast.
            gestureLib = GestureLibraries.fromFile(getExternalFilesDir(null)+ File.separator + "gesture.txt");
            gestureLib.load();

            // From API 23 the torch is driven through CameraManager. Older devices open the legacy
            // Camera here; it is released when the screen is destroyed with the torch off, and
            // kept for the next screen while the torch is on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    // The first camera id is taken for the torch; a device with no camera throws
                    // here and leaves mCameraId null, so later setTorchMode calls fail inside
                    // their own catch.
                    mCameraId = mCameraManager.getCameraIdList()[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                getCamera();
            }

            setUpActionBar();
            gesture_view = findViewById(R.id.draw_gesture_view);
            // Multiple-stroke mode lets several strokes form one gesture, so the performed
            // callback comes only once the user stops adding strokes.
            gesture_view.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
            // These stroke callbacks do nothing; only the performed listener below acts on a
            // drawing.
            gesture_view.addOnGestureListener(new GestureOverlayView.OnGestureListener() {
                @Override
                public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

                }

                @Override
                public void onGesture(GestureOverlayView overlay, MotionEvent event) {

                }

                @Override
                public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

                }

                @Override
                public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

                }
            });
            gesture_view.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
                @Override
                public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                    PerformGestureAction(gesture);
                }
            });

            lin_gesture = findViewById(R.id.draw_gesture_lin_main);
            lin_reset = findViewById(R.id.draw_gesture_lin_reset);
            lin_done = findViewById(R.id.draw_gesture_lin_done);

            lin_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    resetEverything(mCurrentGesture,gesture_view);
                }
            });
        }
        catch (Exception ex){
            ex.toString();
        }
    }
    /**
     * recognize returns predictions for the stored gesture names, and only the first element is
     * examined because both branches of the score test return. A score above 1.0 counts as a
     * match: the name is the key of a JSON ItemGesture whose mode picks the action and whose
     * trimmed value is the package, number or URL. For example, a first prediction "Call Home"
     * scoring 3.2 with mode QUICK_CALL_CODE calls the stored number, while the same drawing
     * scoring 0.8 shows the not-registered toast.
     */
    private void PerformGestureAction(Gesture gest){
        try{
            ArrayList<Prediction> predictions = gestureLib.recognize(gest);
            // A null or empty list, as from an empty library, means nothing can match.
            if (predictions == null || predictions != null && predictions.size() == 0) {
                EUGeneralClass.ShowErrorToast(DrawGestureActivity.this,"This gesture is not registered!");
                return;
            }
            for (Prediction prediction : predictions) {
                if (prediction.score > 1.0) {
                    // A name with no stored entry gives the empty string, Gson then returns null,
                    // and the dereference below lands in the catch at the end without an action or
                    // a message.
                    gesture_string = sharedpreferences.getString(prediction.name,"");
                    Gson gson = new Gson();
                    ItemGesture objItem = gson.fromJson(gesture_string,ItemGesture.class);
                    String gesture_value = objItem.getGesture_value().trim();
                    switch (objItem.getGesture_mode()){
                        case AppConstants.LAUNCH_APP_CODE:
                            LaunchAppProcess(gesture_value);
                            break;
                        case AppConstants.QUICK_CALL_CODE:
                            DialerScreen(gesture_value);
                            break;
                        case AppConstants.QUICK_SMS_CODE:
                            OpenSmsScreen(gesture_value);
                            break;
                        case AppConstants.OPEN_URL_CODE:
                            LaunchWebURL(gesture_value);
                            break;
                        case AppConstants.SYSTEM_TOOL_CODE:
                            // Settings gestures are identified by their registered name
                            switch (prediction.name){
                                case "Bluetooth":
                                    ChangeBluetoothState();
                                    break;
                                case "WiFi":
                                    ChangeWiFiState();
                                    break;
                                case "Flash Light":
                                    // The flag outlives this screen, which closes after each
                                    // action, so the next drawing turns the light off again.
                                    if(!is_flash_on_off){
                                        FlashLightOn();
                                        is_flash_on_off = true;
                                    }
                                    else{
                                        FlashLightOff();
                                        is_flash_on_off = false;
                                    }
                                    break;
                                case "Mobile Data":
                                    ChangeMobileDataState();
                                    break;
                                case "Internet Connectivity":
                                    OpenInternetConnectivityScreen();
                                    break;
                                case "GPS":
                                    OpenGPSSettingScreen();
                                    break;
                                case "Volume Panel":
                                    OpenVolumeScreen();
                                    break;
                            }
                            break;
                        // Mode 6 opens recent apps; OpenRecentTask does not call CloseDrawScreen,
                        // so this screen stays until onStop finishes it.
                        case 6:
                            OpenRecentTask();
                    }
                    // Returning after the first match means at most one action runs per drawing.
                    return;
                }
                else{
                    EUGeneralClass.ShowErrorToast(DrawGestureActivity.this,"This gesture is not registered!");
                    return;
                }
            }
        }
        catch (Exception ex){
            ex.toString();
        }
    }

    /**
     * Reaches the status bar service by reflection on hidden platform classes:
     * ServiceManager.getService("statusbar") returns its binder, the binder's interface descriptor
     * names the interface class, the first nested class of that interface supplies a static
     * asInterface that wraps the binder, and toggleRecentApps is invoked on the result. A missing
     * class, method or permission ends in the catch, which only prints the stack trace.
     */
    private void OpenRecentTask(){
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
            Class<?> statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
            Object statusBarObject = statusBarClass.getClasses()[0].getMethod("asInterface", IBinder.class)
                    .invoke(null, retbinder);
            Method clearAll = statusBarClass.getMethod("toggleRecentApps");
            clearAll.setAccessible(true);
            clearAll.invoke(statusBarObject);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getLaunchIntentForPackage gives null for a package that is not installed or has no launcher
     * entry; startActivity then fails, and the exception reaches the catch in PerformGestureAction
     * before CloseDrawScreen runs.
     */
    private void LaunchAppProcess(String gesture_value){
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(gesture_value);
        startActivity(launchIntent);
        CloseDrawScreen();
    }
    private void DialerScreen(String gesture_value){
        // ACTION_CALL places the call at once instead of showing the dialer, so it needs the call
        // permission; NEW_TASK starts the call screen in its own task.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + gesture_value));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CloseDrawScreen();
    }
    private void OpenSmsScreen(String gesture_value){
        // The sms: scheme followed by the number opens a messaging app addressed to that number.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + gesture_value));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CloseDrawScreen();
    }
    private void LaunchWebURL(String gesture_value){
        Uri webpage = Uri.parse(gesture_value);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CloseDrawScreen();
    }
    private void OpenInternetConnectivityScreen(){
        // Settings.Panel actions exist only from API 29; older versions open the wireless settings.
        Intent panelIntent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Settings.Panel.ACTION_INTERNET_CONNECTIVITY : Settings.ACTION_WIRELESS_SETTINGS);
        panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(panelIntent);
        CloseDrawScreen();
    }
    /**
     * getDefaultAdapter returns null on a device without Bluetooth, and isEnabled then throws into
     * the caller's catch; enable and disable only start the change, so the screen closes before
     * the radio has switched.
     */
    private void ChangeBluetoothState(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
        else {
            mBluetoothAdapter.enable();
        }
        CloseDrawScreen();

    }
    private void OpenGPSSettingScreen(){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CloseDrawScreen();

    }
    /**
     * The opposite of the current online state, as reported by EUGeneralClass.isOnline, is passed
     * on; CloseDrawScreen runs here again after the call inside setMobileDataEnabled.
     */
    private void ChangeMobileDataState() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        boolean is_data_connected = EUGeneralClass.isOnline(DrawGestureActivity.this);
        if(is_data_connected){
            setMobileDataEnabled(false);
        }
        else{
            setMobileDataEnabled(true);
        }
        CloseDrawScreen();

    }
    private void OpenVolumeScreen(){
        // Settings.Panel.ACTION_VOLUME exists only from API 29; older versions open the sound settings.
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Settings.Panel.ACTION_VOLUME : Settings.ACTION_SOUND_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CloseDrawScreen();

    }
    /**
     * From API 23 the torch is switched through CameraManager with the id found in onCreate; below
     * that the legacy camera's flash mode is set to torch and the preview started, which lights
     * it. Without an opened camera the method returns before CloseDrawScreen, so the screen stays
     * open.
     */
    private void FlashLightOn(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                mCameraManager.setTorchMode(mCameraId, true);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            if(camera == null || cameraParams == null){
                return;
            }
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(cameraParams);
            camera.startPreview();
        }
        CloseDrawScreen();
    }
    /**
     * The reverse of FlashLightOn: the torch mode is cleared, or on older devices the flash mode
     * is set off and the preview stopped; the camera itself is released later in onDestroy once
     * is_flash_on_off is false.
     */
    private void FlashLightOff(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                mCameraManager.setTorchMode(mCameraId, false);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            if(camera == null || cameraParams == null){
                return;
            }
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParams);
            camera.stopPreview();
        }
        CloseDrawScreen();
    }
    private void ChangeWiFiState(){
        WifiManager mWifiManager=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled switches Wi-Fi only below API 29; from there the connectivity panel opens
        // so the user switches it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
                Log.e("DrawGesture", "WiFi ON...");
            }
            else {
                mWifiManager.setWifiEnabled(false);
                Log.e("DrawGesture", "WiFi OFF...");
            }
        }
        else{
            Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(panelIntent);
        }
        CloseDrawScreen();
    }

    /**
     * Above API 19 the system data-usage settings screen is opened by explicit component and aFlag
     * is not applied; older versions read ConnectivityManager's hidden mService field by
     * reflection and call its setMobileDataEnabled with aFlag. Every exception is caught inside,
     * so the declared checked exceptions never leave the method; if the settings component is
     * absent the outer catch skips CloseDrawScreen.
     */
    private void setMobileDataEnabled(boolean aFlag) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        try{
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else{
                try {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    Field connectivityManagerField = Class.forName(mConnectivityManager.getClass().getName()).getDeclaredField("mService");
                    connectivityManagerField.setAccessible(true);
                    Object connectivityManager = connectivityManagerField.get(mConnectivityManager);
                    Method setMobileDataEnabledMethod = Class.forName(connectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                    setMobileDataEnabledMethod.setAccessible(true);
                    setMobileDataEnabledMethod.invoke(connectivityManager, aFlag);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            CloseDrawScreen();
        }
        catch (Exception ex){
            ex.toString();
        }

    }

    /**
     * Opens the camera at most once, and not again while a lit torch keeps it. A failure, including
     * having no camera, leaves camera and cameraParams null, and the flash methods check for that.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (RuntimeException e) {
                e.toString();
            }
        }
    }

    /**
     * cancelClearAnimation stops a fade already running so clear(true) starts a fresh animated
     * clear, and mGestureDrawn goes back to false.
     */
    private void resetEverything(Gesture mGesture, GestureOverlayView mGestureOverlayView) {
        mGestureOverlayView.cancelClearAnimation();
        mGestureOverlayView.clear(true);
        mGestureDrawn = false;
    }

    public void HelpScreen() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView lbl_title_name = findViewById(R.id.tool_txt_title);
        lbl_title_name.setText(getResources().getString(R.string.lbl_draw_gesture));

        ImageView img_help = findViewById(R.id.tool_img_help);

        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation mAnimation = AnimationUtils.loadAnimation(DrawGestureActivity.this, R.anim.view_push);
                v.startAnimation(mAnimation);
                onBackPressed();
            }
        });

        img_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Animation mAnimation = AnimationUtils.loadAnimation(DrawGestureActivity.this, R.anim.view_push);
                v.startAnimation(mAnimation);
                HelpScreen();
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The custom title TextView and back image stand in for the bar's own title and up arrow.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is routed to back handling.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The floating icon is made opaque again, and a lit torch keeps the static legacy camera
        // open for a later instance to switch off.
        super.onDestroy();
        SetFloatingAlpha();
        if (camera != null && !is_flash_on_off) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The common exit of the action helpers: the icon is made opaque before the activity finishes.
     */
    private void CloseDrawScreen(){
        SetFloatingAlpha();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Ads are rechecked on every resume, so a change in the saved flags or in connectivity
        // shows the next time the screen is visible.
        AdMobConsent();
    }

    //Advertise AdMob
    private void AdMobConsent(){
        // A banner is requested only when REMOVE_ADS is false, the device is online and the
        // install-source flag is true; every other combination hides the container.
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if(!is_remove_ads) {
            boolean is_online = EUGeneralClass.isOnline(DrawGestureActivity.this);
            if (is_online) {
                AdsProcess();
            }
            else {
                HideViews();
            }
        }
        else{
            HideViews();
        }
    }

    private void AdsProcess(){
        // Reads the install-source flag that FireBaseInitializeApp saves at start-up, true for an
        // install from a recognised store or when that check failed.
        boolean is_remove_ads = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if(is_remove_ads) {
            LoadAdMobBannerAd();
        }
        else {
            HideViews();
        }
    }

    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd(){
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of the previous resume gives way to this one.
        rel_ad_layout.removeAllViews();
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // The anchored adaptive size follows the current width in dp; a 411 dp wide screen gets a
        // banner spanning 411 dp, with a height chosen by the ads SDK.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; BackScreen then calls finish again,
        // sets the open-ad flag and applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }
    protected void BackScreen(){
        SetFloatingAlpha();
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
    private void SetFloatingAlpha(){
        // The null check skips the call when the service's icon view is not set; alpha 1.0 makes
        // the icon fully opaque.
        if (CustomWindowService.iconView != null) {
            CustomWindowService.iconView.setAlpha(1.0f);
        }
    }
}
