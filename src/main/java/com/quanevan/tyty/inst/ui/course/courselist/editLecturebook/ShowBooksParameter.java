// Parameters of a screen that only shows books; travels in the Intent.
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;

import com.quanevan.tyty.common.tools.IntentUtils;

import java.io.Serializable;

public class ShowBooksParameter implements iParameter, Serializable {
    public static iParameter getFromIntent(Activity activity) {
        return IntentUtils.getModel(activity.getIntent(), ShowBooksParameter.class);
    }
}
