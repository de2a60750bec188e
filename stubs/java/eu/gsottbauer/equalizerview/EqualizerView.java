/**
 * Stand-in for EqualizerView (eu.gsottbauer.equalizerview, not served): a row of bars that bounce
 * while animateBars() runs and sit low after stopBars().
 */
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class EqualizerView extends View {
    private static final int BAR_COUNT = 3;
    private static final float STOPPED_LEVEL = 0.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private long startTime;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bars take the theme's accent colour.
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        paint.setColor(accent.data);
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            startTime = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / (float) BAR_COUNT;
        float bottom = getPaddingTop() + height;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < BAR_COUNT; i++) {
            float level = STOPPED_LEVEL;
            if (animating) {
                // Each bar swings at its own speed between 20% and 100% of the height.
                double phase = elapsed / (180.0 + 70.0 * i) + i;
                level = (float) (0.6 + 0.4 * Math.sin(phase));
            }
            float left = getPaddingLeft() + i * slot + slot * 0.15f;
            canvas.drawRect(left, bottom - height * level, left + slot * 0.7f, bottom, paint);
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
