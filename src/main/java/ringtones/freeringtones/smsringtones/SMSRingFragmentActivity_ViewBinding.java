package ringtones.freeringtones.smsringtones;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * Root of the ringtone screens' bindings; SMSRingFragmentActivity binds no views itself, so it
 * only holds the target until unbind.
 */
public class SMSRingFragmentActivity_ViewBinding implements Unbinder {
  private SMSRingFragmentActivity target;

  @UiThread
  public SMSRingFragmentActivity_ViewBinding(SMSRingFragmentActivity target, View source) {
    this.target = target;
  }

  /**
   * Subclasses call this last, after clearing their own fields. A second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
