// Parameters of a book-list screen.
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

public interface iParameter {
}
