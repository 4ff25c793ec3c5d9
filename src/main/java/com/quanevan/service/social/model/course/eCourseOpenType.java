// How a course is offered.
package com.quanevan.service.social.model.course;

public enum eCourseOpenType {
    seriesCourses, singleCourse
}
