package ui

import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import com.briteno.lendme.EMICalcActivity
import model.PartPayment

/** The delete button of a part-payment row: removes the row from the table and its entry from the map. */
class PartPaymentRemoveListener(
	private val table: TableLayout,
	private val row: TableRow,
	private val activity: EMICalcActivity,
	private val pp: PartPayment
) : View.OnClickListener {

	override fun onClick(view: View) {
		table.removeView(row)
		// The map is keyed by month, so this drops whatever entry that month holds now.
		activity.partPayments.remove(pp.month)
	}
}
