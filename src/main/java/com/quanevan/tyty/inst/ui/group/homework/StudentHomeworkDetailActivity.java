/*
 * Opens a student's view of one homework share as two switchable pages: a detail header and a
 * class-situation list. The two static launchers pack fields of an SShare into Intent extras, and
 * onCreate unpacks them by the same keys into fields. setupViews then hands those fields to both
 * pages. The literal keys "timeId", "InitDate" and "TaskCover" have no constants, so the writer
 * and reader sides must be kept in step by hand.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import sharing.ShareKey;

import resources.ResUtil;

import users.UserNames;

import homeworkviews.ClassSituationView;

public class StudentHomeworkDetailActivity extends HeaderTopMenuActivity {
    private HomeworkDetailHeader detailHeader;

    public static String EXTRA_DATA = "Data";
    public static String EXTRA_END_DATE = "EndDate";
    public static String EXTRA_SERIAL = "Serial";
    public static String EXTRA_WORK_CELL_NAME = "workCellName"; //任务包名称
    public static String EXTRA_SHARE_ID = "ShareId"; //任务包id
    public static String EXTRA_USERNAME = "Username";
    public static String EXTRA_GROUP_ID = "GroupID";
    private String startDate;
    private String endDate;
    private boolean serial;
    private String workCellName;
    private String shareId;
    private String currentDate = DateUtils.instance.todayString();
    private String timeId;
    private String initDate;
    private String username;
    private String groupId;
    private String taskCover;

    /**
     * Used for non-serial shares: EXTRA_SERIAL, EXTRA_DATA, EXTRA_END_DATE and "InitDate" are
     * never put, so onCreate reads serial as false and startDate, endDate and initDate as null.
     */
    public static void launchDetail(BaseActivity activity, SShare share, String groupId) {
        Intent intent = new Intent(activity, StudentHomeworkDetailActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_SHARE_ID, share.shareId);
        intent.putExtra(EXTRA_WORK_CELL_NAME, share.title);
        intent.putExtra("timeId", share.date);
        intent.putExtra(EXTRA_USERNAME, UserNames.displayName(share.user)); // 昵称
        intent.putExtra("TaskCover", share.snapshotUrl);
        activity.startActivity(intent);
    }

    /**
     * Serial launch: EXTRA_DATA carries the share's startDateTime, and EXTRA_END_DATE carries its
     * endDateTime.
     */
    public static void launchSerialDetail(BaseActivity activity, SShare share, String groupId) {
        Intent intent = new Intent(activity, StudentHomeworkDetailActivity.class);
        intent.putExtra(EXTRA_SHARE_ID, share.shareId);
        intent.putExtra(EXTRA_SERIAL, true);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_WORK_CELL_NAME, share.title);
        // "InitDate" is only put when the share is not ongoing, so an ongoing serial share reaches
        // the pages with a null initDate.
        if (eWorkcellStatus.ongoing != (share.workcellStatus)) {
            intent.putExtra("InitDate", share.startDateTime);
        }
        intent.putExtra("timeId", share.date);
        intent.putExtra(StudentHomeworkDetailActivity.EXTRA_END_DATE, share.endDateTime);
        intent.putExtra("TaskCover", share.snapshotUrl);
        intent.putExtra(StudentHomeworkDetailActivity.EXTRA_USERNAME, UserNames.displayName(share.user)); // 昵称
        intent.putExtra(StudentHomeworkDetailActivity.EXTRA_DATA, share.startDateTime);
        activity.startActivity(intent);
    }

    private ClassSituationView homeworkList;

    /**
     * Relies on onCreate having filled every field first; the header and the list both receive the
     * same values.
     */
    private void setupViews() {
        detailHeader = new HomeworkDetailHeader(context,
                username, taskCover, serial, startDate, endDate, timeId,
                workCellName, new ShareKey(shareId), AppGlobals.account.user.toSUser(),
                HomeworkDetailHeader.Options.withTitle(ResUtil.getString(R.string.title_my_homework_detail)).asStudent().initDate(initDate).build());

        View content = new FrameLayout(context);
        content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) getBaseActivity().findView(R.id.base_root_layout)).addView(content);

        homeworkList = new ClassSituationView(getBaseActivity());
        homeworkList.load(shareId, username, workCellName, startDate, endDate, timeId,
                initDate, groupId, serial);

        // Page order fixes the tab mapping used below: index 0 is the detail header, index 1 is
        // the class list.
        addPage(detailHeader);
        addPage(homeworkList);
        // Starts on the header page.
        setCurrentPage(0);

        // A tab's position is passed straight to switchPage, so tab order must match the addPage
        // order above.
        getTopMenu().getTabs().setOnItemClickListener((view, position) -> switchPage(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, every field keeps its default (null strings, serial false), and
        // the pages are built from those.
        if (null != bundle) {
            // Defaults to false when the extra is absent, as it is after launchDetail.
            serial = bundle.getBoolean(EXTRA_SERIAL, false);
            shareId = bundle.getString(EXTRA_SHARE_ID);
            workCellName = bundle.getString(EXTRA_WORK_CELL_NAME);
            startDate = bundle.getString(EXTRA_DATA);
            endDate = bundle.getString(EXTRA_END_DATE);
            timeId = bundle.getString("timeId");
            username = bundle.getString(EXTRA_USERNAME);
            groupId = bundle.getString(EXTRA_GROUP_ID);
            initDate = bundle.getString("InitDate");
            taskCover = bundle.getString("TaskCover");
        }

        String title = ResUtil.getString(R.string.title_wdzy);
        String rightBtnText = ResUtil.getString(R.string.button_all_situation_in_class);
        // Sets the two menu titles before setupViews adds the two pages they switch between.
        setMenuTitles(title, rightBtnText);

        setupViews();
    }
}
