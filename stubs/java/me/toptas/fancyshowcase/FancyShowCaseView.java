/**
 * Stand-in for FancyShowCaseView 1.x (me.toptas.fancyshowcase, not served): a dimmed overlay over
 * the activity's decor view with a clear circle round the focused view and the caller's custom
 * layout on top.
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView extends FrameLayout {
    private static final String TAG = "FancyShowCaseView";

    private final Activity activity;
    private final View focusView;
    private final boolean closeOnTouch;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        closeOnTouch = builder.closeOnTouch;
        setTag(TAG);
        setWillNotDraw(false);
        setClickable(true);
        setFitsSystemWindows(builder.fitSystemWindows);
        dimPaint.setColor(0xB3000000);
        if (builder.customViewRes != 0) {
            View custom = LayoutInflater.from(activity).inflate(builder.customViewRes, this, false);
            addView(custom);
            if (builder.viewInflateListener != null) {
                builder.viewInflateListener.onViewInflated(custom);
            }
        }
    }

    /** Whether a showcase is on the activity's decor view now. */
    public static boolean isVisible(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.findViewWithTag(TAG) != null;
    }

    /**
     * The overlay is added at once with no enter animation, unlike the library, which by default
     * reveals the showcase with an animation.
     */
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the showcase off the decor view. */
    public void removeView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closeOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            removeView();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        if (focusView != null && focusView.isShown()) {
            int[] focus = new int[2];
            int[] self = new int[2];
            focusView.getLocationInWindow(focus);
            getLocationInWindow(self);
            float cx = focus[0] - self[0] + focusView.getWidth() / 2f;
            float cy = focus[1] - self[1] + focusView.getHeight() / 2f;
            float radius = Math.max(focusView.getWidth(), focusView.getHeight()) * 0.7f;
            dimPath.addCircle(cx, cy, radius, Path.Direction.CW);
        }
        // Inverse fill darkens everything outside the focus circle.
        dimPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(dimPath, dimPaint);
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private boolean closeOnTouch = true;
        private boolean fitSystemWindows;
        private int customViewRes;
        private OnViewInflateListener viewInflateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        /** Whether a tap anywhere on the overlay dismisses it. */
        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        /** Keeps the custom view clear of the status and navigation bars. */
        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            customViewRes = layoutRes;
            viewInflateListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
