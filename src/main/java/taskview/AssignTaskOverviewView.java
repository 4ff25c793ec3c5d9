/*
 * What AssignTaskOverviewPresenter asks of the task-building screen: texts, option marks, time and
 * content panels, and the per-target submit steps of publishing.
 */
package taskview;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.user.model.GroupUserListMode;

/**
 * The setters and select methods push the presenter's state onto the screen. The get methods and
 * the is...Checked methods read the current input back.
 */
public interface AssignTaskOverviewView extends BaseView {
    void onStepChanged(int step);

    void goBack();

    void launchEditor(eTaskType taskType, SWorkcell workcell);

    boolean isEnableChecked();

    void setTitleText(String title);

    void setExplainText(String explain);

    void setNoteText(String note);

    /**
     * These read back what the fields currently hold, which can differ from the text last set
     * through setTitleText or setExplainText.
     */
    String getTitleText();

    String getExplainText();

    void setDaysText(String days);

    void setSelectText(String targets);

    void setSaveTemplateChecked(boolean isChecked);

    boolean isAutoCheckChecked();

    boolean isAiCommentChecked();

    /**
     * Sets all three switches in one call, in the same order as the readers isEnableChecked,
     * isAutoCheckChecked and isAiCommentChecked.
     */
    void setSwitchStates(boolean isEnable, boolean isAutoCheck, boolean isAiComment);

    void selectGroupOption();

    void selectStuOption();

    void selectFollowOption();

    void selectImmediateOption();

    void showCover(boolean reuse, String coverUrl);

    void setEndEnabled(boolean enabled);

    void finishWithResult(boolean success);

    void refreshTimeText();

    void onTaskSettingsChanged(boolean isRandom);

    void onCountUpdated(int count);

    void selectTodayOption();

    void selectTomorrowOption();

    void selectWeekOption();

    void refreshContentViews();

    void showSaveTemplateButton();

    /**
     * The two submit callbacks differ only in how the target group is given, an SGroupInfo or a
     * GroupUserListMode; both take the same workcell argument type.
     */
    void onGroupWorkcellSubmit(SGroupInfo group, SGroupWorkcellArguV2 workcell);

    void onGroupSubmit(GroupUserListMode group, SGroupWorkcellArguV2 workcell);
}
