/*
 * Shows interest as a share of the loan's total cost in an animated progress bar. The EMIDetail is
 * read from the fragment's arguments under "RESULT", so the fragment must be created with that
 * argument set.
 */
package app.emi.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.briteno.lendme.R
import model.EMIDetail

class EmiChartFragment : Fragment() {
    lateinit var rootView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_emi_chart, container, false)
        val emiResult = arguments!!.get("RESULT") as EMIDetail
        val amount = emiResult.loanAmount
        val interest = emiResult.totalInterest
        // With Double values, amount 100000.0 and interest 25000.0 give 25000/125000*100 = 20.0,
        // and toInt truncates any fraction.
        val share = ((interest/(amount + interest))*100)

        with(rootView){
            val progressBar = this.findViewById<ProgressBar>(R.id.pbrSlice2)
            val animation : ObjectAnimator =
                ObjectAnimator.ofInt(progressBar, "progress",
                    progressBar.progress, share.toInt())
            animation.duration = 1300
            animation.start()
        }
        return rootView
    }
   }
