/** Stand-in for FancyShowCaseView 1.x (not served): handed the showcase's custom view once inflated. */
package me.toptas.fancyshowcase;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
