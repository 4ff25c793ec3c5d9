/*
 * Lists the teacher's classes. For class targets the checked classes go back through the creator
 * (event 144); for student targets a tapped class opens its students in SelectUserInGroupActivity.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;

import java.util.ArrayList;
import java.util.List;

import resources.ResUtil;

public class SelectMyClassActivity extends BaseActivity {
    /**
     * Filled once from getMyGroups. A ListView position is an index into this list, both for the
     * checked rows and for the tapped row.
     */
    private final List<SGroupInfo> groups = new ArrayList<>();
    /**
     * Read back from the intent in onCreate. multiple sets the choice mode, and users goes on to
     * the students screen.
     */
    private SelectGroupAssignHomework creator;
    private ListView list;

    public static void start(BaseActivity activity, boolean isClass, iActivityListenerCreator<GroupSelectCallback> creator, List<SGroupInfo> selected) {
        Intent intent = new Intent(activity, SelectMyClassActivity.class);
        intent.putExtra("isClass", isClass);
        // The cast accepts only a SelectGroupAssignHomework. Any other iActivityListenerCreator
        // throws ClassCastException here, before the screen opens.
        intent.putExtra("creator", (SelectGroupAssignHomework) creator);
        // Copied into an ArrayList so it can travel as a Serializable extra. selected must not be
        // null, because the ArrayList constructor throws on null.
        intent.putExtra("selected", new ArrayList<>(selected));
        activity.startActivity(intent);
    }

    /** Re-targets an existing task; the creator decides whether one or several classes are kept. */
    public static void startForEdit(BaseActivity activity, boolean isClass, iActivityListenerCreator<GroupSelectCallback> creator, List<SGroupInfo> selected) {
        // Does exactly what start does. Whether one class or several may stay checked comes from
        // the creator's multiple flag.
        start(activity, isClass, creator, selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        creator = (SelectGroupAssignHomework) getIntent().getSerializableExtra("creator");
        // With no "isClass" extra the screen opens in class mode.
        boolean isClass = getIntent().getBooleanExtra("isClass", true);
        ((TextView) findView(R.id.select_title)).setText(R.string.tasks_select_class);
        list = findView(R.id.select_list);
        View ok = findView(R.id.select_ok);
        if (isClass) {
            // In single mode, checking a class unchecks the one before it, so confirming yields at
            // most one class.
            list.setChoiceMode(creator.multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            ok.setOnClickListener(v -> onConfirm());
        } else {
            // In student mode there is no confirm step. A tap on a class goes straight to its
            // students.
            ok.setVisibility(View.GONE);
            list.setOnItemClickListener((parent, view, position, id) -> openStudents(groups.get(position)));
        }
        showLoading();
        ServiceHub.socialService.getMyGroups((r, e) -> {
            hideLoading();
            if (ResponseChecker.check(this, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                showGroups(r.groups);
            }
        });
    }

    private void showGroups(List<SGroupInfo> mine) {
        // Appends to the field. This runs once per onCreate, after the response arrives.
        groups.addAll(mine);
        List<String> titles = new ArrayList<>();
        for (SGroupInfo g : groups) titles.add(g.title);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        // Matches classes by id, not by object, because the groups come fresh from the server. For
        // example, with classes A, B, C and selected A and C, positions 0 and 2 start checked.
        List<?> selected = (List<?>) getIntent().getSerializableExtra("selected");
        for (int i = 0; i < groups.size(); i++) {
            for (Object s : selected) {
                // Each class is compared with every selected entry. A selected id that is not
                // among the teacher's classes checks nothing.
                if (((SGroupInfo) s).id.equals(groups.get(i).id)) list.setItemChecked(i, true);
            }
        }
    }

    /**
     * Collects the checked positions in list order. With nothing checked, the callback receives an
     * empty list.
     */
    private void onConfirm() {
        List<SGroupInfo> chosen = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (list.isItemChecked(i)) chosen.add(groups.get(i));
        }
        // create() returns the creator itself, so this posts event 144 with the chosen classes.
        creator.create().onGroupsSelected(chosen);
        finish();
    }

    private void openStudents(SGroupInfo group) {
        // Hands over creator.users so the students screen opens with the already-chosen students
        // checked. This screen then finishes, so leaving the students screen goes back past it.
        SelectUserInGroupActivity.start(this, ResUtil.getString(R.string.title_xzxy), group.id, group.title, creator.users, null, null);
        finish();
    }
}
