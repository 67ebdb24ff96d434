package com.briteno.lendme

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EMICalcActivityTest {

	@Test
	fun startsWithEmptyFormAndCalculateDisabled() {
		val activity = Robolectric.buildActivity(EMICalcActivity::class.java).setup().get()
		assertEquals("", activity.findViewById<EditText>(R.id.txtLoanAmount).text.toString())
		assertFalse(activity.findViewById<Button>(R.id.btnCalculate).isEnabled)
	}
}
