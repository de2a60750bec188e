/*
 * Fills the fields of SMSMainActivity with its views and wires the three small player buttons. The
 * constructor runs the base binding first, then looks up each view by id, failing if one is
 * missing. The three button views are also kept in fields of this class so that unbind can take
 * their listeners off. unbind must be called at most once: it nulls every field it filled,
 * detaches the listeners, then hands over to the base unbind.
 */
package ringtones.freeringtones.smsringtones;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ringtones.freeringtones.smsringtones.libs.view.AppViewPager;
import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;

/**
 * Binds the views of SMSMainActivity and sends the three small player buttons to its onClick
 * through a DebouncingOnClickListener.
 */
public class SMSMainActivity_ViewBinding extends SMSRingFragmentActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null here means the bindings were already cleared, so a
   * second unbind throws.
   */
  private SMSMainActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners; no other bound
   * view gets a listener.
   */
  private View viewNextSmall;

  private View viewPlaySmall;

  private View viewPrevSmall;

  @UiThread
  public SMSMainActivity_ViewBinding(final SMSMainActivity target, View source) {
    // The base binding only stores its own copy of the target, so running it first binds no views.
    super(target, source);

    this.target = target;

    // Reused for each button: found once as a plain View, cast to ImageView for the activity's
    // field, then kept here for unbind.
    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    // findRequiredView throws when the layout has no such id; the quoted text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_next_small, "field 'mBtnSmallNext' and method 'onClick'");
    target.mBtnSmallNext = Utils.castView(view, R.id.btn_next_small, "field 'mBtnSmallNext'", ImageView.class);
    viewNextSmall = view;
    // The activity's single onClick gets the tapped button itself, so it tells the three apart by
    // the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_small, "field 'mBtnSmallPlay' and method 'onClick'");
    target.mBtnSmallPlay = Utils.castView(view, R.id.btn_play_small, "field 'mBtnSmallPlay'", ImageView.class);
    viewPlaySmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev_small, "field 'mBtnSmallPrev' and method 'onClick'");
    target.mBtnSmallPrev = Utils.castView(view, R.id.btn_prev_small, "field 'mBtnSmallPrev'", ImageView.class);
    viewPrevSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views need no listener, so each is found and cast in one call.
    target.mImgSmallSong = Utils.findRequiredViewAsType(source, R.id.img_small_song, "field 'mImgSmallSong'", ImageView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayoutContainer'", FrameLayout.class);
    target.mLayoutDragDropContainer = Utils.findRequiredViewAsType(source, R.id.layout_drag_drop_container, "field 'mLayoutDragDropContainer'", FrameLayout.class);
    target.mLayoutSmallControl = Utils.findRequiredViewAsType(source, R.id.layout_small_control, "field 'mLayoutSmallControl'", LinearLayout.class);
    // This view and the small seek bar are stored as plain View, with no cast.
    target.mLayoutTotalDragDrop = Utils.findRequiredView(source, R.id.layout_total_drag_drop, "field 'mLayoutTotalDragDrop'");
    target.mProgressLoadingMusic = Utils.findRequiredViewAsType(source, R.id.progress_loading_music, "field 'mProgressLoadingMusic'", CircularProgressBar.class);
    target.mSmallSeekBar = Utils.findRequiredView(source, R.id.small_seek_bar, "field 'mSmallSeekBar'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mTvSmallSong = Utils.findRequiredViewAsType(source, R.id.tv_small_song, "field 'mTvSmallSong'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_small_tag, "field 'mTvTag'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", AppViewPager.class);
  }

  @Override
  public void unbind() {
    SMSMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so if anything below throws, a retry fails fast
    // instead of running twice.
    this.target = null;

    target.mAppBarLayout = null;
    target.mBtnSmallNext = null;
    target.mBtnSmallPlay = null;
    target.mBtnSmallPrev = null;
    target.mImgSmallSong = null;
    target.mLayoutContainer = null;
    target.mLayoutDragDropContainer = null;
    target.mLayoutSmallControl = null;
    target.mLayoutTotalDragDrop = null;
    target.mProgressLoadingMusic = null;
    target.mSmallSeekBar = null;
    target.mTabLayout = null;
    target.mTvSmallSong = null;
    target.mTvTag = null;
    target.mViewpager = null;

    // Removing the listeners stops a late tap from reaching an activity whose fields are already
    // null.
    viewNextSmall.setOnClickListener(null);
    viewNextSmall = null;
    viewPlaySmall.setOnClickListener(null);
    viewPlaySmall = null;
    viewPrevSmall.setOnClickListener(null);
    viewPrevSmall = null;

    // The base unbind comes last and checks only its own target field, which is still set.
    super.unbind();
  }
}
