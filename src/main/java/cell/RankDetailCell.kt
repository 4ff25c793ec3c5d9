// One ranking row: rank, name, check-in days and completion of a student.
package cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.tyty.inst.R

class RankDetailCell {
    private lateinit var view: View

    fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
        view = inflater.inflate(R.layout.clock_item_rank, parent, false)
        view.tag = this
        return view
    }

    /** index counts from 0; a selected row is highlighted. */
    fun bind(index: Int, dto: UserAssignmentReportsDTO?, selected: Boolean) {
        fill(view, index + 1, dto!!)
        view.isSelected = selected
    }

    companion object {
        /** Also fills the rows of the report poster, which share this row layout. */
        fun fill(view: View, rank: Int, dto: UserAssignmentReportsDTO) {
            view.findViewById<TextView>(R.id.tv_rank).text = rank.toString()
            view.findViewById<TextView>(R.id.tv_name).text = dto.nickname
            view.findViewById<TextView>(R.id.tv_days).text = dto.checkInDays.toString()
            view.findViewById<TextView>(R.id.tv_rate).text =
                if (dto.totalCount == 0) "0%" else "${dto.doneCount * 100 / dto.totalCount}%"
        }
    }
}
