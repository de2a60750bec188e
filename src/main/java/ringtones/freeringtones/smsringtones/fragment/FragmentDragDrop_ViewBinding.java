/*
 * Connects FragmentDragDrop's view fields and click handler to an inflated view tree. The
 * constructor looks up each required id under source and casts the view into the matching fragment
 * field. For each of the twelve clickable ids it installs a DebouncingOnClickListener that
 * forwards to target.onClick. The nine buttons from ivBack through ivMore are held only in private
 * fields here, not on the fragment. unbind undoes all of this once: it nulls the fragment's
 * fields, which the fragment's null checks then see, and removes every listener. A second call
 * throws.
 */
package ringtones.freeringtones.smsringtones.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentDragDrop_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, where null marks the bindings as already cleared.
   */
  private FragmentDragDrop target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View viewFab;

  private View viewCbRepeat;

  private View viewIvCut;

  private View viewIvBack;

  private View viewIvClose;

  private View viewIvNext;

  private View viewIvPrevious;

  private View viewIvShare;

  private View viewIvRing;

  private View viewIvAlarm;

  private View viewIvContact;

  private View viewIvMore;

  @UiThread
  public FragmentDragDrop_ViewBinding(final FragmentDragDrop target, View source) {
    this.target = target;

    View view;
    target.mEqualizer = Utils.findRequiredViewAsType(source, R.id.equalizer, "field 'mEqualizer'", EqualizerView.class);
    target.mLayoutDragDropBg = Utils.findRequiredViewAsType(source, R.id.layoutPlayerDragDropBg, "field 'mLayoutDragDropBg'", RelativeLayout.class);
    // The fab, cbRepeat and ivCut each fill a field and also get a listener, so each view is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFloatingActionButton' and method 'onClick'");
    target.mFloatingActionButton = Utils.castView(view, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    viewFab = view;
    // Clicks pass through DebouncingOnClickListener before reaching onClick, so rapid repeat taps on
    // the fab don't toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'mProgressBar'", CircularProgressBar.class);
    target.mTvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'mTvCurrentTime'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'mTvDuration'", TextView.class);
    target.mTvNowPlaying = Utils.findRequiredViewAsType(source, R.id.tvNowPlaying, "field 'mTvNowPlaying'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", IndicatorSeekBar.class);
    target.mBtnLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'mBtnLike'", LikeButton.class);
    view = Utils.findRequiredView(source, R.id.cbRepeat, "field 'mCbRepeat' and method 'onClick'");
    target.mCbRepeat = Utils.castView(view, R.id.cbRepeat, "field 'mCbRepeat'", ImageView.class);
    viewCbRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCut, "field 'mBtnCut' and method 'onClick'");
    target.mBtnCut = Utils.castView(view, R.id.ivCut, "field 'mBtnCut'", ImageView.class);
    viewIvCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'mLayoutContent'", LinearLayout.class);
    target.mLayoutMediumAds = Utils.findRequiredViewAsType(source, R.id.layoutMediumAds, "field 'mLayoutMediumAds'", RelativeLayout.class);
    // No cast here, because the fragment declares this field as a plain View.
    target.mLayoutImagePlay = Utils.findRequiredView(source, R.id.layoutImagePlay, "field 'mLayoutImagePlay'");
    // From here on the views have no field in the fragment; only their listeners are installed.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'onClick'");
    viewIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPrevious, "method 'onClick'");
    viewIvPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'onClick'");
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRing, "method 'onClick'");
    viewIvRing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAlarm, "method 'onClick'");
    viewIvAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivContact, "method 'onClick'");
    viewIvContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMore, "method 'onClick'");
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDragDrop target = this.target;
    // This check makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a repeated call fails at the check above.
    this.target = null;

    // After this the fragment's view-guarded methods, such as updatePlayState and bindRingtone, do
    // nothing.
    target.mEqualizer = null;
    target.mLayoutDragDropBg = null;
    target.mFloatingActionButton = null;
    target.mProgressBar = null;
    target.mTvCurrentTime = null;
    target.mTvDuration = null;
    target.mTvNowPlaying = null;
    target.mSeekbar = null;
    target.mBtnLike = null;
    target.mCbRepeat = null;
    target.mBtnCut = null;
    target.mLayoutContent = null;
    target.mLayoutMediumAds = null;
    target.mLayoutImagePlay = null;

    // Each anonymous listener holds target, so removing them stops the views from keeping the
    // fragment reachable.
    viewFab.setOnClickListener(null);
    viewFab = null;
    viewCbRepeat.setOnClickListener(null);
    viewCbRepeat = null;
    viewIvCut.setOnClickListener(null);
    viewIvCut = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewIvNext.setOnClickListener(null);
    viewIvNext = null;
    viewIvPrevious.setOnClickListener(null);
    viewIvPrevious = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvRing.setOnClickListener(null);
    viewIvRing = null;
    viewIvAlarm.setOnClickListener(null);
    viewIvAlarm = null;
    viewIvContact.setOnClickListener(null);
    viewIvContact = null;
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
  }
}
