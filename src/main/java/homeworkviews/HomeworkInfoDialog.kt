/* Details of a homework item: its title, dates and study duration. */
package homeworkviews

import androidx.appcompat.app.AlertDialog
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.homework.DataItem

/**
 * bind only fills the reused builder's title and message, and show() creates a new dialog from
 * whatever the builder holds, so bind must come before show. A missing date shows as empty text
 * and a missing duration shows as "0".
 */
class HomeworkInfoDialog(private val activity: BaseActivity) {
    private val builder = AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, null)

    fun bind(item: DataItem) {
        builder.setTitle(item.title)
        builder.setMessage(activity.getString(R.string.group_info_dates, item.startDate ?: "", item.endDate ?: "") + "\n" +
                activity.getString(R.string.description_gxt_enq_sub_s, item.duration ?: "0"))
    }

    fun show() {
        builder.show()
    }
}
