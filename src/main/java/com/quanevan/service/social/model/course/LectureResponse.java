// A lecture and the books read in it.
package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

import java.util.ArrayList;

public class LectureResponse extends ServiceResponse {
    public SLecture lecture;
    public ArrayList<SLectureBook> books;
}
