/*
 * Lists the targets an assignment failed for, one row per FailItem drawn by the caller's binder;
 * closing it runs the close listener.
 */
package faillist;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resources.ResUtil;

public class FailListDialog {
    public interface Binder {
        void bind(ViewHolderBase holder, int position, FailItem item);
    }

    private final AlertDialog dialog;
    /**
     * Must be set before the dialog is dismissed, because the dismiss listener calls it without a
     * null check.
     */
    private Runnable onClose;

    public FailListDialog(BaseActivity activity, List<FailItem> items, String message, Binder binder) {
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // Each row is inflated from item_fail_list with rows as its parent.
            ViewHolderBase holder = new ViewHolderBase(R.layout.item_fail_list, rows, 0);
            // The binder fills each row before it is added. The position it receives equals the
            // item's index in items.
            binder.bind(holder, i, items.get(i));
            rows.addView(holder.itemView);
        }
        // The OK button has no listener of its own, so pressing it only dismisses the dialog.
        // Dismissing it by any route runs onClose through the dismiss listener.
        dialog = new AlertDialog.Builder(activity).setTitle(message).setView(rows)
                .setPositiveButton(ResUtil.getString(R.string.button_q_ding), null)
                .setOnDismissListener(d -> onClose.run()).create();
    }

    /**
     * Returns this so it can be chained with show().
     */
    public FailListDialog setOnCloseListener(Runnable onClose) {
        this.onClose = onClose;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
