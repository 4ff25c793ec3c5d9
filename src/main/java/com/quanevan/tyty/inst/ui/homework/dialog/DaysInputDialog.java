/*
 * Asks for the number of days of a serial task; a published task caps it at its total, a
 * previewed one keeps its fixed count.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.text.InputType;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;

import resources.ResUtil;

public class DaysInputDialog extends InputDialog {
    private int maxDays, fixedDays;

    public DaysInputDialog(BaseActivity activity) {
        super(activity, ResUtil.getString(R.string.tasks_days_title), "", "", null);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
    }

    public void setFixedDays(int fixedDays) {
        this.fixedDays = fixedDays;
        input.setEnabled(false);
    }

    public void setDays(String days) {
        input.setText(days);
    }

    /** The listener gets a count of at least 1 that keeps to the fixed or maximum days. */
    @Override
    public void setOnInputListener(OnInputListener listener) {
        super.setOnInputListener(new OnInputListener() {
            @Override
            public void onConfirm(String text) {
                int days = text.isEmpty() ? 1 : Integer.parseInt(text);
                if (fixedDays > 0) days = fixedDays;
                if (maxDays > 0) days = Math.min(days, maxDays);
                listener.onConfirm(String.valueOf(Math.max(1, days)));
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
