/*
 * Opens the content behind an assigned task: the share's media is its workcell.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.activity.BaseActivity;

public class MediaDetailOpener {
    public static void open(BaseActivity activity, String shareId, String mediaId, String title) {
        WorkcellPreviewLauncher.openPlan(activity, new TaskViewHelper(), false, mediaId, title, true);
    }
}
