/*
 * Connects the one required TextView of a SMSChipSearchAdapter.ChipHolder row to its field, and
 * clears that field in unbind. The lookup throws when mTvKeywordName is missing from the source
 * view, and a second unbind call throws as well.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.R;

import butterknife.internal.Utils;

public class SMSChipSearchAdapter$ChipHolder_ViewBinding implements Unbinder {
    private SMSChipSearchAdapter.ChipHolder target;

    @UiThread
    public SMSChipSearchAdapter$ChipHolder_ViewBinding(SMSChipSearchAdapter.ChipHolder target, View source) {
        this.target = target;

        target.mTvKeywordName = Utils.findRequiredViewAsType(source, R.id.mTvKeywordName, "field 'mTvKeywordName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SMSChipSearchAdapter.ChipHolder target = this.target;
        // If target is already null, unbind has run before, so this call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes any later unbind fail the check above.
        this.target = null;

        target.mTvKeywordName = null;
    }
}
