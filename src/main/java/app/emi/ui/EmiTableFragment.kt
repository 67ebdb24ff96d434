/*
 * Builds the EMI schedule table from the EMIDetail passed under "RESULT": a summary row with the
 * monthly EMI, then one row per schedule entry in list order. Entries with zero interest are drawn
 * as part-payment rows, which may be followed by a new summary row; all others become four-column
 * instalment rows (month, principal, interest, balance), each followed by a thin border row.
 * Amounts go through a DecimalFormat chosen from the system locale's country. addSummaryRow relies
 * on rootView and formatter, so it only works after onCreateView has set both.
 */
package app.emi.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import com.briteno.lendme.R
import model.EMIDetail
import java.text.DecimalFormat

class EmiTableFragment : Fragment() {
    lateinit var rootView: View
    /**
     * Set in onCreateView before any row is built; reading it earlier throws because the lateinit
     * field is still unset.
     */
    lateinit var formatter: DecimalFormat

    /**
     * Appends a two-cell row: a right-aligned label with a left-rounded background and the
     * formatted amount in monospace with a right-rounded background.
     */
    fun addSummaryRow (tblEMIList: TableLayout, amount: Double) {
        val tabRow = TableRow(rootView.context)
        tabRow.setPadding(10,20,20,20)
        tabRow.gravity = Gravity.CENTER
        tabRow.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.table_reg_background))

        val labelCol = TextView(rootView.context)
        labelCol.text = "EMI "
        labelCol.gravity = Gravity.RIGHT
        labelCol.setPadding(20,15,5,15)
        labelCol.setBackgroundResource(R.drawable.round_left_corner)
        labelCol.setTextColor(ContextCompat.getColor(rootView.context, R.color.tbl_head_text))
        labelCol.layoutParams = TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams
                .WRAP_CONTENT)
        tabRow.addView(labelCol)

        val numberCol = TextView(rootView.context)
        // The spaces pad the number inside its cell; 12345.6 with the #,##0 pattern gives " 12,346
        // ".
        numberCol.text = " " + formatter.format(amount) + " "
        numberCol.gravity = Gravity.LEFT
        numberCol.typeface = Typeface.MONOSPACE
        numberCol.setPadding(5,15,20,15)
        numberCol.setBackgroundResource(R.drawable.round_right_corner)
        numberCol.layoutParams = TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams
                .WRAP_CONTENT)
        tabRow.addView(numberCol)
        tblEMIList.addView(tabRow)
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to; flag 0 sets no
     * extra conditions on hiding.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_emi_table, container, false)
        val emiResult = arguments!!.get("RESULT") as EMIDetail
        // The country comes from the first locale of the system configuration, not from the app's
        // own resources.
        val cntCode = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].country
        // A separate grouping pattern is used only when the country code is exactly IN; every
        // other country gets #,##0.
        formatter = if( cntCode == "IN") DecimalFormat("##,##,##0")
            else DecimalFormat("#,##0")

        with(rootView)
        {
            val tblEMIList = this.findViewById<TableLayout>(R.id.tblEMIList)
            // Only the first child of the table is kept; every child after it is removed, so the
            // table holds just that row plus the rows built below.
            val rowCount = tblEMIList.childCount
            if (rowCount > 1) {
                tblEMIList.removeViews(1, rowCount - 1)
            }

            // The monthly EMI summary always comes first, directly after the kept row.
            addSummaryRow(tblEMIList, emiResult.monthlyEmi)

            for (row in emiResult.schedule) {
                // A zero interest marks a part-payment row, not a regular instalment. It gets its
                // own single-line layout showing the payment and the balance after it.
                if (row.interest == 0.0)
                {
                    //Part Payment row
                    if (row.interest == 0.0) {
                        // The rounded background sets this row apart from the striped instalment
                        // rows.
                        val tabRow = TableRow(rootView.context)
                        tabRow.setPadding(10,15,15,20)
                        tabRow.setBackgroundResource(R.drawable.round_corner)

                        val extraCol = TextView(rootView.context)
                        extraCol.text = "Part Payment : " + formatter.format(row.principal)
                        extraCol.setTextColor(ContextCompat.getColor(rootView.context, R.color.principal))
                        extraCol.gravity = Gravity.LEFT
                        // Both cells have width 0 and weight 1, so the payment text and the
                        // balance split the row in half.
                        extraCol.layoutParams = TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                        tabRow.addView(extraCol)

                        val balanceCol = TextView(rootView.context)
                        balanceCol.text = formatter.format(row.balance)
                        balanceCol.setTextColor(ContextCompat.getColor(rootView.context, R.color.principal))
                        balanceCol.gravity = Gravity.RIGHT
                        balanceCol.typeface  = Typeface.MONOSPACE
                        balanceCol.layoutParams = TableRow.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                        tabRow.addView(balanceCol)
                        tblEMIList.addView(tabRow)

                        // A positive EMI adds a further summary row with that amount under the
                        // part payment.
                        if (row.emi > 0.0) {
                            addSummaryRow(tblEMIList, row.emi)
                        }
                    }
                } else {
                    val tabRow = TableRow(rootView.context)
                    // Even months get the alternate background and odd months the regular one;
                    // month 4 is alternate, month 5 regular.
                    tabRow.setBackgroundResource(if (row.month % 2 == 0)
                        R.color.table_alt_background else R.color.table_reg_background)
                    tabRow.setPadding(10, 30, 20, 20)

                    val numberCol = TextView(rootView.context)
                    numberCol.text = row.month.toString()
                    numberCol.gravity = Gravity.RIGHT
                    numberCol.typeface = Typeface.MONOSPACE
                    numberCol.layoutParams = TableRow.LayoutParams(50, TableRow.LayoutParams
                        .WRAP_CONTENT)
                    // With width 0, the four cells split the row by weight 1.5, 3, 3 and 4 out of
                    // 11.5, so the month takes about 13% and the balance about 35%.
                    numberCol.layoutParams = TableRow.LayoutParams(0, ViewGroup.LayoutParams
                        .WRAP_CONTENT, 1.5f)
                    tabRow.addView(numberCol)

                    val amountCol = TextView(rootView.context)
                    amountCol.text = formatter.format(row.principal)
                    amountCol.gravity = Gravity.RIGHT
                    amountCol.layoutParams = TableRow.LayoutParams(
                        0, TableRow
                            .LayoutParams.WRAP_CONTENT, 3.0f
                    )
                    tabRow.addView(amountCol)

                    val interestCol = TextView(rootView.context)
                    interestCol.text = formatter.format(row.interest)
                    interestCol.gravity = Gravity.RIGHT
                    interestCol.typeface = Typeface.MONOSPACE
                    interestCol.layoutParams = TableRow.LayoutParams(
                        0, TableRow
                            .LayoutParams.WRAP_CONTENT, 3.0f
                    )
                    tabRow.addView(interestCol)

                    val balanceCol = TextView(rootView.context)
                    balanceCol.text = formatter.format(row.balance)
                    balanceCol.setTextColor(ContextCompat.getColor(rootView.context, R.color.principal))
                    balanceCol.gravity = Gravity.RIGHT
                    balanceCol.layoutParams = TableRow.LayoutParams(
                        0, TableRow
                            .LayoutParams.WRAP_CONTENT, 4.0f
                    )
                    // A 3-pixel right padding keeps the balance digits off the row's edge.
                    balanceCol.setPadding(0, 0, 3, 0)
                    balanceCol.typeface = Typeface.MONOSPACE
                    tabRow.addView(balanceCol)
                    tblEMIList.addView(tabRow)

                    // An empty row with a 2-pixel bottom padding and the border colour draws a
                    // thin line under each instalment; part-payment rows get no such line.
                    val borderRow = TableRow(rootView.context)
                    borderRow.setBackgroundColor(ContextCompat.getColor(rootView.context, R.color.tbl_border))
                    borderRow.setPadding(0, 0, 0, 2)
                    tblEMIList.addView(borderRow)
                }
            }
        }
        return rootView
    }
}
