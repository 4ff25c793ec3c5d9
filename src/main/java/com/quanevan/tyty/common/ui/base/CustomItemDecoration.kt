// Draws a divider line of one colour between the rows of a vertical RecyclerView, inset on both sides.
package com.quanevan.tyty.common.ui.base

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * height is the divider thickness in pixels, and the offsets reserve exactly that gap for onDraw
 * to paint.
 */
class CustomItemDecoration(
    private val height: Int,
    private val leftInset: Int,
    private val rightInset: Int,
    private val drawFirst: Boolean,
    private val drawLast: Boolean,
    color: Int
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    /**
     * Every row but the last gets a divider below it, and the last gets one only with drawLast:
     * with 5 items, positions 0 to 3 always do and position 4 only if drawLast.
     */
    private fun hasDivider(position: Int, count: Int) = position < count - 1 || drawLast

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A top gap is left only on row 0 with drawFirst, and a bottom gap wherever hasDivider
        // holds.
        outRect.set(0, if (position == 0 && drawFirst) height else 0, 0, if (hasDivider(position, state.itemCount)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Each line runs from the left padding plus leftInset to the right padding minus
        // rightInset.
        val left = (parent.paddingLeft + leftInset).toFloat()
        val right = (parent.width - parent.paddingRight - rightInset).toFloat()
        // Only attached children are visited, so lines are drawn just for the rows currently laid
        // out.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // onDraw paints beneath the rows, into the gaps that getItemOffsets left empty.
            if (position == 0 && drawFirst) c.drawRect(left, (child.top - height).toFloat(), right, child.top.toFloat(), paint)
            if (hasDivider(position, state.itemCount)) c.drawRect(left, child.bottom.toFloat(), right, (child.bottom + height).toFloat(), paint)
        }
    }
}
