/*
 * Drives the loan form under Robolectric. Each test types into the fields and clicks buttons, then
 * reads the EMIDetail from the intent that Calculate starts. The tests cover the enabling rules of
 * Calculate and Add, reducing and flat schedules, part payments, clearing, and the part-payment
 * section. Every test starts its own activity. restoresTheSavedInput, and the last check in
 * clearEmptiesTheFormAndThePartPayments, start a second activity and expect it to show what the
 * first one left behind.
 */
package com.briteno.lendme

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import java.time.Duration
import model.EMIDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EMICalcActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so its views and watchers are
	 * live before any field is typed into.
	 */
	private fun start(): EMICalcActivity = Robolectric.buildActivity(EMICalcActivity::class.java).setup().get()

	private fun EMICalcActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

	private fun EMICalcActivity.click(id: Int) = findViewById<View>(id).performClick()

	private fun EMICalcActivity.fill(amount: String, rate: String, years: String, months: String = "") {
		type(R.id.txtLoanAmount, amount)
		type(R.id.txtInterestRate, rate)
		type(R.id.txtTenureYears, years)
		type(R.id.txtTenureMonths, months)
	}

	/**
	 * Clicking Calculate must start EMIListActivity, and the schedule is read back from that
	 * intent's EMI_DETAILS extra.
	 */
	private fun EMICalcActivity.calculate(): EMIDetail {
		click(R.id.btnCalculate)
		val intent = shadowOf(this).nextStartedActivity
		assertEquals(EMIListActivity::class.java.name, intent.component!!.className)
		return intent.getSerializableExtra("EMI_DETAILS") as EMIDetail
	}

	/**
	 * The section is opened first; option is the id of the radio button that picks the
	 * part-payment type, clicked before Add.
	 */
	private fun EMICalcActivity.addPartPayment(amount: String, year: String, month: String, option: Int) {
		click(R.id.btnDisplayPartPayment)
		type(R.id.txtPartPaymentAmount, amount)
		type(R.id.txtPartPaymentYear, year)
		type(R.id.txtPartPaymentMonth, month)
		click(option)
		click(R.id.btnAddPartPayment)
	}

	private val EMICalcActivity.partPaymentTable get() = findViewById<TableLayout>(R.id.tblPartPayment)

	@Test
	fun startsWithEmptyFormAndCalculateDisabled() {
		val activity = start()
		assertEquals("", activity.findViewById<EditText>(R.id.txtLoanAmount).text.toString())
		assertFalse(activity.findViewById<Button>(R.id.btnCalculate).isEnabled)
	}

	@Test
	fun calculatesReducingBalanceSchedule() {
		val activity = start()
		activity.fill("100000", "12", "1")
		val detail = activity.calculate()
		// At 12% a year the monthly rate is 1%, so the EMI is 100000 × 0.01 × 1.01^12 / (1.01^12 −
		// 1) ≈ 8884.88, and the interest is 12 × 8884.88 − 100000 ≈ 6618.55.
		assertEquals(8884.88, detail.monthlyEmi, 0.01)
		assertEquals(6618.55, detail.totalInterest, 0.01)
		assertEquals(12, detail.schedule.size)
		assertEquals(0.0, detail.schedule.last().balance, 0.01)
	}

	@Test
	fun flatRateWithMonthlyRate() {
		val activity = start()
		activity.fill("100000", "1", "1")
		activity.click(R.id.radInterestRateTypeFixed)
		activity.click(R.id.btnMonthly)
		val detail = activity.calculate()
		// With the flat type and a 1% monthly rate, interest is 100000 × 0.01 × 12 = 12000, so the
		// EMI is 112000 / 12 ≈ 9333.33.
		assertEquals(9333.33, detail.monthlyEmi, 0.01)
		assertEquals(12000.0, detail.totalInterest, 0.01)
	}

	@Test
	fun calculateIsEnabledOnlyWhileTheNeededFieldsAreFilled() {
		val activity = start()
		val calculate = activity.findViewById<Button>(R.id.btnCalculate)
		activity.type(R.id.txtLoanAmount, "100000")
		activity.type(R.id.txtInterestRate, "12")
		// Amount and rate alone are not enough; filling months without years is.
		assertFalse(calculate.isEnabled)
		activity.type(R.id.txtTenureMonths, "6")
		assertTrue(calculate.isEnabled)
		// A single space counts as empty because the watcher trims before checking.
		activity.type(R.id.txtInterestRate, " ")
		assertFalse(calculate.isEnabled)
	}

	@Test
	fun restoresTheSavedInput() {
		val first = start()
		first.fill("250,000", "9.5", "2", "3")
		first.click(R.id.radInterestRateTypeFixed)
		first.addPartPayment("10000", "1", "0", R.id.radNoOfEmi)
		first.calculate()

		val activity = start()
		// The amount comes back exactly as typed, comma included.
		assertEquals("250,000", activity.findViewById<EditText>(R.id.txtLoanAmount).text.toString())
		assertEquals("9.5", activity.findViewById<EditText>(R.id.txtInterestRate).text.toString())
		assertEquals("2", activity.findViewById<EditText>(R.id.txtTenureYears).text.toString())
		assertEquals("3", activity.findViewById<EditText>(R.id.txtTenureMonths).text.toString())
		assertTrue(activity.findViewById<RadioButton>(R.id.radInterestRateTypeFixed).isChecked)
		// One header row plus the restored part-payment row.
		assertEquals(2, activity.partPaymentTable.childCount)
		// One year and zero months is stored under key 12 (years × 12 + months), and radNoOfEmi
		// gives type 1.
		assertEquals(1, activity.partPayments[12]!!.type)
		assertTrue(activity.findViewById<Button>(R.id.btnCalculate).isEnabled)
	}

	@Test
	fun clearEmptiesTheFormAndThePartPayments() {
		val activity = start()
		activity.fill("100000", "12", "1")
		activity.addPartPayment("20000", "0", "3", R.id.radEMIAmount)
		// The click handler is called directly; any view serves as its argument.
		activity.btnClearOnClick(activity.findViewById(R.id.scrMain))
		assertEquals("", activity.findViewById<EditText>(R.id.txtLoanAmount).text.toString())
		// Only the header row is left.
		assertEquals(1, activity.partPaymentTable.childCount)
		assertTrue(activity.partPayments.isEmpty())
		assertFalse(activity.findViewById<Button>(R.id.btnCalculate).isEnabled)

		activity.fill("100000", "12", "1")
		assertEquals(12, activity.calculate().schedule.size)
		// A fresh start builds no part-payment rows, so none survive into the restored input.
		assertEquals(0, start().partPaymentTable.childCount - 1)
	}

	@Test
	fun partPaymentsChangeTheSchedule() {
		val activity = start()
		activity.fill("100000", "12", "1")
		activity.addPartPayment("20000", "0", "3", R.id.radEMIAmount)
		val row = activity.partPaymentTable.getChildAt(1) as TableRow
		assertEquals("0", (row.getChildAt(0) as TextView).text)
		assertEquals("3", (row.getChildAt(1) as TextView).text)
		// Row cells are year, month and amount, with the amount shown with digit grouping.
		assertEquals("20,000", (row.getChildAt(2) as TextView).text)
		assertEquals(View.GONE, activity.findViewById<LinearLayout>(R.id.layPartPayment).visibility)
		assertEquals("", activity.findViewById<EditText>(R.id.txtPartPaymentAmount).text.toString())

		val reduced = activity.calculate().schedule
		// With radEMIAmount (type 2) there are still 12 instalments; the part-payment row after
		// month 3 makes 13 rows.
		assertEquals(13, reduced.size)
		val prepaid = reduced[3]
		assertEquals(listOf(3.0, 20000.0, 0.0), listOf(prepaid.month.toDouble(), prepaid.principal, prepaid.interest))
		// After three instalments the balance is 100000 × 1.01^3 − 8884.88 × 3.0301 ≈ 76108.03,
		// and taking 20000 off leaves 56108.03.
		assertEquals(56108.03, prepaid.balance, 0.01)
		// The lowered EMI repays 56108.03 over the 9 months left: 56108.03 × 0.01 × 1.01^9 /
		// (1.01^9 − 1) ≈ 6550.07.
		assertEquals(6550.07, reduced[4].emi, 0.01)

		activity.addPartPayment("20000", "0", "3", R.id.radNoOfEmi)
		val shortened = activity.calculate().schedule
		// Part payments are keyed by month, so the type-1 entry takes the place of the type-2 one.
		// The EMI stays at 8884.88 and the balance is cleared by month 10, which gives 10
		// instalments plus the part-payment row.
		assertEquals(11, shortened.size)
		assertEquals(10, shortened.last().month)
		assertEquals(8884.88, shortened.last().emi, 0.01)
	}

	@Test
	fun deletingARowDropsItsPartPayment() {
		val activity = start()
		activity.fill("100000", "12", "1")
		activity.addPartPayment("20000", "0", "3", R.id.radEMIAmount)
		((activity.partPaymentTable.getChildAt(1) as TableRow).getChildAt(3) as ImageButton).performClick()
		// The row's fourth child is its delete button; after the click only the header is left and
		// the schedule is back to 12 months.
		assertEquals(1, activity.partPaymentTable.childCount)
		assertTrue(activity.partPayments.isEmpty())
		assertEquals(12, activity.calculate().schedule.size)
	}

	@Test
	fun showsAndHidesThePartPaymentSection() {
		val activity = start()
		val section = activity.findViewById<LinearLayout>(R.id.layPartPayment)
		val button = activity.findViewById<ImageButton>(R.id.btnDisplayPartPayment)
		val scroll = activity.findViewById<ScrollView>(R.id.scrMain)
		activity.click(R.id.btnDisplayPartPayment)
		assertEquals(View.VISIBLE, section.visibility)
		assertEquals(R.drawable.ic_collapse_24, shadowOf(button.drawable).createdFromResId)
		// The scroll runs from a task posted to the main looper, so the looper is advanced before
		// scrollY is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
		assertTrue(scroll.scrollY > 0)

		activity.click(R.id.btnDisplayPartPayment)
		assertEquals(View.GONE, section.visibility)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
		assertEquals(0, scroll.scrollY)
	}

	@Test
	fun addIsEnabledOnlyWhileAmountAndYearOrMonthAreFilled() {
		val activity = start()
		val add = activity.findViewById<Button>(R.id.btnAddPartPayment)
		activity.type(R.id.txtPartPaymentMonth, "3")
		// A month without an amount keeps Add disabled.
		assertFalse(add.isEnabled)
		activity.type(R.id.txtPartPaymentAmount, "5000")
		assertTrue(add.isEnabled)
		activity.type(R.id.txtPartPaymentMonth, "")
		assertFalse(add.isEnabled)
	}
}
