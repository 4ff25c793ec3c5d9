// A book read in a lecture.
package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SLectureBook implements Serializable {
    public String id;
    public String title;
    public String coverUrl;
}
