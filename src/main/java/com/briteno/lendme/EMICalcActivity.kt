/*
 * Collects a loan's amount, rate, tenure and rate type, plus a list of part payments. From these
 * it builds a month-by-month repayment schedule, saves the inputs as JSON in the TempStorage
 * table, and opens EMIListActivity with the result. onCreate restores the last saved input and
 * rebuilds the part-payment table from it. btnCalculateOnClick reads the fields and the
 * partPayments map, runs either the reducing-balance loop or the flat-rate loop, then writes the
 * input back under storageKey. partPayments, keyed by month number, is shared by the entry rows,
 * both calculation loops and the removal listener, and resetForm empties it together with the
 * table.
 */
package com.briteno.lendme

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.gson.Gson

import java.text.DecimalFormat

import kotlin.math.pow

import util.rateTypeIndex

import storage.CompounderDbHelper

import model.EmiInput
import model.EMIDetail
import model.EMIRow
import model.PartPayment

import calc.EmiEngine

import ui.DelayedActivityTask
import ui.PartPaymentRemoveListener
import input.ActivityViewRefs
import input.LoanInputWatcher
import input.PartPaymentInputWatcher

class EMICalcActivity : AppCompatActivity() {
	/**
	 * Key of the single TempStorage row that holds the last calculated input as JSON. onCreate
	 * reads it and btnCalculateOnClick updates or inserts it.
	 */
	private val storageKey = "input_data_v1"

	private lateinit var dbHelper: CompounderDbHelper
	private lateinit var engine: EmiEngine
	/**
	 * Formats part-payment amounts in the table rows, with a pattern chosen in onCreate.
	 */
	private lateinit var formatter: DecimalFormat

	private lateinit var txtLoanAmount: EditText
	private lateinit var txtInterestRate: EditText
	private lateinit var txtTenureYears: EditText
	private lateinit var txtTenureMonths: EditText
	private lateinit var radInterestRateType: RadioGroup
	private lateinit var btnCalculate: Button

	private lateinit var layPartPayment: LinearLayout
	private lateinit var radPartPaymentOption: RadioGroup
	private lateinit var tblPartPayment: TableLayout
	private lateinit var scrMain: ScrollView

	/**
	 * Part payments keyed by the month they fall in (years * 12 + months), so each month holds at
	 * most one entry. The calculation loops look up this map once per month.
	 */
	var partPayments: MutableMap<Int, PartPayment> = mutableMapOf()
	/**
	 * Set only by btnCalculateOnClick, just before it is passed to EMIListActivity.
	 */
	private lateinit var emiDetail: EMIDetail

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_emicalc)

		// Reads the device-wide system configuration rather than this app's resources, and takes
		// its first locale.
		val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)

		// The grouping pattern is chosen by the country code of that locale.
		formatter =
			when (locale.country != "IN") {
				true -> DecimalFormat("#,##0")
				else -> DecimalFormat("##,##,##0")
			}

		dbHelper = CompounderDbHelper(this, "AcmeApps.db.Compounder", null, 1)
		engine = EmiEngine()

		txtLoanAmount = findViewById<EditText>(R.id.txtLoanAmount)
		txtInterestRate = findViewById<EditText>(R.id.txtInterestRate)
		txtTenureYears = findViewById<EditText>(R.id.txtTenureYears)
		txtTenureMonths = findViewById<EditText>(R.id.txtTenureMonths)
		btnCalculate = findViewById<Button>(R.id.btnCalculate)

		layPartPayment = findViewById<LinearLayout>(R.id.layPartPayment)
		// The part-payment entry panel starts hidden; btnDisplayPartPaymentOnClick toggles it.
		layPartPayment.visibility = View.GONE

		scrMain = findViewById<ScrollView>(R.id.scrMain)

		radPartPaymentOption = findViewById<RadioGroup>(R.id.radPartPaymentOption)
		// Defaults are reduce-EMI for part payments and reducing-balance interest; the restore
		// below can then switch the rate type.
		findViewById<RadioButton>(R.id.radEMIAmount).isChecked = true

		radInterestRateType = findViewById<RadioGroup>(R.id.radInterestRateType)
		findViewById<RadioButton>(R.id.radInterestRateTypeReducing).isChecked = true

		tblPartPayment = findViewById<TableLayout>(R.id.tblPartPayment)

		// When no row exists for storageKey, inputJson stays empty, and a null parse result sends
		// control to resetForm.
		val sdb = dbHelper.readableDatabase
		val cursor = sdb.rawQuery(
			"SELECT * FROM TempStorage WHERE Key='" + storageKey + "'",
			null)

		var inputJson = ""

		if(cursor.count > 0) {
			cursor.moveToFirst()
			inputJson = cursor.getString(cursor.getColumnIndex("Data"))
		}
		cursor.close()

		val gson = Gson()

		val inputData: EmiInput? = gson.fromJson(inputJson, EmiInput::class.java)

		if (inputData != null) {
			txtLoanAmount.setText(inputData!!.loanAmountText)
			txtInterestRate.setText(inputData!!.annualRate.toString())

			// A stored rate type mapping to 0 selects fixed and 1 selects reducing; any other
			// index keeps the reducing default set above.
			when (rateTypeIndex(inputData!!.rateType)) {
				0 -> findViewById<RadioButton>(R.id.radInterestRateTypeFixed).isChecked = true
				1 -> findViewById<RadioButton>(R.id.radInterestRateTypeReducing).isChecked = true
			}

			txtTenureYears.setText(inputData!!.tenureYears.toString())
			txtTenureMonths.setText(inputData!!.tenureMonths.toString())
			// The restored map becomes the live map, so later additions and removals change this
			// same object.
			partPayments = inputData!!.partPayments

			// Rebuilds one table row per saved entry. A blank year or month counts as 0, and the
			// month is recomputed as years * 12 + months.
			for (key in partPayments.keys) {
				val yearStr = partPayments[key]!!.years.toString().trim()
				val monthStr = partPayments[key]!!.months.toString().trim()
				val years = if (yearStr != "") yearStr.toInt() else 0
				val months = if (monthStr != "") monthStr.toInt() else 0
				val amount  = partPayments[key]!!.amount.toDouble()
				val paymentType = partPayments[key]!!.type

				var part_payment_to_add = PartPayment((years * 12 + months), years,months,amount,paymentType)
				addPartPaymentRow(part_payment_to_add)
			}

			// Restored input was calculated once before, so the button is enabled straight away
			// instead of waiting for an edit.
			btnCalculate.isEnabled = true
		} else {
			resetForm()
			txtLoanAmount.requestFocus()
		}

		val activityViewRefs = ActivityViewRefs(this)

		// A single watcher instance listens on all four loan fields, so an edit in any of them
		// reaches the same object along with btnCalculate.
		val loanAmountInputWatcher = LoanInputWatcher(activityViewRefs, txtLoanAmount, txtTenureYears, txtTenureMonths, txtInterestRate, btnCalculate)

		txtLoanAmount.addTextChangedListener(loanAmountInputWatcher)
		txtInterestRate.addTextChangedListener(loanAmountInputWatcher)
		txtTenureYears.addTextChangedListener(loanAmountInputWatcher)
		txtTenureMonths.addTextChangedListener(loanAmountInputWatcher)

		val edtxtPartPaymentAmount = activityViewRefs.activity.findViewById<EditText>(R.id.txtPartPaymentAmount)
		val edtxtPartPaymentYear = activityViewRefs.activity.findViewById<EditText>(R.id.txtPartPaymentYear)
		val edtxtPartPaymentMonth = activityViewRefs.activity.findViewById<EditText>(R.id.txtPartPaymentMonth)
		val btnAddPartPayment = activityViewRefs.activity.findViewById<Button>(R.id.btnAddPartPayment)

		// Likewise, one watcher covers the three part-payment fields and is given
		// btnAddPartPayment.
		val partPaymentInputWatcher = PartPaymentInputWatcher(activityViewRefs, edtxtPartPaymentAmount, edtxtPartPaymentYear, edtxtPartPaymentMonth, btnAddPartPayment)

		edtxtPartPaymentAmount.addTextChangedListener(partPaymentInputWatcher)
		edtxtPartPaymentYear.addTextChangedListener(partPaymentInputWatcher)
		edtxtPartPaymentMonth.addTextChangedListener(partPaymentInputWatcher)
	}

	/**
	 * Returns the entry fields and the payment-type choice to their defaults after an add, cancel
	 * or clear.
	 */
	private fun clearPartPaymentInputs() {
		val txtPartPaymentAmount = findViewById<EditText>(R.id.txtPartPaymentAmount)
		val txtPartPaymentYear = findViewById<EditText>(R.id.txtPartPaymentYear)
		val txtPartPaymentMonth = findViewById<EditText>(R.id.txtPartPaymentMonth)
		findViewById<RadioButton>(R.id.radEMIAmount).isChecked = true

		txtPartPaymentAmount.setText("")
		txtPartPaymentYear.setText("")
		txtPartPaymentMonth.setText("")
	}

	private fun scrollToTop() {
		// Runs DelayedActivityTask with code 1 on scrMain after a 100 ms delay, after the
		// visibility change made by the caller.
		scrMain.postDelayed(DelayedActivityTask(this, 1), 100)
	}

	public fun btnCalculateOnClick(view: View) {
		val loanAmountText = txtLoanAmount.text.toString().trim()
		val interestRateText = txtInterestRate.text.toString().trim()
		val tenureYearText = txtTenureYears.text.toString().trim()
		val tenureMonthText = txtTenureMonths.text.toString().trim()
		// The toggle's label picks the rate period. "YEARLY" turns 12 into 12 / 1200 = 0.01 per
		// month; any other label reads the entry as a monthly percentage, so 1 becomes 0.01.
		val selectedInterestDurationId = findViewById<MaterialButtonToggleGroup>(R.id.tglYearlyMonthly).checkedButtonId
		var ratePerMonth =
			when (findViewById<MaterialButton>(selectedInterestDurationId).text.toString().uppercase()) {
				"YEARLY" -> interestRateText.toDouble() / (12 * 100)
				else -> interestRateText.toDouble() / 100
			}
		// Strips grouping commas and spaces, so "1,00,000" parses as 100000.0.
		val loanAmount = loanAmountText
			.replace(",", "")
			.replace(" ", "")
			.toDouble()

		val interestRate = interestRateText.toDouble()
		// Blank tenure fields count as 0, and the values are held as Byte.
		val tenureYears: Byte = if (tenureYearText != "") tenureYearText.toByte() else 0
		val tenureMonths: Byte = if (tenureMonthText != "") tenureMonthText.toByte() else 0
		// Reducing balance is code 2; any other selection, including none, is code 1, the
		// flat-rate branch below.
		val rateType =
			when(radInterestRateType.checkedRadioButtonId) {
				R.id.radInterestRateTypeReducing -> 2
				else -> 1
			}

		// Keeps both the raw loan text, which onCreate puts back in the field verbatim, and the
		// parsed principal; partPayments is the live map.
		val inputData = EmiInput(
			principal = loanAmount,
			loanAmountText = loanAmountText,
			annualRate = interestRate,
			ratePerPeriod = ratePerMonth,
			tenureYears,
			tenureMonths,
			rateType = rateType,
			partPayments = partPayments)

		// Total months, e.g. 2 years and 6 months give 30.
		val totalMonth = inputData.tenureYears * 12 + inputData.tenureMonths

		var balance = inputData.principal
		var emi: Double = 0.0
		var rows = mutableListOf<EMIRow>()
		val r = inputData.ratePerPeriod
		val n = totalMonth
		var total = 0.0
		var pp: PartPayment? = null

		// Code 2 charges each month's interest on the balance still owed.
		if(rateType == 2) {
			// Standard annuity EMI. For example, a principal of 100000 at 0.01 per month over 12
			// months gives about 8884.88. At a zero rate the balance is simply split over n months.
			emi = annuityEmi(balance, r, n)

			// Each month adds one instalment row. At 100000 and 0.01 with an EMI of 8884.88, month
			// 1 has interest 1000, principal 7884.88 and a balance of 92115.12. Once the balance
			// is below the EMI, that month's principal is the whole balance.
			for (month in 1..n) {
				val interest = balance * r
				val principal = if (balance < emi) balance else emi - interest
				balance -= principal
				total += interest
				rows.add(EMIRow(month, emi, principal, interest, balance))

				// A part payment for this month is applied after the instalment. It is recorded as
				// a separate row for the same month, with the paid amount in the principal column
				// and zero interest.
				pp = partPayments[month]

				if(pp != null && pp!!.amount > 0) {
					balance -= pp!!.amount

					// Type 2 spreads the new balance over the n - month instalments that remain.
					// Type 1 keeps the EMI, so the loan ends early through the break below. In the
					// last month no instalments remain, so the EMI is left as it is.
					if(pp!!.type == 2 && month < n) { // Reduce EMI
						emi = annuityEmi(balance, r, n-month)
					}

					rows.add(EMIRow(month, emi, pp!!.amount, 0.0, balance))
				}

				// Ends the schedule once the balance reaches zero or below, so rows can stop
				// before month n.
				if(balance <= 0) break
			}
		} else {
			// Flat EMI is the principal plus the flat interest for all n months, split evenly:
			// 100000 at 0.01 over 12 gives (12000 + 100000) / 12 = 9333.33.
			emi = (balance * r * n + balance) / n
			// Flat rate: interest is charged on this amount, which only changes when the EMI is reduced
			var interestPrincipal = balance

			for (month in 1..n) {
				// Interest stays the same every month until a reduce-EMI part payment moves
				// interestPrincipal; in the example it is 1000 a month against 8333.33 principal.
				val interest = interestPrincipal * r
				val principal = if (balance < emi) balance else emi - interest
				balance -= principal
				total += interest
				rows.add(EMIRow(month, emi, principal, interest, balance))

				pp = partPayments[month]

				if(pp != null && pp!!.amount > 0) {
					balance -= pp!!.amount

					if(pp!!.type == 2 && month < n) { // Reduce EMI
						// The flat EMI is recomputed on the new balance over the months left, e.g.
						// 40000 with 6 months left at 0.01 gives (2400 + 40000) / 6 = 7066.67.
						// Later interest is charged on that balance.
						emi = (balance * r * (n-month).toDouble() + balance) / (n-month).toDouble()
						interestPrincipal = balance
					}

					rows.add(EMIRow(month, emi, pp!!.amount, 0.0, balance))
				}

				if(balance <= 0) break
			}
		}
		// monthlyEmi is the first row's EMI, the opening instalment, even if later part payments
		// lowered it. With n = 0 no rows exist and it is 0.
		emiDetail = EMIDetail(
			loanAmount = loanAmount,
			totalInterest = total,
			monthlyEmi = if (rows.size > 0) rows[0].emi else 0.0,
			schedule = rows
		)

		Log.i("EMI", emiDetail.monthlyEmi.toString())

		val gson = Gson()

		val inputDataJson = gson.toJson(inputData)

		// Updates the row under storageKey, and inserts a new one when the update did not change
		// exactly one row.
		val sdW = dbHelper.writableDatabase
		val whereArgs = arrayOf(storageKey)
		val values = ContentValues()
		values.put("Key", storageKey)
		values.put("Data", inputDataJson)

		// Update query
		val update = sdW.update("TempStorage", values, "Key=?", whereArgs)

		// If update not success then insert
		if (update != 1) {
			sdW.insert("TempStorage", null, values)
		}

		sdW.close()

		val intentOwn = Intent(this, EMIListActivity::class.java)
		// EMIDetail travels as an intent extra, so it must be Parcelable or Serializable for this
		// putExtra call.
		intentOwn.putExtra("EMI_DETAILS", emiDetail)
		startActivity(intentOwn)

		hideKeyboard(view)
	}

	public fun btnDisplayPartPaymentOnClick(view: View) {
		val btn = findViewById<ImageButton>(R.id.btnDisplayPartPayment)

		// Collapses the panel when it is open, resetting the icon and tint and scrolling to the
		// top; otherwise it opens the panel.
		if (layPartPayment.visibility == View.VISIBLE) {
			layPartPayment.visibility = View.GONE
			btn.setImageResource(R.drawable.ic_add_24)
			btn.setColorFilter(ContextCompat.getColor(this, R.color.tbl_head_background))

			scrollToTop()

			hideKeyboard(view)
		} else {
			layPartPayment.visibility = View.VISIBLE
			btn.setImageResource(R.drawable.ic_collapse_24)
			btn.setColorFilter(ContextCompat.getColor(this, R.color.btn_collapse))

			val txtPartPaymentAmount = findViewById<EditText>(R.id.txtPartPaymentAmount)

			txtPartPaymentAmount.requestFocus()

			// Asks for the soft keyboard on the amount field, then posts DelayedActivityTask with
			// code 0 after 100 ms.
			val imm = txtPartPaymentAmount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.showSoftInput(txtPartPaymentAmount, InputMethodManager.SHOW_IMPLICIT)

			txtPartPaymentAmount.postDelayed(DelayedActivityTask(this, 0), 100)
		}
	}

	/**
	 * Collapses the panel the same way the toggle does and also clears the entry fields.
	 */
	public fun btnCancelPartPaymentOnClick(view: View) {
		val btn = findViewById<ImageButton>(R.id.btnDisplayPartPayment)
		layPartPayment.visibility = View.GONE
		btn.setImageResource(R.drawable.ic_add_24)
		btn.setColorFilter(ContextCompat.getColor(this, R.color.tbl_head_background))

		clearPartPaymentInputs()
		scrollToTop()

		hideKeyboard(view)
	}

	public fun btnAddPartPaymentOnClick(view: View) {
		val txtPartPaymentAmount = findViewById<AppCompatEditText>(R.id.txtPartPaymentAmount)
		// A blank year or month counts as 0, so 1 year and 3 months give month key 15.
		val txtPartPaymentYear = findViewById<EditText>(R.id.txtPartPaymentYear).text.toString().trim()
		val txtPartPaymentMonth = findViewById<EditText>(R.id.txtPartPaymentMonth).text.toString().trim()
		val years = if (txtPartPaymentYear != "") txtPartPaymentYear.toInt() else 0
		val months = if (txtPartPaymentMonth != "") txtPartPaymentMonth.toInt() else 0
		val amount  = txtPartPaymentAmount
			.text
			.toString()
			.replace(",", "")
			.replace(" ", "")
			.toDouble()

		// "Reduce number of EMIs" is code 1 and anything else is code 2; the calculation loops
		// lower the EMI only for code 2.
		val paymentType =
			when (radPartPaymentOption.getCheckedRadioButtonId()) {
				R.id.radNoOfEmi -> 1 // Reduce no of EMI
				else -> 2 // R.id.radEMIAmount Reduce EMI amount
			}

		var part_payment_to_add = PartPayment((years * 12 + months), years,months,amount,paymentType)
		// An entry for a month already present replaces the old one in the map.
		partPayments[(years.toInt() * 12 + months.toInt())] = part_payment_to_add

		addPartPaymentRow(part_payment_to_add)

		// Calls the toggle, which collapses the panel when it is open and scrolls to the top.
		btnDisplayPartPaymentOnClick(view)
		clearPartPaymentInputs()

		hideKeyboard(view)
	}

	/**
	 * Empties the loan fields, the part-payment table and map, and the entry fields.
	 */
	public fun btnClearOnClick(view: View) {
		resetForm()
		clearPartPaymentInputs()

		hideKeyboard(view)
	}

	/**
	 * Also called from onCreate when no saved input exists. It looks the views up again and
	 * restores the default radio choices.
	 */
	public fun resetForm() {
		txtLoanAmount.setText("")
		txtInterestRate.setText("")
		txtTenureYears.setText("")
		txtTenureMonths.setText("")

		layPartPayment = findViewById<LinearLayout>(R.id.layPartPayment)
		layPartPayment.visibility = View.GONE

		scrMain = findViewById<ScrollView>(R.id.scrMain)

		radPartPaymentOption = findViewById<RadioGroup>(R.id.radPartPaymentOption)
		findViewById<RadioButton>(R.id.radEMIAmount).isChecked = true

		radInterestRateType = findViewById<RadioGroup>(R.id.radInterestRateType)
		findViewById<RadioButton>(R.id.radInterestRateTypeReducing).isChecked = true

		// Starting at index 1 keeps the table's first child and removes every part-payment row
		// after it.
		tblPartPayment.removeViews(1, tblPartPayment.getChildCount() - 1)
		partPayments.clear()

		// After a reset the button stays disabled; in this activity, only onCreate's restore path
		// enables it directly.
		btnCalculate.isEnabled = false
	}

	/**
	 * Builds one table row showing years, months, the formatted amount and a delete button.
	 */
	private fun addPartPaymentRow(pp: PartPayment) {
		// Create a new TableRow
		val tableRow = TableRow(this)

		tableRow.setBackgroundColor(ContextCompat.getColor(this, R.color.tbl_body_background))

		// Optional: Set padding or margins if needed
		tableRow.setPadding(0, 20, 0, 20)

		// Create TextView for Column 1
		val year = pp.years
		val textView1 = TextView(this)
		textView1.text = year.toString()
		textView1.gravity = Gravity.RIGHT
		textView1.setTextColor(ContextCompat.getColor(this, R.color.tbl_body_text))
		textView1.layoutParams = TableRow.LayoutParams(50, TableLayout.LayoutParams.WRAP_CONTENT)
		textView1.layoutParams = TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 0.5f)
		tableRow.addView(textView1)

		// Create TextView for Column 2
		val month: Int = pp.months
		val textView2 = TextView(this)
		textView2.text = month.toString()
		textView2.gravity = Gravity.RIGHT
		textView2.setTextColor(ContextCompat.getColor(this, R.color.tbl_body_text))
		// Widths are 0 with weights of 0.5, 0.5, 1.5 and 0.4, so the four cells share the row
		// width in that ratio.
		textView2.layoutParams = TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 0.5f)
		tableRow.addView(textView2)

		// Create TextView for Column 3
		val amount= pp.amount
		val textView3 = TextView(this)
		textView3.text = formatter.format(amount)
		textView3.gravity = Gravity.RIGHT
		textView3.setTextColor(ContextCompat.getColor(this, R.color.tbl_body_text))
		textView3.setPadding(0, 0, 20, 0)
		textView3.layoutParams = TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1.5f)
		tableRow.addView(textView3)

		// Create a new ImageButton
		val imageButton = ImageButton(this)
		imageButton.setImageResource(R.drawable.ic_delete_24) // Set an image source if needed

		// Optional: Customize the ImageButton
		imageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tbl_body_background))
		imageButton.setColorFilter(ContextCompat.getColor(this, R.color.btn_delete))
		imageButton.layoutParams = TableRow.LayoutParams(0,TableLayout.LayoutParams.MATCH_PARENT, 0.4f)

		// Deletion is handled by PartPaymentRemoveListener, which is given the table, this row,
		// the activity and the entry.
		imageButton.setOnClickListener(
			PartPaymentRemoveListener(tblPartPayment, tableRow, this, pp)
		)

		tableRow.addView(imageButton)

		tblPartPayment.addView(tableRow)
	}

	/** The EMI that repays the balance over the given months at rate r; a zero rate splits it evenly. */
	private fun annuityEmi(balance: Double, r: Double, months: Int): Double =
		if (r == 0.0) balance / months else balance * r * (1 + r).pow(months.toDouble()) / ((1 + r).pow(months.toDouble()) - 1)

	/**
	 * Hides the soft keyboard using the window token of the view that was clicked.
	 */
	fun hideKeyboard(view: View) {
		val imm = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
	}
}
