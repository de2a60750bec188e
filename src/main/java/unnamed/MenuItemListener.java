package unnamed;

import android.view.MenuItem;

/**
 * Has one method, so a lambda can implement it.
 */
public interface MenuItemListener {
  /**
   * Called when a menu item is selected.
   *
   * @param menuItem The selected menu item.
   */
  void onMenuItemSelected(MenuItem menuItem);
}
