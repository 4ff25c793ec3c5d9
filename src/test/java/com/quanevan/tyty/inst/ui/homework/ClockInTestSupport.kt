// Shared steps of the clock-in tests: start screens from their launchers, run replies, read rows and toasts.
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanevan.service.social.model.SShareAssignment
import com.quanevan.service.stub.Backend
import com.quanevan.service.stub.Store
import com.quanevan.service.user.model.SUser

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The Intent that launch makes from a fresh activity, as a user's previous screen. */
fun launchIntent(launch: (Activity) -> Unit): Intent {
    val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    launch(from)
    return shadowOf(from).nextStartedActivity
}

fun <T : Activity> open(type: Class<T>, intent: Intent): T {
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    idle()
    return activity
}

fun share(id: String): SShareAssignment = Store.view(Backend.store().share(id))

/** Adds count students to class c1, each clocked in on s1 today when clockIn is set. */
fun addStudents(count: Int, clockIn: Boolean) {
    for (i in 1..count) {
        val user = SUser()
        user.userId = "x$i"
        user.nickname = "Kid$i"
        Backend.store().group("c1").students.add(user)
        if (clockIn) {
            val record = Store.Rec()
            record.userId = user.userId
            record.date = Store.day(0)
            record.time = String.format("06:%02d", i)
            Backend.store().share("s1").records.add(record)
        }
    }
}

/** The texts of row pos, bound as the list binds it. */
@Suppress("UNCHECKED_CAST")
fun rowText(list: RecyclerView, pos: Int): String {
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(pos))
    adapter.bindViewHolder(holder, pos)
    return texts(holder.itemView)
}

fun texts(view: View): String = when (view) {
    is TextView -> view.text.toString()
    is ViewGroup -> (0 until view.childCount).joinToString("|") { texts(view.getChildAt(it)) }
    else -> ""
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun string(id: Int): String = org.robolectric.RuntimeEnvironment.getApplication().getString(id)
