/*
 * Binds the list fragment's five view fields to views looked up by id in the given layout, and
 * clears them on unbind. The constructor uses the library's required lookups, so a missing view or
 * one of the wrong type makes binding fail.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.R;

import ringtones.freeringtones.smsringtones.libs.view.AppRecyclerView;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;

import butterknife.internal.Utils;

public class SMSRingListFragment_ViewBinding implements Unbinder {
    private SMSRingListFragment target;

    @UiThread
    public SMSRingListFragment_ViewBinding(SMSRingListFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", AppRecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", CircularProgressBar.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tvNoResult, "field 'mTvNoResult'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mFooterView = Utils.findRequiredView(source, R.id.footerView, "field 'mFooterView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SMSRingListFragment target = this.target;
        // The target is cleared after the first unbind, so a second call ends here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.mTvNoResult = null;
        target.mRefreshLayout = null;
        target.mFooterView = null;
    }
}
