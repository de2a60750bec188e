/** Stand-in for BottomSheetBuilder 1.x (not served): told which menu item of the sheet was tapped. */
package com.github.rubensousa.bottomsheetbuilder;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
