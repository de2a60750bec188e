/**
 * Stand-in for BottomSheetBuilder 1.x (not served): collects a titled list of menu items (id,
 * title, icon) and builds a BottomSheetMenuDialog showing them.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;

public class BottomSheetBuilder {
    public static final int MODE_LIST = 0;

    private final Context context;
    private final int theme;
    private final MenuBuilder menu;
    private CharSequence title;
    private boolean titleDivider;
    private int titleTextColor;
    private boolean expandOnStart;
    private AppBarLayout appBarLayout;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context, @StyleRes int theme) {
        this.context = context;
        this.theme = theme;
        this.menu = new MenuBuilder(context);
    }

    /** Only the list layout is built; MODE_LIST is the one the app asks for. */
    public BottomSheetBuilder setMode(int mode) {
        return this;
    }

    public BottomSheetBuilder setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        return this;
    }

    public BottomSheetBuilder expandOnStart(boolean expand) {
        expandOnStart = expand;
        return this;
    }

    public BottomSheetBuilder setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public BottomSheetBuilder addTitleItem(@StringRes int titleRes) {
        title = context.getText(titleRes);
        return this;
    }

    /** A divider line under the title. */
    public BottomSheetBuilder addDividerItem() {
        // Called more than once or between items, this still gives a single line under the title,
        // whereas the library places a divider where it is added among the items.
        titleDivider = true;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public BottomSheetBuilder addItem(int id, @StringRes int titleRes, Drawable icon) {
        menu.add(0, id, menu.size(), titleRes).setIcon(icon);
        return this;
    }

    public BottomSheetBuilder addItem(int id, @StringRes int titleRes, @DrawableRes int iconRes) {
        return addItem(id, titleRes, ContextCompat.getDrawable(context, iconRes));
    }

    public BottomSheetMenuDialog createDialog() {
        BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(context, theme);
        dialog.setContent(title, titleTextColor, titleDivider, menu, itemClickListener);
        dialog.setAppBarLayout(appBarLayout);
        dialog.expandOnStart(expandOnStart);
        return dialog;
    }
}
