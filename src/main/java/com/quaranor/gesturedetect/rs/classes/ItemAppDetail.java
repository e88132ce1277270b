/*
 * Holds an app's display name, package name and its icon in two forms, a Drawable and a Bitmap,
 * each with a getter and a setter. The two icon fields are stored separately, so setting one does
 * not update the other, and callers that need both must keep them in step.
 */
package com.quaranor.gesturedetect.rs.classes;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ItemAppDetail {
    String app_name, app_package;
    Drawable drawable_app_icon;
    Bitmap bmp_app_icon;

    public ItemAppDetail(String name, String packagee, Drawable icon, Bitmap icon_bmp) {
        this.app_name = name;
        this.app_package = packagee;
        this.drawable_app_icon = icon;

        this.bmp_app_icon = icon_bmp;
    }

    public String getAppName() {
        return this.app_name;
    }

    public void setAppName(String name) {
        this.app_name = name;
    }

    public String getPackageName() {
        return this.app_package;
    }

    public void setPackageName(String packagee) {
        this.app_package = packagee;
    }

    public Drawable getAppIcon() {
        return this.drawable_app_icon;
    }

    public void setAppIcon(Drawable icon) {
        this.drawable_app_icon = icon;
    }

    public Bitmap getAppIconBitmap() {
        return this.bmp_app_icon;
    }

    public void setAppIconBitmap(Bitmap icon) {
        this.bmp_app_icon = icon;
    }
}
