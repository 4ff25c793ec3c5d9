/*
 * Read-only preview of a workcell's content: its title, model, days and task count, as the
 * backend holds them.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.AlertDialog;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.R;

import resources.ResUtil;

/**
 * Both public entry points hand the activity, workcell id and title to open, which fetches the
 * workcell and shows it in a dialog.
 */
public class WorkcellPreviewLauncher {
    public static void openSerial(BaseActivity activity, boolean isNormal, TaskViewHelper helper, String workcellId, String title, boolean editable, boolean fromShare) {
        open(activity, workcellId, title);
    }

    public static void openPlan(BaseActivity activity, TaskViewHelper helper, boolean editable, String workcellId, String title, boolean fromShare) {
        open(activity, workcellId, title);
    }

    private static void open(BaseActivity activity, String workcellId, String title) {
        // The dialog appears only after the backend replies and ResponseChecker accepts it; its
        // title is the caller's, not the fetched workcell's.
        ServiceHub.workcellService.getWorkcell(workcellId, (r, e) -> {
            if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                SWorkcell w = r.workcell;
                // A null model or description is shown as an empty string; the format string takes
                // type, model, days, task count and description in that order.
                String text = String.format(ResUtil.getString(R.string.tasks_preview_text), w.workcellType, w.workcellModel == null ? "" : w.workcellModel,
                        w.days, w.taskSettingsCount, w.desc == null ? "" : w.desc);
                // The positive button has a null listener, so it only closes the dialog.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setPositiveButton(R.string.button_q_ding, null).show();
            }
        });
    }
}
