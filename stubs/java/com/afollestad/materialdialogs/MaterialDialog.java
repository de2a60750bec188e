/**
 * Stand-in for MaterialDialogs 0.9 (not served: its build needs the pre-AndroidX support library).
 * An AppCompatDialog laid out from its Builder: icon and title, content, a single-choice list from
 * a string array, a custom view, and positive/negative buttons.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog extends AppCompatDialog {
    private final Builder builder;
    private final List<RadioButton> itemViews = new ArrayList<>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        if (builder.backgroundColor != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        setOnKeyListener(builder.keyListener);
        setOnCancelListener(builder.cancelListener);
    }

    private View buildContent() {
        Context context = builder.context;
        int pad = dp(24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER_VERTICAL);
            if (builder.titleColor != 0) title.setTextColor(builder.titleColor);
            if (builder.iconRes != 0) {
                title.setCompoundDrawablesWithIntrinsicBounds(builder.iconRes, 0, 0, 0);
                title.setCompoundDrawablePadding(dp(16));
            }
            title.setPadding(0, 0, 0, dp(16));
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (builder.contentColor != 0) content.setTextColor(builder.contentColor);
            content.setPadding(0, 0, 0, dp(16));
            root.addView(content);
        }
        if (builder.items != null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < builder.items.length; i++) {
                final int which = i;
                RadioButton item = new RadioButton(context);
                item.setText(builder.items[i]);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                if (builder.contentColor != 0) item.setTextColor(builder.contentColor);
                item.setMinHeight(dp(48));
                item.setChecked(i == builder.selectedIndex);
                item.setOnClickListener(v -> onItemClicked(v, which));
                itemViews.add(item);
                list.addView(item);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (builder.customView != null) {
            View custom = builder.customView;
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(custom);
                custom = scroll;
            }
            root.addView(custom);
        }
        if (builder.positiveText != null || builder.negativeText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            if (builder.negativeText != null) {
                buttons.addView(makeButton(builder.negativeText, builder.negativeColor, DialogAction.NEGATIVE));
            }
            if (builder.positiveText != null) {
                buttons.addView(makeButton(builder.positiveText, builder.positiveColor, DialogAction.POSITIVE));
            }
            root.addView(buttons);
        }
        return root;
    }

    private Button makeButton(CharSequence text, int color, DialogAction action) {
        Button button = new Button(builder.context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        if (color != 0) button.setTextColor(color);
        button.setOnClickListener(v -> onButtonClicked(v, action));
        return button;
    }

    /** With alwaysCallSingleChoiceCallback the callback decides on each tap whether it selects. */
    private void onItemClicked(View view, int which) {
        boolean allowSelection = true;
        if (builder.alwaysCallSingleChoiceCallback && builder.singleChoiceCallback != null) {
            allowSelection = builder.singleChoiceCallback.onSelection(this, view, which, builder.items[which]);
        }
        if (allowSelection) {
            builder.selectedIndex = which;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setChecked(i == builder.selectedIndex);
        }
    }

    private void onButtonClicked(View view, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            if (builder.onPositive != null) builder.onPositive.onClick(this, action);
            if (!builder.alwaysCallSingleChoiceCallback && builder.singleChoiceCallback != null) {
                int which = builder.selectedIndex;
                builder.singleChoiceCallback.onSelection(this, view, which, which >= 0 ? builder.items[which] : null);
            }
        } else if (builder.onNegative != null) {
            builder.onNegative.onClick(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, builder.context.getResources().getDisplayMetrics());
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence[] items;
        protected int iconRes;
        protected int backgroundColor;
        protected int titleColor;
        protected int contentColor;
        protected int positiveColor;
        protected int negativeColor;
        protected int selectedIndex = -1;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        protected boolean alwaysCallSingleChoiceCallback;
        protected boolean wrapInScrollView;
        protected View customView;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected ListCallbackSingleChoice singleChoiceCallback;
        protected DialogInterface.OnKeyListener keyListener;
        protected DialogInterface.OnCancelListener cancelListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** Reports every item tap, not only the positive button. */
        public Builder alwaysCallSingleChoiceCallback() {
            alwaysCallSingleChoiceCallback = true;
            return this;
        }

        /** Whether a button press closes the dialog. */
        public Builder autoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Runs when the dialog is cancelled (back or outside touch). */
        public Builder cancelListener(@NonNull DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /** The items, from a string array resource. */
        public Builder items(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** Also the list items' text colour. */
        public Builder contentColor(int color) {
            contentColor = color;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        /**
         * Unlike MaterialDialogs, whose customView throws when content or items are already set,
         * this stub takes all three and lays them out in turn.
         */
        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder keyListener(@NonNull DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
