/*
 * Connects the search fragment's seven annotated view fields to views in its inflated layout and
 * disconnects them again. The constructor looks up each id in the source view, failing with the
 * quoted field name if a view is missing or of the wrong type, and assigns it to the target.
 * unbind sets every field back to null and forgets the target; calling it a second time throws
 * IllegalStateException, so each binding is released once.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.view.AppRecyclerView;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;

import butterknife.internal.Utils;

public class FragmentSearchRingtone_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks a released binding.
   */
  private FragmentSearchRingtone target;

  @UiThread
  public FragmentSearchRingtone_ViewBinding(FragmentSearchRingtone target, View source) {
    this.target = target;

    target.mListViewTrack = Utils.findRequiredViewAsType(source, R.id.listViewTrack, "field 'mListViewTrack'", AppRecyclerView.class);
    target.mListHistoryView = Utils.findRequiredViewAsType(source, R.id.listHistoryView, "field 'mListHistoryView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pbHistoriesLoading, "field 'mProgressBar'", CircularProgressBar.class);
    // The footer is looked up without a type check, since its field is a plain View.
    target.mFooterView = Utils.findRequiredView(source, R.id.layoutFooterView, "field 'mFooterView'");
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tvResultText, "field 'mTvResult'", TextView.class);
    target.mTvNoKeywordResult = Utils.findRequiredViewAsType(source, R.id.tvNoKeywordResult, "field 'mTvNoKeywordResult'", TextView.class);
    target.mLayoutSearchInfo = Utils.findRequiredViewAsType(source, R.id.layoutSearchInfo, "field 'mLayoutSearchInfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSearchRingtone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewTrack = null;
    target.mListHistoryView = null;
    target.mProgressBar = null;
    target.mFooterView = null;
    target.mTvResult = null;
    target.mTvNoKeywordResult = null;
    target.mLayoutSearchInfo = null;
  }
}
