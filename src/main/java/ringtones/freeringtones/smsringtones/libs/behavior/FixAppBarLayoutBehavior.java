package ringtones.freeringtones.smsringtones.libs.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout behavior that stops a non-touch nested scroll once the
 * AppBarLayout has reached its top or bottom edge.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior{

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the nested scroll when a non-touch scroll reaches an edge
     * @param y value of scroll
     * @param abl AppBarLayout
     * @param target is Child
     * @param type TYPE_TOUCH, called by user, TYPE_NON_TOUCH - called by swipe or scroll
     */
    private void stopScrollAtEdge(int y, AppBarLayout abl, View target, int type) {
        // Only flings are stopped; a finger-driven scroll is left alone.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Offset is 0 when fully expanded and -totalScrollRange when fully collapsed, for
            // example -200 with a range of 200.
            int offset= getTopAndBottomOffset();
            // Negative y at offset 0 means scrolling up while expanded; positive y at the full
            // negative range means scrolling down while collapsed. Either way the bar cannot move
            // further.
            if ((y < 0 && offset == 0) || (y > 0 && offset == -abl.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }

        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopScrollAtEdge(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the unconsumed part is checked, since that is the motion still pushing against the
        // edge.
        stopScrollAtEdge(dyUnconsumed, abl, target, type);
    }

}
