/*
 * The students chosen as targets, from every chosen class, each removable, with a button to add more.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

public class StudentListDialog extends Dialog {
    public interface Listener {
        void onAddClick();

        void onRemove(SUser item);
    }

    /**
     * The flat list of every user shown, refilled by each setUserGroups in group order and then
     * user order.
     */
    private final List<SUser> users = new ArrayList<>();
    private boolean removable;
    private Listener listener;
    private List<GroupUserListMode> groups;

    /**
     * removable starts false, so rows show no remove button until setRemovable(true) rebuilds
     * them.
     */
    public StudentListDialog(BaseActivity activity, List<GroupUserListMode> groups) {
        super(activity);
        setContentView(R.layout.dialog_target_list);
        findViewById(R.id.target_add).setOnClickListener(v -> listener.onAddClick());
        setUserGroups(groups);
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
        // Rebuilds from the stored groups, whose user lists already lack any user removed here.
        setUserGroups(groups);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the users of these groups; removing one takes it out of its group's list. */
    public void setUserGroups(List<GroupUserListMode> groups) {
        this.groups = groups;
        users.clear();
        LinearLayout rows = findViewById(R.id.target_rows);
        rows.removeAllViews();
        for (GroupUserListMode group : groups) {
            // A user found in two groups gets two rows, each labelled with its own group title.
            for (SUser user : group.getUserList()) {
                users.add(user);
                View row = getLayoutInflater().inflate(R.layout.item_target, rows, false);
                ((TextView) row.findViewById(R.id.target_name)).setText(user.nickname + "  " + group.groupTitle);
                View remove = row.findViewById(R.id.target_remove);
                remove.setVisibility(removable ? View.VISIBLE : View.GONE);
                remove.setOnClickListener(v -> {
                    // The user leaves its group's own list, so the caller's model changes too,
                    // then the flat list and the row, and last the listener hears of it.
                    group.getUserList().remove(user);
                    users.remove(user);
                    rows.removeView(row);
                    listener.onRemove(user);
                });
                rows.addView(row);
            }
        }
    }

    /**
     * The live list, reflecting every removal made in the dialog.
     */
    public List<SUser> getItems() {
        return users;
    }

    public void close() {
        dismiss();
    }
}
