// Stands in for the backend server's data: the in-memory store behind every service stand-in, loaded from a JSON seed.
package com.quanevan.service.stub;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SHomeworkRecord;
import com.quanevan.service.social.model.SHomeworkTask;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistResponse;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.service.user.model.SUser;

import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {
    static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public SUser teacher;
    public List<SGroupInfo> classes;
    public ReciteWordStudyPlan plan;
    public List<Word> words;
    /** Word texts in each list of the plan, in list order. */
    public Map<eWordListType, List<String>> lists;
    /** Day offsets (resolved to yyyy-MM-dd) on which the user studied words. */
    public Set<String> studyDays = new HashSet<>();
    public List<ShareRec> shares;
    public List<SWorkcellArgu> workcells;
    public List<SWorkcell> templates;
    public Map<String, SWorkcellArgu> drafts = new HashMap<>();
    public List<PlaylistRec> playlists;
    public SLecture lecture;
    public List<SLectureBook> lectureBooks;
    public List<PictureFrameResponse.PictureFrameBean> frames;
    public List<PictureBgResponse.PictureBgBean> backgrounds;
    public List<HomeworkRec> homework;
    /** Homework collections: collector id ("default" for null) to record ids. */
    public Map<String, Set<String>> collections;
    private int[] studyDayOffsets;
    private int nextId = 100;

    /** A share as the store keeps it: targets, day offsets of the seed, clock-in records, task items. */
    public static class ShareRec extends SShareAssignment {
        public List<String> userIds;
        public String workcellId;
        public String desc;
        public String remark;
        public int days;
        public int start;
        public int end;
        public eWorkcellStatus fixedStatus;
        public List<Rec> records = new ArrayList<>();
        public Set<String> urgedDays = new HashSet<>();
        public List<SHomeworkTask> tasks = new ArrayList<>();
    }

    /** One clock-in of a student on one day; pending = checked by the teacher but not yet confirmed. */
    public static class Rec {
        public String userId;
        public int day;
        public String date;
        public String time;
        public boolean late;
        public boolean checked;
        public boolean pending;
        public boolean commented;
    }

    public static class PlaylistRec extends PlaylistResponse {
        public String id;
    }

    public static class HomeworkRec extends SHomeworkRecord {
        public boolean group;
        public int day;
    }

    public static Store load() throws Exception {
        String path = System.getProperty("tyty.seed");
        URL base = path != null ? new java.io.File(path).toURI().toURL() : Store.class.getResource("/seed/seed.json");
        Store s;
        try (InputStreamReader in = new InputStreamReader(base.openStream(), "UTF-8")) {
            s = GSON.fromJson(in, Store.class);
        }
        s.resolve(base);
        return s;
    }

    /** Turns day offsets into dates and relative file names into URLs next to the seed. */
    private void resolve(URL base) throws Exception {
        teacher.photourl = url(base, teacher.photourl);
        for (SGroupInfo g : classes) {
            for (SUser u : g.students) {
                u.photourl = url(base, u.photourl);
            }
        }
        for (Word w : words) {
            w.audio = url(base, w.audio);
            w.sampleAudio = url(base, w.sampleAudio);
            w.photourl = url(base, w.photourl);
        }
        for (int d : studyDayOffsets) {
            studyDays.add(day(d));
        }
        for (ShareRec r : shares) {
            r.user = teacher;
            r.snapshotUrl = url(base, r.snapshotUrl);
            r.startDateTime = day(r.start) + " 08:00:00.000";
            r.endDateTime = day(r.end) + " 22:00:00.000";
            for (Rec c : r.records) {
                c.date = day(c.day);
            }
            for (SHomeworkTask t : r.tasks) {
                t.coverUrl = url(base, t.coverUrl);
                t.mediaUrl = url(base, t.mediaUrl);
            }
        }
        for (SWorkcell w : workcells) {
            w.snapshotUrl = url(base, w.snapshotUrl);
        }
        for (PlaylistRec l : playlists) {
            for (PlaylistItem p : l.items) {
                p.coverUrl = url(base, p.coverUrl);
                p.audioUrl = url(base, p.audioUrl);
            }
        }
        lecture.snapshotUrl = url(base, lecture.snapshotUrl);
        lecture.teacher = teacher;
        for (SLectureBook b : lectureBooks) {
            b.coverUrl = url(base, b.coverUrl);
        }
        for (PictureFrameResponse.PictureFrameBean f : frames) {
            for (PictureFrameResponse.SubassemblyBean p : f.pictureFrameSubassembly) {
                p.srcOssUrl = url(base, p.srcOssUrl);
            }
        }
        for (PictureBgResponse.PictureBgBean b : backgrounds) {
            b.srcOssUrl = url(base, b.srcOssUrl);
        }
        for (HomeworkRec h : homework) {
            h.date = day(h.day);
        }
    }

    private static String url(URL base, String name) throws Exception {
        return name == null || name.isEmpty() ? name : new URL(base, name).toString();
    }

    /** Today plus offset days, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The yyyy-MM-dd part of a date or date-time text; null stays null. */
    public static String date(String dateTime) {
        return dateTime == null || dateTime.isEmpty() ? null : dateTime.substring(0, 10);
    }

    /** The dates from start to end (both yyyy-MM-dd), at most to today. */
    public static List<String> dates(String start, String end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String last = end.compareTo(day(0)) > 0 ? day(0) : end;
        List<String> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(start));
        for (String d = start; d.compareTo(last) <= 0; d = f.format(c.getTime())) {
            out.add(d);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    /** Days from start to end, both counted. */
    public static int span(String start, String end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return (int) Math.round((f.parse(end).getTime() - f.parse(start).getTime()) / 86400000.0) + 1;
    }

    public static boolean within(String date, String start, String end) {
        return (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0);
    }

    public String newId(String prefix) {
        return prefix + nextId++;
    }

    /** A copy of a store object as the given type, as a reply over the network would carry it. */
    public static <T> T copy(Object o, Class<T> type) {
        return GSON.fromJson(GSON.toJson(o), type);
    }

    public ShareRec share(String id) {
        for (ShareRec r : shares) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    public Word word(String text) {
        for (Word w : words) {
            if (w.word.equals(text)) {
                return w;
            }
        }
        return null;
    }

    public SGroupInfo group(String id) {
        for (SGroupInfo g : classes) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    public SUser user(String id) {
        for (SGroupInfo g : classes) {
            for (SUser u : g.students) {
                if (u.userId.equals(id)) {
                    return u;
                }
            }
        }
        return id.equals(teacher.userId) ? teacher : null;
    }

    /** The students a share was assigned to. */
    public List<SUser> targets(ShareRec r) {
        List<SUser> out = new ArrayList<>();
        for (SUser u : group(r.groupId).students) {
            if (r.userIds == null || r.userIds.contains(u.userId)) {
                out.add(u);
            }
        }
        return out;
    }

    public static eWorkcellStatus status(ShareRec r) {
        if (r.fixedStatus != null) {
            return r.fixedStatus;
        }
        String today = day(0);
        return date(r.startDateTime).compareTo(today) > 0 ? eWorkcellStatus.publishing
                : date(r.endDateTime).compareTo(today) < 0 ? eWorkcellStatus.done : eWorkcellStatus.ongoing;
    }

    /** The share as a list item: status, completed and total days computed now. */
    public static SShareAssignment view(ShareRec r) throws Exception {
        SShareAssignment a = copy(r, SShareAssignment.class);
        a.workcellStatus = status(r);
        a.mediaId = r.workcellId;
        String start = date(r.startDateTime);
        a.totalDays = String.valueOf(span(start, date(r.endDateTime)));
        a.completedDays = String.valueOf(a.workcellStatus == eWorkcellStatus.publishing ? 0 : dates(start, date(r.endDateTime)).size());
        return a;
    }

    /** Posts the reply to the main thread, later. */
    public static <T> void reply(ServiceCallback<T> cb, T response) {
        MAIN.post(() -> cb.onResult(response, null));
    }

    /** Posts an error response (code 1 and the message), as for an id the store does not know. */
    public static <T extends ServiceResponse> void fail(ServiceCallback<T> cb, T response, String message) {
        response.code = 1;
        response.message = message;
        reply(cb, response);
    }

    /** Runs a computation and replies with its answer, or with the exception it throws. */
    public static <T> void answer(ServiceCallback<T> cb, Computation<T> work) {
        try {
            reply(cb, work.run());
        } catch (Exception e) {
            MAIN.post(() -> cb.onResult(null, e));
        }
    }

    public interface Computation<T> {
        T run() throws Exception;
    }

    /** A page [from, to) of a list, clamped to its size. */
    public static <T> List<T> page(List<T> list, int from, int to) {
        int a = Math.min(Math.max(from, 0), list.size());
        return new ArrayList<>(list.subList(a, Math.max(a, Math.min(to, list.size()))));
    }
}
