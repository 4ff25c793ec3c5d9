/*
 * What InstHomeworkPresenter reports to a task list screen: rows removed or changed, a refresh,
 * the punch-card rule, the check-homework screen and the media detail to open.
 */
package taskview;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

public interface HomeworkTaskView extends BaseView {
    void onItemRemovedOther(SShareAssignment item);

    void onItemRemoved(int position);

    void onItemChanged(SShareAssignment item);

    void showPunchCardRule(PunchCardruleDialog.RuleInfo info, PunchCardruleDialog.Type type);

    void openCheckHomework(DataItem item);

    void onRefreshResult();

    void openMedia(SShareAssignment assignment);
}
