/*
 * Task editor of a check-in task: the teacher sets how many task items (one a day) it holds; the
 * result is the workcell with that content.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResult;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;

public class EditTaskActivityNew_H extends BaseActivity {
    /**
     * The workcell travels in the Intent through IntentUtils.putModel, and onCreate reads it back
     * with getModel and the same class.
     */
    public static void startForResult(BaseActivity activity, SWorkcellArgu workcell, ActivityResult.Callback callback) {
        Intent intent = new Intent(activity, EditTaskActivityNew_H.class);
        IntentUtils.putModel(intent, workcell);
        activity.launchForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_editor);
        SWorkcellArgu argu = IntentUtils.getModel(getIntent(), SWorkcellArgu.class);
        ((TextView) findView(R.id.editor_title)).setText(argu.title);
        EditText count = findView(R.id.editor_days);
        // The count starts at one item, and the teacher types how many items to create.
        count.setText("1");
        findView(R.id.editor_save).setOnClickListener(v -> {
            // The result copies the argument's identifying and descriptive fields; its task
            // settings are rebuilt from the count, not copied.
            SWorkcell result = new SWorkcell();
            result.workcellId = argu.workcellId;
            result.title = argu.title;
            result.desc = argu.desc;
            result.snapshotUrl = argu.snapshotUrl;
            result.workcellType = argu.workcellType;
            result.workcellModel = argu.workcellModel;
            result.taskSettings = new ArrayList<>();
            // An empty field becomes "0" and is raised to 1, so saving always yields at least one
            // item.
            int n = Math.max(1, Integer.parseInt("0" + count.getText().toString()));
            // Settings are numbered from 1, so a count of 3 gives the titles "<title> 1", "<title>
            // 2" and "<title> 3".
            for (int i = 1; i <= n; i++) {
                STaskSetting setting = new STaskSetting();
                setting.title = argu.title + " " + i;
                result.taskSettings.add(setting);
            }
            // days, validDays and taskSettingsCount all equal the number of settings created, one
            // item a day.
            result.days = result.validDays = result.taskSettingsCount = n;
            Intent data = new Intent();
            // The result goes back as a model through IntentUtils, the same way the argument came
            // in.
            IntentUtils.putModel(data, result);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
