/**
 * Stand-in for BottomSheetBuilder 1.x (not served): a Material BottomSheetDialog listing a title
 * and menu rows (icon and title); a tapped row closes the sheet and is reported to the listener.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetMenuDialog extends BottomSheetDialog {
    private boolean expandOnStart;

    public BottomSheetMenuDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /** Once the sheet is expanded over the app bar, the app bar collapses so it is not covered. */
    void setAppBarLayout(AppBarLayout appBarLayout) {
        if (appBarLayout == null) {
            return;
        }
        getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    int[] sheet = new int[2];
                    int[] bar = new int[2];
                    bottomSheet.getLocationOnScreen(sheet);
                    appBarLayout.getLocationOnScreen(bar);
                    if (sheet[1] < bar[1] + appBarLayout.getHeight()) {
                        appBarLayout.setExpanded(false, true);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    void expandOnStart(boolean expand) {
        expandOnStart = expand;
    }

    void setContent(CharSequence title, int titleColor, boolean divider, MenuBuilder menu,
                    BottomSheetItemClickListener listener) {
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, 0, 0, dp(8));
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (titleColor != 0) titleView.setTextColor(titleColor);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setPadding(dp(16), 0, dp(16), 0);
            titleView.setMinHeight(dp(56));
            list.addView(titleView);
        }
        if (divider) {
            View line = new View(context);
            line.setBackgroundColor(0x1F000000);
            list.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)));
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(48));
            row.setPadding(dp(16), 0, dp(16), 0);
            TypedValue background = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
            row.setBackgroundResource(background.resourceId);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(context);
            text.setText(item.getTitle());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setPadding(dp(32), 0, 0, 0);
            row.addView(text);
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onBottomSheetItemClick(item);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (expandOnStart) {
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
