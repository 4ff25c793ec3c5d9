/*
 * Drives the screen where a teacher builds and publishes a check-in task to classes or students.
 * The static start methods pack a workcell, a shared assignment or a type name plus optional group
 * into the Intent. onCreate has the presenter parse that Intent before the plan or serial layout
 * is picked. The activity owns the widgets and pickers and feeds every edit back into the
 * presenter, which calls back through the AssignTaskOverviewView methods to redraw state.
 * Publishing validates input, may save a template, then assigns one group or user group per
 * request, chaining callbacks until the list is empty and showing a success or fail-list dialog.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import titlebar.TextTitleBar;
import titlebar.TitleBar;

import com.quanevan.common.UI.activity.ActivityResult;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignedResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.ClassListDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.DaysInputDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.StudentListDialog;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectCallback;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import bookutil.BookBundle;

import faillist.FailListDialog;

import com.quanevan.tyty.common.customView.InputDialog;

import picker.CalendarTimePicker;
import picker.DatePickerHelper;

import pickeroption.TimeOption;

import resources.ResUtil;

import taskview.AssignTaskOverviewView;

import tracking.ClickTracker;

import uitools.ClickUtil;
import toast.ToastUtil;

import util.ContextUtil;

import dialog.ConfirmDialog;
import widget.EditTextLimiter;

public class AssignTaskOverviewActivity extends ViewBaseActivity<AssignTaskOverviewView, AssignTaskOverviewPresenter> implements AssignTaskOverviewView {
    /**
     * Days value shown in the serial layout; tapping it opens the days dialog unless
     * onDaysClick decides the count is fixed by existing content.
     */
    private TextView daysNumText;
    private EditText titleEdit;
    /**
     * Switch states are read back at submit time and copied into the outgoing workcell's
     * hasSupportLateTask, autoCheck and autoEvaluate fields.
     */
    private Switch enableSwitch, autoCheckSwitch, aiCommentSwitch;
    private EditText explainEdit, noteInfoEdit;
    private ImageView coverAddIcon;
    private ImageView ivAddTaskContent, ivEditTaskContent, iv_preview_content;
    private TextView tvContentAddedTip, btnSelectTaskContent;
    private ImageView addTargetIcon;
    private ImageView editTargetIcon;
    private RoundImageView ivCover;
    private View layoutSelectedContent;
    /**
     * Found only in initHandFastViews, so these stay null in the plan layout.
     */
    private TextView cardSwitchTip, autoCheckTip, aiCommentTip;
    /**
     * Looked up only for the serial layout; refreshContentViews returns early for plans so it
     * never touches them while they are null.
     */
    private View handBtn, fastBtn;
    private ColorFilterTextView startBtnText, endBtnText;
    private TextView durationText;
    private ColorFiltCheckBox groupClassCheckBox, groupStuCheckBox, immediatelyCheckBox, followTaskCheckBox, saveTemplateCheckBox;
    private TextView selectTargetText, selectText;
    private View selectTargetLayout, layoutPushOption, createNewView;
    /**
     * Created lazily by showStudentDialog and reused, so its listener is registered only once.
     */
    private StudentListDialog studentSelectDialog;
    /**
     * Created lazily by showClassDialog and reused; later shows only refresh its groups.
     */
    private ClassListDialog classSelectDialog;
    /**
     * Both stay null in edit mode, because initTitleBar adds them only when not editing.
     */
    private ColorFiltButton saveButton, saveModelButton;
    /**
     * Found only in initTimeCheckBoxes for the plan layout; in the serial layout they remain null,
     * which is why bindOptionListeners null-checks them.
     */
    private ColorFiltCheckBox cbTaskToday, cbTaskTomorrow, cbTaskWeek, cbTaskCustom;
    private AutoShadowLayout editCover;
    /**
     * One picker is shared by the start and end selection; each show method reconfigures its
     * builder, listener and options before displaying it.
     */
    private CalendarTimePicker pickerDialog;

    /**
     * Opens the screen for a shared assignment with no preset group, delegating to
     * startForAssignment.
     */
    public static void startForAssignmentDefault(BaseActivity activity, SShareAssignment shareAssignment, ActivityResult.Callback resultEvent) {
        startForAssignment(activity, shareAssignment, null, resultEvent);
    }

    /**
     * Puts the assignment and, when given, the group into the Intent as models; the result reaches
     * resultEvent through launchForResult.
     */
    public static void startForAssignment(BaseActivity activity, SShareAssignment shareAssignment, SGroupInfo group, ActivityResult.Callback resultEvent) {
        Intent intent = new Intent(activity, AssignTaskOverviewActivity.class);
        IntentUtils.putModel(intent, shareAssignment);
        if (group != null) {
            IntentUtils.putModel(intent, group);
        }
        activity.launchForResult(intent, resultEvent);
    }

    /**
     * Plain workcell entry point with no group; delegates to startForWorkcell.
     */
    public static void startForWorkcellDefault(BaseActivity activity, SWorkcell workcell, boolean isInClockInActivitiesInlet, ActivityResult.Callback resultEvent) {
        startForWorkcell(activity, workcell, null, isInClockInActivitiesInlet, resultEvent);
    }

    /**
     * Sends a fresh SWorkcell holding only the ten fields copied below, so anything else on the
     * caller's object, such as a taskSettings list, does not travel to the screen. Adds the
     * "activitiesPreview" flag on top of what startForWorkcell sends.
     */
    public static void startForWorkcellWithPreview(BaseActivity activity, SWorkcell workcell, SGroupInfo group, boolean isInClockInActivitiesInlet, boolean isPreview, ActivityResult.Callback resultEvent) {
        SWorkcell assignWorkcell = new SWorkcell();
        assignWorkcell.days = workcell.days;
        assignWorkcell.title = workcell.title;
        assignWorkcell.desc = workcell.desc;
        assignWorkcell.workcellType = workcell.workcellType;
        assignWorkcell.workcellModel = workcell.workcellModel;
        assignWorkcell.snapshotUrl = workcell.snapshotUrl;
        assignWorkcell.remark = workcell.remark;
        assignWorkcell.workcellId = workcell.workcellId;
        assignWorkcell.taskSettingsCount = workcell.taskSettingsCount;
        assignWorkcell.validDays = workcell.validDays;

        Intent intent = new Intent(activity, AssignTaskOverviewActivity.class);
        IntentUtils.putModel(intent, assignWorkcell);
        if (group != null) {
            IntentUtils.putModel(intent, group);
        }
        intent.putExtra("clockInActivitiesInlet", isInClockInActivitiesInlet);
        intent.putExtra("activitiesPreview", isPreview);
        activity.launchForResult(intent, resultEvent);
    }

    /**
     * Same field-by-field copy as startForWorkcellWithPreview but without the preview flag; the
     * caller's workcell is never put into the Intent itself.
     */
    public static void startForWorkcell(BaseActivity activity, SWorkcell workcell, SGroupInfo group, boolean isInClockInActivitiesInlet, ActivityResult.Callback resultEvent) {
        SWorkcell assignWorkcell = new SWorkcell();
        assignWorkcell.days = workcell.days;
        assignWorkcell.title = workcell.title;
        assignWorkcell.desc = workcell.desc;
        assignWorkcell.workcellType = workcell.workcellType;
        assignWorkcell.workcellModel = workcell.workcellModel;
        assignWorkcell.snapshotUrl = workcell.snapshotUrl;
        assignWorkcell.remark = workcell.remark;
        assignWorkcell.workcellId = workcell.workcellId;
        assignWorkcell.taskSettingsCount = workcell.taskSettingsCount;
        assignWorkcell.validDays = workcell.validDays;

        Intent intent = new Intent(activity, AssignTaskOverviewActivity.class);
        IntentUtils.putModel(intent, assignWorkcell);
        if (group != null) {
            IntentUtils.putModel(intent, group);
        }
        intent.putExtra("clockInActivitiesInlet", isInClockInActivitiesInlet);
        activity.launchForResult(intent, resultEvent);
    }

    /**
     * Starts a new task of the given type with the clock-in inlet flag set to false.
     */
    public static void startForTypeDefault(BaseActivity activity, eWorkcellType workcellType, ActivityResult.Callback resultEvent) {
        startForTypeInlet(activity, workcellType, false, resultEvent);
    }

    /**
     * Unlike the other workcell entries, puts the caller's workcell object straight into the
     * Intent and marks the launch with "isFastAssign".
     */
    public static void startFastAssign(BaseActivity activity, SWorkcell workcell, ActivityResult.Callback resultEvent) {
        Intent intent = new Intent(activity, AssignTaskOverviewActivity.class);
        IntentUtils.putModel(intent, workcell);
        intent.putExtra("isFastAssign", true);
        activity.launchForResult(intent, resultEvent);
    }

    /**
     * Passes the type as its enum name string; the presenter's parseIntent is expected to read it
     * back under the same "workcellType" key.
     */
    public static void startForTypeInlet(BaseActivity activity, eWorkcellType workcellType, boolean isInClockInActivitiesInlet, ActivityResult.Callback resultEvent) {
        Intent intent = new Intent(activity, AssignTaskOverviewActivity.class);
        intent.putExtra("workcellType", workcellType.name());
        intent.putExtra("clockInActivitiesInlet", isInClockInActivitiesInlet);
        activity.launchForResult(intent, resultEvent);
    }

    /**
     * Type-based entry that can pin a group; it does not set the clock-in inlet flag.
     */
    public static void startForType(BaseActivity activity, eWorkcellType workcellType, SGroupInfo group, ActivityResult.Callback resultEvent) {
        Intent intent = new Intent(activity, AssignTaskOverviewActivity.class);
        intent.putExtra("workcellType", workcellType.name());
        if (group != null) {
            IntentUtils.putModel(intent, group);
        }
        activity.launchForResult(intent, resultEvent);
    }

    @Override
    protected AssignTaskOverviewPresenter createPresenter() {
        return new AssignTaskOverviewPresenter(getBaseActivity());
    }

    /**
     * Built in onCreate from string resources and used as the title bar text; it must be set
     * before initTitleBar runs.
     */
    String activityTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run before anything below, because isPlan, isEditMode and the other
        // presenter flags it sets choose the layout, title and buttons.
        super.onCreate(savedInstanceState);
        presenter.parseIntent(getIntent());

        // The plan and serial layouts hold different widgets, so every later findView call depends
        // on this choice.
        setContentLayout(presenter.isPlan() ? R.layout.activity_publish_tasks_plan : R.layout.activity_publish_tasks_serial, true);

        if (presenter.isPlan()) {
            // Plan title is the edit or assign prefix joined to title_stzy; serial uses a joined
            // edit title only in edit mode and a single string otherwise.
            activityTitle = ResUtil.getString(presenter.isEditMode ? R.string.button_b_ji_bian : R.string.description_assign) + ResUtil.getString(R.string.title_stzy);
        } else {
            activityTitle = presenter.isEditMode ? ResUtil.getString(R.string.button_b_ji_bian) + ResUtil.getString(R.string.description_dklx) : ResUtil.getString(R.string.title_bzdkrw);
        }
        // The title bar is built before initView so its buttons exist when initView and the
        // presenter refresh their visibility.
        initTitleBar();

        initView();
    }

    /**
     * Edit mode gets a single confirm button that saves the edit; otherwise it adds a hidden
     * save-template button, the publish button and a hidden save-and-publish button.
     */
    private void initTitleBar() {
        TitleBar titleBar = new TextTitleBar(activityTitle);//设置页面标题
        setTitleBar(titleBar);

        if (presenter.isEditMode) {
            titleBar.addButton(R.string.button_q_ding).setOnClickListener(this::onSaveConfirmClick);
        } else {
            // Hidden at first; showSaveTemplateButton makes it visible and
            // refreshSaveTemplateVisibility decides whether it is enabled.
            saveButton = titleBar.addButton(R.string.btn_save_template);
            saveButton.setVisibility(View.GONE);

            saveButton.setOnClickListener(this::onSaveTemplateClick);

            (presenter.isTemplate ? titleBar.addTextButton(presenter.getPublishText(), 0) : titleBar.addButton(presenter.getPublishText(), 0, R.drawable.bg_button_common, R.color.ls_color_white))
                    .setOnClickListener(this::onPublishClick);

            // The publish button added just above is plain text for templates and a styled button
            // otherwise; both call onPublishClick. This save-and-publish button starts hidden and
            // nothing in this class reveals it.
            saveModelButton = titleBar.addButton(R.string.button_save_model_and_publish);

            saveModelButton.setVisibility(View.GONE);

            saveModelButton.setOnClickListener(this::onPublishModelClick);
        }
    }


    /**
     * Order matters: layout-specific views are found first, then shared views, then edit-mode
     * locks, then presenter data, then listeners, so the presenter's first refresh finds every
     * view and listeners see only later user edits.
     */
    private void initView() {
        if (!presenter.isPlan()) {
            initHandFastViews();
        } else {
            initTimeCheckBoxes();
        }

        tvContentAddedTip = findView(R.id.tv_content_added_tip);
        btnSelectTaskContent = findView(R.id.btn_select_task_content);
        layoutSelectedContent = findView(R.id.layout_selected_content);
        ivAddTaskContent = findView(R.id.iv_add_task_content);
        ivEditTaskContent = findView(R.id.iv_edit_task_content);
        iv_preview_content = findView(R.id.iv_preview_content);
        ivCover = findView(R.id.iv_cover);
        editCover = findView(R.id.edit_cover);

        coverAddIcon = findView(R.id.course_cover_add);
        titleEdit = findView(R.id.card_title_edit);
        daysNumText = findView(R.id.card_days_num_edit);

        startBtnText = findView(R.id.tv_start_btn_text);
        // Once a published task has started its start time can no longer be changed.
        if (presenter.isEditMode && presenter.isPublished && presenter.isStarted) {
            TaskViewHelper.setViewEnabled(startBtnText, false);
        }
        endBtnText = findView(R.id.tv_end_text);

        // The end time is selectable only for plans; serial end times follow from start plus task
        // days.
        setEndEnabled(presenter.isPlan());

        durationText = findView(R.id.tv_task_duration);

        enableSwitch = findView(R.id.switch_enable_state);
        autoCheckSwitch = findView(R.id.switch_auto_check);
        aiCommentSwitch = findView(R.id.switch_ai_comment);

        groupClassCheckBox = findView(R.id.rb_group_class);
        groupStuCheckBox = findView(R.id.rb_group_stu);

        selectTargetText = findView(R.id.tv_select_target);

        selectTargetLayout = findView(R.id.layout_select_target);
        selectText = findView(R.id.tv_select);
        addTargetIcon = findView(R.id.iv_add_target);
        editTargetIcon = findView(R.id.iv_edit_target);

        layoutPushOption = findView(R.id.layout_push_option);

        immediatelyCheckBox = findView(R.id.rb_group_immediately);
        followTaskCheckBox = findView(R.id.rb_group_follow_task);

        explainEdit = findView(R.id.card_explain_edit);
        noteInfoEdit = findView(R.id.note_info_et);
        // Notes are hidden while editing an existing task.
        findView(R.id.layout_note).setVisibility(presenter.isEditMode ? View.GONE : View.VISIBLE);
        createNewView = findView(R.id.create_new);
        saveTemplateCheckBox = findView(R.id.cb_save_template);

        // Targets are fixed in edit mode; after publishing the push options and switches are
        // locked as well.
        if (presenter.isEditMode) {
            TaskViewHelper.setEnabled(false, groupClassCheckBox, groupStuCheckBox, selectTargetLayout);
            if (presenter.isPublished) {
                TaskViewHelper.setEnabled(false, immediatelyCheckBox, followTaskCheckBox);
                TaskViewHelper.setEnabled(false, enableSwitch, autoCheckSwitch, aiCommentSwitch);
                TaskViewHelper.setEnabled(false, cardSwitchTip, autoCheckTip, aiCommentTip);
            }
        }

        // Listeners are attached only after initData and refreshView, so any text the presenter
        // pushes into the edit fields here does not reach the TextWatchers and does not mark the
        // form modified.
        presenter.initData();

        presenter.refreshView();

        bindListeners();

        // A new plan has no workcell yet, so one is loaded and the task type dialog opens as soon
        // as it arrives.
        if (presenter.workcell == null && presenter.isPlan()) {
            presenter.loadWorkcell(this::onWorkcellResponseCreate);
        }
    }

    @Override
    public void onStepChanged(int step) {

    }

    /**
     * Wires the layout-specific controls first, then the listeners shared by both layouts.
     */
    private void bindListeners() {
        if (!presenter.isPlan()) {
            bindHandFastButtons();
        } else {
            bindOptionListeners();
        }
        // followTaskCheckBox routes to presenter.selectFollowTask and immediatelyCheckBox to
        // presenter.selectPushImmediately.
        followTaskCheckBox.setOnClickListener(this::onFollowTaskClick);
        immediatelyCheckBox.setOnClickListener(this::onImmediateClick);

        // Caps the title at 200 characters with a toast tip; the overflow callback does nothing
        // further.
        EditTextLimiter.with(titleEdit).tip("字数不可超过200哦~").limit(200, (a, b) -> {
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markModified();
                    // Each keystroke marks the form modified and copies the whole title into the
                    // presenter; the false flag is passed through unchanged.
                    presenter.setTitle(titleEdit.getText().toString(), false);
                }
            }
        });

        // Caps the description at 300 characters.
        EditTextLimiter.with(explainEdit).tip("字数不可超过300哦~").limit(300, (a, b) -> {
        });

        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markModified();
                    presenter.setDesc(s.toString(), false);
                }
            }
        });

        // Caps the note at 100 characters.
        EditTextLimiter.with(noteInfoEdit).tip("字数不可超过100哦~").limit(100, (a, b) -> {
        });

        noteInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markModified();
                    presenter.setNote(s.toString(), false);
                }
            }
        });

        // Event 144 carries the chosen class list and event 143 a GroupUserListMode from the
        // selection screens opened by onSelectTargetClick and the dialogs.
        registerEventListener(144, this::onClassListChanged);

        registerEventListener(143, this::onStudentListChanged);

        startBtnText.setOnClickListener(this::showStartTimePicker);
        endBtnText.setOnClickListener(this::onEndTimeClick);

        selectTargetLayout.setOnClickListener(this::onSelectTargetClick);

        // Class target is shown as the default choice before any presenter callback switches it.
        groupClassCheckBox.setChecked(true);
        groupClassCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_white));

        groupClassCheckBox.setOnClickListener(this::onClassRadioClick);
        groupStuCheckBox.setOnClickListener(this::onStuRadioClick);

        layoutSelectedContent.setOnClickListener(this::onPreviewClick);
        coverAddIcon.setOnClickListener(this::onCoverClick);
        editCover.setOnClickListener(this::onCoverEditClick);

        // Refreshed after all listeners are bound, so the create-new entry reflects the
        // presenter's preview and canCreateNew state.
        refreshCreateNewVisibility();

        createNewView.setOnClickListener(this::onCreateNewClick);
    }

    /**
     * Plan-only quick start options: today, tomorrow, week and custom time. Null checks guard the
     * serial layout, where these boxes are never found.
     */
    private void bindOptionListeners() {
        if (cbTaskToday != null) {
            cbTaskToday.setOnClickListener(this::onTodayClick);
        }
        if (cbTaskTomorrow != null) {
            cbTaskTomorrow.setOnClickListener(this::onTomorrowClick);
        }
        if (cbTaskWeek != null) {
            cbTaskWeek.setOnClickListener(this::onWeekClick);
        }
        if (cbTaskCustom != null) {
            cbTaskCustom.setOnClickListener(this::onCustomTimeClick);
        }
    }

    /**
     * Serial layout only; the fast button is hidden whenever the global subject model is a
     * DanceSubjectModel.
     */
    private void initHandFastViews() {
        handBtn = findView(R.id.hand_btn);
        fastBtn = findView(R.id.fast_btn);

        fastBtn.setVisibility(AppGlobals.subjectModel instanceof DanceSubjectModel ? View.GONE : View.VISIBLE);

        cardSwitchTip = findView(R.id.card_switch_tip);
        autoCheckTip = findView(R.id.auto_check_tv);
        aiCommentTip = findView(R.id.ai_comment_tv);
    }

    /**
     * Hand button picks the custom model, fast button the normal model, and the days text opens
     * the days dialog.
     */
    private void bindHandFastButtons() {
        if (handBtn != null) {
            handBtn.setOnClickListener(this::onCustomPeriodClick);
        }
        if (fastBtn != null) {
            fastBtn.setOnClickListener(this::onNormalPeriodClick);
        }
        daysNumText.setOnClickListener(this::onDaysClick);
    }

    private void initTimeCheckBoxes() {
        cbTaskToday = findView(R.id.rb_today);
        cbTaskTomorrow = findView(R.id.rb_tomorrow);
        cbTaskWeek = findView(R.id.rb_week);
        cbTaskCustom = findView(R.id.rb_custom);

        // Once a published plan has started, its start options are locked like the start time.
        if (presenter.isEditMode && presenter.isPublished && presenter.isStarted) {
            TaskViewHelper.setEnabled(false, cbTaskToday, cbTaskTomorrow, cbTaskWeek, cbTaskCustom);
        }
    }

    /**
     * Draft-save callback that leaves the screen whatever the save result was.
     */
    private void superBackPressed(boolean isSaveSucess) {
        super.onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Three routes: exit at once when the presenter allows it, ask for confirmation when there
        // are changes (confirm saves a draft and leaves), otherwise save a draft silently and then
        // leave.
        if (presenter != null && presenter.canExitDirectly()) {
            super.onBackPressed();
        } else if (presenter != null && presenter.hasChanges()) {
            ConfirmDialog.show(getBaseActivity(), ResUtil.getString(R.string.title_qxdj), ResUtil.getString(R.string.message_alt_creat_work_back), ResUtil.getString(R.string.cancel), a -> {
            }, ResUtil.getString(R.string.button_q_ding), this::confirmBack);
        } else if (presenter != null) {
            presenter.saveDraft(this::backAfterCheck);
        } else {
            super.onBackPressed();
        }
    }

    private void confirmBack(View btn) {
        presenter.saveDraft(this::superBackPressed);
    }

    private void backAfterCheck(boolean isSaveSucess) {
        super.onBackPressed();
    }

    /**
     * Presenter-triggered back goes through the same draft and confirmation rules as the system
     * back key.
     */
    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void launchEditor(eTaskType taskType, SWorkcell workcell) {
        // Custom workcells are edited in place and sent to the hand editor; other workcells are
        // copied into a new SWorkcellArgu for the task editor. In both, a blank title in the
        // presenter keeps the workcell's own title.
        if (workcell.checkIsCustom()) {
            workcell.title = TextUtils.isEmpty(presenter.title) ? workcell.title : presenter.title;
            int totalDays = 1;
            workcell.desc = presenter.desc;
            workcell.snapshotUrl = presenter.coverUrl;

            // Edit mode carries over the share and draft ids; a published task passes its full day
            // count, otherwise the hand editor starts from 1 day.
            if (presenter.isEditMode) {
                workcell.shareId = ((SWorkcellArgu) presenter.workcell).shareId;
                workcell.draftId = presenter.workcell.draftId;
                totalDays = presenter.isPublished ? presenter.getTotalDays() : 1;
            }

            CreateCardByHandActivityNew_H.startForResult(getBaseActivity(), null, workcell, taskType, totalDays, presenter.selectedBooks, presenter.getEditorExtra(), this::onTaskEditResult);
        } else {
            SWorkcellArgu newWorkcell = new SWorkcellArgu();
            newWorkcell.workcellId = workcell.workcellId;
            newWorkcell.title = TextUtils.isEmpty(presenter.title) ? workcell.title : presenter.title;
            newWorkcell.desc = presenter.desc;
            newWorkcell.snapshotUrl = presenter.coverUrl;
            newWorkcell.workcellType = workcell.workcellType;
            newWorkcell.workcellModel = workcell.workcellModel;
            newWorkcell.hasModifyTitle = presenter.hasModifyTitle;

            if (presenter.isEditMode) {
                newWorkcell.shareId = ((SWorkcellArgu) presenter.workcell).shareId;
                newWorkcell.draftId = presenter.workcell.draftId;
                // Edit mode also keeps the original start time, so the editor sees the schedule
                // already published.
                newWorkcell.startDateTime = presenter.workcell.startDateTime;
            }
            EditTaskActivityNew_H.startForResult(getBaseActivity(), newWorkcell, this::onWorkcellEditResult);
        }
    }

    /**
     * Hand editor result: marks content present, takes the returned duration (falling back to the
     * current taskDays), refreshes task settings, keeps a valid last task setting for serial tasks
     * and replaces the selected books.
     */
    private void onTaskEditResult(int resultCode, Intent intent) {

        if (resultCode == RESULT_OK) {

            presenter.hasContent = true;

            refreshContentViews();

            //设置任务时长
            int currentTotalDay = intent.getIntExtra("extra_workcell_duration", presenter.taskDays);
            // The duration must be set before refreshTaskSettings so the settings are rebuilt for
            // the new day count.
            presenter.setTaskDays(currentTotalDay);
            presenter.refreshTaskSettings();
            STaskSetting taskSettingLast = (STaskSetting) intent.getSerializableExtra("key_task_setting_last");
            if (presenter.workcell.checkIsSerialTask() && taskSettingLast != null && taskSettingLast.checkSTaskSettingLast()) {
                presenter.workcell.setTaskSettingLast(taskSettingLast);
            }

            Bundle bundle = intent.getBundleExtra("task_selected_books");
            presenter.setBooks(BookBundle.fromBundle(bundle));
        }
    }

    /**
     * Task editor result: the returned workcell replaces the presenter's one after the edit-mode
     * ids are restored.
     */
    private void onWorkcellEditResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            presenter.hasContent = true;
            refreshContentViews();
            SWorkcell workcell = IntentUtils.getModel(intent, SWorkcell.class);

            if (presenter.isEditMode) {
                workcell.shareId = ((SWorkcellArgu) presenter.workcell).shareId;
                workcell.draftId = presenter.workcell.draftId;
                workcell.startDateTime = presenter.workcell.startDateTime;
                // Recomputed from the returned list so validateInput sees the real count; a null
                // list counts as 0.
                workcell.taskSettingsCount = workcell.taskSettings == null ? 0 : workcell.taskSettings.size();
            }

            presenter.updateWorkcell(workcell);
        }
    }

    /**
     * Payload of event 144 is cast to a raw List; an open class dialog is refreshed with the
     * presenter's updated selection.
     */
    private void onClassListChanged(int action, Object obj) {
        List groups = (List) obj;
        presenter.setGroups(groups);
        if (classSelectDialog != null && classSelectDialog.isShowing()) {
            classSelectDialog.setGroups(presenter.selectedGroups);
        }
    }

    /**
     * Payload of event 143 is one GroupUserListMode; an open student dialog is refreshed.
     */
    private void onStudentListChanged(int action, Object obj) {
        GroupUserListMode studentList = (GroupUserListMode) obj;
        presenter.setUserGroup(studentList);
        if (studentSelectDialog != null && studentSelectDialog.isShowing()) {
            studentSelectDialog.setUserGroups(presenter.selectedUserGroups);
        }
    }

    /**
     * A missing switch reads as unchecked, which keeps submit-time reads safe in layouts without
     * it.
     */
    @Override
    public boolean isEnableChecked() {
        return enableSwitch != null && enableSwitch.isChecked();
    }

    @Override
    public void setTitleText(String title) {
        titleEdit.setText(title);
    }

    @Override
    public void setExplainText(String explain) {
        if (explainEdit != null) {
            explainEdit.setText(explain);
        }
    }

    @Override
    public void setNoteText(String note) {
        if (noteInfoEdit != null) {
            noteInfoEdit.setText(note);
        }
    }

    @Override
    public String getTitleText() {
        if (titleEdit != null) {
            return titleEdit.getText().toString();
        }
        return null;
    }

    @Override
    public String getExplainText() {
        if (explainEdit != null) {
            return explainEdit.getText().toString();
        }
        return null;
    }

    @Override
    public void setDaysText(String days) {
        if (daysNumText != null) {
            daysNumText.setText(days);
        }
    }

    /**
     * No targets shows the add icon; with targets the edit icon is shown only when neither pinned
     * to a group nor editing, since those cases cannot change targets.
     */
    @Override
    public void setSelectText(String targets) {
        if (presenter.targetCount == 0) {
            addTargetIcon.setVisibility(View.VISIBLE);
            editTargetIcon.setVisibility(View.GONE);
        } else {
            addTargetIcon.setVisibility(View.GONE);
            editTargetIcon.setVisibility(presenter.isInGroup || presenter.isEditMode ? View.GONE : View.VISIBLE);
        }
        selectText.setText(targets);
    }

    @Override
    public void setSaveTemplateChecked(boolean isChecked) {
        if (saveTemplateCheckBox != null) saveTemplateCheckBox.setChecked(isChecked);
    }

    @Override
    public boolean isAutoCheckChecked() {
        return autoCheckSwitch != null && autoCheckSwitch.isChecked();
    }

    @Override
    public boolean isAiCommentChecked() {
        return aiCommentSwitch != null && aiCommentSwitch.isChecked();
    }

    /**
     * Each switch is set only if it exists in the current layout.
     */
    @Override
    public void setSwitchStates(boolean isEnable, boolean isAutoCheck, boolean isAiComment) {
        if (enableSwitch != null) {
            enableSwitch.setChecked(isEnable);
        }
        if (autoCheckSwitch != null) {
            autoCheckSwitch.setChecked(isAutoCheck);
        }
        if (aiCommentSwitch != null) {
            aiCommentSwitch.setChecked(isAiComment);
        }
    }

    /**
     * Checked and unchecked states are shown by swapping white and gray text along with the
     * checked flag, and the label text follows the target kind.
     */
    @Override
    public void selectGroupOption() {
        groupClassCheckBox.setChecked(true);
        groupClassCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_white));

        groupStuCheckBox.setChecked(false);
        groupStuCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        selectTargetText.setText(ResUtil.getString(R.string.description_class_sub));
    }

    @Override
    public void selectStuOption() {
        groupStuCheckBox.setChecked(true);
        groupStuCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_white));

        groupClassCheckBox.setChecked(false);
        groupClassCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        selectTargetText.setText(ResUtil.getString(R.string.description_stu_sub));
    }

    /**
     * Follow and immediate are kept mutually exclusive by hand, unchecking the other box each
     * time.
     */
    @Override
    public void selectFollowOption() {
        followTaskCheckBox.setChecked(true);
        followTaskCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_white));
        immediatelyCheckBox.setChecked(false);
        immediatelyCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_gray));
    }

    @Override
    public void selectImmediateOption() {
        immediatelyCheckBox.setChecked(true);
        immediatelyCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_white));
        followTaskCheckBox.setChecked(false);
        followTaskCheckBox.setTextColor(ResUtil.getColor(R.color.ls_color_gray));
    }

    /**
     * Shows the cover views and loads the image with a fallback drawable.
     */
    @Override
    public void showCover(boolean reuse, String coverUrl) {
        ivCover.setVisibility(View.VISIBLE);
        editCover.setVisibility(View.VISIBLE);
        AppGlobals.imageLoader.display(coverUrl, ivCover, R.drawable.ls_check_in_activity_cover);
    }

    @Override
    public void setEndEnabled(boolean enabled) {
        endBtnText.setEnabled(enabled);
    }

    /**
     * true reports RESULT_OK and false reports RESULT_FIRST_USER before closing.
     */
    @Override
    public void finishWithResult(boolean success) {
        setResult(success ? RESULT_OK : RESULT_FIRST_USER);
        finish();
    }

    /**
     * Redraws start, end and duration from the presenter's calendars. A start-immediately choice
     * replaces the date with a label and hides the push options.
     */
    @Override
    public void refreshTimeText() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        if (presenter.startTime != null) {
            if (presenter.isStartImmediately) {
                startBtnText.setText(ResUtil.getString(R.string.button_start_immediately));
                layoutPushOption.setVisibility(View.GONE);
            } else {
                startBtnText.setText(formatter.format(presenter.startTime.getTime()));
                layoutPushOption.setVisibility(View.VISIBLE);
            }
        }

        if (presenter.endTime != null) {
            endBtnText.setText(formatter.format(presenter.endTime.getTime()));
        }

        // Duration counts both ends: start on day 1 and end on day 7 gives daysBetween 6, plus 1,
        // so 7 days. Without both times it falls back to presenter.taskDays.
        if (durationText != null) {
            int totalDays = presenter.taskDays;
            if (presenter.startTime != null && presenter.endTime != null) {
                String startString = DateUtils.dateFormat.format(presenter.startTime);
                String endString = DateUtils.dateFormat.format(presenter.endTime);
                totalDays = DateUtils.dateFormat.daysBetween(startString, endString) + 1;
            }

            // The number is highlighted in the theme blue inside the formatted sentence.
            SpannableString sp = util.SpanUtil.highlight(String.format(ResUtil.getString(R.string.description_current_task_x_days), totalDays), totalDays + "", ResUtil.getColor(R.color.ls_color_theme_blue));
            durationText.setText(sp);
        }
    }

    @Override
    public void onTaskSettingsChanged(boolean isRandom) {
        // Because && binds tighter than ||, settings count as present when taskSettingsCount is
        // above 0, or in edit mode when days is above 0.
        boolean hasSettings = presenter.workcell != null && (presenter.workcell.taskSettingsCount > 0 || presenter.isEditMode && presenter.workcell.days > 0);
        updateContentIcons(hasSettings, isRandom);
    }

    /**
     * A positive count counts as content and always lets updateContentIcons mark the form modified.
     */
    @Override
    public void onCountUpdated(int count) {
        updateContentIcons(count > 0, true);
    }

    /**
     * Quick-option methods check exactly one of the four plan boxes and paint it white, the rest
     * gray; they need the plan layout because the boxes are null otherwise.
     */
    @Override
    public void selectTodayOption() {
        cbTaskToday.setChecked(true);
        cbTaskToday.setTextColor(ResUtil.getColor(R.color.ls_color_white));

        cbTaskTomorrow.setChecked(false);
        cbTaskTomorrow.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskWeek.setChecked(false);
        cbTaskWeek.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskCustom.setChecked(false);
        cbTaskCustom.setTextColor(ResUtil.getColor(R.color.ls_color_gray));
    }

    @Override
    public void selectTomorrowOption() {
        cbTaskToday.setChecked(false);
        cbTaskToday.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskTomorrow.setChecked(true);
        cbTaskTomorrow.setTextColor(ResUtil.getColor(R.color.ls_color_white));

        cbTaskWeek.setChecked(false);
        cbTaskWeek.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskCustom.setChecked(false);
        cbTaskCustom.setTextColor(ResUtil.getColor(R.color.ls_color_gray));
    }

    @Override
    public void selectWeekOption() {
        cbTaskToday.setChecked(false);
        cbTaskToday.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskTomorrow.setChecked(false);
        cbTaskTomorrow.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskWeek.setChecked(true);
        cbTaskWeek.setTextColor(ResUtil.getColor(R.color.ls_color_white));

        cbTaskCustom.setChecked(false);
        cbTaskCustom.setTextColor(ResUtil.getColor(R.color.ls_color_gray));
    }

    @Override
    public void refreshContentViews() {
        // Plans skip this because handBtn and fastBtn exist only in the serial layout.
        if (presenter.isPlan()) {
            return;
        }
        // Without content the entry buttons are offered (fast still hidden for the dance subject
        // model); with content they give way to the selected-content panel.
        if (!presenter.hasContent) {
            handBtn.setVisibility(View.VISIBLE);
            fastBtn.setVisibility(AppGlobals.subjectModel instanceof DanceSubjectModel ? View.GONE : View.VISIBLE);

            layoutSelectedContent.setVisibility(View.GONE);

        } else {
            handBtn.setVisibility(View.GONE);
            fastBtn.setVisibility(View.GONE);

            layoutSelectedContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Published edits cap the days at the current total; preview mode pins them to fixedDays. The
     * confirmed text goes raw to presenter.setDays, which parses it.
     */
    public void showDaysDialog() {
        final DaysInputDialog daysDialog = new DaysInputDialog(getBaseActivity());

        if (presenter.isEditMode && presenter.isPublished) {
            daysDialog.setMaxDays(presenter.getTotalDays());
        }

        if (presenter.isPreviewMode()) {
            daysDialog.setFixedDays(presenter.fixedDays);
        }

        daysDialog.setDays(String.valueOf(presenter.taskDays));
        daysDialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(String text) {
                daysDialog.dismiss();
                presenter.setTaskDays(text);
            }

            @Override
            public void onCancel() {
                daysDialog.dismiss();
            }
        });
        daysDialog.show();
    }

    public void selectCustomOption() {
        cbTaskToday.setChecked(false);
        cbTaskToday.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskTomorrow.setChecked(false);
        cbTaskTomorrow.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskWeek.setChecked(false);
        cbTaskWeek.setTextColor(ResUtil.getColor(R.color.ls_color_gray));

        cbTaskCustom.setChecked(true);
        cbTaskCustom.setTextColor(ResUtil.getColor(R.color.ls_color_white));
    }

    /**
     * Plans show the custom option as chosen, the start control is re-enabled unless a published
     * task has started, start option 2 is recorded, then the times are redrawn.
     */
    public void refreshTimeState() {
        if (presenter.isPlan()) {
            selectCustomOption();
        }
        TaskViewHelper.setViewEnabled(startBtnText, !(presenter.isEditMode && presenter.isPublished && presenter.isStarted));
        presenter.setStartOption(2);
        refreshTimeText();
    }

    @Override
    public void showSaveTemplateButton() {
        saveButton.setVisibility(View.VISIBLE);
        refreshSaveTemplateVisibility();
    }

    /**
     * The checkbox shows only when not a template, not editing and the content-added tip is
     * visible; the save button's enabled state mirrors it. updateContentIcons sets that tip before
     * calling here, so the order matters.
     */
    private void refreshSaveTemplateVisibility() {
        saveTemplateCheckBox.setVisibility(presenter.isTemplate || presenter.isEditMode || tvContentAddedTip.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
        if (saveButton != null) {
            saveButton.setCustomEnable(saveTemplateCheckBox.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Posts event 33, saves a draft and finishes whatever the save returns.
     */
    private void onUserFailListClosed() {
        AppGlobals.shared.eventBus.post(33, null);
        presenter.saveDraft(this::finishAfterCheck);
    }

    private void finishAfterCheck(boolean isSaveSucess) {
        finish();
    }

    /**
     * Copies the three switch states into the request and the presenter, records the template
     * choice, then sends one assignment whose result goes to onGroupAssigned.
     */
    @Override
    public void onGroupWorkcellSubmit(SGroupInfo group, SGroupWorkcellArguV2 workcell) {
        workcell.hasSupportLateTask = isEnableChecked();
        workcell.autoCheck = isAutoCheckChecked();
        workcell.autoEvaluate = isAiCommentChecked();
        presenter.saveSwitchStates(workcell.hasSupportLateTask, workcell.autoCheck, workcell.autoEvaluate);

        presenter.setSaveTemplate(isSaveTemplateChecked());

        com.quanevan.service.common.ServiceHub.socialService.assignWorkcell(workcell, (response, exception) -> onGroupAssigned(group, response, exception));
    }

    /**
     * Counts as checked only when the box is also visible, so a hidden but checked box never saves
     * a template.
     */
    private boolean isSaveTemplateChecked() {
        return saveTemplateCheckBox != null && saveTemplateCheckBox.getVisibility() == View.VISIBLE && saveTemplateCheckBox.isChecked();
    }

    /**
     * Summarises the published task using the title field and the presenter's times and targets;
     * the check option is hidden for group-pinned and fast assigns.
     */
    private void showSuccessDialog(String shareId) {
        final com.quanevan.tyty.inst.ui.homework.dialog.AssignSuccessDialog successDialog = new com.quanevan.tyty.inst.ui.homework.dialog.AssignSuccessDialog(getBaseActivity());

        successDialog.setInfo(titleEdit.getText().toString(), presenter.workcell.workcellType, DateUtils.displayFormat.format(presenter.startTime), DateUtils.displayFormat.format(presenter.endTime), presenter.targetText, presenter.isClassTarget, presenter.targetCount)
                .setCheckVisible(!presenter.isInGroup && !presenter.isFastAssign).setShareData(presenter.getShareInfo());

        successDialog.setListener(new com.quanevan.tyty.inst.ui.homework.dialog.AssignSuccessDialog.Listener() {
            @Override
            public void onViewRule() {
                showLoading(false);
                com.quanevan.service.common.ServiceHub.socialService.getAssignedWorkcellDetail(shareId, (r, e) -> onRuleDetailLoaded(r, e));
            }

            @Override
            public void onOptionSelected(int pos) {
                // Option 0 saves a draft and closes; option 1 saves a draft, opens the
                // check-homework screen and closes; option 2 resets for another task on this
                // screen.
                if (pos == 0) {
                    presenter.saveDraft(this::finishAfterDraft);
                } else if (pos == 1) {
                    presenter.saveDraft(this::openCheckHomeworkAfterDraft);
                } else if (pos == 2) {
                    presenter.continueCreate();
                    refreshCreateNewVisibility();
                    // Replaces the RESULT_OK set before this dialog opened, so callers from a
                    // draft or share see a cancel.
                    if (presenter.isFromDraft || presenter.isFromShare) {
                        setResult(RESULT_CANCELED);
                    }
                }
            }

            private void finishAfterDraft(boolean success) {
                finish();
            }

            private void openCheckHomeworkAfterDraft(boolean success) {
                CheckHomeworkActivity.start(getBaseActivity(), presenter.isPlan() ? "taskPlan" : "taskSerial");
                finish();
            }

            // Rule view: on a good response builds the punch-card rule dialog from the detail,
            // using the first publishTo entry and treating more than one target as repeat.
            // hideLoading runs whether or not the check passed.
            private void onRuleDetailLoaded(AssignedWorkcellDetailResponse r, Exception e) {
                if (ResponseChecker.check(getBaseActivity(), r, e, ResUtil.getString(R.string.tst_q_qiu))) {
                    SWorkcellDetail detail = r.workcellDetail;
                    if (detail != null) {
                        String taskTitle = detail.title;
                        String taskTime = detail.getDateTimeFormat(true) + "-" + detail.getDateTimeFormat(false);
                        String creatNickName = detail.publishUser.nickname;
                        String creatHeadIcon = detail.publishUser.photourl;
                        String target = detail.publishTo.get(0);
                        boolean isRepeat = presenter.targetCount > 1;
                        String snapshotUrl = detail.snapshoturl;
                        eWorkcellType workcellType = detail.workcellType;

                        PunchCardruleDialog.RuleInfo param = new PunchCardruleDialog.RuleInfo(taskTitle, taskTime, creatNickName, creatHeadIcon, target, isRepeat, snapshotUrl, workcellType, detail.assignType, presenter.targetCount);
                        param.setFromAssign(true);
                        final PunchCardruleDialog pcd = new PunchCardruleDialog(getBaseActivity(), param, PunchCardruleDialog.Type.teacher);

                        pcd.show();
                    }
                }
                hideLoading();
            }
        });
        successDialog.show();
    }

    /**
     * Groups are assigned one request at a time: the answered group is removed, a failure is
     * recorded under its title, and the next head of the list goes to presenter.assignToGroup.
     * Example: three groups with the second failing end with one fail item and the fail list
     * instead of success.
     */
    private void onGroupAssigned(SGroupInfo group, AssignedResponse response, Exception exception) {
        presenter.selectedGroups.remove(group);
        if (!ResponseChecker.check(getBaseActivity(), response, exception, ResUtil.getString(R.string.message_tst_bzzy), false)) {
            presenter.failItems.add(new FailItem(group.title, response != null ? response.message : ResponseChecker.getErrorMessage(exception, null)));
        }

        if (presenter.selectedGroups.size() > 0) {
            presenter.assignToGroup(presenter.selectedGroups.get(0));
        } else {
            hideLoading();
            if (presenter.failItems.size() == 0) {
                setResult(RESULT_OK);
                // The share id of the last response feeds the success dialog's rule view.
                showSuccessDialog(response.shareId);
            } else {
                new FailListDialog(getBaseActivity(), presenter.failItems, ResUtil.getString(R.string.message_dia_some_class_assign_failed), AssignTaskOverviewActivity::bindFailItemGroup)
                        .setOnCloseListener(this::onGroupFailListClosed).show();
            }
        }
    }

    /**
     * Closing the fail list posts event 33, saves a draft and finishes.
     */
    private void onGroupFailListClosed() {
        AppGlobals.shared.eventBus.post(33, null);
        presenter.saveDraft(this::finishAfterGroupFail);
    }

    private void finishAfterGroupFail(boolean b) {
        finish();
    }

    /**
     * Renders one failed row as the name plus a suffix string, and the reason behind a label
     * string.
     */
    private static void bindFailItemGroup(ViewHolderBase viewHolder, int position, FailItem item) {
        ((TextView) viewHolder.itemView.findViewById(R.id.text_name)).setText(item.mName + ResUtil.getString(R.string.message_dia_the_class_assign_failed));
        ((TextView) viewHolder.itemView.findViewById(R.id.text_reson)).setText(ResUtil.getString(R.string.description_failed_reason_sub) + item.mReson);
    }

    /**
     * Same as onGroupWorkcellSubmit for a student group; the result goes to onAssignResult.
     */
    @Override
    public void onGroupSubmit(GroupUserListMode group, SGroupWorkcellArguV2 workcell) {
        workcell.hasSupportLateTask = isEnableChecked();
        workcell.autoCheck = isAutoCheckChecked();
        workcell.autoEvaluate = isAiCommentChecked();
        presenter.saveSwitchStates(workcell.hasSupportLateTask, workcell.autoCheck, workcell.autoEvaluate);

        presenter.setSaveTemplate(isSaveTemplateChecked());

        com.quanevan.service.common.ServiceHub.socialService.assignWorkcell(workcell, (response, exception) -> onAssignResult(group, response, exception));
    }

    /**
     * Like onGroupAssigned, but loading is dismissed on every callback and failures are named by
     * groupId; the next user group goes to presenter.assignToUsers.
     */
    private void onAssignResult(GroupUserListMode group, AssignedResponse response, Exception exception) {
        hideLoading();

        presenter.selectedUserGroups.remove(group);
        if (!ResponseChecker.check(getBaseActivity(), response, exception, ResUtil.getString(R.string.message_tst_bzzy), false)) {
            presenter.failItems.add(new FailItem(group.groupTitle, response != null ? response.message : ResponseChecker.getErrorMessage(exception, null)));
        }

        if (presenter.selectedUserGroups.size() > 0) {
            presenter.assignToUsers(presenter.selectedUserGroups.get(0));
        } else {
            if (presenter.failItems.size() == 0) {
                hideLoading();
                setResult(RESULT_OK);
                showSuccessDialog(response.shareId);
            } else {
                new FailListDialog(getBaseActivity(), presenter.failItems, ResUtil.getString(R.string.message_dia_some_class_assign_failed), AssignTaskOverviewActivity::bindFailItem)
                        .setOnCloseListener(this::onUserFailListClosed).show();
            }
        }
    }

    private static void bindFailItem(ViewHolderBase viewHolder, int position, FailItem item) {
        ((TextView) viewHolder.itemView.findViewById(R.id.text_name)).setText(item.mName + ResUtil.getString(R.string.message_dia_the_class_assign_failed));
        ((TextView) viewHolder.itemView.findViewById(R.id.text_reson)).setText(ResUtil.getString(R.string.description_failed_reason_sub) + item.mReson);
    }

    /**
     * Opens the shared picker in start mode with the start-now and quick-day shortcuts. The date
     * range begins at today on the server clock, and hours and minutes are built for the current
     * start date.
     */
    private void showStartTimePicker(View t) {
        ClickTracker.onClick(t);
        Calendar startTime = presenter.startTime;

        if (pickerDialog == null) {
            initTimePicker();
        }

        CalendarTimePicker.Builder builder = pickerDialog.getBuilder();
        if (null != builder) {
            // Builder flags are set on every show because the end picker changes the same
            // instance.
            builder.setShowStartNow(true)
                    .setShowQuickDays(true)
                    .setEndMode(false)
                    .setTitleText(ResUtil.getString(R.string.description_bc_set_rest_start_time));
            pickerDialog.applyBuilder();
        }

        // Picks are handled by onStartTimeSelected; cancelling runs restoreTimeSelection with the
        // clicked view.
        pickerDialog.setOnTimeSelectListener((CalendarTimePicker.OnTimeSelectListener<Object, TimeOption>) this::onStartTimeSelected);

        //取消选择才恢复选择按钮
        pickerDialog.setOnCancelListener(() -> restoreTimeSelection(t));

        // 设置日期的获取范围
        pickerDialog.setStartDate(DateUtils.format(AppGlobals.shared.serverClock.now(), "yyyy-MM-dd"));

        // Single-choice mode with only the current start day pre-selected.
        String date = DateUtils.dateFormat.format(startTime);
        List<TimeOption> hourList = buildTimeOptions(3600000, date);
        List<TimeOption> minuteList = buildTimeOptions(60000, date);
        pickerDialog.updateOptions(hourList, minuteList, null);

        pickerDialog.setSelectOptions(new TimeOption(startTime.get(Calendar.HOUR_OF_DAY), ResUtil.getString(R.string.description_shi_hour)),
                new TimeOption(startTime.get(Calendar.MINUTE), ResUtil.getString(R.string.description_minute)));

        //实际选中的日期
        HashSet<String> chooseDays = new HashSet<>();

        chooseDays.add(date);
        pickerDialog.setSingleChoice(true);
        pickerDialog.setSelectedDays(chooseDays);
        pickerDialog.show(date);
    }

    /**
     * The clock-in inlet with a serial workcell uses a plain date picker whose choice becomes the
     * end time; everything else uses the shared picker in end mode without shortcuts.
     */
    private void showEndTimePicker() {
        if (presenter.isClockInInlet && presenter.workcell.workcellType == eWorkcellType.serial) {
            DatePickerHelper.showDatePicker(getBaseActivity(), "", 1, 0, presenter.endTime, this::onDateSelected);
            return;
        }

        Calendar endTime = presenter.endTime;

        if (pickerDialog == null) {
            initTimePicker();
        }

        CalendarTimePicker.Builder builder = pickerDialog.getBuilder();
        if (null != builder) {
            builder.setShowStartNow(false)
                    .setShowQuickDays(false)
                    .setEndMode(true)
                    .setTitleText(ResUtil.getString(R.string.description_bc_set_rest_end_time));
            pickerDialog.applyBuilder();
        }

        pickerDialog.setOnTimeSelectListener((CalendarTimePicker.OnTimeSelectListener<Object, TimeOption>) this::onEndTimeSelected);
        pickerDialog.setOnCancelListener(() -> { });

        // 设置日期的获取范围
        pickerDialog.setStartDate(DateUtils.format(AppGlobals.shared.serverClock.now(), "yyyy-MM-dd"));

        // Options and pre-selection mirror the start picker but use the current end time.
        String date = DateUtils.dateFormat.format(endTime);
        List<TimeOption> hourList = buildTimeOptions(3600000, date);
        List<TimeOption> minuteList = buildTimeOptions(60000, date);
        pickerDialog.updateOptions(hourList, minuteList, null);

        pickerDialog.setSelectOptions(new TimeOption(endTime.get(Calendar.HOUR_OF_DAY), ResUtil.getString(R.string.description_shi_hour)),
                new TimeOption(endTime.get(Calendar.MINUTE), ResUtil.getString(R.string.description_minute)));

        //实际选中的日期
        HashSet<String> chooseDays = new HashSet<>();

        chooseDays.add(date);
        pickerDialog.setSingleChoice(true);
        pickerDialog.setSelectedDays(chooseDays);
        pickerDialog.show(date);
    }

    /**
     * Builds the shared picker once. Its first hour and minute lists use the device date, while
     * later refreshes use the date the calendar reports.
     */
    private void initTimePicker() {
        int contentTextSize = ContextUtil.getDimensionPixel(getBaseActivity(), R.dimen.text_content_normal_font);

        pickerDialog = new CalendarTimePicker.Builder<>(getBaseActivity(), null)
                .setLayoutRes(R.layout.pickerview_calendar_time_options_colorful, null)
                .setOutSideCancelable(false)
                .setDialogStyle(true)
                .setShowCalendar(true)
                .setShowStartNow(true)
                .setShowQuickDays(true)
                .setContentTextSize(contentTextSize)
                .setCyclic(false, false, false)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setDividerColor(Color.parseColor("#FFF4F4F5"))
                .setLineSpacingMultiplier(AppGlobals.shared.uiStyle.picker().lineSpacing(12, 12))
                .setTitleSize(R.dimen.text_button_normal_font)
                .setTitleColor(ContextUtil.getColor(getBaseActivity(), R.color.ls_color_black))
                .setTitleText(ResUtil.getString(R.string.title_xzsj))
                .setSelectOptions(0, 0)
                .build();

        // Initial options cover the device's current day; refreshTimeOptions replaces them when
        // the user moves to another date.
        List<TimeOption> hourList = buildTimeOptions(3600000, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        List<TimeOption> minuteList = buildTimeOptions(60000, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        pickerDialog.setOptions(hourList, minuteList, null);
        pickerDialog.setDialogMode(true);
        pickerDialog.setOnDateChangedListener(date -> refreshTimeOptions(date));
        pickerDialog.setOnQuickSelectListener(new CalendarTimePicker.OnQuickSelectListener() {
            @Override
            public void onStartNow() {
                // Start-now updates the presenter and counts as a change only in edit mode.
                presenter.setStartNow();
                if (presenter.isEditMode) {
                    presenter.markModified();
                }
            }

            @Override
            public void onToday() {
                // In a plan the quick days click the matching box, so they follow the same path as
                // tapping it; serial tasks set the presenter directly.
                if (presenter.isPlan()) {
                    cbTaskToday.performClick();
                } else {
                    presenter.setStartToday();
                }
            }

            @Override
            public void onTomorrow() {
                if (presenter.isPlan()) {
                    cbTaskTomorrow.performClick();
                } else {
                    presenter.setStartTomorrow();
                }
            }
        });
    }

    /**
     * The chosen Date becomes the end time, and edit mode records the change.
     */
    private void onDateSelected(Date date, View v) {
        setCalendarDate(date);
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    private void onEndTimeSelected(HashSet selectedDays, TimeOption h, TimeOption m, TimeOption s, View v) {
        //获取日期时间
        Calendar endTime = Calendar.getInstance();
        // Starts from server now; a chosen day replaces the date, then hour and minute come from
        // the wheels. Seconds and milliseconds keep whatever the base value had.
        endTime.setTimeInMillis(AppGlobals.shared.serverClock.now());

        //日期
        if (selectedDays.size() > 0) {
            String day = (String) selectedDays.iterator().next();
            endTime.setTime(DateUtils.parse(day, "yyyy-MM-dd"));
        }
        endTime.set(Calendar.HOUR_OF_DAY, h.getValue().intValue());
        endTime.set(Calendar.MINUTE, m.getValue().intValue());

        presenter.setEndTime(endTime);
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    private void onStartTimeSelected(HashSet selectedDays, TimeOption h, TimeOption m, TimeOption s, View v) {
        //获取日期时间
        Calendar startTime = Calendar.getInstance();
        // Built the same way as the end time from server now plus the chosen day, hour and minute.
        startTime.setTimeInMillis(AppGlobals.shared.serverClock.now());

        //日期
        if (selectedDays.size() > 0) {
            String day = (String) selectedDays.iterator().next();
            startTime.setTime(DateUtils.parse(day, "yyyy-MM-dd"));
        }
        startTime.set(Calendar.HOUR_OF_DAY, h.getValue().intValue());
        startTime.set(Calendar.MINUTE, m.getValue().intValue());

        Calendar now = Calendar.getInstance();
        // The check divides by a day in milliseconds with integer truncation, so only starts a
        // full day or more in the past are refused. Two hours early gives 0 and is accepted; 25
        // hours early gives -1 and shows the toast.
        now.setTimeInMillis(AppGlobals.shared.serverClock.now());

        //开始时间不能早于当前时间（按整天计算）
        if ((startTime.getTimeInMillis() - now.getTimeInMillis()) / android.text.format.DateUtils.DAY_IN_MILLIS < 0L) {
            ToastUtil.show(getBaseActivity(), ResUtil.getString(R.string.message_tst_start_must_later_current_again));
            return;
        }

        // Serial tasks derive the end from start plus taskDays minus 1: seven days starting on day
        // 1 end on day 7. Plans only move the end up to the start when it would fall before it.
        presenter.startTime = startTime;
        if (!presenter.isPlan()) {
            presenter.endTime = presenter.addDays(presenter.startTime, presenter.taskDays - 1);
        } else if (presenter.startTime.after(presenter.endTime)) {
            presenter.endTime = presenter.addDays(presenter.startTime, 0);
        }

        refreshTimeState();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    /**
     * The selected Date fully replaces the calendar's time before it becomes the end.
     */
    private void setCalendarDate(Date date) {
        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTimeInMillis(AppGlobals.shared.serverClock.now());
        calendarSelected.setTime(date);

        presenter.setEndTime(calendarSelected);
    }

    /**
     * Only a cancel from the custom box restores the earlier quick choice: option 0 re-clicks
     * today and 1 re-clicks tomorrow; other values leave the custom state.
     */
    private void restoreTimeSelection(View t) {
        if (t.getId() == R.id.rb_custom) {
            if (presenter.quickStartOption == 0) {
                cbTaskToday.performClick();
            } else if (presenter.quickStartOption == 1) {
                cbTaskTomorrow.performClick();
            }
        }
    }

    // 生成小时或分钟选项，unit 为 3600000 时是小时，60000 时是分钟
    private List<TimeOption> buildTimeOptions(int unit, String date) {
        // Unit 3600000 gives hours 0 to 23 and 60000 gives minutes 0 to 59. For today the hour
        // list starts at the server's current hour, so at 14:35 hours run 14 to 23 (10 options);
        // minutes run 0 to 59 for every hour.
        List<TimeOption> options = new ArrayList<>();
        int start = 0;
        try {
            // 判断是否是今天，如果是则开始时间不能小于当前时间
            if (!TextUtils.isEmpty(date)) {
                if (unit == 3600000 && DateUtils.DateFormatter.isToday(date)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(AppGlobals.shared.serverClock.now());
                    start = calendar.get(Calendar.HOUR_OF_DAY);
                }
            }
        } catch (ParseException e) {
            // A parse failure only logs, so the lists then start at 0.
            e.printStackTrace();
        }
        if (unit == 3600000) {
            for (int i = start; i <= 23; i++) {
                options.add(new TimeOption(i, ResUtil.getString(R.string.description_shi_hour)));
            }
        } else if (unit == 60000) {
            for (int i = start; i <= 59; i++) {
                options.add(new TimeOption(i, ResUtil.getString(R.string.description_minute)));
            }
        }
        return options;
    }

    /**
     * Called on each calendar date change so hours and minutes match the day shown.
     */
    private void refreshTimeOptions(String date) {
        List<TimeOption> hourList = buildTimeOptions(3600000, date);
        List<TimeOption> minuteList = buildTimeOptions(60000, date);
        pickerDialog.updateOptions(hourList, minuteList, null);
    }

    /**
     * Swaps the add, edit and preview icons. Preview mode always shows preview; with a selection
     * shouldUpdate marks the form modified, without one it marks it only in edit mode. The
     * template visibility is refreshed last, after the tip visibility has been set.
     */
    private void updateContentIcons(boolean hasSelection, boolean shouldUpdate) {
        if (btnSelectTaskContent != null) {
            if (presenter.isPreviewMode()) {
                tvContentAddedTip.setVisibility(View.GONE);
                ivAddTaskContent.setVisibility(View.GONE);
                ivEditTaskContent.setVisibility(View.GONE);
                iv_preview_content.setVisibility(View.VISIBLE);
                btnSelectTaskContent.setText(ResUtil.getString(R.string.btn_preview_content));
            } else {

                if (hasSelection) {
                    tvContentAddedTip.setVisibility(View.VISIBLE);
                    ivAddTaskContent.setVisibility(View.GONE);
                    ivEditTaskContent.setVisibility(View.VISIBLE);
                    iv_preview_content.setVisibility(View.GONE);
                    btnSelectTaskContent.setText(ResUtil.getString(R.string.button_b_ji_bian));

                    if (shouldUpdate) {
                        presenter.markModified();
                    }
                } else {
                    tvContentAddedTip.setVisibility(View.GONE);
                    ivAddTaskContent.setVisibility(View.VISIBLE);
                    ivEditTaskContent.setVisibility(View.GONE);
                    iv_preview_content.setVisibility(View.GONE);

                    btnSelectTaskContent.setText(ResUtil.getString(R.string.button_t_jia));
                    if (shouldUpdate && presenter.isEditMode) {
                        presenter.markModified();
                    }

                }
            }

            refreshSaveTemplateVisibility();
        }
    }

    /**
     * After a serial reload, normal workcells open directly and others ask for a task type first.
     */
    private void onWorkcellLoadedAgain(WorkcellResponse response) {
        if (presenter.workcell.checkIsNormal()) {
            presenter.openNormalTask();
        } else {
            showTypeDialog();
        }
    }

    /**
     * Plan: no workcell loads one then asks for a type; no content asks for a type; edit without a
     * draft id creates a draft from the share id then opens the editor; otherwise opens it.
     */
    public void loadAndOpenEditor() {
        if (presenter.isPlan()) {
            // 新建的，workcell可能为空
            if (presenter.workcell == null) {
                presenter.loadWorkcell(this::onPlanWorkcellLoaded);
            } else if (!presenter.hasContent) {
                showTypeDialog();
            } else if (presenter.isEditMode && TextUtils.isEmpty(presenter.workcell.draftId)) {
                presenter.createDraft(((SWorkcellArgu) presenter.workcell).shareId, this::onDraftSaved);
            } else {
                launchEditor(eTaskType.read, presenter.workcell);
            }
        } else {
            // Serial: no workcell loads one; no content reloads the serial workcell; in edit mode
            // draft changes are saved first, creating a draft when none exists; then the editor
            // opens.
            if (presenter.workcell == null) {
                presenter.loadWorkcell(this::onWorkcellLoaded);
            } else if (!presenter.hasContent) {
                presenter.loadSerialWorkcell(this::onWorkcellLoadedAgain);
            } else if (presenter.isEditMode) {
                if (TextUtils.isEmpty(presenter.workcell.draftId)) {
                    presenter.createDraft(((SWorkcellArgu) presenter.workcell).shareId, this::onShareDraftLoaded);
                } else {
                    presenter.saveDraftChanges(this::reopenEditorAgain);
                }
            } else {
                launchEditor(eTaskType.read, presenter.workcell);
            }
        }
    }

    private void onPlanWorkcellLoaded(WorkcellResponse response) {
        showTypeDialog();
    }

    /**
     * An empty draft id stops the chain, so the editor opens only after a draft exists and its
     * changes are saved.
     */
    private void onShareDraftLoaded(String draftId) {
        if (!TextUtils.isEmpty(draftId)) {
            presenter.saveDraftChanges(this::reopenEditor);
        }
    }

    private void onDraftSaved(String draftId) {
        if (!TextUtils.isEmpty(draftId)) {
            launchEditor(eTaskType.read, presenter.workcell);
        }
    }

    private void reopenEditor(boolean isSave) {
        launchEditor(eTaskType.read, presenter.workcell);
    }

    private void reopenEditorAgain(boolean isSave) {
        launchEditor(eTaskType.read, presenter.workcell);
    }

    /**
     * Shows the custom box as checked before the start picker opens; cancelling the picker may
     * restore today or tomorrow.
     */
    private void onCustomTimeClick(View t) {
        ClickTracker.onClick(t);
        selectCustomOption();
        showStartTimePicker(t);
    }

    /**
     * The hand button sets taskModel to "custom" and the fast button sets "normal", and
     * onDaysClick reads that value later.
     */
    private void onCustomPeriodClick(View t) {
        ClickTracker.onClick(t);
        presenter.taskModel = "custom";
        loadAndOpenEditor();
    }

    private void onFollowTaskClick(View t) {
        ClickTracker.onClick(t);
        presenter.selectFollowTask();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    private void onTomorrowClick(View t) {
        ClickTracker.onClick(t);
        presenter.onTomorrowSelected();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    private void onWeekClick(View t) {
        ClickTracker.onClick(t);
        presenter.onWeekSelected();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    private void onCoverEditClick(View t) {
        ClickTracker.onClick(t);
        openCoverPicker();
    }

    private void onCoverClick(View t) {
        ClickTracker.onClick(t);
        openCoverPicker();
    }

    private void onTodayClick(View t) {
        ClickTracker.onClick(t);
        presenter.onTodaySelected();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    /**
     * Image-only pick with the cover crop; the resulting path goes to uploadCover.
     */
    private void openCoverPicker() {
        MediaSelector.create().imageOnly().setCropOption(MediaSelector.coverCropOption()).start(getBaseActivity(), this::uploadCover);
    }

    private void onEndTimeClick(View t) {
        ClickTracker.onClick(t);
        showEndTimePicker();
    }

    private void onNormalPeriodClick(View t) {
        ClickTracker.onClick(t);
        presenter.taskModel = "normal";
        loadAndOpenEditor();
    }

    private void showTypeDialog() {
        new TaskTypeSelector().show(getBaseActivity(), this::onTaskTypePicked);
    }

    /**
     * Shows progress while the file uploads; the first callback is a no-op and onUploadResult
     * handles the outcome.
     */
    private void uploadCover(String path) {
        getBaseActivity().showLoading();
        com.quanevan.service.common.ServiceHub.uploadService.uploadFile(path, AssignTaskOverviewActivity::noopProgress, this::onUploadResult);
    }

    private static void noopProgress(String objectKey, long valid, long invalid) {
    }

    /**
     * On success the returned data id becomes the cover and the form is marked modified; on
     * failure a toast asks to retry later.
     */
    private void onUploadResult(boolean success, String dataId) {
        getBaseActivity().hideLoading();
        if (success) {
            presenter.markModified();
            presenter.setCover(dataId, true);
            showCover(false, dataId);
        } else {
            getBaseActivity().hideLoading();
            ToastUtil.show(getBaseActivity(), ResUtil.getString(R.string.message_tst_pic_upload_fail_try_later));
        }
    }

    /**
     * Plans hand the type to the presenter's task launcher, serial tasks to presenter.openEditor.
     */
    private void onTaskTypePicked(eTaskType taskType) {
        if (presenter != null) {
            if (presenter.isPlan())
                presenter.getTaskLauncher().launch(taskType);
            else
                presenter.openEditor(taskType);

        }
    }

    private void onWorkcellLoaded(WorkcellResponse response) {
        if (presenter.workcell.checkIsNormal()) {
            presenter.openNormalTask();
        } else {
            showTypeDialog();
        }
    }

    private void onClassRadioClick(View t) {
        ClickTracker.onClick(t);
        presenter.selectClassTarget();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    private void onStuRadioClick(View t) {
        ClickTracker.onClick(t);
        presenter.selectStudentTarget();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    /**
     * Class target, editing: blocked when pinned to a group, otherwise opens the class picker in
     * edit form. Class target, new: with classes already chosen shows the list dialog unless a
     * group is fixed; without any opens the picker.
     */
    private void onSelectTargetClick(View t) {
        ClickTracker.onClick(t);

        if (presenter.isClassTarget) {
            if (presenter.isEditMode) {
                if (presenter.isInGroup) {
                    return;
                }
                iActivityListenerCreator<GroupSelectCallback> listener = SelectGroupAssignHomework.creator(0, null, false);
                SelectMyClassActivity.startForEdit(getBaseActivity(), false, listener, presenter.selectedGroups);

                presenter.markModified();
            } else {
                //选择班级
                if (presenter.selectedGroups != null && presenter.selectedGroups.size() > 0) {
                    if (presenter.fixedGroup == null) {
                        showClassDialog();
                    }
                } else {
                    iActivityListenerCreator<GroupSelectCallback> listener = SelectGroupAssignHomework.creator(0, null);
                    SelectMyClassActivity.start(getBaseActivity(), presenter.isClassTarget, listener, presenter.selectedGroups);
                }
            }
        } else {
            // Student target: existing selections show the student dialog; otherwise a picker
            // opens, limited to the fixed group when the screen is pinned to one, and mode 1 with
            // the current users otherwise.
            if (presenter.selectedUserGroups != null && presenter.selectedUserGroups.size() > 0) {
                showStudentDialog();
            } else {
                UserList selectedUsers = new UserList();
                for (GroupUserListMode userListMode : presenter.selectedUserGroups) {
                    for (SUser user : userListMode.getUserList()) {
                        selectedUsers.addMultipleUser(user);
                    }
                }

                if (presenter.isInGroup) {
                    SelectUserParameter param = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);

                    SelectUserInGroupActivity.start(getBaseActivity(), ResUtil.getString(R.string.title_xzxy), presenter.fixedGroup.id, presenter.fixedGroup.title, selectedUsers, param, null);
                } else {
                    iActivityListenerCreator<GroupSelectCallback> listener = SelectGroupAssignHomework.creator(presenter.isClassTarget ? 0 : 1, selectedUsers);
                    SelectMyClassActivity.start(getBaseActivity(), presenter.isClassTarget, listener, presenter.selectedGroups);
                }
                if (presenter.isEditMode) {
                    presenter.markModified();
                }
            }

        }
    }

    /**
     * onRemove closes the dialog when it becomes empty and clears the selection unless a fixed
     * group keeps it; add closes the dialog and opens the class picker.
     */
    private void showClassDialog() {
        if (classSelectDialog == null) {
            classSelectDialog = new ClassListDialog(getBaseActivity(), presenter.selectedGroups);
            classSelectDialog.setListener(new ClassListDialog.Listener() {
                @Override
                public void onRemove(SGroupInfo item) {
                    presenter.onGroupRemoved();
                    if (classSelectDialog.getItems().isEmpty()) {
                        if (presenter.fixedGroup == null) {
                            presenter.selectedGroups.clear();
                        }
                        classSelectDialog.close();
                    }
                }

                @Override
                public void onAddClick() {
                    classSelectDialog.close();
                    iActivityListenerCreator<GroupSelectCallback> listener = SelectGroupAssignHomework.creator(0, null);
                    SelectMyClassActivity.start(getBaseActivity(), true, listener, presenter.selectedGroups);
                }
            });
        } else {
            classSelectDialog.setGroups(presenter.selectedGroups);
        }
        classSelectDialog.show();
    }

    /**
     * Add collects every selected user and, when editing, reopens the user picker inside the first
     * selected group; an empty selection just closes. Pinned screens use the fixed group, others
     * the multi-class picker.
     */
    private void showStudentDialog() {
        if (studentSelectDialog == null) {
            studentSelectDialog = new StudentListDialog(getBaseActivity(), presenter.selectedUserGroups);
            studentSelectDialog.setRemovable(true);
            studentSelectDialog.setListener(new StudentListDialog.Listener() {
                @Override
                public void onAddClick() {
                    studentSelectDialog.close();

                    UserList selectedUsers = new UserList();
                    for (GroupUserListMode userListMode : presenter.selectedUserGroups) {

                        for (SUser user : userListMode.getUserList()) {
                            selectedUsers.addMultipleUser(user);
                        }
                    }

                    if (presenter.isInGroup || presenter.isEditMode) {
                        if (presenter.isEditMode) {
                            if (presenter.selectedUserGroups.isEmpty()) {
                                studentSelectDialog.close();
                                return;
                            }
                            String groupId = presenter.selectedUserGroups.get(0).groupId;
                            String groupTitle = presenter.selectedUserGroups.get(0).groupTitle;
                            SelectUserParameter param = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);

                            SelectUserInGroupActivity.start(getBaseActivity(), ResUtil.getString(R.string.title_xzxy), groupId, groupTitle, selectedUsers, param, null);

                            presenter.markModified();
                        } else {
                            SelectUserParameter param = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);
                            SelectUserInGroupActivity.start(getBaseActivity(), ResUtil.getString(R.string.title_xzxy), presenter.fixedGroup.id, presenter.fixedGroup.title, selectedUsers, param, null);
                        }
                    } else {
                        iActivityListenerCreator<GroupSelectCallback> listener = SelectGroupAssignHomework.creator(1, selectedUsers);
                        SelectMyClassActivity.start(getBaseActivity(), false, listener, presenter.selectedGroups);
                    }
                }

                @Override
                public void onRemove(SUser item) {
                    // Removing the last user also clears the presenter's groups before closing the
                    // dialog.
                    presenter.onUserRemoved();

                    if (studentSelectDialog.getItems().isEmpty()) {
                        presenter.selectedUserGroups.clear();
                        studentSelectDialog.close();
                    }
                    if (presenter.isEditMode) {
                        presenter.markModified();
                    }
                }
            });
        } else {
            studentSelectDialog.setUserGroups(presenter.selectedUserGroups);
        }
        studentSelectDialog.show();
    }

    private void onImmediateClick(View t) {
        ClickTracker.onClick(t);
        presenter.selectPushImmediately();
        if (presenter.isEditMode) {
            presenter.markModified();
        }
    }

    /**
     * Fast double taps are ignored; preview mode opens a read-only preview, otherwise the editor
     * flow starts.
     */
    private void onPreviewClick(View t) {
        ClickTracker.onClick(t);
        if (ClickUtil.isFastDoubleClick(t))
            return;
        if (presenter.isPreviewMode()) {
            openWorkcellPreview(presenter.workcell);
        } else {
            loadAndOpenEditor();
        }
    }

    private void openWorkcellPreview(SWorkcell workcell) {
        if (workcell.workcellType != null) {
            switch (workcell.workcellType) {
                case serial:
                    // Serial previews need to know whether the model is "normal"; types other than
                    // serial and plan open nothing.
                    boolean isNormal = "normal".equals(workcell.workcellModel);
                    WorkcellPreviewLauncher.openSerial(getBaseActivity(), isNormal, new TaskViewHelper(), workcell.workcellId, workcell.title, false, false);
                    break;
                case plan:
                    WorkcellPreviewLauncher.openPlan(getBaseActivity(), new TaskViewHelper(), false, workcell.workcellId, workcell.title, false);
                    break;

            }
        }
    }

    /**
     * Focus is cleared before the check, so an edit still in progress is not left on the old form.
     * Changes require confirmation; otherwise the form resets at once, and a plan without a
     * workcell loads one and asks for a type.
     */
    private void onCreateNewClick(View t) {
        ClickTracker.onClick(t);
        clearAllFocus();
        if (presenter != null && presenter.hasChanges()) {
            ConfirmDialog.show(getBaseActivity(), ResUtil.getString(R.string.title_qxdj), ResUtil.getString(R.string.message_goto_create_new_task_confirm),
                    ResUtil.getString(R.string.cancel), AssignTaskOverviewActivity::noopConfirm, ResUtil.getString(R.string.button_q_ding), this::onCreateNewConfirm);
        } else if (presenter != null) {
            presenter.resetForNew();

            refreshCreateNewVisibility();

            if (presenter.workcell == null && presenter.isPlan()) {
                presenter.loadWorkcell(this::onNewLoadedOpenType);
            }
        }
    }

    private static void noopConfirm(View t) {
    }


    private void onCreateNewConfirm(View t) {
        presenter.resetForNew();

        refreshCreateNewVisibility();

        if (presenter.workcell == null && presenter.isPlan()) {
            presenter.loadWorkcell(this::onCreateLoadedOpenType);
        }
    }

    // 清除输入框焦点
    private void clearAllFocus() {
        // Clears the focus of the title, description, note and days fields, skipping any that were
        // not found.
        if (titleEdit != null) titleEdit.clearFocus();
        if (explainEdit != null) explainEdit.clearFocus();
        if (noteInfoEdit != null) noteInfoEdit.clearFocus();
        if (daysNumText != null) daysNumText.clearFocus();
    }

    private void onCreateLoadedOpenType(WorkcellResponse response) {
        showTypeDialog();
    }

    private void onNewLoadedOpenType(WorkcellResponse response) {
        showTypeDialog();
    }

    private void onWorkcellResponseCreate(WorkcellResponse response) {
        showTypeDialog();
    }

    /**
     * The days dialog is skipped for the "normal" model when task settings exist, or in edit mode
     * when the workcell already has days, since the content fixes the count.
     */
    private void onDaysClick(View t) {
        ClickTracker.onClick(t);
        boolean shouldSkip = false;

        if (!TextUtils.isEmpty(presenter.taskModel) && "normal".equalsIgnoreCase(presenter.taskModel)) {
            if (presenter.workcell != null && presenter.workcell.taskSettingsCount > 0) {
                shouldSkip = true;
            }
        }

        if (!shouldSkip && presenter.isEditMode && !TextUtils.isEmpty(presenter.taskModel) && "normal".equalsIgnoreCase(presenter.taskModel)) {
            if (presenter.workcell != null && presenter.workcell.days > 0) {
                shouldSkip = true;
            }
        }

        if (!shouldSkip) {
            showDaysDialog();
        }
    }

    /**
     * Edit-mode confirm: frequent taps are dropped, and the edit is saved only after validation.
     */
    private void onSaveConfirmClick(View t) {
        ClickTracker.onClick(t);
        if (ClickUtil.isClickTooFrequent(t, 600L)) {
            return;
        }

        if (validateInput()) {
            presenter.saveEdit();
        }
    }

    private void onPublishClick(View t) {
        ClickTracker.onClick(t);
        if (ClickUtil.isClickTooFrequent(t, 600L)) {
            return;
        }

        // A visible, checked template box validates, saves the template and publishes only if that
        // save succeeds; otherwise it validates and publishes.
        if (saveTemplateCheckBox != null && saveTemplateCheckBox.getVisibility() == View.VISIBLE && saveTemplateCheckBox.isChecked()) {
            if (!validateInput()) {
                return;
            }
            presenter.saveTemplate(this::publishAfterTemplateSave);
        } else {
            validateAndPublish();
        }
    }

    private void publishAfterTemplateSave(boolean isSaveSuccess) {
        if (isSaveSuccess) {
            presenter.publish();
        }
    }

    /**
     * Validates, saves the template and publishes only when that save succeeds.
     */
    private void onPublishModelClick(View t) {
        ClickTracker.onClick(t);
        if (ClickUtil.isClickTooFrequent(t, 600L)) {
            return;
        }

        if (!validateInput()) {
            return;
        }
        presenter.saveTemplate(this::publishAfterModelSave);
    }

    private void validateAndPublish() {
        if (validateInput()) {
            presenter.publish();
        }
    }

    private void publishAfterModelSave(boolean isSaveSuccess) {
        if (isSaveSuccess) {
            presenter.publish();
        }
    }

    /**
     * Saves the template without validation and ignores the result.
     */
    private void onSaveTemplateClick(View t) {
        ClickTracker.onClick(t);
        if (ClickUtil.isClickTooFrequent(t, 600L)) {
            return;
        }

        presenter.saveTemplate(AssignTaskOverviewActivity::noopBoolean);
    }

    private static void noopBoolean(boolean isSaveSuccess) {
    }

    /**
     * Checks in order: title present, then a class or student target chosen, then content. Edit
     * mode with no draft id passes once targets are set. Custom workcells (and normal ones when
     * new) need validDays above 0; others need taskSettingsCount above 0. A null workcell fails.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil.show(getBaseActivity(), R.string.message_tst_input_name);
            return false;
        } else if (presenter.isClassTarget && (presenter.selectedGroups == null || presenter.selectedGroups.size() == 0)) {
            ToastUtil.show(getBaseActivity(), R.string.message_tst_pls_select_class);
            return false;
        } else if (!presenter.isClassTarget && (presenter.selectedUserGroups == null || presenter.selectedUserGroups.size() == 0)) {
            ToastUtil.show(getBaseActivity(), R.string.description_select_stus);
            return false;
        } else if (presenter.workcell != null) {
            if (presenter.isEditMode) {
                if (TextUtils.isEmpty(presenter.workcell.draftId)) {
                    return true;
                }

                if (presenter.workcell.checkIsCustom()) {
                    if (presenter.workcell.validDays == 0) {
                        ToastUtil.show(getBaseActivity(), R.string.message_tst_select_task_content);
                        return false;
                    }
                } else {
                    if (presenter.workcell.taskSettingsCount == 0) {
                        ToastUtil.show(getBaseActivity(), R.string.message_tst_select_task_content);
                        return false;
                    }

                }
            } else {
                if (presenter.workcell.checkIsCustom() || presenter.workcell.checkIsNormal()) {
                    if (presenter.workcell.validDays == 0) {
                        ToastUtil.show(getBaseActivity(), R.string.message_tst_select_task_content);
                        return false;
                    }
                } else {
                    if (presenter.workcell.taskSettingsCount == 0) {
                        ToastUtil.show(getBaseActivity(), R.string.message_tst_select_task_content);
                        return false;
                    }

                }
            }

        } else {
            ToastUtil.show(getBaseActivity(), R.string.message_tst_select_task_content);
            return false;
        }
        return true;
    }


    /**
     * Create-new is hidden in preview mode and whenever the presenter says a new task cannot be
     * started.
     */
    private void refreshCreateNewVisibility() {
        createNewView.setVisibility(presenter.isPreviewMode() || !presenter.canCreateNew() ? View.GONE : View.VISIBLE);
    }
}
