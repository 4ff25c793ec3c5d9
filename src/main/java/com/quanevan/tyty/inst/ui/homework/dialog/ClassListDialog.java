/*
 * The classes chosen as targets, each removable, with a button to add more.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;

import java.util.Collection;
import java.util.List;

public class ClassListDialog extends Dialog {
    public interface Listener {
        void onRemove(SGroupInfo item);

        void onAddClick();
    }

    private List<SGroupInfo> groups;
    private Listener listener;

    /**
     * The listener is null until setListener, so it must be set before the add button or any
     * remove button is tapped.
     */
    public ClassListDialog(BaseActivity activity, List<SGroupInfo> groups) {
        super(activity);
        setContentView(R.layout.dialog_target_list);
        findViewById(R.id.target_add).setOnClickListener(v -> listener.onAddClick());
        setGroups(groups);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows this list; removing a row removes it from the list itself. */
    public void setGroups(List<SGroupInfo> groups) {
        // Keeps the caller's list itself, so removals here change that list and getItems returns
        // the same object.
        this.groups = groups;
        LinearLayout rows = findViewById(R.id.target_rows);
        rows.removeAllViews();
        // Rows are rebuilt from scratch on each call, one per group in list order.
        for (SGroupInfo group : groups) {
            View row = getLayoutInflater().inflate(R.layout.item_target, rows, false);
            ((TextView) row.findViewById(R.id.target_name)).setText(group.title);
            // Removal goes list, then row, then listener, so onRemove sees the list already
            // without the group; List.remove takes out the first element equal to it.
            row.findViewById(R.id.target_remove).setOnClickListener(v -> {
                groups.remove(group);
                rows.removeView(row);
                listener.onRemove(group);
            });
            rows.addView(row);
        }
    }

    public Collection<SGroupInfo> getItems() {
        return groups;
    }

    public void close() {
        dismiss();
    }
}
