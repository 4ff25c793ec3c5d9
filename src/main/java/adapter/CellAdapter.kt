// RecyclerView adapter that shows a list through a create function and a bind function.
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Each row view is built by create with the RecyclerView as parent and wrapped in a plain
 * ViewHolder that caches nothing, so bind must find its child views on every call.
 */
class CellAdapter<T, K>(private val create: (ViewGroup) -> View, private val bind: (View, T) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a list redraws every row through notifyDataSetChanged, but changing the contents
     * of the same list object shows nothing until items is assigned again.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(create(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])
}
