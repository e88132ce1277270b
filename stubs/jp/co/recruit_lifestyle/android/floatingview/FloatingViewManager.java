// Replacement for FloatingView (not served by any registry here): puts a view over other apps as an
// application overlay. A tap reaches the view's click listener; a drag moves it and shows a trash
// target at the bottom centre; released on the trash, the views are removed, elsewhere the view
// settles at an edge chosen by moveDirection.
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

public class FloatingViewManager {
    public static final float SHAPE_CIRCLE = 1.0f;
    public static final float SHAPE_RECTANGLE = 1.4142f;
    public static final int MOVE_DIRECTION_DEFAULT = 0;
    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;
    public static final int MOVE_DIRECTION_NONE = 3;
    public static final int MOVE_DIRECTION_NEAREST = 4;

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final ImageView trashView;
    private final WindowManager.LayoutParams trashParams = overlayParams();
    private int fixedTrashIcon, actionTrashIcon;
    private boolean trashShown;
    private View floatingView;
    private WindowManager.LayoutParams floatingParams;
    private Options options;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        trashView = new ImageView(context);
    }

    public void setFixedTrashIconImage(int resId) {
        fixedTrashIcon = resId;
    }

    public void setActionTrashIconImage(int resId) {
        actionTrashIcon = resId;
    }

    public void addViewToWindow(View view, Options options) {
        this.options = options;
        floatingView = view;
        floatingParams = overlayParams();
        floatingParams.x = options.floatingViewX;
        floatingParams.y = options.floatingViewY;
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        keepOnScreen(view);
        view.setOnTouchListener(new DragListener());
        windowManager.addView(view, floatingParams);
    }

    public void removeAllViewToWindow() {
        hideTrash();
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    private static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    private DisplayMetrics screen() {
        return context.getResources().getDisplayMetrics();
    }

    /** The view may stand past a side edge by overMargin, never past the top or bottom. */
    private void keepOnScreen(View view) {
        int maxX = screen().widthPixels - view.getMeasuredWidth() + options.overMargin;
        int maxY = screen().heightPixels - view.getMeasuredHeight();
        floatingParams.x = Math.max(-options.overMargin, Math.min(floatingParams.x, maxX));
        floatingParams.y = Math.max(0, Math.min(floatingParams.y, maxY));
    }

    private void showTrash() {
        trashView.setImageResource(fixedTrashIcon);
        trashView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        trashParams.x = (screen().widthPixels - trashView.getMeasuredWidth()) / 2;
        trashParams.y = screen().heightPixels - 2 * trashView.getMeasuredHeight();
        if (!trashShown) {
            windowManager.addView(trashView, trashParams);
            trashShown = true;
        }
    }

    private void hideTrash() {
        if (trashShown) {
            windowManager.removeView(trashView);
            trashShown = false;
        }
    }

    private boolean isOverTrash() {
        Rect floating = new Rect(floatingParams.x, floatingParams.y,
                floatingParams.x + floatingView.getMeasuredWidth(), floatingParams.y + floatingView.getMeasuredHeight());
        return Rect.intersects(floating, new Rect(trashParams.x, trashParams.y,
                trashParams.x + trashView.getMeasuredWidth(), trashParams.y + trashView.getMeasuredHeight()));
    }

    /** Moves the released view to the edge that its options name: left, right or the nearest. */
    private void settle(View view) {
        int left = -options.overMargin;
        int right = screen().widthPixels - view.getMeasuredWidth() + options.overMargin;
        if (options.moveDirection == MOVE_DIRECTION_LEFT) {
            floatingParams.x = left;
        } else if (options.moveDirection == MOVE_DIRECTION_RIGHT) {
            floatingParams.x = right;
        } else if (options.moveDirection != MOVE_DIRECTION_NONE) {
            boolean leftHalf = floatingParams.x + view.getMeasuredWidth() / 2 < screen().widthPixels / 2;
            floatingParams.x = leftHalf ? left : right;
        }
        keepOnScreen(view);
        windowManager.updateViewLayout(view, floatingParams);
    }

    private class DragListener implements View.OnTouchListener {
        private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = floatingParams.x;
                    startY = floatingParams.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                        break;
                    }
                    if (!dragging) {
                        dragging = true;
                        showTrash();
                    }
                    floatingParams.x = startX + (int) dx;
                    floatingParams.y = startY + (int) dy;
                    windowManager.updateViewLayout(view, floatingParams);
                    trashView.setImageResource(isOverTrash() ? actionTrashIcon : fixedTrashIcon);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        view.performClick();
                    } else if (isOverTrash()) {
                        removeAllViewToWindow();
                        listener.onFinishFloatingView();
                    } else {
                        hideTrash();
                        // Here the view jumps to its edge in a single layout update, whereas the
                        // library animates the move.
                        settle(view);
                        listener.onTouchFinished(false, floatingParams.x, floatingParams.y);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    hideTrash();
                    break;
            }
            return true;
        }
    }

    public static class Options {
        public float shape = SHAPE_CIRCLE;
        public int overMargin;
        public int floatingViewX;
        public int floatingViewY;
        public int moveDirection = MOVE_DIRECTION_DEFAULT;
        /**
         * This stub never reads shape or animateInitialMove, so neither one changes the trash hit
         * test or the view's first placement, unlike the library.
         */
        public boolean animateInitialMove = true;
    }
}
