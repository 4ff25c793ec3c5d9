/*
 * Dialog that edits a task's name and its start and end time ("yyyy-MM-dd HH:mm"), with a
 * long-term box; the confirm hands the four values to the caller.
 */
package taskdialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import resources.ResUtil;

/**
 * Implements DateChangeListener so a caller can move the start field of the dialog while it is
 * open.
 */
public class TaskTimeDialog implements DateChangeListener {
    public interface OnConfirmListener {
        void onConfirm(String name, String start, String end, boolean longTerm);
    }

    private final BaseActivity activity;
    /**
     * Kept as a field because onStartChanged writes to it. It stays null until showEditor runs.
     */
    private EditText startEdit;

    public TaskTimeDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * start and end need at least 16 characters. The cut keeps "yyyy-MM-dd HH:mm", so "2024-03-05
     * 10:00:00.000" becomes "2024-03-05 10:00", and shorter text throws
     * StringIndexOutOfBoundsException.
     */
    public void showEditor(String title, String msg, String taskName, boolean nameEditable, String start, String end, OnConfirmListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_task_time, null);
        EditText nameEdit = view.findViewById(R.id.task_time_name);
        startEdit = view.findViewById(R.id.task_time_start);
        EditText endEdit = view.findViewById(R.id.task_time_end);
        CheckBox longTerm = view.findViewById(R.id.task_time_long);
        nameEdit.setText(taskName);
        // A disabled name box is still read on confirm, so the given name is passed back
        // unchanged.
        nameEdit.setEnabled(nameEditable);
        startEdit.setText(start.substring(0, 16));
        endEdit.setText(end.substring(0, 16));
        // Cancel has no listener and only closes the dialog. Confirm reads all four values at the
        // moment it is pressed, including any start time set later through onStartChanged.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setView(view)
                .setNegativeButton(ResUtil.getString(R.string.cancel), null)
                .setPositiveButton(ResUtil.getString(R.string.button_q_ding), (d, w) -> listener.onConfirm(nameEdit.getText().toString(),
                        startEdit.getText().toString(), endEdit.getText().toString(), longTerm.isChecked()))
                .show();
    }

    @Override
    public void onStartChanged(String newStart) {
        // Uses the same 16-character cut as showEditor and fails the same way on shorter text.
        startEdit.setText(newStart.substring(0, 16));
    }
}
