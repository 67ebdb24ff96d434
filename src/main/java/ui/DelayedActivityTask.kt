package ui

import android.app.Activity
import android.view.View
import android.widget.ScrollView
import com.briteno.lendme.R

/** Posted by the loan form: task 0 brings the part-payment section into view, task 1 scrolls to the top. */
class DelayedActivityTask(private val activity: Activity, private val task: Int) : Runnable {

	override fun run() {
		val scrMain = activity.findViewById<ScrollView>(R.id.scrMain)
		// Task values other than 0 and 1 do nothing.
		when (task) {
			// top is read when the task runs, after layout has placed the section.
			0 -> scrMain.scrollTo(0, activity.findViewById<View>(R.id.layPartPayment).top)
			1 -> scrMain.scrollTo(0, 0)
		}
	}
}
