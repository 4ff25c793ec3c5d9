/*
 * Shows the current user's plan-type tasks as a paged two-column grid, with full-width header rows
 * dividing them into not-started, ongoing and finished groups. Every change to the filter, the
 * search keyword or the data goes through resetAndReload, which rewinds the pager and calls
 * loadData. loadData clears the shared assignments list on the first page, and onAssignmentsLoaded
 * then appends headers and tasks to it. The adapter and the pager hold that same list, so changing
 * it and notifying the adapter is enough to update the view. The per-item menu hands work to
 * TaskActions and AssignTaskOverviewActivity, and time edits are checked and normalised here
 * before TaskActions.saveTime is called.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import paging.ListPageHelper;

import titlebar.TextTitleBar;
import titlebar.TitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkNewActivity;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.adapter.PlanTaskListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoCardView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import taskdialog.DateChangeListener;
import taskdialog.TaskTimeDialog;

import taskview.HomeworkTaskView;

import tracking.ClickTracker;

import resources.ResUtil;

import toast.ToastUtil;

/**
 * Also acts as the HomeworkTaskView callback target for InstHomeworkPresenter, which reports
 * removals, changes and refresh requests through the overridden methods at the end of the class.
 */
public class PlanTaskActivity extends ViewBaseActivity<HomeworkTaskView, InstHomeworkPresenter> implements HomeworkTaskView {

    /**
     * Event id registered in bindListeners together with 73; either event causes a full reload.
     */
    private static final int REFRESH = 33;

    /**
     * Single backing list shared by the adapter, the pager and the span lookup. It mixes header
     * rows (item type 1) and task rows (item type 2), so adapter positions and list indexes match.
     */
    private List<SShareAssignment> assignments = new ArrayList<>();
    private AutoCardView checkCard;
    private AutoCardView supervisionCard;
    private AutoCardView commentCard;
    private ColorFiltImageView templateIcon;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ListPageHelper pageHelper;
    private PlanTaskListAdapter adapter;
    private ListEmptyView emptyView;
    private ColorFiltButton addButton;
    private ColorFiltButton searchBtn;
    private ImmersiveBarHelper immersiveBar;
    private PageDateStatusHelper pageStatus = new PageDateStatusHelper();
    /**
     * The three pending*Tip flags allow each section header to be inserted only once per reload.
     * loadData sets them back to true whenever a first page starts.
     */
    private boolean pendingPublishingTip = true;
    private boolean pendingFinishedTip = true;
    private String keyword = "";
    private SheetMenuControllerView filterMenu;
    /**
     * Null means no filter, the same as eWorkcellStatus.all; loadData then sends an empty status
     * string.
     */
    private eWorkcellStatus statusFilter = null;
    private String queryKey = "";
    private boolean pendingOngoingTip = true;
    /**
     * Holds the open time-edit dialog so that validateAndSave can push an adjusted start time back
     * into it.
     */
    private DateChangeListener dateListener;

    /**
     * Order matters: menu rows are built from this array, and selectedStatusIndex maps
     * statusFilter back to a row, with index 0 standing for all.
     */
    private eWorkcellStatus[] statusOptions = new eWorkcellStatus[]{
            eWorkcellStatus.all,
            eWorkcellStatus.publishing,
            eWorkcellStatus.ongoing,
            eWorkcellStatus.done,
            eWorkcellStatus.expired
    };

    public static void start(Context from) {
        Intent it = new Intent(from, PlanTaskActivity.class);
        from.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView = new ListEmptyView(this);
        emptyView.setContent(R.string.nodata_message_task_assign_quickly);
        // The empty-list guide button starts the same create flow as the title-bar assign button.
        emptyView.setGuideBtn(R.string.description_assign, v -> onGuideClick(v));

        immersiveBar = ImmersiveBarHelper.getInstance();
        // Dark status-bar text is set before the content layout is installed.
        immersiveBar.setDarkText(true);
        setContentLayout(R.layout.activity_plan_task, true);
        TitleBar titleBar = new TextTitleBar(R.string.title_stzy);
        setTitleBar(titleBar);
        filterMenu = titleBar.addFilterMenu(false, AppGlobals.themeHolder.colors.current().getColor(8), 0, 0, 0);
        initFilterMenu();

        searchBtn = titleBar.addTextButton(R.string.button_s_suo);
        addButton = titleBar.addButton(ResUtil.getString(R.string.description_assign), 0, R.drawable.bg_button_common, R.color.ls_color_white);

        refreshLayout = findViewById(R.id.smart_refresh);
        checkCard = findView(R.id.layout_check);
        recyclerView = findView(R.id.recycleView);
        supervisionCard = findView(R.id.layout_supervision);
        commentCard = findView(R.id.layout_comment);
        templateIcon = findView(R.id.layout_my_template_library);

        adapter = new PlanTaskListAdapter(getBaseActivity(), assignments);
        recyclerView.setAdapter(adapter);
        // Two columns: task rows (type 2) take one span and headers take both. For example,
        // [header, task, task, task] lays out as a full-width header, then a row of two tasks,
        // then one task on its own.
        GridLayoutManager manager = new GridLayoutManager(getBaseActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The size check keeps get() from being reached on an empty list; in that case
                // every position gets the full width.
                if (assignments.size() > 0) {
                    if (assignments.get(position).getItemType() == 2) {
                        return 1;
                    }
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(manager);

        // The listener sends load-more to loadData, which keeps the pager's current offsets, and
        // pull-to-refresh to resetAndReload, which starts again from the first page.
        pageHelper = new ListPageHelper<>(refreshLayout, assignments, true, false, 20, new ListPageHelper.Listener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                resetAndReload();
            }
        });
        // The first page is requested before the click listeners are attached.
        loadData();
        bindListeners();
    }

    private void bindListeners() {
        addButton.setOnClickListener(v -> onAddClick(v));
        searchBtn.setOnClickListener(v -> onSearchClick(v));
        filterMenu.setOnClickListener(v -> onFilterClick(v));
        checkCard.setOnClickListener(v -> onCheckClick(v));
        supervisionCard.setOnClickListener(v -> onSupervisionClick(v));
        commentCard.setOnClickListener(v -> onCommentClick(v));
        templateIcon.setOnClickListener(v -> onTemplateClick(v));
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // A broadcast with either registered id causes a full reload, whatever payload it carries.
        registerEventListener((eventId, payload) -> onEventRefresh(eventId, payload), REFRESH, 73);
    }

    private void onFilterClick(View v) {
        ClickTracker.onClick(v);
        filterMenu.setArrowUp(true);
        showStatusMenu();
    }

    private void onCheckClick(View v) {
        ClickTracker.onClick(v);
        // Each shortcut card first hides the shared AppGlobals.sheet so that a menu left open does
        // not stay above the next screen.
        AppGlobals.sheet.hide();
        checkAll();
    }

    private void onSupervisionClick(View v) {
        ClickTracker.onClick(v);
        AppGlobals.sheet.hide();
        urgeAll();
    }

    private void onCommentClick(View v) {
        ClickTracker.onClick(v);
        AppGlobals.sheet.hide();
        quickComment();
    }

    private void onTemplateClick(View v) {
        ClickTracker.onClick(v);
        AppGlobals.sheet.hide();
        TaskTemplateLibraryActivity.start(getBaseActivity(), eWorkcellType.plan, false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PlanTaskListAdapter taskAdapter = (PlanTaskListAdapter) adapter;
        SShareAssignment item = taskAdapter.getData().get(position);
        // Header rows (type 1) ignore taps; only real tasks open their detail.
        if (item.getItemType() == 2) {
            TaskActions.openDetail(getBaseActivity(), item);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the row's more button reacts. The menu is anchored to that button so it appears
        // next to the row.
        if (view.getId() == R.id.btn_more) {
            PlanTaskListAdapter taskAdapter = (PlanTaskListAdapter) adapter;
            SShareAssignment item = taskAdapter.getData().get(position);
            showItemMenu(item, view.findViewById(R.id.btn_more), position);
        }
    }

    private void onGuideClick(View v) {
        ClickTracker.onClick(v);
        startCreate();
    }


    private void urgeAll() {
        showLoading();
        ServiceHub.workcellService.listSameClassTasks(eQueryScope.sameClass, eWorkcellType.plan, (rsp, e) -> onUrgeAllDone(rsp, e));
    }

    private void onUrgeAllDone(ServiceResponse rsp, Exception e) {
        hideLoading();
        // On failure ResponseChecker handles the error display, and the list is left as it was.
        if (ResponseChecker.check(rsp, e, ResUtil.getString(R.string.button_yjdc))) {
            resetAndReload();
            showToast(ResUtil.getString(R.string.message_course_czcg));
        }
    }

    private void checkAll() {
        showLoading();
        ServiceHub.workcellService.listSameClassDone(eQueryScope.sameClass, eWorkcellType.plan, (rsp, e) -> onCheckAllDone(rsp, e));
    }

    private void onCheckAllDone(ServiceResponse rsp, Exception e) {
        // The list is reloaded only when the call succeeds; the loading state is cleared either
        // way.
        if (ResponseChecker.check(rsp, e, ResUtil.getString(R.string.button_yjjc))) {
            showToast(ResUtil.getString(R.string.message_course_czcg));
            resetAndReload();
        }
        hideLoading();
    }

    private void onCheckCommentClick(SShareAssignment item, View v) {
        ClickTracker.onClick(v);
        TaskActions.openDetail(getBaseActivity(), item);
    }

    private void onEditClick(SShareAssignment item, View v) {
        ClickTracker.onClick(v);
        openEditDialog(item);
    }

    private void openEditDialog(final SShareAssignment item) {
        String title = ResUtil.getString(R.string.title_xgzyxx);
        // Only custom and plan tasks get the time dialog; any other type does nothing here.
        switch (item.workcellType) {
            case custom:
            case plan: {
                String msg = ResUtil.getString(R.string.description_xgzysjw_sub) + "  ";
                TaskTimeDialog dialog = new TaskTimeDialog(getBaseActivity());
                // Kept so validateAndSave can tell this dialog when it moves the start time
                // forward.
                dateListener = dialog;
                dialog.showEditor(title, msg, item.title, true, item.startDateTime, item.endDateTime,
                        (workcellName, startTime, endTime, longTerm) -> onTimeConfirmed(item, workcellName, startTime, endTime, longTerm));
            }
            break;
            default:
                break;
        }
    }

    private void onTimeConfirmed(SShareAssignment item, String workcellName, String startTime, String endTime, boolean longTerm) {
        // The stored start time is passed as oriStartTime so that validateAndSave can tell whether
        // the task had already started before the edit.
        saveTimeChange(item.startDateTime, item, workcellName, startTime, endTime, longTerm);
    }

    private void onEditAssignment(SShareAssignment item, View v) {
        ClickTracker.onClick(v);
        // Unpublished tasks open the full assignment editor. Published tasks that have not started
        // yet, and are plan or normal serial tasks, get only the time dialog; all others open the
        // editor as well.
        if (item.isUnpush()) {
            AssignTaskOverviewActivity.startForAssignmentDefault(getBaseActivity(), item, (resultCode, data) -> onEditResult(resultCode, data));
        } else {
            boolean notStarted = false;
            try {
                // If the stored start cannot be parsed, notStarted stays false and the task falls
                // through to the full editor.
                notStarted = DateUtils.DateFormatter.isFuture(item.startDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (notStarted && (item.workcellType == eWorkcellType.plan || item.isNormalSerial())) {
                openEditDialog(item);
            } else {
                AssignTaskOverviewActivity.startForAssignmentDefault(getBaseActivity(), item, (resultCode, data) -> onDetailResult(resultCode, data));
            }
        }
    }

    private void onEditResult(int resultCode, Intent data) {
        // RESULT_OK reloads the list and shows an edit-success toast. RESULT_FIRST_USER, which
        // is 1, reloads without a toast.
        if (resultCode == RESULT_OK) {
            resetAndReload();
            ToastUtil.show(getBaseActivity(), String.format("%s%s", ResUtil.getString(R.string.button_b_ji_bian), ResUtil.getString(R.string.message_tst_success)));
        } else if (resultCode == RESULT_FIRST_USER) {
            resetAndReload();
        }
    }

    private void onDetailResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            resetAndReload();
            ToastUtil.show(getBaseActivity(), String.format("%s%s", ResUtil.getString(R.string.button_b_ji_bian), ResUtil.getString(R.string.message_tst_success)));
        } else if (resultCode == RESULT_FIRST_USER) {
            resetAndReload();
        }
    }

    private void onPreviewClick(SShareAssignment item, View v) {
        ClickTracker.onClick(v);
        TaskActions.preview(item);
    }

    private void onDeleteClick(SShareAssignment item, int position, View v) {
        ClickTracker.onClick(v);
        TaskActions.delete(getBaseActivity(), item, position);
    }

    private void onSharePunchCard(SShareAssignment item, View v) {
        ClickTracker.onClick(v);
        TaskActions.sharePunchCard(getBaseActivity(), item.id);
    }

    private void loadData() {
        // A zero start offset marks a first page: the list and the header flags are reset so the
        // headers can be inserted again. Later pages append to the existing list and keep the
        // flags, so no header is repeated.
        if (pageHelper.start == 0) {
            pendingFinishedTip = true;
            pendingPublishingTip = true;
            pendingOngoingTip = true;
            assignments.clear();
            showLoading();
        }
        // A null or all filter sends an empty status string; any other status sends its
        // toString().
        String status = statusFilter == null || statusFilter == eWorkcellStatus.all ? "" : statusFilter.toString();
        ServiceHub.shareService.queryAssignedShares(AppGlobals.account.user.userId, pageHelper.start, pageHelper.end, status, keyword, eWorkcellType.plan, null, eWorkcellDoneStatus.all, null, queryKey, (rsp, e) -> onAssignmentsLoaded(rsp, e));
    }

    private void onAssignmentsLoaded(AssignedSharesResponse rsp, Exception e) {
        boolean loaded = ResponseChecker.check(rsp, e, ResUtil.getString(R.string.description_hqsj));
        if (loaded) {
            if (rsp.shares != null) {
                for (SShareAssignment assignment : rsp.shares) {
                    // The header row, if one is due, goes in before the task so it sits at the top
                    // of its group.
                    addSectionTitle(assignment);
                    assignments.add(assignment);
                }
            }
        }
        // The empty view is shown only when a first page returns nothing; an empty later page just
        // ends load-more.
        updateEmptyState(pageHelper.start == 0 && assignments.size() == 0);
        adapter.notifyDataSetChanged();
        hideLoading();
        // A failed page is reported to the pager as failed; a null or empty shares list tells it
        // that no more pages remain.
        pageHelper.finishLoad(loaded, loaded && (rsp.shares == null || rsp.shares.size() == 0), pageHelper.end);
    }


    // Inserts a header row (item type 1) before the first item of each status group.
    private void addSectionTitle(SShareAssignment item) {
        SShareAssignment sectionAssignment = null;
        // The ongoing header is added only when the filter is exactly ongoing. Under all, ongoing
        // tasks get no header of their own. The branches are checked in order, so each item can
        // cause at most one header.
        if (statusFilter == eWorkcellStatus.ongoing && item.workcellStatus == eWorkcellStatus.ongoing && pendingOngoingTip) {
            pendingOngoingTip = false;
            sectionAssignment = new SShareAssignment();
            sectionAssignment.title = ResUtil.getString(R.string.description_jxz);
        } else if (item.workcellStatus == eWorkcellStatus.publishing && pendingPublishingTip) {
            pendingPublishingTip = false;
            sectionAssignment = new SShareAssignment();
            sectionAssignment.title = ResUtil.getString(R.string.description_wks);
        } else if ((item.workcellStatus == eWorkcellStatus.done
                || item.workcellStatus == eWorkcellStatus.expired
                || item.workcellStatus == eWorkcellStatus.finished)
                && pendingFinishedTip) {
            pendingFinishedTip = false;
            sectionAssignment = new SShareAssignment();
            sectionAssignment.title = ResUtil.getString(R.string.description_yjs);
        }
        if (sectionAssignment != null) {
            sectionAssignment.setItemType(1);
            assignments.add(sectionAssignment);
        }
    }

    private void saveTimeChange(String oriStartTime, SShareAssignment item, String workcellName, String startDateTime, String endDateTime, boolean longTerm) {


        // Both dates are brought to the full format, with the original milliseconds, before
        // validation. For example, a short-format end entered in the dialog gets the millisecond
        // part of item.endDateTime.
        String correctStartTime = normalizeDate(startDateTime, item.startDateTime);
        String correctEndTime = normalizeDate(endDateTime, item.endDateTime);
        validateAndSave(oriStartTime, item, workcellName, correctStartTime, correctEndTime, longTerm);
    }

    // Leaves a full-format date unchanged; otherwise parses the short format and
    // restores the millisecond part of the original date.
    private String normalizeDate(String dateTime, String originDateTime) {
        try {
            DateUtils.fullFormat.parse(dateTime);
        } catch (ParseException e1) {
            try {
                Calendar date = DateUtils.shortFormat.parse(dateTime);
                int milliSecond = getMillis(originDateTime);
                date.set(Calendar.MILLISECOND, milliSecond);
                dateTime = DateUtils.fullFormat.format(date);
            } catch (ParseException e2) {
                // If the input matches neither format, normalizeDate returns it unchanged.
                e2.printStackTrace();
            }
        }
        return dateTime;
    }

    // Checks start < end and end > now; for a task that had not started yet, a start
    // before now is moved to one minute from now before saving.
    private boolean validateAndSave(String oriStartTime, SShareAssignment item, String workcellName, String startDateTime, String endDateTime, boolean longTerm) {
        try {
            // All three dates are compared in the short format, so the milliseconds restored by
            // normalizeDate do not affect these comparisons.
            Calendar oriStart = DateUtils.shortFormat.parse(oriStartTime);
            Calendar start = DateUtils.shortFormat.parse(startDateTime);

            Calendar end = DateUtils.shortFormat.parse(endDateTime);
            // Equal start and end are rejected together with a start after the end.
            if (!start.after(end) && !start.equals(end)) {
                Calendar now = Calendar.getInstance();
                if (!now.after(end) && !now.equals(end)) {
                    // now becomes one minute ahead. For example, with now at 10:00, a task
                    // originally starting at 12:00 and a new start of 09:30, the start is moved to
                    // 10:01, and the dialog is told through onStartChanged.
                    now.add(Calendar.MINUTE, 1);
                    // A task whose original start was already in the past keeps whatever start was
                    // entered, even one earlier than now.
                    if (oriStart.after(now) && start.before(now)) {
                        startDateTime = normalizeDate(DateUtils.shortFormat.format(now), item.startDateTime);
                        if (dateListener != null) {
                            dateListener.onStartChanged(startDateTime);
                        }
                    }

                    TaskActions.saveTime(getBaseActivity(), item, workcellName, startDateTime, endDateTime, longTerm);
                    return true;

                } else {
                    ToastUtil.show(getBaseActivity(), R.string.message_tst_end_must_greater_current_again);
                    return false;
                }


            } else {
                ToastUtil.show(getBaseActivity(), R.string.message_tst_end_must_greater_start_again);
                return false;
            }
        } catch (ParseException e) {

        }

        return false;
    }

    /**
     * Returns the millisecond field of a full-format date. Any parse error gives 0, so the
     * normalised date ends in zero milliseconds.
     */
    private int getMillis(String dateTime) {
        int milliSecond = 0;
        try {
            Calendar date = DateUtils.fullFormat.parse(dateTime);
            milliSecond = date.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliSecond;
    }

    private void resetAndReload() {
        // The view scrolls to the top before the pager resets, so the cleared list does not leave
        // the old scroll position behind.
        recyclerView.scrollToPosition(0);
        pageHelper.reset();
        loadData();
    }

    /**
     * Returns true when the list still has entries but no task row (type 2), meaning only headers
     * or nulls remain. A null or empty list returns false. For example, [header, header] gives
     * true and [header, task] gives false.
     */
    private boolean onlyHeadersLeft(List<SShareAssignment> assignments) {
        if (assignments == null || assignments.isEmpty()) {
            return false;
        }
        boolean hasTask = false;
        for (int i = 0; i < assignments.size(); i++) {
            SShareAssignment item = assignments.get(i);
            if (item != null) {
                hasTask = item.getItemType() == 2;
                if (hasTask) {
                    break;
                }
            }
        }
        return !hasTask;
    }

    private void updateEmptyState(boolean empty) {
        if (empty) {
            // The empty view is only set here, never removed; when the list is non-empty the
            // method just shows the add button again.
            adapter.setEmptyView(emptyView);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    private void showItemMenu(SShareAssignment item, View view, int position) {
        SheetMenuDialog.Builder menu = new SheetMenuDialog.Builder();
        // Publishing tasks get the edit entry that goes through onEditAssignment. For other tasks
        // only the owner gets check-comment, plus a time edit while the end date is not before
        // now.
        if (item.isPublishing()) {
            menu.addItem(ResUtil.getString(R.string.button_b_ji_bian), v -> onEditAssignment(item, v));
        } else {
            if (TaskActions.isOwner(item.user.userId)) {
                menu.addItem(ResUtil.getString(R.string.button_check_comment), v -> onCheckCommentClick(item, v));
                if (!DateUtils.shortFormat.isBefore(item.endDateTime, DateUtils.shortFormat.now())) {
                    menu.addItem(ResUtil.getString(R.string.button_b_ji_bian), v -> onEditClick(item, v));
                }
            }
        }
        menu.addItem(ResUtil.getString(R.string.button_y_lan), v -> onPreviewClick(item, v));
        if (TaskActions.isOwner(item.user.userId)) {
            menu.addItem(ResUtil.getString(R.string.button_s_chu), v -> onDeleteClick(item, position, v));
        }
        // Preview and share-punch-card are offered to every user; delete is offered only to the
        // owner.
        menu.addItem(ResUtil.getString(R.string.button_share_punch_card), v -> onSharePunchCard(item, v));
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidth(280);
        menu.setCancelable(false);
        menu.attach(getBaseActivity(), view);
        menu.show();

    }

    public void showSearchDialog() {
        // An active filter state is cleared first. If a search is running, the button acts as
        // cancel: exitSearch clears it and reloads, and no dialog opens.
        if (pageStatus.isFiltering()) {
            pageStatus.clear();
        }
        if (!exitSearch()) {
            new InputDialog(getBaseActivity(), ResUtil.getString(R.string.button_s_suo), "", ResUtil.getString(R.string.description_qsrzymc),
                    (String dialog_input) -> onSearchSubmit(dialog_input)).show();
        }
    }

    private void onSearchSubmit(String dialog_input) {
        // Empty input is ignored and leaves any previous keyword in place.
        if (TextUtils.isEmpty(dialog_input)) {
            return;
        }
        {
            // The keyword is stored before resetAndReload so that the new query already includes
            // it.
            this.keyword = dialog_input;
            resetAndReload();
            pageStatus.startSearch(dialog_input);
            // The search button now shows the cancel label, and the next tap ends the search
            // through exitSearch.
            searchBtn.setText(ResUtil.getString(R.string.button_q_xiao));
            searchBtn.markActive();
        }
    }

    private boolean exitSearch() {
        if (pageStatus.isSearching()) {
            pageStatus.clear();
            searchBtn.setText(ResUtil.getString(R.string.button_s_suo));
            searchBtn.clearActive();
            keyword = "";
            resetAndReload();
            return true;
        }
        return false;
    }

    private void startCreate() {
        AssignTaskOverviewActivity.startForTypeInlet(getBaseActivity(), eWorkcellType.plan, true,
                (resultCode, data) -> onCreateResult(resultCode, data));
    }

    private void onCreateResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            resetAndReload();
        }
    }

    private void initFilterMenu() {
        filterMenu.setTextSize(R.dimen.font_text_t4);
        filterMenu.setText(ResUtil.getString(R.string.description_q_bu));
        filterMenu.setArrowUp(false);
    }

    private void showStatusMenu() {
        SheetMenuDialog.Builder menu = new SheetMenuDialog.Builder();
        for (int i = 0; i < statusOptions.length; i++) {
            // Copy of the loop index, so each menu row's lambda picks its own status.
            int index = i;
            menu.addItem(eWorkcellStatus.getStatusName(statusOptions[i]), v -> onStatusPicked(index, v));
        }
        menu.setOnDismissListener(() -> onFilterDismissed());
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setWidth(180);
        menu.attach(getBaseActivity(), filterMenu);
        menu.showSelected(selectedStatusIndex());
    }

    private int selectedStatusIndex() {
        // Falls back to 0, the all row, when statusFilter is null or not in statusOptions.
        int selected = 0;
        for (int i = 0; i < statusOptions.length; i++) {
            if (statusOptions[i] == statusFilter) {
                selected = i;
            }
        }
        return selected;
    }

    private void onStatusPicked(int position, View itemView) {
        ClickTracker.onClick(itemView);
        // Choosing a status starts a reload from the first page, and the header flags are reset
        // there.
        statusFilter = statusOptions[position];
        filterMenu.setText(eWorkcellStatus.getStatusName(statusFilter));
        resetAndReload();
    }

    private void onFilterDismissed() {
        filterMenu.setArrowUp(false);
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        startCreate();
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        showSearchDialog();
    }

    private void onEventRefresh(int eventId, Object payload) {
        resetAndReload();
    }

    private void onPunchRuleDismissed() {
        getBaseActivity().restoreSystemUi();
    }

    private void quickComment() {
        showLoading();
        // Sends a text-type quick review with empty content for plan tasks.
        ServiceHub.reviewService.quickReview(eReviewType.text, "", eWorkcellType.plan, (resp, e) -> onQuickCommentResult(resp, e));
    }

    private void onQuickCommentResult(ServiceResponse resp, Exception e) {
        hideLoading();
        if (ResponseChecker.check(getBaseActivity(), resp, e, "", false, true)) {
            // After a successful call the reload is delayed by two seconds on a Handler tied to
            // the current thread's looper.
            new Handler().postDelayed(() -> onQuickCommentDone(), 2000);
        }
    }

    private void onQuickCommentDone() {
        resetAndReload();
        // The host activity is checked before the toast because the delayed call can run after the
        // screen has gone.
        if (getBaseActivity() != null) {
            showToast(ResUtil.getString(R.string.message_course_czcg));
        }
    }

    @Override
    public void onItemRemovedOther(SShareAssignment item) {

    }

    @Override
    public void onItemRemoved(int position) {
        // The adapter is taken from the RecyclerView and checked for null, so nothing happens if
        // it is not attached.
        PlanTaskListAdapter adapter = (PlanTaskListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            SShareAssignment removed = assignments.get(position);
            adapter.notifyItemRemoved(position);
            // The bounds check prevents an out-of-range remove when position is not a valid index
            // of the list.
            if (assignments != null && assignments.size() > position) {
                assignments.remove(position);
            }
            // If nothing or only headers remain, the whole list is cleared and the empty state is shown, so
            // no header is left standing without tasks below it.
            if (assignments.isEmpty() || onlyHeadersLeft(assignments)) {
                assignments.clear();
                adapter.notifyDataSetChanged();
                updateEmptyState(true);
                return;
            }
            // A header whose group just lost its last task goes too; under "all" the ongoing tasks
            // follow the not-started header directly. The first row has no header above it.
            if (position > 0 && assignments.get(position - 1).getItemType() == 1 && (assignments.size() == position || assignments.get(position).getItemType() == 1
                    || assignments.get(position).isPublishing() != removed.isPublishing())) {
                assignments.remove(position - 1);
                adapter.notifyItemRemoved(position - 1);
            }
            // The paging window moves back by one so the next load-more does not skip the item
            // that shifted up. For example, start 20 and end 40 become 19 and 39.
            if (pageHelper.start > 0) {
                pageHelper.start--;
            }
            if (pageHelper.end > 0) {
                pageHelper.end--;
            }
            // If the window has shrunk to nothing, for example start 0 and end 1 becoming 0 and 0,
            // end is set to one page beyond start.
            if (pageHelper.end == pageHelper.start) {
                pageHelper.end = pageHelper.start + pageHelper.pageSize;
            }
        }
    }

    @Override
    public void onItemChanged(SShareAssignment item) {
        PlanTaskListAdapter adapter = (PlanTaskListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // All rows are redrawn rather than a single position.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPunchCardRule(PunchCardruleDialog.RuleInfo info, PunchCardruleDialog.Type type) {
        // Closing the rule dialog restores the host's system UI through onPunchRuleDismissed.
        PunchCardruleDialog punch = new PunchCardruleDialog(this.getBaseActivity(), info, type, () -> onPunchRuleDismissed());
        punch.show();
    }

    @Override
    protected InstHomeworkPresenter createPresenter() {
        // The presenter uses the same plan type and same-class scope as the queries in this
        // screen.
        return new InstHomeworkPresenter(eWorkcellType.plan, eQueryScope.sameClass);
    }

    @Override
    public void openCheckHomework(DataItem item) {
        CheckHomeworkNewActivity.start(getBaseActivity(), item);
    }

    @Override
    public void onRefreshResult() {
        resetAndReload();
    }

    @Override
    public void openMedia(SShareAssignment assignment) {
        // The assignment's id, media id and title are passed on to MediaDetailOpener.
        MediaDetailOpener.open(getBaseActivity(), assignment.id, assignment.mediaId, assignment.title);
    }
}
