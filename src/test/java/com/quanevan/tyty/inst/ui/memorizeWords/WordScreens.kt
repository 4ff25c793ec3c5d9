// Shared steps of the word-screen tests: a host screen for the launchers, starting what a screen started, running replies.
package com.quanevan.tyty.inst.ui.memorizeWords

import android.app.Activity
import android.os.Looper
import android.view.View
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.eWordListType
import com.quanevan.service.stub.Backend
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

/** Builds the screen of the last Intent that `from` started, as the app would, and runs the replies. */
fun <T : Activity> started(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().also { idle() }
}

fun click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

fun list(type: eWordListType): MutableList<String> = Backend.store().lists[type]!!

/** SpecialTrainingActivity on the seed's study plan, as its launcher starts it. */
fun openTraining(): ActivityController<SpecialTrainingActivity> {
    val host = host()
    SpecialTrainingActivity.start(host, Backend.store().plan)
    return started(host, SpecialTrainingActivity::class.java)
}
