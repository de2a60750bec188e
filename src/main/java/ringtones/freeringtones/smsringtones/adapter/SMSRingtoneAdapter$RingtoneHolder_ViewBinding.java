/*
 * Fills the view fields of SMSRingtoneAdapter.RingtoneHolder from a row layout by resource id, and
 * clears them again on unbind. The constructor must run before the holder's fields are read, and
 * unbind may run only once afterwards.
 */
package ringtones.freeringtones.smsringtones.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.like.LikeButton;

import eu.gsottbauer.equalizerview.EqualizerView;

import ringtones.freeringtones.smsringtones.R;
import ringtones.freeringtones.smsringtones.libs.view.MaterialIconView;

import butterknife.internal.Utils;

public class SMSRingtoneAdapter$RingtoneHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; null once unbind has run.
   */
  private SMSRingtoneAdapter.RingtoneHolder target;

  @UiThread
  public SMSRingtoneAdapter$RingtoneHolder_ViewBinding(SMSRingtoneAdapter.RingtoneHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that error message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
    target.mBtnFavorite = Utils.findRequiredViewAsType(source, R.id.btn_heart_button, "field 'mBtnFavorite'", LikeButton.class);
    target.mIconMenu = Utils.findRequiredViewAsType(source, R.id.iv_icon_menu, "field 'mIconMenu'", MaterialIconView.class);
    target.mIconPlay = Utils.findRequiredViewAsType(source, R.id.iv_icon_play, "field 'mIconPlay'", ImageView.class);
    target.mEqualizerView = Utils.findRequiredViewAsType(source, R.id.equalizer_view, "field 'mEqualizerView'", EqualizerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSRingtoneAdapter.RingtoneHolder target = this.target;
    // Because target is cleared before the fields, any second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.mTvName = null;
    target.mTvTag = null;
    target.mLayoutRoot = null;
    target.mBtnFavorite = null;
    target.mIconMenu = null;
    target.mIconPlay = null;
    target.mEqualizerView = null;
  }
}
