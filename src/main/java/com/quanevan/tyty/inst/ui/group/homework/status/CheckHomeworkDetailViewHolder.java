/*
 * Holds the views of one task row in the check-homework list and fills them from a TaskItem. The
 * constructor inflates the row layout and looks up every child view once. bindItem is then called
 * for each item to set the cover, title, lock, type badge, extra-practice and video markers,
 * submission counts and review counts. resolveTaskTypeText picks the badge text for custom tasks
 * according to the global subject model. The fields are public, so a list or adapter can reach
 * views that bindItem does not fill.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.ScienceSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.TaskItem;
import com.quanevan.tyty.common.model.bookview.task.TaskTypeStyles;
import com.quanevan.tyty.common.tools.ShapeUtils;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import resources.ResUtil;

public class CheckHomeworkDetailViewHolder extends ViewHolderBase {
    public TextView lessonTitle;   //课程名
    public TextView taskIndex;     //课次
    public ImageView coverImage;   // 图片
    public TextView taskTitle;     // 标题
    public View lockView;          //是否展示锁
    public View subLessonTag;        // 补发课程
    public TextView taskType;      // 任务类型
    public View essentialLayout;   // 课后练习
    public TextView essentialText; // 课后练习标题
    public ImageView essentialIcon;// 课后练习图标
    public View videoLayout;       // 学的视频布局
    public View submitLayout;      // 提交的布局
    public TextView submitCount;   // 提交的作业数量
    public TextView submitTotal;   // 提交的作业总数量
    public View reviewLayout;
    public TextView reviewCount;
    public TextView reviewTotal;
    public TextView reviewLabel;
    public TextView reviewCheckButton;

    public CheckHomeworkDetailViewHolder(ViewGroup parent, int type) {
        // The base constructor inflates the row layout; bindViews must follow it so findView has
        // views to search.
        super(R.layout.item_check_homework_detail, parent, type);
        bindViews();
    }

    private void bindViews() {
        lessonTitle = findView(R.id.tv_task_lesson_title);
        taskIndex = findView(R.id.tv_task_index);
        coverImage = findView(R.id.iv_cover);
        taskTitle = findView(R.id.tv_task_title);
        taskType = findView(R.id.tv_task_type);
        lockView = findView(R.id.lock_view);
        subLessonTag = findView(R.id.tv_bfkwy_tag);
        essentialLayout = findView(R.id.layout_essential);
        essentialText = findView(R.id.tv_essential);
        essentialIcon = findView(R.id.iv_essential_course);
        videoLayout = findView(R.id.layout_video);
        submitLayout = findView(R.id.layout_submit);
        submitCount = findView(R.id.tv_submit_count);
        submitTotal = findView(R.id.tv_submit_count_total);
        reviewLayout = findView(R.id.layout_review);
        reviewCount = findView(R.id.tv_review_count);
        reviewTotal = findView(R.id.tv_review_count_total);
        reviewLabel = findView(R.id.tv_review_label);

        reviewCheckButton = findView(R.id.tv_review_check);
        // The check button's rounded background is built in code, with radius 12 and the theme
        // color.
        reviewCheckButton.setBackground(ShapeUtils.roundRect(12, R.color.ls_color_theme_1));
    }

    /**
     * Custom tasks get one of two labels depending on the subject model; every other type uses its
     * standard name.
     */
    private String resolveTaskTypeText(eTaskType taskType) {
        if (taskType == eTaskType.custom) {
            SubjectModelConfig subjectModelConfig = AppGlobals.subjectModel;
            boolean isNewModelConfig = false;
            // Math and science models decide on hasNewCustomTask alone. Other models also require
            // that there be no examination paper. For example, hasNewCustomTask true with
            // hasExaminationPaper true gives description_zdy for math but description_c_zuo_chuang
            // for other subjects.
            if ((subjectModelConfig instanceof MathSubjectModel)
                    || (subjectModelConfig instanceof ScienceSubjectModel)) {
                isNewModelConfig = true;
            }

            if (isNewModelConfig) {
                return ResUtil.getString(subjectModelConfig.hasNewCustomTask
                        ? R.string.description_zdy
                        : R.string.description_c_zuo_chuang);
            } else {
                return ResUtil.getString(subjectModelConfig.hasNewCustomTask
                        && !subjectModelConfig.hasExaminationPaper()
                        ? R.string.description_zdy
                        : R.string.description_c_zuo_chuang);
            }
        } else {
            return ResUtil.getTaskTypeName(taskType);
        }
    }

    /**
     * Every visibility is set on each call, both shown and hidden, so a reused row carries nothing
     * over from its last item.
     */
    public void bindItem(TaskItem data) {
        if (TextUtils.isEmpty(data.getCoverUrl())) {
            // With no cover URL, the default image is chosen from the task type.
            AppGlobals.imageLoader.display(null, coverImage, false, eTaskType.getDefaultImageId(data.getTaskType()), null);
        } else {
            AppGlobals.imageLoader.display(data.getCoverUrl(), coverImage, false);
        }

        taskTitle.setText(data.getElement().task.title);
        // INVISIBLE rather than GONE keeps the lock's space reserved, so the row layout does not
        // shift between locked and unlocked items.
        lockView.setVisibility(data.isLocked() ? View.VISIBLE : View.INVISIBLE);

        // Text, color and badge background are all derived from the task type, so they are set
        // only when a type is present; without one the badge is hidden.
        taskType.setVisibility(data.getTaskType() != null ? View.VISIBLE : View.GONE);
        if (data.getTaskType() != null) {
            taskType.setText(resolveTaskTypeText(data.getTaskType()));
            taskType.setTextColor(ResUtil.getColor(data.getTaskType().getColorResId()));
            taskType.setBackground(TaskTypeStyles.background(data.getTaskType()));
        }

        subLessonTag.setVisibility(data.hasSubLessonTag() ? View.VISIBLE : View.GONE);
        essentialLayout.setVisibility(data.hasRelated() ? View.VISIBLE : View.GONE); // 课后练习布局显示或者隐藏
        // The label and icon follow isRelatedLock, and they are set even when the essential layout
        // is hidden.
        essentialText.setText(ResUtil.getString(data.isRelatedLock() ? R.string.button_d_huan : R.string.description_ng_jjk)); //课后练习布局上的标题
        ResUtil.setImageResource(essentialIcon, data.isRelatedLock() ? R.drawable.ls_finelecture_close_icon : R.drawable.ls_finelecture_open_icon);
        // Video is shown only when the item has a video and its default show type is neither Exam
        // nor VideoDubbing.
        videoLayout.setVisibility(data.defaultShowType() == eBVShowType.Exam
                || data.defaultShowType() == eBVShowType.VideoDubbing
                || !data.hasVideo() ? View.GONE : View.VISIBLE);

        // Counts render as two pieces, for example answerNum 3 and answerTotal 5 give "3" and
        // "/5".
        submitCount.setText("" + data.getElement().answerNum);// 提交的作业数量
        submitTotal.setText("/" + data.getElement().answerTotal); //提交的作业总数

        // Check-only elements show checkNum and checkTotal with the check label. All others show
        // comment counts with the comment label. For example, checkNum 2 and checkTotal 4 display
        // "2" and "/4".
        if (data.getElement().onlyCheck()) {
            reviewCount.setText("" + data.getElement().checkNum);
            reviewTotal.setText("/" + data.getElement().checkTotal);
            reviewLabel.setText(ResUtil.getString(R.string.button_j_cha));
        } else {
            reviewCount.setText("" + data.getElement().commentNum);
            reviewTotal.setText("/" + data.getElement().commentTotal);
            reviewLabel.setText(ResUtil.getString(R.string.button_d_ping));
        }
    }
}
