/*
 * Asks which kind of task content to build.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.AlertDialog;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.inst.R;

import resources.ResUtil;

public class TaskTypeSelector {
    public interface Listener {
        void onSelected(eTaskType type);
    }

    public void show(BaseActivity activity, Listener listener) {
        // Builds one dialog row per eTaskType constant, in declaration order, each named through
        // ResUtil.getTaskTypeName.
        eTaskType[] types = eTaskType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) names[i] = ResUtil.getTaskTypeName(types[i]);
        // "which" is the tapped row's index; since names and types share indices, it maps straight
        // back to the constant passed to the listener.
        new AlertDialog.Builder(activity).setTitle(R.string.tasks_type_title)
                .setItems(names, (d, which) -> listener.onSelected(types[which])).show();
    }
}
