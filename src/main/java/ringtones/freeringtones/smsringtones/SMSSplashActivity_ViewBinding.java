/*
 * Binds the activity's progress bar field from the given root view in the constructor and clears
 * it again in unbind.
 */
package ringtones.freeringtones.smsringtones;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ringtones.freeringtones.smsringtones.libs.view.CircularProgressBar;

import butterknife.internal.Utils;

public class SMSSplashActivity_ViewBinding implements Unbinder {
  private SMSSplashActivity target;

  @UiThread
  public SMSSplashActivity_ViewBinding(SMSSplashActivity target, View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SMSSplashActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
