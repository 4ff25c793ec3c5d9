// A lecture (one class session) of a course.
package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

public class SLecture implements Serializable {
    public String id;
    public eCourseOpenType openType;
    public String snapshotUrl;
    public String description;
    public List<SUser> reservationStudents;
    public SUser teacher;
    public String title;
    public String courseTitle;
    public boolean isOnline;
    /** "online", "offline" or "live". */
    public String lectureType;
}
