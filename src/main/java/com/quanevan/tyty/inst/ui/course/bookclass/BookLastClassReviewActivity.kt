/*
 * Shows a read-only review screen for a past lecture: its cover, a course-type badge, the title,
 * the student and teacher names, an expandable description and the lecture's books. The companion
 * launcher packs the lecture, the book list and two parameter objects into an Intent. onCreate
 * reads back the lecture and the list, and init fills the header views. The book list is built
 * last, reading the remaining parameters from the same Intent. The description's line limit
 * depends on whether the book list is empty.
 */
package com.quanevan.tyty.inst.ui.course.bookclass

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import titlebar.TitleParam
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.course.SLecture
import com.quanevan.service.social.model.course.SLectureBook
import com.quanevan.service.social.model.course.eCourseOpenType
import com.quanevan.tyty.common.app.AppGlobals
import com.quanevan.tyty.common.customView.ExpandTextView
import com.quanevan.tyty.common.customView.RoundImageView
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.common.tools.Tools
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ActionParam
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.BaseBookAdapter
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.BookCellFactory
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.iParameter
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import datasource.DataReceiver
import resources.ResUtil
import users.UserNames
import adapter.CellAdapter

class BookLastClassReviewActivity : HeaderTopMenuActivity() {
    companion object {
        /**
         * The list travels under the key "list", which onCreate reads with getSerializableExtra,
         * so both keys must stay the same; ActionParam and ShowBooksParameter are read back in
         * initRecyclerView.
         */
        fun start(aty: BaseActivity, lecture: SLecture?, list: ArrayList<SLectureBook>?, param: ActionParam, showBooksParameter: ShowBooksParameter) {
            val intent = Intent(aty, BookLastClassReviewActivity::class.java)
            IntentUtils.putModel(intent, lecture)

            intent.putExtra("list", list)
            IntentUtils.putModel(intent, param)
            IntentUtils.putModel(intent, showBooksParameter)
            aty.startActivity(intent)
        }
    }

    /**
     * Set in onCreate before init runs; every view step in init reads it, so it must be assigned
     * first.
     */
    private lateinit var mLecture: SLecture
    private var bookList: List<SLectureBook>? = null
    private lateinit var mParameter: iParameter
    private lateinit var mActionParam: ActionParam

    /**
     * Serves a book list it already holds instead of fetching pages; cellLayoutRes is handed on
     * to BookCellFactory.
     */
    class LastClassBookAdapter(
            private var bookList: List<SLectureBook>?,
            private var builder: BaseBookAdapter.Builder,
            private var callBack: () -> Unit,
            private val cellLayoutRes: Int
    ) : BaseBookAdapter(builder) {

        init {
            setupBuilder(builder)
        }

        override fun releaseBuilder(builder: BaseBookAdapter.Builder) {
        }

        override fun setupBuilder(builder: BaseBookAdapter.Builder) {
            super.setupBuilder(builder)
        }

        /**
         * Ignores page and limit and delivers the whole bookList in one call, then marks loading
         * complete so no further page is asked for.
         */
        override fun loadData(page: Int, limit: Int, receiver: DataReceiver<SLectureBook>) {
            receiver.onData(bookList, null)
            pageState.setLoadComplete(true)
        }

        override fun fillList(list: List<SLectureBook>?, receiver: DataReceiver<SLectureBook>) {
            // With no actionParam or with showAllBooks set, the books are copied into a fresh
            // mutable list (a null list becomes empty) and App.refreshBooks runs before delivery;
            // otherwise the list is passed on as is, possibly null.
            if (actionParam == null || actionParam.showAllBooks) {
                val books: MutableList<SLectureBook> = mutableListOf<SLectureBook>()
                if (list != null) {
                    books.addAll(list)
                }
                AppGlobals.refreshBooks()
                receiver.onData(books, null)
            } else {
                receiver.onData(list, null)
            }

            // Reports under emptyKey: false for a null or empty list, true otherwise.
            if (list == null || list.isEmpty()) {
                listener?.setEmpty(emptyKey, false)
            } else {
                listener?.setEmpty(emptyKey, true)
            }

            // The flag is cleared before reload so a pending reload runs only once.
            if (needsReload) {
                needsReload = false
                reload()
            }
        }

        override fun bindRecyclerView(recyclerView: RecyclerView, adapter: CellAdapter<*, *>?) {
            // Attaches the cell factory and then calls refresh, which starts the first load.
            this.binder = RecyclerViewBinder<SLectureBook, SLectureBook>(activity, recyclerView, null, 1, 1)
            this.binder.attach(this, BookCellFactory(this, cellLayoutRes), -1)
            this.binder.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHeaderTitle(TitleParam(R.string.title_previous_review))
        setContentLayout(R.layout.activity_last_class_review)

        mLecture = IntentUtils.getModel(intent, SLecture::class.java)
        // Stays null if the extra is missing; a null or empty list lets the description show every
        // line.
        bookList = intent.getSerializableExtra("list") as List<SLectureBook>?
        init()
    }

    private fun setDescriptionText(realDes: SpannableStringBuilder) {
        // Runs from a post callback, after tvDesc has been laid out, so its measured width is real
        // rather than zero.
        findViewById<ExpandTextView>(R.id.tvDesc).setExpandWidth(findViewById<ExpandTextView>(R.id.tvDesc).getMeasuredWidth())
        findViewById<ExpandTextView>(R.id.tvDesc).setOriginalText(realDes)
    }

    private fun updateCover() {
        // Series courses get a framed cover background and an error drawable; any other type hides
        // the frame and falls back to the default course image.
        if (mLecture.openType == eCourseOpenType.seriesCourses) {
            AppGlobals.imageLoader.display(mLecture.snapshotUrl, findViewById<RImageView>(R.id.course_cover), R.drawable.img_opw_book_error)
            findViewById<RoundImageView>(R.id.course_cover_bg).visibility = View.VISIBLE
            ResUtil.setBackgroundRes(findViewById<RoundImageView>(R.id.course_cover_bg), R.drawable.ls_course_opw_course_bg_cover_phone)
        } else {
            findViewById<RoundImageView>(R.id.course_cover_bg).visibility = View.GONE
            AppGlobals.imageLoader.display(mLecture.snapshotUrl, findViewById<RImageView>(R.id.course_cover), R.drawable.ls_course_default_bg)
        }
    }

    private fun initRecyclerView() {
        mParameter = ShowBooksParameter.getFromIntent(this)
        mActionParam = IntentUtils.getModel(intent, ActionParam::class.java)
        // Without a description the book cells get the larger layout
        val res = if (mLecture.description.isNullOrEmpty()) R.layout.cell_lecture_book_last_class_big else R.layout.cell_lecture_book_last_class_small

        // mParameter and mActionParam must be read before this builder uses them; it binds to rv
        // with a header and shows bookList in the chosen cell layout.
        BaseBookAdapter.Builder(this, mParameter, mLecture, true)
                .setCourse(mActionParam.course)
                .setShowHeader(true)
                .bindTo(findViewById(R.id.rv))
                .setActionParam(mActionParam)
                .show(bookList, res) {
                }
    }

    private fun showPersonNames() {
        // Only the first reserved student is named; if there are no students or no display name,
        // the label keeps its layout text.
        UserNames.displayName(mLecture.reservationStudents?.firstOrNull())?.let {
            findViewById<TextView>(R.id.tv_stu_name).text = ResUtil.getString(R.string.description_stu_sub) + it
        }

        UserNames.displayName(mLecture.teacher)?.let {
            findViewById<TextView>(R.id.tv_teacher_name).text = ResUtil.getString(R.string.description_host_speaker) + it
        }
    }

    /**
     * The description is set up before the list is built; both depend on bookList, which onCreate
     * has already read.
     */
    private fun init() {
        updateCover()
        bindCourseStyle()
        // Falls back to courseTitle when the lecture title is null or empty.
        findViewById<TextView>(R.id.lecture_title).text = if (mLecture.title.isNullOrEmpty()) mLecture.courseTitle else mLecture.title
        showPersonNames()
        setupDescription(mLecture.description)
        initRecyclerView()
    }

    private fun bindCourseStyle() {
        findViewById<RTextView>(R.id.course_style).helper.setCornerRadius(AppGlobals.shared.screenAdapter.get().scale(8, 8))
        // The badge colour depends on isOnline: yellow when online, the 80% theme colour
        // otherwise.
        findViewById<RTextView>(R.id.course_style).helper.setBackgroundColorNormal(if (mLecture.isOnline) ResUtil.getColor(R.color.ls_color_yellow_new) else ResUtil.getColor(R.color.ls_color_theme_80))
        findViewById<RTextView>(R.id.course_style).text = Tools.formatLectureType(mLecture.lectureType)
    }

    private fun setupDescription(description: String?) {
        // An empty description hides the view, and no text or expand settings are applied.
        if (description.isNullOrEmpty()) {
            findViewById<ExpandTextView>(R.id.tvDesc).visibility = View.GONE
            return
        }

        val key = ResUtil.getString(R.string.description_kjjj_sub)
        // The label string is placed in front of the description text.
        val realDes = SpannableStringBuilder(key + description)

        findViewById<ExpandTextView>(R.id.tvDesc).run {
            // With no books the full description shows; with books it is cut to two lines, with
            // open and close suffixes in the theme colour.
            maxLines = if (bookList.isNullOrEmpty()) {
                Int.MAX_VALUE
            } else {
                2
            }
            setExpandEnable(true)
            setHasAnimation(true)
            setCloseInNewLine(true)
            setOpenSuffixColor(ResUtil.getColor(R.color.ls_color_theme))
            setCloseSuffixColor(ResUtil.getColor(R.color.ls_color_theme))
        }
        // Deferred until layout so that setDescriptionText sees a measured width.
        findViewById<ExpandTextView>(R.id.tvDesc).post { setDescriptionText(realDes) }
    }
}
