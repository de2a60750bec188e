/*
 * Connects the views of one SMSAppAdapter.AppHolder row to that holder's public fields, and later
 * clears them. The constructor finds each view by resource id inside the source view and casts it
 * to the field's type. The four required lookups throw when their id is missing. mLayoutRoot is
 * looked up as optional and can stay null. unbind may run only once per instance.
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

public class SMSAppAdapter$AppHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound row until unbind sets it to null, which also marks this binding as released.
     */
    private SMSAppAdapter.AppHolder target;

    @UiThread
    public SMSAppAdapter$AppHolder_ViewBinding(SMSAppAdapter.AppHolder target, View source) {
        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
        target.mTvDes = Utils.findRequiredViewAsType(source, R.id.mTvDes, "field 'mTvDes'", TextView.class);
        target.mTvInstall = Utils.findRequiredViewAsType(source, R.id.mTvInstall, "field 'mTvInstall'", TextView.class);
        target.mIconApps = Utils.findRequiredViewAsType(source, R.id.mIconApps, "field 'mIconApps'", ImageView.class);
        target.mLayoutRoot = Utils.findOptionalViewAsType(source, R.id.mLayoutRoot, "field 'mLayoutRoot'", View.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SMSAppAdapter.AppHolder target = this.target;
        // A second unbind finds target already null and throws, so a binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the holder's fields so that the check above rejects any later
        // call.
        this.target = null;

        target.mTvName = null;
        target.mTvDes = null;
        target.mTvInstall = null;
        target.mIconApps = null;
        target.mLayoutRoot = null;
    }
}
