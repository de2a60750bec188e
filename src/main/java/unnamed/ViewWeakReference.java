/*
 * Holds a View weakly, so the reference alone does not keep it from garbage collection.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewWeakReference extends WeakReference<View> {
  public ViewWeakReference(View view) {
    super(view);
  }
}
