// Pop-up menu of text rows shown beside an anchor view; a tap closes it and runs the row's listener.
package com.quanevan.tyty.common.customView;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

public class SheetMenuDialog extends Dialog {
    /**
     * The list holds one row per item in addItem order, so a row's child index equals its item
     * index for select.
     */
    private final LinearLayout list;

    private SheetMenuDialog(BaseActivity activity, Builder b) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.util_dialog_bg);
        // addItem fills labels and listeners together, so index i refers to the same item in both
        // lists.
        for (int i = 0; i < b.labels.size(); i++) {
            View.OnClickListener listener = b.listeners.get(i);
            TextView row = new TextView(activity);
            row.setText(b.labels.get(i));
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
            // A tap first closes the menu and then passes the tapped row to that item's listener.
            row.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
            list.addView(row);
        }
        setContentView(list);
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(true);
        // The dismiss callback runs on every close, whether from a row tap, the back key or a
        // touch outside.
        if (b.onDismiss != null) setOnDismissListener(d -> b.onDismiss.run());
        int[] at = new int[2];
        // The anchor must already be laid out: before layout its on-screen location is 0,0 and its
        // height is 0.
        b.anchor.getLocationOnScreen(at);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With TOP|START gravity, x and y are offsets from the screen's top-left corner rather
        // than from the centre.
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = at[0];
        // The menu opens just under the anchor. An anchor at (40, 200) that is 48 px tall puts the
        // window at x 40, y 248.
        lp.y = at[1] + b.anchor.getHeight();
        // Width is given in dp, so 120 at density 2.0 becomes 240 px; a value of 0 or less lets
        // the window wrap its content.
        lp.width = b.width > 0 ? (int) (b.width * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    // Marks one row as the current choice.
    private void select(int index) {
        // Only showSelected calls this, and it does so before the dialog is shown.
        View row = list.getChildAt(index);
        row.setSelected(true);
        row.setBackgroundResource(R.color.util_menu_selected);
    }

    @Override
    public void show() {
        super.show();
        // The dialog is recorded as the shown sheet in AppGlobals.sheet, replacing whatever was
        // stored there.
        AppGlobals.sheet.showing = this;
    }

    /**
     * Every show builds a new dialog from the builder's current state, so one builder can show the
     * same menu more than once.
     */
    public static class Builder {
        private final List<String> labels = new ArrayList<>();
        private final List<View.OnClickListener> listeners = new ArrayList<>();
        private int width;
        private boolean cancelable = true;
        private Runnable onDismiss;
        private BaseActivity activity;
        private View anchor;

        public Builder addItem(String label, View.OnClickListener listener) {
            labels.add(label);
            listeners.add(listener);
            return this;
        }

        // itemStyle, plain text rows, is the only style.
        public Builder setStyle(LSSheetMenu.Style style) {
            // The style argument is not stored, and rows always get the plain text look.
            return this;
        }

        // Width in dp.
        public Builder setWidth(int width) {
            // Without a call the width stays 0, which means wrap content.
            this.width = width;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(Runnable onDismiss) {
            this.onDismiss = onDismiss;
            return this;
        }

        /**
         * attach must come before show or showSelected, because the constructor reads the activity
         * and the anchor's position.
         */
        public Builder attach(BaseActivity activity, View anchor) {
            this.activity = activity;
            this.anchor = anchor;
            return this;
        }

        public SheetMenuDialog show() {
            SheetMenuDialog dialog = new SheetMenuDialog(activity, this);
            dialog.show();
            return dialog;
        }

        public SheetMenuDialog showSelected(int index) {
            SheetMenuDialog dialog = new SheetMenuDialog(activity, this);
            // The row is marked before show, so the menu opens with that row highlighted.
            dialog.select(index);
            dialog.show();
            return dialog;
        }
    }
}
