// The app's own share dialog: shows what would be shared; its target (the poster) hands on to the caller's action.
package share

import android.app.AlertDialog

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.eShareUrlType
import com.quanevan.tyty.inst.R

object ShareHelper {
    /** date is the day the share shows; no share-to-app SDK is built in, so the poster is the only target. */
    fun showShareDialog(
        activity: BaseActivity, shareId: String?, title: String?, subtitle: String?, snapshotUrl: String?,
        urlType: eShareUrlType, date: String?, totalDays: String?, start: String?, end: String?,
        showReport: Boolean, onPoster: () -> Unit
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage("$subtitle\n$date")
            .setPositiveButton(R.string.clock_make_poster) { _, _ -> onPoster() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
