// The past-lecture review opened from its launcher on the seed's lecture: title, badge, names, description and books.
package com.quanevan.tyty.inst.ui.course.bookclass

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.course.SLecture
import com.quanevan.service.social.model.course.SLectureBook
import com.quanevan.service.social.model.course.eCourseOpenType
import com.quanevan.service.stub.Backend
import com.quanevan.tyty.common.customView.ExpandTextView
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ActionParam
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookLastClassReviewActivityTest {
    /**
     * Each call builds a fresh host and captures the intent start produces. Only showAllBooks
     * differs between tests; ShowBooksParameter is left at its defaults.
     */
    private fun open(lecture: SLecture, books: ArrayList<SLectureBook>, showAllBooks: Boolean): BookLastClassReviewActivity {
        val from = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        BookLastClassReviewActivity.start(from, lecture, books, ActionParam().apply { this.showAllBooks = showAllBooks }, ShowBooksParameter())
        // The review activity is built from that captured intent, so it reads the lecture, books
        // and parameters exactly as start packed them.
        val activity = Robolectric.buildActivity(BookLastClassReviewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun text(activity: BookLastClassReviewActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun reviewShowsTitleBadgeNamesAndBooks() {
        val lecture = Backend.store().lecture
        // The store's books are copied into an ArrayList because start takes an ArrayList.
        val activity = open(lecture, ArrayList(Backend.store().lectureBooks), true)
        assertEquals(lecture.title, text(activity, R.id.lecture_title))
        assertEquals(activity.getString(R.string.music_lecture_online), text(activity, R.id.course_style))
        // The student label is the R.string.description_stu_sub prefix followed by the nickname of
        // the first reserved student, with nothing in between.
        assertEquals(activity.getString(R.string.description_stu_sub) + lecture.reservationStudents[0].nickname, text(activity, R.id.tv_stu_name))
        assertEquals(activity.getString(R.string.description_host_speaker) + lecture.teacher.nickname, text(activity, R.id.tv_teacher_name))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.course_cover_bg).visibility)
        // With books shown, the description is capped at two lines.
        assertEquals(2, activity.findViewById<ExpandTextView>(R.id.tvDesc).maxLines)
        val books = activity.findViewById<RecyclerView>(R.id.rv)
        assertEquals(2, books.adapter!!.itemCount)
        // The row for position 1 only exists if setup laid the list out; otherwise the lookup
        // returns null and the !! fails.
        assertEquals(Backend.store().lectureBooks[1].title, books.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.book_title).text.toString())
    }

    @Test
    fun aSingleLectureWithoutBooksFallsBackToTheCourseTitleAndTheFullDescription() {
        // apply changes the store's lecture object in place. A singleCourse type with an empty
        // title makes the screen fall back to courseTitle.
        val lecture = Backend.store().lecture.apply { openType = eCourseOpenType.singleCourse; title = "" }
        val activity = open(lecture, ArrayList(), false)
        assertEquals(lecture.courseTitle, text(activity, R.id.lecture_title))
        // With these settings the cover background is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.course_cover_bg).visibility)
        // Int.MAX_VALUE means the description has no line limit, so it is shown in full.
        assertEquals(Int.MAX_VALUE, activity.findViewById<ExpandTextView>(R.id.tvDesc).maxLines)
        // An empty book list still gets an adapter, with zero items.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }
}
