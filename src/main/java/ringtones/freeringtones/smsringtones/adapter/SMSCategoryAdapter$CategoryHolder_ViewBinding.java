/*
 * Connects the views of one SMSCategoryAdapter.CategoryHolder row to its fields, and clears them
 * again in unbind. mImgGenre and mTvGenreName are required and throw when their id is missing from
 * the source view. mLayoutRoot is optional and can be left null.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.R;

import butterknife.internal.Utils;

public class SMSCategoryAdapter$CategoryHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind.
     */
    private SMSCategoryAdapter.CategoryHolder target;

    @UiThread
    public SMSCategoryAdapter$CategoryHolder_ViewBinding(SMSCategoryAdapter.CategoryHolder target, View source) {
        this.target = target;

        target.mImgGenre = Utils.findRequiredViewAsType(source, R.id.mImgGenre, "field 'mImgGenre'", ImageView.class);
        target.mTvGenreName = Utils.findRequiredViewAsType(source, R.id.mTvGenreName, "field 'mTvGenreName'", TextView.class);
        target.mLayoutRoot = Utils.findOptionalViewAsType(source, R.id.mLayoutRoot, "field 'mLayoutRoot'", View.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SMSCategoryAdapter.CategoryHolder target = this.target;
        // Calling unbind twice throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that any later call fails the check above.
        this.target = null;

        target.mImgGenre = null;
        target.mTvGenreName = null;
        target.mLayoutRoot = null;
    }
}
