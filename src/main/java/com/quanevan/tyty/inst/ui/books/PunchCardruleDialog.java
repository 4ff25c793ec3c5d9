/*
 * Shows the punch-card rules of an assigned task: title, time span, publisher, target and cover.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;

public class PunchCardruleDialog extends Dialog {
    public enum Type { teacher }

    public static class RuleInfo {
        final String taskTitle, taskTime, creatorNickName, creatorHeadIcon, target, snapshotUrl;
        final boolean isRepeat;
        final eWorkcellType workcellType;
        final int targetCount;
        /**
         * Not final, because it is set after construction through setFromAssign and must be set
         * before the dialog is built, since the dialog constructor reads it.
         */
        boolean fromAssign;

        public RuleInfo(String taskTitle, String taskTime, String creatorNickName, String creatorHeadIcon, String target, boolean isRepeat,
                        String snapshotUrl, eWorkcellType workcellType, Object assignType, int targetCount) {
            this.taskTitle = taskTitle;
            this.taskTime = taskTime;
            this.creatorNickName = creatorNickName;
            this.creatorHeadIcon = creatorHeadIcon;
            this.target = target;
            this.isRepeat = isRepeat;
            this.snapshotUrl = snapshotUrl;
            this.workcellType = workcellType;
            this.targetCount = targetCount;
        }

        /** Opened right after publishing rather than from the task list. */
        public void setFromAssign(boolean fromAssign) {
            this.fromAssign = fromAssign;
        }
    }

    public PunchCardruleDialog(BaseActivity activity, RuleInfo info, Type type) {
        // Delegates with no dismiss action.
        this(activity, info, type, null);
    }

    public PunchCardruleDialog(BaseActivity activity, RuleInfo info, Type type, Runnable onDismiss) {
        super(activity);
        setContentView(R.layout.dialog_punch_card_rule);
        ((TextView) findViewById(R.id.rule_title)).setText(info.taskTitle);
        // For a repeat task the target gains " +" and targetCount minus one, so "Tom" with a count
        // of 3 becomes "Tom +2". The rule text below shows the type and time, then the creator and
        // target, and adds the dialog type on a third line only when fromAssign is false.
        String target = info.target + (info.isRepeat ? " +" + (info.targetCount - 1) : "");
        ((TextView) findViewById(R.id.rule_text)).setText(info.workcellType + "  " + info.taskTime + "\n" + info.creatorNickName + " → " + target
                + (info.fromAssign ? "" : "\n" + type));
        // The cover and the avatar both fall back to the same placeholder drawable.
        AppGlobals.imageLoader.display(info.snapshotUrl, (ImageView) findViewById(R.id.rule_cover), R.drawable.ls_check_in_activity_cover);
        AppGlobals.imageLoader.display(info.creatorHeadIcon, (ImageView) findViewById(R.id.rule_avatar), R.drawable.ls_check_in_activity_cover);
        findViewById(R.id.rule_close).setOnClickListener(v -> dismiss());
        // The action is attached only when one is given, and it runs on every dismissal, including
        // the close button.
        if (onDismiss != null) setOnDismissListener(d -> onDismiss.run());
    }
}
