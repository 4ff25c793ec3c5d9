// Pages a PullToRefreshListView through a PagedListDelegate: page 0 on start and on a pull, the next page at the list's end.
package pagedlist

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.inst.customView.PullToRefreshListView
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity

/**
 * host is used only to create the empty view. owner is the activity checked for destruction until
 * attachActivity replaces it.
 */
class PagedListHelper<T>(
    host: BaseActivity,
    private val delegate: PagedListDelegate<T>,
    owner: ViewBaseActivity<*, *>,
    private val pullListView: PullToRefreshListView,
    private val pageSize: Int
) {
    /**
     * Rows from all loaded pages are appended here in order. A reply for page 0 clears the list
     * first.
     */
    private val items = ArrayList<T>()
    private var nextPage = 0
    /**
     * This turns false once a page comes back shorter than pageSize, which stops end-of-list
     * loads. A reply for page 0 sets it again from that page's size.
     */
    private var hasMore = true
    /**
     * While a request is out, reaching the end of the list does not start another one.
     */
    private var loading = false
    private var activity: Activity = owner
    private val emptyView = TextView(host).apply { gravity = Gravity.CENTER; visibility = View.GONE }

    private val adapter = object : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun isEnabled(position: Int) = delegate.isCellSelectable(position, items[position])
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused only when its tag is an instance of the delegate's cell
            // class. Any other row gets a fresh view from createView.
            val view = convertView?.takeIf { delegate.cellClass.isInstance(it.tag) } ?: delegate.createView(parent)
            delegate.bindCell(position, view, items[position])
            delegate.setCellVisible(view, true)
            return view
        }
    }

    fun setEmptyView(icon: Int, header: String, sub: String) {
        emptyView.text = if (sub.isEmpty()) header else "$header\n$sub"
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }

    fun startLoad() {
        pullListView.addView(emptyView)
        val listView = pullListView.refreshableView
        listView.adapter = adapter
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                // onScroll fires on every scroll event. The next page is requested once the last
                // visible row reaches the end. For example, with total 20, first 15 and visible 5,
                // 15 + 5 >= 20, so nextPage is loaded.
                if (total > 0 && first + visible >= total && hasMore && !loading) load(nextPage)
            }
        })
        // A pull asks for page 0 again. The current items stay on screen until that reply clears
        // them.
        pullListView.setOnRefreshListener { load(0) }
        load(0)
    }

    /** Replies that arrive after this activity is gone are dropped. */
    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    private fun load(page: Int) {
        loading = true
        delegate.loadData(page, pageSize) { list, error ->
            if (activity.isDestroyed) return@loadData
            // The loading flag and the refresh indicator are cleared on success and on error
            // alike.
            loading = false
            pullListView.onRefreshComplete()
            // On error the items, nextPage and hasMore stay unchanged, so the next scroll to the
            // end asks for the same page again.
            if (error == null) {
                if (page == 0) items.clear()
                items.addAll(list)
                nextPage = page + 1
                // With pageSize 20, a page of 7 ends paging. A full page of 20 keeps hasMore true,
                // so the next request may come back empty.
                hasMore = list.size >= pageSize
                adapter.notifyDataSetChanged()
            }
            // The empty view is shown after any reply that leaves no items, including a failed
            // first load.
            emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
