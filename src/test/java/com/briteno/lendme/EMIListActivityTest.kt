/*
 * Checks the result screen for 100000 at 12% over one year. It covers the rounded summary labels,
 * the Breakdown and Trend tabs, the breakdown table rows, CSV download and share, the
 * storage-permission rationale, and rating the app without the Play Store. result() fills the loan
 * form and can put a part payment straight into its map. It then clicks Calculate and builds
 * EMIListActivity from the intent that the form started.
 */
package com.briteno.lendme

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.time.Duration
import model.EMIDetail
import model.PartPayment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EMIListActivityTest {

	/** Calculates 100000 at 12% yearly over 1 year on the loan form and opens the result screen. */
	private fun result(partPayment: PartPayment? = null): EMIListActivity {
		val form = Robolectric.buildActivity(EMICalcActivity::class.java).setup().get()
		form.findViewById<EditText>(R.id.txtLoanAmount).setText("100000")
		form.findViewById<EditText>(R.id.txtInterestRate).setText("12")
		form.findViewById<EditText>(R.id.txtTenureYears).setText("1")
		// The part payment skips the Add button and goes into partPayments under its month.
		if (partPayment != null) form.partPayments[partPayment.month] = partPayment
		form.findViewById<View>(R.id.btnCalculate).performClick()
		val activity = Robolectric.buildActivity(EMIListActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
		// Idling for zero time runs whatever the activity posted during setup.
		idle(0)
		return activity
	}

	private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

	private fun EMIListActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

	private fun TableLayout.cell(row: Int, column: Int) = ((getChildAt(row) as TableRow).getChildAt(column) as TextView).text.toString()

	@Test
	fun showsTheSummaryAndBothTabs() {
		val activity = result()
		assertEquals("100,000", activity.text(R.id.lblLoanAmount))
		// Labels show whole numbers with grouping: 6618.55 shows as 6,619, 8884.88 as 8,885, and
		// 100000 + 6618.55 as 106,619.
		assertEquals("6,619", activity.text(R.id.lblTotalInterest))
		assertEquals("8,885", activity.text(R.id.lblMonthlyEMI))
		assertEquals("106,619", activity.text(R.id.lblTotalRepayment))
		val tabs = activity.findViewById<TabLayout>(R.id.tabs)
		assertEquals(listOf("Breakdown", "Trend"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

		// The back handler must finish the activity.
		activity.btnEMIDetailsBackClick(tabs)
		assertTrue(activity.isFinishing)
	}

	@Test
	fun breakdownListsInstalmentsAndPartPayments() {
		val table = result(PartPayment(3, 0, 3, 20000.0, 2)).findViewById<TableLayout>(R.id.tblEMIList)
		// header, EMI pill, months 1-3 with borders, part payment, new EMI pill, months 4-12 with borders
		assertEquals(28, table.childCount)
		// Child 1 is the EMI pill, padded with spaces. Child 2 is month 1: 1% of 100000 gives
		// 1,000 interest, so 7,885 goes to principal and 92,115 is left.
		assertEquals(" 8,885 ", table.cell(1, 1))
		assertEquals(listOf("1", "7,885", "1,000", "92,115"), (0..3).map { table.cell(2, it) })
		val alternate = ContextCompat.getColor(table.context, R.color.table_alt_background)
		// Each month is followed by a border row, so month 2 is child 4 and carries the alternate
		// background.
		assertEquals(alternate, ((table.getChildAt(4) as TableRow).background as ColorDrawable).color)
		// After months 1 to 3 and their borders, child 8 is the part-payment row with the balance
		// it leaves, and child 9 is the pill with the lowered EMI.
		assertEquals("Part Payment : 20,000", table.cell(8, 0))
		assertEquals("56,108", table.cell(8, 1))
		assertEquals(" 6,550 ", table.cell(9, 1))
	}

	@Test
	fun trendShowsTheInterestShare() {
		val activity = result()
		idle(1300)
		// 6 matches the interest share in whole percent: 6618.55 / 106618.55 ≈ 6.2%. It is read
		// only after the looper has advanced 1300 ms.
		assertEquals(6, activity.findViewById<ProgressBar>(R.id.pbrSlice2).progress)
	}

	@Test
	fun downloadWritesTheScheduleAsCsv() {
		val activity = result()
		activity.btnDownloadOnClick(activity.findViewById(R.id.lblLoanAmount))
		idle(0)
		val message = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
		assertTrue(message.startsWith("Downloaded: "))
		val lines = File(message.removePrefix("Downloaded: ")).readLines()
		// There is a header line plus 12 instalments. The figures use two decimals with a dot, as
		// Locale.US formatting in FileIO gives.
		assertEquals(13, lines.size)
		assertEquals("Month,EMI,Principal,Interest,Balance", lines[0])
		assertEquals("1,8884.88,7884.88,1000.00,92115.12", lines[1])
		// The last instalment's interest is 1% of the 8796.91 owed before it, and that principal
		// brings the balance to 0.00.
		assertEquals("12,8884.88,8796.91,87.97,0.00", lines[12])
		// no rationale is due, so the permission is asked for at once
		assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
	}

	@Test
	fun shareOffersTheCsvToOtherApps() {
		val activity = result()
		activity.btnShareOnClick(activity.findViewById(R.id.lblLoanAmount))
		val chooser = shadowOf(activity).nextStartedActivity
		assertEquals(Intent.ACTION_CHOOSER, chooser.action)
		val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
		assertEquals("text/csv", send.type)
		// Without this flag the receiving app could not read the shared file.
		assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
		val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
		// Reading through the content URI shows it resolves to the freshly written CSV.
		val csv = activity.contentResolver.openInputStream(uri)!!.reader().readText()
		assertTrue(csv.startsWith("Month,EMI,Principal,Interest,Balance\n1,8884.88,"))
	}

	@Test
	fun rationaleDialogAsksForTheStoragePermission() {
		val activity = result()
		// Making the rationale due forces the dialog path instead of an immediate request.
		shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
		activity.requestStoragePermission()
		val dialog = ShadowDialog.getLatestDialog() as AlertDialog
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
		idle(0)
		val request = shadowOf(activity).lastRequestedPermission
		// The request is made only after the dialog's positive button, and it carries the
		// activity's REQUEST_CODE.
		assertEquals(EMIListActivity.REQUEST_CODE, request.requestCode)
		assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
	}

	@Test
	fun rateTheAppCarriesOnWithoutThePlayStore() {
		val activity = result()
		activity.btnAppRateOnClick(activity.findViewById(R.id.lblLoanAmount))
		idle(0)
		// The completed request's listener is posted to the main looper, which has now run it.
		assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("Play Store app is either not installed") })
		// The failed review request leaves no queued work and does not close the screen.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
		assertFalse(activity.isFinishing)
	}
}
