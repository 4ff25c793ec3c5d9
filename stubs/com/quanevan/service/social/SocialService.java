// Stands in for the backend server's social service (assignments, reports, checks, classes, homework), answering from the in-memory Store.
package com.quanevan.service.social;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AssignedResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.AssignmentReportResponse;
import com.quanevan.service.social.model.AssignmentReportResponse.DailyAssignmentStatusDTO;
import com.quanevan.service.social.model.AssignmentReportResponse.HistoriesDTO;
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO;
import com.quanevan.service.social.model.AssignmentReportResponse.UsersDTO;
import com.quanevan.service.social.model.CheckRecordDTO;
import com.quanevan.service.social.model.CheckWorkcellResponse;
import com.quanevan.service.social.model.ClassSituationResponse;
import com.quanevan.service.social.model.GroupListResponse;
import com.quanevan.service.social.model.GroupUsersResponse;
import com.quanevan.service.social.model.HomeworkCollectionResponse;
import com.quanevan.service.social.model.HomeworkTasksResponse;
import com.quanevan.service.social.model.OneKeyCheckListResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SHomeworkRecord;
import com.quanevan.service.social.model.SHomeworkTask;
import com.quanevan.service.social.model.SStudentSituation;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.UserTaskDateResponse;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.StoreService;
import com.quanevan.service.stub.Store.Rec;
import com.quanevan.service.stub.Store.ShareRec;
import com.quanevan.service.user.model.SUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Serves assignments, reports, checking, classes and homework from the shared Store, replying
 * through Store.reply or Store.answer, which both post to the main thread. An unknown share id, or
 * the class id given to assignWorkcell or getGroupUsers, gets a code-1 response from Store.fail
 * instead. A new assignment gets a fresh id and the teacher as publisher, and goes to the front of
 * the share list. copyInto keeps the existing targets when userIds is null and pads times to
 * milliseconds through full. Checking takes a fixed order: checkWorkcell marks unchecked clock-ins
 * as pending, getOneKeyCheckList lists the pending ones, and confirmOneKeyCheck turns pending into
 * checked and clears pending. Homework collections are id sets keyed by collector id, with
 * "default" standing for null, and each set is created the first time it is used.
 */
public class SocialService extends StoreService {

    public SocialService(Store store) {
        super(store);
    }

    /** Makes one share for the group (or some of its users) and answers its id. */
    public void assignWorkcell(SGroupWorkcellArguV2 argu, ServiceCallback<AssignedResponse> cb) {
        if (s.group(argu.groupId) == null) {
            Store.fail(cb, new AssignedResponse(), "unknown class " + argu.groupId);
            return;
        }
        ShareRec r = new ShareRec();
        r.id = s.newId("s");
        r.groupId = argu.groupId;
        r.user = s.teacher;
        copyInto(argu, r);
        s.shares.add(0, r);
        AssignedResponse a = new AssignedResponse();
        a.shareId = r.id;
        Store.reply(cb, a);
    }

    /** Changes title, content and dates of the share argu.shareId. */
    public void updateAssignment(SGroupWorkcellArguV2 argu, ServiceCallback<ServiceResponse> cb) {
        ShareRec r = s.share(argu.shareId);
        if (r == null) {
            Store.fail(cb, new ServiceResponse(), "unknown share " + argu.shareId);
            return;
        }
        copyInto(argu, r);
        Store.reply(cb, new ServiceResponse());
    }

    private static void copyInto(SGroupWorkcellArguV2 argu, ShareRec r) {
        // Without userIds (an edit, whose targets are locked) the share keeps its targets.
        if (argu.userIds != null) {
            r.userIds = argu.userIds;
        }
        r.workcellId = argu.workcellId;
        r.title = argu.title;
        r.desc = argu.desc;
        r.remark = argu.remark;
        r.snapshotUrl = argu.snapshotUrl;
        r.workcellType = argu.workcellType;
        r.workcellModel = argu.workcellModel;
        r.days = argu.days;
        r.startDateTime = full(argu.startDateTime);
        r.endDateTime = full(argu.endDateTime);
        r.hasSupportLateTask = argu.hasSupportLateTask;
    }

    /** A date-time brought to yyyy-MM-dd HH:mm:ss.SSS. */
    static String full(String t) {
        return t.length() == 16 ? t + ":00.000" : t.length() == 19 ? t + ".000" : t;
    }

    public void getAssignedWorkcellDetail(String shareId, ServiceCallback<AssignedWorkcellDetailResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new AssignedWorkcellDetailResponse(), "unknown share " + shareId);
            return;
        }
        SWorkcellDetail d = new SWorkcellDetail();
        d.title = r.title;
        d.publishUser = r.user;
        d.publishTo = new ArrayList<>();
        if (r.userIds == null) {
            d.publishTo.add(s.group(r.groupId).title);
        } else {
            for (SUser u : s.targets(r)) {
                d.publishTo.add(u.nickname);
            }
        }
        d.snapshoturl = r.snapshotUrl;
        d.workcellType = r.workcellType;
        d.assignType = r.userIds == null ? "group" : "user";
        d.startDateTime = r.startDateTime;
        d.endDateTime = r.endDateTime;
        AssignedWorkcellDetailResponse a = new AssignedWorkcellDetailResponse();
        a.workcellDetail = d;
        Store.reply(cb, a);
    }

    /**
     * report: one row per target student over startDate..endDate (to today at most), ranked by days clocked in,
     * rows from..to inclusive; daily: who clocked in on startDate and who did not.
     */
    public void getAssignmentReport(String shareId, eAssignmentReportType type, int from, int to, String startDate, String endDate, ServiceCallback<AssignmentReportResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new AssignmentReportResponse(), "unknown share " + shareId);
            return;
        }
        Store.answer(cb, () -> {
            AssignmentReportResponse a = new AssignmentReportResponse();
            a.userAssignmentReports = new ArrayList<>();
            a.dailyAssignmentStatus = new ArrayList<>();
            if (type == eAssignmentReportType.daily) {
                a.dailyAssignmentStatus.add(daily(r, Store.date(startDate)));
                return a;
            }
            List<String> dates = Store.dates(Store.date(startDate), Store.date(endDate));
            int done = 0;
            int commented = 0;
            List<UserAssignmentReportsDTO> rows = new ArrayList<>();
            for (SUser u : s.targets(r)) {
                UserAssignmentReportsDTO row = new UserAssignmentReportsDTO(users(u, null));
                row.histories = new ArrayList<>();
                for (String d : dates) {
                    HistoriesDTO h = new HistoriesDTO();
                    h.date = d;
                    Rec c = record(r, u.userId, d);
                    if (c != null) {
                        h.done = true;
                        h.late = c.late;
                        h.checked = c.checked;
                        h.commented = c.commented;
                        row.checkInDays++;
                        commented += c.commented ? 1 : 0;
                    }
                    row.histories.add(h);
                }
                row.doneCount = row.checkInDays;
                row.totalCount = dates.size();
                done += row.checkInDays;
                rows.add(row);
            }
            Collections.sort(rows, (x, y) -> y.checkInDays - x.checkInDays);
            a.userAssignmentReports = Store.page(rows, from, to == Integer.MAX_VALUE ? to : to + 1);
            a.shareTotalSubTaskCount = String.valueOf(rows.size() * dates.size());
            a.shareTotalSubTaskDoneCount = String.valueOf(done);
            a.shareTotalSubTaskCommentedCount = String.valueOf(commented);
            return a;
        });
    }

    private DailyAssignmentStatusDTO daily(ShareRec r, String date) {
        DailyAssignmentStatusDTO d = new DailyAssignmentStatusDTO();
        d.checkInUsers = new ArrayList<>();
        d.uncheckInUsers = new ArrayList<>();
        List<Rec> day = new ArrayList<>();
        for (Rec c : r.records) {
            if (c.date.equals(date)) {
                day.add(c);
            }
        }
        Collections.sort(day, (x, y) -> x.time.compareTo(y.time));
        for (Rec c : day) {
            d.checkInUsers.add(users(s.user(c.userId), c.time));
        }
        for (SUser u : s.targets(r)) {
            if (record(r, u.userId, date) == null) {
                d.uncheckInUsers.add(users(u, null));
            }
        }
        d.checkInUserSize = String.valueOf(d.checkInUsers.size());
        d.uncheckInUserSize = String.valueOf(d.uncheckInUsers.size());
        return d;
    }

    private static UsersDTO users(SUser u, String time) {
        UsersDTO d = new UsersDTO();
        d.userId = u.userId;
        d.nickname = u.nickname;
        d.photourl = u.photourl;
        d.checkInTime = time;
        return d;
    }

    private static Rec record(ShareRec r, String userId, String date) {
        for (Rec c : r.records) {
            if (c.userId.equals(userId) && c.date.equals(date)) {
                return c;
            }
        }
        return null;
    }

    /** Marks the clock-ins not yet checked as checked-pending; answers how many wait for confirmation. */
    public void checkWorkcell(String shareId, String unused, ServiceCallback<CheckWorkcellResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new CheckWorkcellResponse(), "unknown share " + shareId);
            return;
        }
        int pending = 0;
        for (Rec c : r.records) {
            c.pending |= !c.checked;
            pending += c.pending ? 1 : 0;
        }
        CheckWorkcellResponse a = new CheckWorkcellResponse();
        a.recordCount = String.valueOf(pending);
        Store.reply(cb, a);
    }

    public void getOneKeyCheckList(String shareId, ServiceCallback<OneKeyCheckListResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new OneKeyCheckListResponse(), "unknown share " + shareId);
            return;
        }
        OneKeyCheckListResponse a = new OneKeyCheckListResponse();
        a.records = new ArrayList<>();
        for (Rec c : r.records) {
            if (c.pending) {
                CheckRecordDTO d = new CheckRecordDTO();
                d.userId = c.userId;
                d.nickname = s.user(c.userId).nickname;
                d.date = c.date;
                a.records.add(d);
            }
        }
        Store.reply(cb, a);
    }

    public void confirmOneKeyCheck(String shareId, ServiceCallback<ServiceResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new ServiceResponse(), "unknown share " + shareId);
            return;
        }
        for (Rec c : r.records) {
            c.checked |= c.pending;
            c.pending = false;
        }
        Store.reply(cb, new ServiceResponse());
    }

    /** Urges the share's students; a second urge on the same day answers code -2. */
    public void urgeAssignment(String unused, String shareId, String unused2, ServiceCallback<ServiceResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new ServiceResponse(), "unknown share " + shareId);
            return;
        }
        ServiceResponse a = new ServiceResponse();
        if (!r.urgedDays.add(Store.day(0))) {
            a.code = -2;
            a.message = "already urged today";
        }
        Store.reply(cb, a);
    }

    /** The dates within start..end (null = open) on which the share has clock-ins. */
    public void getUserTaskDates(String id, String idKind, String startDate, String endDate, ServiceCallback<UserTaskDateResponse> cb) {
        ShareRec r = s.share(id);
        if (r == null) {
            Store.fail(cb, new UserTaskDateResponse(), "unknown share " + id);
            return;
        }
        Set<String> dates = new TreeSet<>();
        for (Rec c : r.records) {
            if (Store.within(c.date, Store.date(startDate), Store.date(endDate))) {
                dates.add(c.date);
            }
        }
        UserTaskDateResponse a = new UserTaskDateResponse();
        a.points = dates.toArray(new String[0]);
        Store.reply(cb, a);
    }

    public void getMyGroups(ServiceCallback<GroupListResponse> cb) {
        GroupListResponse a = new GroupListResponse();
        a.groups = new ArrayList<>();
        for (SGroupInfo g : s.classes) {
            a.groups.add(Store.copy(g, SGroupInfo.class));
        }
        Store.reply(cb, a);
    }

    public void getGroupUsers(String groupId, ServiceCallback<GroupUsersResponse> cb) {
        SGroupInfo g = s.group(groupId);
        if (g == null) {
            Store.fail(cb, new GroupUsersResponse(), "unknown class " + groupId);
            return;
        }
        GroupUsersResponse a = new GroupUsersResponse();
        a.users = new ArrayList<>(g.students);
        Store.reply(cb, a);
    }

    /** Each student of the group (default the share's): distinct clock-in days within start..end and the last one. */
    public void getClassSituation(String shareId, String groupId, String startDate, String endDate, ServiceCallback<ClassSituationResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new ClassSituationResponse(), "unknown share " + shareId);
            return;
        }
        SGroupInfo g = groupId == null || s.group(groupId) == null ? s.group(r.groupId) : s.group(groupId);
        ClassSituationResponse a = new ClassSituationResponse();
        a.students = new ArrayList<>();
        for (SUser u : g.students) {
            Set<String> days = new TreeSet<>();
            for (Rec c : r.records) {
                if (c.userId.equals(u.userId) && Store.within(c.date, Store.date(startDate), Store.date(endDate))) {
                    days.add(c.date);
                }
            }
            SStudentSituation st = new SStudentSituation();
            st.user = u;
            st.doneDays = days.size();
            st.lastDate = days.isEmpty() ? null : ((TreeSet<String>) days).last();
            a.students.add(st);
        }
        Store.reply(cb, a);
    }

    /** The share's task items, counting students who clocked in, and whose clock-ins were checked and commented. */
    public void getHomeworkTasks(String shareId, ServiceCallback<HomeworkTasksResponse> cb) {
        ShareRec r = s.share(shareId);
        if (r == null) {
            Store.fail(cb, new HomeworkTasksResponse(), "unknown share " + shareId);
            return;
        }
        Set<String> answered = new HashSet<>();
        Set<String> checked = new HashSet<>();
        Set<String> commented = new HashSet<>();
        for (Rec c : r.records) {
            answered.add(c.userId);
            if (c.checked) {
                checked.add(c.userId);
            }
            if (c.commented) {
                commented.add(c.userId);
            }
        }
        HomeworkTasksResponse a = new HomeworkTasksResponse();
        a.tasks = new ArrayList<>();
        for (SHomeworkTask t : r.tasks) {
            SHomeworkTask c = Store.copy(t, SHomeworkTask.class);
            c.answerTotal = s.targets(r).size();
            c.answerNum = answered.size();
            c.checkTotal = c.answerNum;
            c.checkNum = checked.size();
            c.commentTotal = c.answerNum;
            c.commentNum = commented.size();
            a.tasks.add(c);
        }
        Store.reply(cb, a);
    }

    /** The teacher's group or individual homework records, marked when in the collector's set. */
    public void getHomeworkCollection(String workcellCollectorId, boolean group, ServiceCallback<HomeworkCollectionResponse> cb) {
        Set<String> set = collection(workcellCollectorId);
        HomeworkCollectionResponse a = new HomeworkCollectionResponse();
        a.records = new ArrayList<>();
        for (Store.HomeworkRec h : s.homework) {
            if (h.group == group) {
                SHomeworkRecord c = Store.copy(h, SHomeworkRecord.class);
                c.collected = set.contains(h.id);
                a.records.add(c);
            }
        }
        Store.reply(cb, a);
    }

    public void submitHomeworkCollection(String workcellCollectorId, List<String> ids, String remark, ServiceCallback<ServiceResponse> cb) {
        List<String> known = new ArrayList<>();
        for (Store.HomeworkRec h : s.homework) {
            known.add(h.id);
        }
        if (ids.isEmpty() || !known.containsAll(ids)) {
            Store.fail(cb, new ServiceResponse(), "unknown homework " + ids);
            return;
        }
        collection(workcellCollectorId).addAll(ids);
        Store.reply(cb, new ServiceResponse());
    }

    private Set<String> collection(String id) {
        String key = id == null ? "default" : id;
        if (!s.collections.containsKey(key)) {
            s.collections.put(key, new HashSet<>());
        }
        return s.collections.get(key);
    }
}
