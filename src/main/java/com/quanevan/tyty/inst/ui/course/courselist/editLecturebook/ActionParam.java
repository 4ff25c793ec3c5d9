// What a book-list screen is opened for: the course and whether all books show.
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import java.io.Serializable;

public class ActionParam implements Serializable {
    /** The course id. */
    public String course;
    public boolean showAllBooks;
}
