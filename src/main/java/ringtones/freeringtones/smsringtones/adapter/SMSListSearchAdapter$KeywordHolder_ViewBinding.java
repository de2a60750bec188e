/*
 * Connects the views of one SMSListSearchAdapter.KeywordHolder row to its fields, and clears them
 * in unbind. All three lookups are required: the keyword text, the MaterialIconView close icon and
 * the RelativeLayout root. Each throws when its id is missing from the source view.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.view.MaterialIconView;

import butterknife.internal.Utils;

public class SMSListSearchAdapter$KeywordHolder_ViewBinding implements Unbinder {
    /**
     * Holds the row from construction until unbind sets it to null.
     */
    private SMSListSearchAdapter.KeywordHolder target;

    @UiThread
    public SMSListSearchAdapter$KeywordHolder_ViewBinding(SMSListSearchAdapter.KeywordHolder target, View source) {
        this.target = target;

        target.mTvKeywordName = Utils.findRequiredViewAsType(source, R.id.mTvKeywordName, "field 'mTvKeywordName'", TextView.class);
        target.mImgClose = Utils.findRequiredViewAsType(source, R.id.mImgClose, "field 'mImgClose'", MaterialIconView.class);
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.mLayoutRoot, "field 'mLayoutRoot'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SMSListSearchAdapter.KeywordHolder target = this.target;
        // A second unbind throws, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields so that any later call fails the check above.
        this.target = null;

        target.mTvKeywordName = null;
        target.mImgClose = null;
        target.mLayoutRoot = null;
    }
}
