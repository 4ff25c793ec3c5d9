/*
 * Shown after a task was published: a summary of it, a link to its punch-card rules, and three
 * ways on (0 close, 1 check homework, 2 build another task).
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;

import resources.ResUtil;

public class AssignSuccessDialog extends Dialog {
    public interface Listener {
        void onViewRule();

        void onOptionSelected(int pos);
    }

    private Listener listener;

    public AssignSuccessDialog(BaseActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_assign_success);
        // With cancelling off, back and outside taps leave the dialog open, so within this class
        // only the three option buttons dismiss it.
        setCancelable(false);
        // setListener must have been called before any button is tapped; the rule link leaves the
        // dialog open.
        findViewById(R.id.success_rule).setOnClickListener(v -> listener.onViewRule());
        int[] options = {R.id.success_close, R.id.success_check, R.id.success_continue};
        for (int i = 0; i < options.length; i++) {
            // A copy made on each pass, since the lambda needs an effectively final value; the
            // index into options is what onOptionSelected receives.
            int pos = i;
            findViewById(options[i]).setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs.
                dismiss();
                listener.onOptionSelected(pos);
            });
        }
    }

    public AssignSuccessDialog setInfo(String title, eWorkcellType type, String start, String end, String targetText, boolean isClassTarget, int targetCount) {
        // The label depends on the target kind, and the info text has three lines: the title with
        // the type's string form, start - end, and the label, target text and count, such as
        // "(12)" for twelve targets.
        String targetLabel = ResUtil.getString(isClassTarget ? R.string.description_class_sub : R.string.description_stu_sub);
        ((TextView) findViewById(R.id.success_info)).setText(title + " (" + type + ")\n" + start + " - " + end + "\n" + targetLabel + targetText + " (" + targetCount + ")");
        return this;
    }

    public AssignSuccessDialog setCheckVisible(boolean visible) {
        // With the check button hidden, option 1 cannot be chosen.
        findViewById(R.id.success_check).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** The text a teacher may pass on to the students. */
    public void setShareData(String shareText) {
        ((TextView) findViewById(R.id.success_share)).setText(shareText);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
