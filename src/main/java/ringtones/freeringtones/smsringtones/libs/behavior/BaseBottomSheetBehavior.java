/*
 * Both overrides catch exceptions from the superclass, print them and return a fixed value.
 * setInterceptTouch flips a flag that is read on each intercept call.
 */
package ringtones.freeringtones.smsringtones.libs.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A {@link BottomSheetBehavior} with 2 features:
 * <ul>
 * <li>ability to completely disable touch</li>
 * <li>ignore exception while handling fling event</li>
 * </ul>
 */

public class BaseBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * While false, onInterceptTouchEvent returns false without consulting the superclass.
     */
    private boolean interceptTouch = true; //default to allow touch


    public BaseBottomSheetBehavior() {
        super();
    }

    public BaseBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        try {
            if (!interceptTouch) {
                return false; //we don't want any touch to get through
            }
            return super.onInterceptTouchEvent(parent, child, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the superclass throws; the event is then reported as intercepted.
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY) {
        try {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the pre-fling is reported as not consumed.
            return false;
        }
    }
}
