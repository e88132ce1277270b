// Replacement for FloatingView (not served by any registry here): what the owner of a floating
// view hears when it is dropped on the trash or released elsewhere.
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {
    void onFinishFloatingView();

    void onTouchFinished(boolean isFinishing, int x, int y);
}
