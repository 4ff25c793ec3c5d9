/*
 * Lists the students of one class with the chosen ones checked; confirming returns the checked
 * students of that class as a GroupUserListMode (event 143).
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resources.ResUtil;

public class SelectUserInGroupActivity extends BaseActivity {
    private final List<SUser> users = new ArrayList<>();
    private ListView list;

    /**
     * selected must not be null, because showUsers calls contains on it without a check.
     */
    public static void start(BaseActivity activity, String title, String groupId, String groupTitle, UserList selected, SelectUserParameter param, Object tag) {
        Intent intent = new Intent(activity, SelectUserInGroupActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupTitle", groupTitle);
        intent.putExtra("selected", selected);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        ((TextView) findView(R.id.select_title)).setText(getIntent().getStringExtra("title"));
        list = findView(R.id.select_list);
        // Several students of the class can always be checked, whatever mode the class screen
        // used.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findView(R.id.select_ok).setOnClickListener(v -> onConfirm());
        showLoading();
        // Fetches the members of the class whose id came from the intent.
        ServiceHub.socialService.getGroupUsers(getIntent().getStringExtra("groupId"), (r, e) -> {
            hideLoading();
            if (ResponseChecker.check(this, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                showUsers(r.users);
            }
        });
    }

    private void showUsers(List<SUser> groupUsers) {
        users.addAll(groupUsers);
        List<String> names = new ArrayList<>();
        for (SUser u : users) names.add(u.nickname);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        UserList selected = (UserList) getIntent().getSerializableExtra("selected");
        // Sets every row explicitly, matching selected users to members by userId. Selected users
        // from other classes check no row here.
        for (int i = 0; i < users.size(); i++) {
            list.setItemChecked(i, selected.contains(users.get(i).userId));
        }
    }

    private void onConfirm() {
        List<SUser> chosen = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            // Keeps list order. Only the members of this class that are checked at confirm time
            // are returned, so unchecking a member who was preselected drops them.
            if (list.isItemChecked(i)) chosen.add(users.get(i));
        }
        // The payload names the class by id and title along with its chosen members, so the
        // receiver can tell which class the students belong to.
        AppGlobals.shared.eventBus.post(143, new GroupUserListMode(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("groupTitle"), chosen));
        finish();
    }
}
