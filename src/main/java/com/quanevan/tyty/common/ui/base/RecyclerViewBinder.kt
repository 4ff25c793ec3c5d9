// Binds a book source to a RecyclerView: each refresh loads the first page, runs it through the source's fillList and shows it.
package com.quanevan.tyty.common.ui.base

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.CellAdapter
import com.quanevan.service.social.model.course.SLectureBook
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.BaseBookAdapter
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.BookCellFactory
import datasource.DataReceiver

/** emptyView is not used by the lists bound so far (they pass null); spanCount columns; pages count from firstPage. */
class RecyclerViewBinder<T, K>(context: Context, private val recyclerView: RecyclerView, emptyView: Any?, spanCount: Int, private val firstPage: Int) {
    private lateinit var source: BaseBookAdapter
    private lateinit var adapter: CellAdapter<SLectureBook, SLectureBook>
    private var pageSize = -1

    init {
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }

    /** pageSize -1 asks for everything at once. */
    fun attach(source: BaseBookAdapter, factory: BookCellFactory, pageSize: Int) {
        this.source = source
        this.pageSize = pageSize
        adapter = CellAdapter(factory::createView, factory::bind)
        recyclerView.adapter = adapter
    }

    fun refresh() {
        source.loadData(firstPage, pageSize, DataReceiver { list, _ ->
            source.fillList(list, DataReceiver { books, _ -> adapter.items = books ?: emptyList() })
        })
    }
}
