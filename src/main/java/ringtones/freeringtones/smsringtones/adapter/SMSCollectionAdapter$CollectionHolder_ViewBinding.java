/*
 * Connects the views of one SMSCollectionAdapter.CollectionHolder row to its fields, and clears
 * them in unbind. The name and count texts, the MaterialIconView menu icon and mLayoutTop are
 * required, and each throws when its id is missing from the source view. mLayoutRoot is optional
 * and may stay null.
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

public class SMSCollectionAdapter$CollectionHolder_ViewBinding implements Unbinder {
    /**
     * Holds the row from construction until unbind. A null value here means the binding has
     * already been released.
     */
    private SMSCollectionAdapter.CollectionHolder target;

    @UiThread
    public SMSCollectionAdapter$CollectionHolder_ViewBinding(SMSCollectionAdapter.CollectionHolder target, View source) {
        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
        target.mTvNumberMusic = Utils.findRequiredViewAsType(source, R.id.mTvNumberMusic, "field 'mTvNumberMusic'", TextView.class);
        target.mIconMenu = Utils.findRequiredViewAsType(source, R.id.mIconMenu, "field 'mIconMenu'", MaterialIconView.class);
        target.mLayoutTop = Utils.findRequiredViewAsType(source, R.id.mLayoutTop, "field 'mLayoutTop'", RelativeLayout.class);
        target.mLayoutRoot = Utils.findOptionalViewAsType(source, R.id.mLayoutRoot, "field 'mLayoutRoot'", View.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SMSCollectionAdapter.CollectionHolder target = this.target;
        // A repeated unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that later calls fail the check above.
        this.target = null;

        target.mTvName = null;
        target.mTvNumberMusic = null;
        target.mIconMenu = null;
        target.mLayoutTop = null;
        target.mLayoutRoot = null;
    }
}
