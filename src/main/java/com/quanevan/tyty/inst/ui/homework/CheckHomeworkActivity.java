/*
 * The teacher's running tasks of one kind ("taskPlan" or "taskSerial"); a tapped task opens its
 * check-homework screen.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkNewActivity;

import java.util.ArrayList;
import java.util.List;

import resources.ResUtil;

/**
 * Lists the logged-in user's ongoing shares of one workcell type by title, and opens the check
 * screen of the tapped share.
 */
public class CheckHomeworkActivity extends BaseActivity {
    /**
     * The kind string is stored under "kind" and read back in onCreate to choose the workcell
     * type.
     */
    public static void start(BaseActivity activity, String kind) {
        activity.startActivity(new Intent(activity, CheckHomeworkActivity.class).putExtra("kind", kind));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared select-list layout has a confirm button, hidden here because tapping a row is
        // the only action.
        setContentView(R.layout.activity_select_list);
        ((TextView) findView(R.id.select_title)).setText(R.string.tasks_check_title);
        findView(R.id.select_ok).setVisibility(View.GONE);
        // Only the exact string "taskPlan" selects plan; any other value, or a missing extra,
        // selects serial. Calling equals on the literal means a null extra gives false.
        eWorkcellType type = "taskPlan".equals(getIntent().getStringExtra("kind")) ? eWorkcellType.plan : eWorkcellType.serial;
        // Filters by the logged-in user's id, the ongoing status, the chosen type and done status
        // all; the remaining filters are passed empty or null.
        ServiceHub.shareService.queryAssignedShares(AppGlobals.account.user.userId, 0, 100, eWorkcellStatus.ongoing.toString(), "", type, null,
                eWorkcellDoneStatus.all, null, "", (r, e) -> {
                    // When ResponseChecker.check returns false, showShares is never called and the
                    // list stays empty.
                    if (ResponseChecker.check(this, r, e, ResUtil.getString(R.string.tst_q_qiu))) showShares(r.shares);
                });
    }

    private void showShares(List<SShareAssignment> shares) {
        // Titles are added in the same order as the shares, so a row's position indexes the
        // matching share.
        List<String> titles = new ArrayList<>();
        for (SShareAssignment s : shares) titles.add(s.title);
        ListView list = findView(R.id.select_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The tapped share goes through InstHomeworkPresenter.toDataItem, so the check screen
        // opens on today, or on the task's last day once that day has passed.
        list.setOnItemClickListener((parent, view, position, id) -> CheckHomeworkNewActivity.start(this, InstHomeworkPresenter.toDataItem(shares.get(position))));
    }
}
