package ringtones.freeringtones.smsringtones.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.R;

import unnamed.ViewFinder;

/**
 * Fills the CategoryHolder fields from the row view.
 */
public class SMSCategoryAdapter$CategoryHolder_ViewBinding implements Unbinder {
    private SMSCategoryAdapter.CategoryHolder target;

    @UiThread
    public SMSCategoryAdapter$CategoryHolder_ViewBinding(SMSCategoryAdapter.CategoryHolder target, View source) {
        this.target = target;

        // The image and name views are required.
        target.mImgGenre = ViewFinder.findView(source, R.id.mImgGenre, "field 'mImgGenre'", ImageView.class);
        target.mTvGenreName = ViewFinder.findView(source, R.id.mTvGenreName, "field 'mTvGenreName'", TextView.class);
        // mLayoutRoot may be null after binding, even though the adapter calls methods on it.
        target.mLayoutRoot = ViewFinder.findOptionalView(source, R.id.mLayoutRoot, "field 'mLayoutRoot'");
    }

    @CallSuper
    @Override
    public void unbind() {
        SMSCategoryAdapter.CategoryHolder target = this.target;
        // Binding can be cleared once only; a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgGenre = null;
        target.mTvGenreName = null;
        target.mLayoutRoot = null;
    }
}
