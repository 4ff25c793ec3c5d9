/*
 * Hand editor of a custom check-in task: the teacher sets how many days it runs (one card a day);
 * the result carries the duration, the last day's setting and the chosen books.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResult;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.R;

import bookutil.BookBundle;

public class CreateCardByHandActivityNew_H extends BaseActivity {
    /**
     * Puts the workcell, the task type, the day count and the books into the Intent; the result
     * comes back through the given callback.
     */
    public static void startForResult(BaseActivity activity, Object source, SWorkcell workcell, eTaskType type, int totalDays, BookBundle books, Object extra, ActivityResult.Callback callback) {
        Intent intent = new Intent(activity, CreateCardByHandActivityNew_H.class);
        intent.putExtra("workcell", workcell);
        intent.putExtra("type", type);
        intent.putExtra("totalDays", totalDays);
        // A null books argument becomes an empty BookBundle, so the save handler's cast and
        // toBundle call always have an object to work on.
        intent.putExtra("books", books == null ? new BookBundle() : books);
        activity.launchForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_editor);
        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("workcell");
        ((TextView) findView(R.id.editor_title)).setText(workcell.title + "  " + getIntent().getSerializableExtra("type"));
        EditText days = findView(R.id.editor_days);
        // The starting count is the larger of the workcell's validDays and totalDays, which
        // defaults to 1. For example, validDays 5 and totalDays 7 shows 7.
        days.setText(String.valueOf(Math.max(workcell.validDays, getIntent().getIntExtra("totalDays", 1))));
        findView(R.id.editor_save).setOnClickListener(v -> {
            // Prefixing "0" turns an empty field into "0", which Math.max raises to 1; "12"
            // becomes "012" and parses to 12.
            int count = Math.max(1, Integer.parseInt("0" + days.getText().toString()));
            // Only the last setting's title is filled: the workcell title, a space, then the
            // count, so a count of 7 ends in " 7".
            STaskSetting last = new STaskSetting();
            last.title = workcell.title + " " + count;
            // The books pass through unchanged from the starting Intent, converted to a Bundle
            // with toBundle.
            Intent result = new Intent().putExtra("extra_workcell_duration", count).putExtra("key_task_setting_last", last)
                    .putExtra("task_selected_books", ((BookBundle) getIntent().getSerializableExtra("books")).toBundle());
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
