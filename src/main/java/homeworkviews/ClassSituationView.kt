/*
 * The whole class's situation on one share: a row per student with the days clocked in within the
 * share's range and the last date. The row of the student whose page this is is bold.
 */
package homeworkviews

import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceHub
import com.quanevan.tyty.inst.R
import users.UserNames

class ClassSituationView(private val activity: BaseActivity) : ScrollView(activity) {
    private val rows = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(24, 24, 24, 24)
    }

    init {
        addView(rows)
    }

    fun load(shareId: String?, username: String?, workCellName: String?, startDate: String?, endDate: String?,
             timeId: String?, initDate: String?, groupId: String?, serial: Boolean) {
        val from = if (serial) initDate ?: startDate else timeId
        val to = if (serial) endDate else timeId
        rows.addView(TextView(activity).apply { text = workCellName; textSize = 18f })
        ServiceHub.socialService.getClassSituation(shareId, groupId, from?.take(10), to?.take(10)) { resp, ex ->
            if (ResponseChecker.check(activity, resp, ex, activity.getString(R.string.tst_q_qiu))) {
                for (s in resp.students) {
                    val name = UserNames.displayName(s.user)
                    rows.addView(TextView(activity).apply {
                        text = activity.getString(R.string.group_situation_row, name, s.doneDays, s.lastDate ?: "-")
                        setPadding(0, 12, 0, 12)
                        if (name == username) setTypeface(typeface, Typeface.BOLD)
                    })
                }
            }
        }
    }
}
