/*
 * The teacher's saved task templates of one type; a tapped template is assigned again.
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
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resources.ResUtil;

public class TaskTemplateLibraryActivity extends BaseActivity {
    /**
     * clockInInlet is stored as "inlet" and passed on to the assign screen when a template is
     * picked.
     */
    public static void start(BaseActivity activity, eWorkcellType type, boolean clockInInlet) {
        activity.startActivity(new Intent(activity, TaskTemplateLibraryActivity.class).putExtra("type", type).putExtra("inlet", clockInInlet));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the select-list layout; its confirm button is hidden because picking a row is the
        // action.
        setContentView(R.layout.activity_select_list);
        ((TextView) findView(R.id.select_title)).setText(R.string.tasks_template_title);
        findView(R.id.select_ok).setVisibility(View.GONE);
        // Templates are fetched for the type in the starting Intent, and the list is filled only
        // when ResponseChecker accepts the reply.
        ServiceHub.workcellService.getTemplates((eWorkcellType) getIntent().getSerializableExtra("type"), (r, e) -> {
            if (ResponseChecker.check(this, r, e, ResUtil.getString(R.string.tst_q_qiu))) showTemplates(r.workcells);
        });
    }

    private void showTemplates(List<SWorkcell> templates) {
        // Titles are added in template order, so a row's position indexes its template.
        List<String> titles = new ArrayList<>();
        for (SWorkcell w : templates) titles.add(w.title);
        ListView list = findView(R.id.select_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The picked template opens the assign overview with its defaults; "inlet" falls back to
        // false if missing, and the result callback does nothing with what comes back.
        list.setOnItemClickListener((parent, view, position, id) -> AssignTaskOverviewActivity.startForWorkcellDefault(this, templates.get(position),
                getIntent().getBooleanExtra("inlet", false), (resultCode, data) -> { }));
    }
}
