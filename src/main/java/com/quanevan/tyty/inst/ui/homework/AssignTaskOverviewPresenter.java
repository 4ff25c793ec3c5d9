/*
 * State and rules of the check-in task being built on AssignTaskOverviewActivity: what the launch
 * Intent asked for, the workcell and its content, targets, times, push options and switches. It
 * talks to the backend for workcells, drafts, templates and edits, and reports to the screen
 * through AssignTaskOverviewView; publishing sends one assignment per group or user group.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceHub;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import bookutil.BookBundle;
import resources.ResUtil;
import taskview.AssignTaskOverviewView;

/**
 * The public fields are read and written by the screen directly, while the private ones only
 * change through the methods here. Any update goes back to the screen through getView(), so the
 * view has to be attached before initData or any setter runs.
 */
public class AssignTaskOverviewPresenter extends BasePresenter<AssignTaskOverviewView> {
    public interface WorkcellCallback { void onResult(WorkcellResponse response); }
    public interface BooleanCallback { void onResult(boolean success); }
    public interface DraftCallback { void onResult(String draftId); }
    public interface TaskLauncher { void launch(eTaskType type); }

    // The last switch states and template choice, offered again on the next task.
    private static boolean lastLate = true, lastAutoCheck, lastAiComment, lastSaveTemplate;

    public boolean isEditMode, isPublished, isStarted, isTemplate, isInGroup, isFastAssign, isFromDraft, isFromShare;
    public boolean isClassTarget = true, isStartImmediately, isClockInInlet, hasContent, hasModifyTitle;
    public SWorkcell workcell;
    public String title = "", desc = "", coverUrl, taskModel;
    public int taskDays = 1, fixedDays, quickStartOption, targetCount;
    public Calendar startTime, endTime;
    public List<SGroupInfo> selectedGroups = new ArrayList<>();
    public List<GroupUserListMode> selectedUserGroups = new ArrayList<>();
    public List<FailItem> failItems = new ArrayList<>();
    public SGroupInfo fixedGroup;
    public String targetText = "";
    public BookBundle selectedBooks;

    private final BaseActivity activity;
    /**
     * Times go to the backend with seconds. parse() reads share times without seconds, using a
     * different pattern.
     */
    private final SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private eWorkcellType workcellType = eWorkcellType.plan;
    private SShareAssignment share;
    private String note = "";
    private boolean modified, preview, pushImmediately;
    private int totalDays;

    public AssignTaskOverviewPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /** Reads back what the nine launchers of AssignTaskOverviewActivity put into the Intent. */
    public void parseIntent(Intent intent) {
        // Each model is looked up in the Intent by its class, so any missing one comes back as
        // whatever IntentUtils returns for an absent model, and the branches below test for null.
        share = IntentUtils.getModel(intent, SShareAssignment.class);
        fixedGroup = IntentUtils.getModel(intent, SGroupInfo.class);
        SWorkcell given = IntentUtils.getModel(intent, SWorkcell.class);
        isClockInInlet = intent.getBooleanExtra("clockInActivitiesInlet", false);
        preview = intent.getBooleanExtra("activitiesPreview", false);
        isFastAssign = intent.getBooleanExtra("isFastAssign", false);
        String type = intent.getStringExtra("workcellType");
        if (type != null) {
            // valueOf throws IllegalArgumentException for a name that is not an eWorkcellType
            // constant.
            workcellType = eWorkcellType.valueOf(type);
        }
        startTime = now();
        if (share != null) {
            // Edit mode is only entered from a share, so in edit mode `share` is always set, and
            // refreshView and saveDraft depend on that.
            isEditMode = isFromShare = true;
            // Stands for the share's workcell until initData has loaded it.
            SWorkcellArgu shared = new SWorkcellArgu();
            shared.shareId = share.id;
            shared.workcellId = share.mediaId;
            shared.workcellType = share.workcellType;
            shared.workcellModel = share.workcellModel;
            workcell = shared;
            workcellType = share.workcellType;
            title = share.title;
            isPublished = !share.isUnpush();
            startTime = parse(share.startDateTime);
            endTime = parse(share.endDateTime);
            // A task counts as started once its start time is now or earlier on the server clock.
            isStarted = !startTime.after(now());
        } else if (given != null) {
            workcell = given;
            workcellType = given.workcellType;
            taskModel = given.workcellModel;
            title = given.title == null ? "" : given.title;
            desc = given.desc == null ? "" : given.desc;
            coverUrl = given.snapshotUrl;
            // taskDays is kept at least 1 for the form, while fixedDays keeps the raw value. A
            // workcell with 0 days gives taskDays 1 and fixedDays 0.
            taskDays = Math.max(1, given.days);
            fixedDays = given.days;
            // The workcell has content if it has any task settings or any valid days.
            hasContent = given.taskSettingsCount > 0 || given.validDays > 0;
        }
        if (fixedGroup != null) {
            // A group passed in the Intent is pinned as the first target, and resetForNew puts it
            // back.
            isInGroup = true;
            selectedGroups.add(fixedGroup);
        }
    }

    public boolean isPlan() {
        return workcellType == eWorkcellType.plan;
    }

    public boolean isPreviewMode() {
        return preview;
    }

    /** Default times for a new task; an edited task loads its workcell and targets. */
    public void initData() {
        if (isEditMode) {
            ServiceHub.workcellService.getShareWorkcell(share.id, (r, e) -> {
                if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                    workcell = r.workcell;
                    selectedGroups.clear();
                    selectedGroups.addAll(r.groups);
                    desc = workcell.desc == null ? "" : workcell.desc;
                    note = workcell.remark == null ? "" : workcell.remark;
                    coverUrl = workcell.snapshotUrl;
                    taskModel = workcell.workcellModel;
                    // totalDays is set only here, so getTotalDays returns 0 outside edit mode. For
                    // example, a loaded workcell with 0 days gives taskDays = totalDays = 1.
                    taskDays = totalDays = Math.max(1, workcell.days);
                    hasContent = true;
                    refreshView();
                    // Cleared after refreshView, so the state just loaded counts as unchanged and
                    // leaving the screen will not ask about it.
                    modified = false;
                }
            });
        } else if (isPlan()) {
            // A new plan defaults to today through the end of the day; any other type starts now
            // and ends after taskDays days.
            onTodaySelected();
        } else {
            setStartToday();
        }
    }

    public void refreshView() {
        AssignTaskOverviewView v = getView();
        v.setTitleText(title);
        v.setExplainText(desc);
        v.setNoteText(note);
        v.setDaysText(String.valueOf(taskDays));
        if (isClassTarget) v.selectGroupOption(); else v.selectStuOption();
        refreshTargets();
        if (pushImmediately) v.selectImmediateOption(); else v.selectFollowOption();
        // An edited task shows its own late clock-in setting.
        v.setSwitchStates(isEditMode ? share.hasSupportLateTask : lastLate, lastAutoCheck, lastAiComment);
        v.setSaveTemplateChecked(lastSaveTemplate);
        if (!TextUtils.isEmpty(coverUrl)) v.showCover(false, coverUrl);
        v.refreshTimeText();
        v.refreshContentViews();
        v.onTaskSettingsChanged(false);
    }

    public void markModified() {
        modified = true;
    }

    public boolean hasChanges() {
        return modified;
    }

    public boolean canExitDirectly() {
        // && binds tighter than ||, so preview always exits. Otherwise the screen exits only when
        // nothing was modified and the task is an edit, has no workcell or has no content; an
        // unmodified new task with content does not.
        return preview || !modified && (isEditMode || workcell == null || !hasContent);
    }

    public void setTitle(String text, boolean fromServer) {
        title = text;
        // The title counts as typed by the user only when it did not come from the server.
        hasModifyTitle = !fromServer;
    }

    public void setDesc(String text, boolean fromServer) {
        desc = text;
    }

    public void setNote(String text, boolean fromServer) {
        note = text;
    }

    // ---- workcell, drafts and templates (backend) ----

    public void loadWorkcell(WorkcellCallback callback) {
        // A plan sends no model; any other type sends the chosen taskModel. The callback runs only
        // on success, after workcell has been replaced.
        ServiceHub.workcellService.createWorkcell(workcellType, isPlan() ? null : taskModel, (r, e) -> {
            if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                workcell = r.workcell;
                callback.onResult(r);
            }
        });
    }

    /** A serial workcell without content is created again, so it follows the model just chosen. */
    public void loadSerialWorkcell(WorkcellCallback callback) {
        loadWorkcell(callback);
    }

    public void saveDraft(BooleanCallback callback) {
        SWorkcellArgu draft = fill(new SWorkcellArgu());
        // The draft id is kept, so a second save updates the same draft instead of making a new
        // one.
        if (workcell != null) draft.draftId = workcell.draftId;
        if (isEditMode) draft.shareId = ((SWorkcellArgu) workcell).shareId;
        ServiceHub.workcellService.saveDraft(draft, (r, e) -> {
            boolean ok = ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu));
            if (ok && workcell != null) workcell.draftId = r.draftId;
            // The callback gets the outcome whether the save failed or succeeded, but the draft id
            // is updated only on success.
            callback.onResult(ok);
        });
    }

    /** The form and its content as one workcell, for a draft or a template. */
    private <T extends SWorkcell> T fill(T w) {
        if (workcell != null) {
            w.workcellId = workcell.workcellId;
            w.workcellModel = workcell.workcellModel;
            w.validDays = workcell.validDays;
            w.taskSettingsCount = workcell.taskSettingsCount;
            w.taskSettings = workcell.taskSettings;
        }
        w.days = taskDays;
        w.title = title;
        w.desc = desc;
        w.remark = note;
        w.snapshotUrl = coverUrl;
        w.workcellType = workcellType;
        return w;
    }

    public void createDraft(String shareId, DraftCallback callback) {
        ServiceHub.workcellService.createDraftFromShare(shareId, (r, e) -> {
            boolean ok = ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu));
            // The new draft id goes onto the current workcell, so later saveDraft calls target it;
            // on failure the callback gets null.
            if (ok) workcell.draftId = r.draftId;
            callback.onResult(ok ? r.draftId : null);
        });
    }

    public void saveDraftChanges(BooleanCallback callback) {
        saveDraft(callback);
    }

    public void saveTemplate(BooleanCallback callback) {
        ServiceHub.workcellService.saveTemplate(fill(new SWorkcell()), (r, e) -> callback.onResult(ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))));
    }

    // ---- content and days ----

    public int getTotalDays() {
        return totalDays;
    }

    public Object getEditorExtra() {
        return taskModel;
    }

    public void setTaskDays(int days) {
        taskDays = days;
        // A plan keeps its own end time, while any other type ends days - 1 days after start. For
        // example, 5 days from a start on the 10th ends on the 14th at the same time of day.
        if (!isPlan()) endTime = addDays(startTime, days - 1);
        getView().setDaysText(String.valueOf(days));
        getView().refreshTimeText();
    }

    /** The days dialog hands over its raw text. */
    public void setTaskDays(String raw) {
        // Surrounding spaces are allowed, but text that is not a number throws
        // NumberFormatException before anything changes.
        setTaskDays(Integer.parseInt(raw.trim()));
        markModified();
    }

    /** After the hand editor each day holds one task setting. */
    public void refreshTaskSettings() {
        // After the hand editor each day has one setting, so days, valid days and the settings
        // count all equal taskDays.
        workcell.days = workcell.validDays = workcell.taskSettingsCount = taskDays;
        getView().onCountUpdated(taskDays);
        if (!isEditMode) getView().showSaveTemplateButton();
    }

    public void setBooks(BookBundle books) {
        selectedBooks = books;
    }

    /** The task editor's result; an edited task keeps its own workcell and takes the content. */
    public void updateWorkcell(SWorkcell result) {
        // An edit keeps its own workcell, along with its share and ids, and takes only the
        // content; a new task takes the editor's workcell whole.
        if (isEditMode) {
            workcell.days = result.days;
            workcell.validDays = result.validDays;
            workcell.taskSettings = result.taskSettings;
            workcell.taskSettingsCount = result.taskSettingsCount;
        } else {
            workcell = result;
        }
        hasContent = true;
        // A result with 0 days leaves the current day count and end time as they are.
        if (result.days > 0) setTaskDays(result.days);
        getView().onTaskSettingsChanged(true);
        if (!isEditMode) getView().showSaveTemplateButton();
    }

    // ---- targets ----

    public void setGroups(List groups) {
        selectedGroups.clear();
        selectedGroups.addAll(groups);
        refreshTargets();
    }

    public void setUserGroup(GroupUserListMode group) {
        // Goes backwards so that removing an entry does not skip the one after it, which drops
        // every entry with this group id.
        for (int i = selectedUserGroups.size() - 1; i >= 0; i--) {
            if (selectedUserGroups.get(i).groupId.equals(group.groupId)) selectedUserGroups.remove(i);
        }
        // A group with an empty user list is only removed, which is how a group gets deselected.
        if (!group.getUserList().isEmpty()) selectedUserGroups.add(group);
        refreshTargets();
    }

    public void selectClassTarget() {
        isClassTarget = true;
        getView().selectGroupOption();
        refreshTargets();
    }

    public void selectStudentTarget() {
        isClassTarget = false;
        getView().selectStuOption();
        refreshTargets();
    }

    public void onGroupRemoved() {
        refreshTargets();
    }

    public void onUserRemoved() {
        // Drops every user group left empty after a user was taken out, again going backwards so
        // indices stay valid.
        for (int i = selectedUserGroups.size() - 1; i >= 0; i--) {
            if (selectedUserGroups.get(i).getUserList().isEmpty()) selectedUserGroups.remove(i);
        }
        refreshTargets();
    }

    private void refreshTargets() {
        List<String> names = new ArrayList<>();
        if (isClassTarget) {
            for (SGroupInfo g : selectedGroups) names.add(g.title);
        } else {
            for (GroupUserListMode g : selectedUserGroups) {
                for (SUser u : g.getUserList()) names.add(u.nickname);
            }
        }
        targetCount = names.size();
        // Groups "A" and "B" give "A、B" with a targetCount of 2. In student mode each user is
        // counted, so two groups of 3 users give 6.
        targetText = TextUtils.join("、", names);
        getView().setSelectText(targetText);
    }

    // ---- time ----

    public void setStartOption(int option) {
        quickStartOption = option;
    }

    public void setStartNow() {
        isStartImmediately = true;
        moveStart(now());
    }

    public void setStartToday() {
        isStartImmediately = false;
        quickStartOption = 0;
        moveStart(now());
    }

    public void setStartTomorrow() {
        isStartImmediately = false;
        quickStartOption = 1;
        moveStart(dayStart(1));
    }

    /**
     * Any type other than plan always ends taskDays - 1 days after the new start. A plan keeps its
     * end unless it is missing or earlier than the new start, and in that case the end becomes a
     * copy of the start.
     */
    private void moveStart(Calendar start) {
        startTime = start;
        if (!isPlan()) {
            endTime = addDays(start, taskDays - 1);
        } else if (endTime == null || start.after(endTime)) {
            endTime = addDays(start, 0);
        }
        getView().refreshTimeText();
    }

    public void setEndTime(Calendar end) {
        endTime = end;
        getView().refreshTimeText();
    }

    public Calendar addDays(Calendar from, int days) {
        // Works on a clone, so the Calendar passed in is never changed.
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    public void onTodaySelected() {
        quickStartOption = 0;
        planRange(now(), 0);
        getView().selectTodayOption();
    }

    public void onTomorrowSelected() {
        quickStartOption = 1;
        planRange(dayStart(1), 0);
        getView().selectTomorrowOption();
    }

    public void onWeekSelected() {
        quickStartOption = 3;
        // Today plus 6 days gives a range of 7 days, with taskDays set to 7.
        planRange(now(), 6);
        getView().selectWeekOption();
    }

    /** A plan runs from start to the end of the day `days` later. */
    private void planRange(Calendar start, int days) {
        isStartImmediately = false;
        startTime = start;
        endTime = addDays(start, days);
        // The end is 23:59 on the last day; seconds and milliseconds stay as they were.
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 59);
        taskDays = days + 1;
        getView().refreshTimeText();
    }

    private Calendar now() {
        Calendar c = Calendar.getInstance();
        // Uses the server clock rather than the device time, so every start and end time follows
        // the backend.
        c.setTimeInMillis(AppGlobals.shared.serverClock.now());
        return c;
    }

    private Calendar dayStart(int daysFromToday) {
        Calendar c = addDays(now(), daysFromToday);
        // Only the hour and minute are zeroed, so the seconds of the current time remain.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    private Calendar parse(String dateTime) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parse(dateTime, "yyyy-MM-dd HH:mm"));
        return c;
    }

    // ---- push options and publishing ----

    public void selectFollowTask() {
        pushImmediately = false;
        getView().selectFollowOption();
    }

    public void selectPushImmediately() {
        pushImmediately = true;
        getView().selectImmediateOption();
    }

    public void saveSwitchStates(boolean late, boolean autoCheck, boolean aiComment) {
        lastLate = late;
        lastAutoCheck = autoCheck;
        lastAiComment = aiComment;
    }

    public void setSaveTemplate(boolean save) {
        lastSaveTemplate = save;
    }

    public void setCover(String dataId, boolean fromUpload) {
        coverUrl = dataId;
    }

    public String getShareInfo() {
        return title + "  " + targetText;
    }

    public void publish() {
        failItems.clear();
        activity.showLoading();
        if (isClassTarget) {
            // Requires at least one target of the chosen kind, since an empty list throws
            // IndexOutOfBoundsException. Only the first target is sent from here, with loading
            // left showing and failItems cleared for this run.
            assignToGroup(selectedGroups.get(0));
        } else {
            assignToUsers(selectedUserGroups.get(0));
        }
    }

    public void assignToGroup(SGroupInfo group) {
        SGroupWorkcellArguV2 argu = buildArgu();
        argu.groupId = group.id;
        getView().onGroupWorkcellSubmit(group, argu);
    }

    public void assignToUsers(GroupUserListMode group) {
        SGroupWorkcellArguV2 argu = buildArgu();
        argu.groupId = group.groupId;
        argu.userIds = new ArrayList<>();
        // Sends the ids of the group's users, in list order.
        for (SUser u : group.getUserList()) argu.userIds.add(u.userId);
        getView().onGroupSubmit(group, argu);
    }

    /** Saves an edited task through the backend and closes the screen with RESULT_OK. */
    public void saveEdit() {
        SGroupWorkcellArguV2 argu = buildArgu();
        argu.shareId = ((SWorkcellArgu) workcell).shareId;
        // The three switches are read from the view at save time, not from the stored last states.
        argu.hasSupportLateTask = getView().isEnableChecked();
        argu.autoCheck = getView().isAutoCheckChecked();
        argu.autoEvaluate = getView().isAiCommentChecked();
        activity.showLoading();
        ServiceHub.socialService.updateAssignment(argu, (r, e) -> {
            activity.hideLoading();
            if (ResponseChecker.check(activity, r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                // The screen closes only on success; on failure loading is hidden and the form
                // stays open.
                getView().finishWithResult(true);
            }
        });
    }

    private SGroupWorkcellArguV2 buildArgu() {
        SGroupWorkcellArguV2 argu = new SGroupWorkcellArguV2();
        argu.workcellId = workcell.workcellId;
        argu.workcellModel = workcell.workcellModel;
        argu.taskSettingsCount = workcell.taskSettingsCount;
        argu.title = title;
        argu.desc = desc;
        argu.remark = note;
        argu.snapshotUrl = coverUrl;
        argu.workcellType = workcellType;
        argu.days = taskDays;
        // With start immediately on, the start time is taken when the argument is built, not when
        // the option was chosen. endTime must be set by this point.
        argu.startDateTime = serverFormat.format((isStartImmediately ? now() : startTime).getTime());
        argu.endDateTime = serverFormat.format(endTime.getTime());
        argu.pushImmediately = pushImmediately;
        return argu;
    }

    public void continueCreate() {
        resetForNew();
    }

    // ---- editors ----

    public TaskLauncher getTaskLauncher() {
        // Each launch opens the editor with whatever workcell is current at that moment.
        return this::openEditor;
    }

    public void openEditor(eTaskType type) {
        getView().launchEditor(type, workcell);
    }

    public void openNormalTask() {
        // The normal task always opens as the read type.
        getView().launchEditor(eTaskType.read, workcell);
    }

    // ---- create new ----

    /** Clears the form for another task; a pinned group stays. */
    public void resetForNew() {
        workcell = null;
        // The title, description and note go back to empty strings, not null, because fill and
        // buildArgu send them as they are.
        title = desc = note = "";
        coverUrl = null;
        hasContent = hasModifyTitle = false;
        taskDays = 1;
        selectedGroups.clear();
        if (fixedGroup != null) selectedGroups.add(fixedGroup);
        selectedUserGroups.clear();
        // Recomputes the default times for the type before refreshView draws them, and clears
        // modified last so the empty form counts as unchanged.
        initData();
        refreshView();
        modified = false;
    }

    public boolean canCreateNew() {
        // Only a new task can be followed by another one; an edit cannot.
        return !isEditMode;
    }

    public String getPublishText() {
        return ResUtil.getString(R.string.description_assign);
    }
}
