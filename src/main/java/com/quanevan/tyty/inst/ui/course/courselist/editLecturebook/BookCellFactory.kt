// Makes and fills the cells of a lecture's book list: cover and title.
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanevan.service.social.model.course.SLectureBook
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.inst.R

/**
 * Creates and fills the cells for one lecture's book list, with the cell layout passed in as a
 * resource id so each list can choose its own look.
 */
class BookCellFactory(source: BaseBookAdapter, private val cellLayoutRes: Int) {
    /**
     * The cell is inflated with parent's layout params but not attached, because the list that
     * hosts it adds the view itself.
     */
    fun createView(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(cellLayoutRes, parent, false)

    fun bind(view: View, book: SLectureBook) {
        view.findViewById<TextView>(R.id.book_title).text = book.title
        // The cover is loaded from book.coverUrl, and ls_course_default_bg is shown while it loads
        // or when it cannot be shown.
        AppGlobals.imageLoader.display(book.coverUrl, view.findViewById<ImageView>(R.id.book_cover), R.drawable.ls_course_default_bg)
    }
}
