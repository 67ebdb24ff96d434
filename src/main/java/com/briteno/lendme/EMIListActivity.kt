/*
 * Shows one loan's EMI summary from the launching intent, with a pager of a table tab and a chart
 * tab, plus handlers that write or share a CSV and ask for an in-app review. onCreate must run
 * first, because it sets _formatter and _emiDetail, which every handler reads. The storage
 * permission request does not block the CSV write, and the permission result is only logged.
 */
package com.briteno.lendme

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.viewpager.widget.ViewPager

import app.emi.ui.EmiChartFragment
import app.emi.ui.EmiTableFragment
import app.emi.ui.ViewPagerAdapter

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory

import io.FileIO

import java.text.DecimalFormat

import model.EMIDetail

class EMIListActivity : AppCompatActivity() {

    companion object {
        /**
         * Sent with each permission request and checked in onRequestPermissionsResult so that only
         * this request's answer is logged.
         */
        const val REQUEST_CODE = 0
    }

    /**
     * Set once in onCreate from the intent extra. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _emiDetail: EMIDetail

    lateinit var _formatter: DecimalFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emilist)

        // The choice uses the device's system locale, not the app's. For 1234567, the "#,##0"
        // pattern gives "1,234,567".
        _formatter = if (ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0).getCountry() != "IN") {
            DecimalFormat("#,##0")
        } else {
            DecimalFormat("##,##,##0")
        }


        val bundle: Bundle? = intent.extras
        // The cast throws if the extras or the "EMI_DETAILS" entry are missing or hold another
        // type, so the activity fails to start without them.
        _emiDetail = bundle?.get("EMI_DETAILS") as EMIDetail
        findViewById<TextView>(R.id.lblLoanAmount).text = _formatter.format(_emiDetail.loanAmount)
        findViewById<TextView>(R.id.lblTotalInterest).text = _formatter.format(_emiDetail.totalInterest)
        findViewById<TextView>(R.id.lblMonthlyEMI).text = _formatter.format(_emiDetail.monthlyEmi)
        // Total repayment is derived as principal plus interest, for example 100000 + 20000 gives
        // 120000.
        findViewById<TextView>(R.id.lblTotalRepayment).text = _formatter.format(_emiDetail.loanAmount + _emiDetail.totalInterest)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        setupViewPager(viewPager, _emiDetail)

        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // This runs after setupViewPager has given the pager its adapter, so the tabs match the
        // pages already added.
        tabLayout.setupWithViewPager(viewPager)

    }

    fun btnEMIDetailsBackClick(view : View){
        this.onBackPressed()
    }

    fun btnDownloadOnClick(view :View) {

        try {

            // This only logs, asks for the permission, or shows a dialog. It does not wait for the user's
            // answer, so writeCsv runs in the same call whatever the permission state.
            requestStoragePermission()

            val fileIO = FileIO(this,_emiDetail)
            // writeCsv runs while the message is built, so any exception it throws skips the
            // snackbar and reaches the catch below.
            val snackbar = Snackbar.make(view, "Downloaded: ${fileIO.writeCsv()}", Snackbar.LENGTH_LONG)
            // no action button: hide it, then show the snackbar
            val actionView = ((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
            actionView.visibility = View.GONE
            actionView.setOnClickListener(null)
            snackbar.show()

        } catch (e: Exception) {
            // The failure is reported in three places: standard output, logcat and a Toast for the
            // user.
            println("Writing CSV error!")
            Log.e("Error", "Writing CSV error!")
            e.printStackTrace()
            Toast.makeText(this, "Writing CSV error!", Toast.LENGTH_LONG).show()
        }
    }

    fun btnShareOnClick(view :View){
        try{
            val fileIO = FileIO(this,_emiDetail)
            // Unlike the download, a share failure is only logged, and the user sees no message.
            fileIO.shareCsv()
        } catch (e: Exception) {
            println("Writing CSV error!")
            Log.e("Error", "Writing CSV error!")
            e.printStackTrace()
        }
    }

    fun btnAppRateOnClick(view :View){
        try{
            requestInAppReview()
        } catch (e: Exception) {
            println("Writing CSV error!")
            Log.e("Error", "Writing CSV error!")
            e.printStackTrace()
        }
    }

    fun requestInAppReview(){

        // The review manager is built from the application context when it exists, else from this
        // activity.
        var mContext = applicationContext
        if (mContext == null) {

            mContext = this
        }

        val manager = ReviewManagerFactory.create(mContext)
        val request = manager.requestReviewFlow()
        // The request is asynchronous, so the listener runs later. A failed request is ignored,
        // and nothing is shown to the user.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo = task.result
                // launchReviewFlow needs the activity rather than mContext because it shows UI
                // over it.
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                }
            } else {
                // There was some problem, continue regardless of the result.
            }
        }
    }

    /**
     * Both fragments share one Bundle holding the detail under "RESULT". The order of addFragment
     * sets the page order, so "Breakdown" comes before "Trend".
     */
    private fun setupViewPager(viewPager: ViewPager, emiDetail: EMIDetail) {
        val adapter = ViewPagerAdapter(supportFragmentManager)

        val fragmentTabDetail1 = EmiTableFragment()
        val fragmentTabDetail2 = EmiChartFragment()

        val bundle = Bundle()
        bundle.putSerializable("RESULT", emiDetail)

        fragmentTabDetail1.arguments = bundle
        fragmentTabDetail2.arguments = bundle
        adapter.addFragment(fragmentTabDetail1, "Breakdown")
        adapter.addFragment(fragmentTabDetail2, "Trend")

        viewPager.adapter = adapter
    }


    fun requestStoragePermission() {
        // Runtime permission checks apply only from API 23. Below that level the branch only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                Log.e("Permission error", "You have permission")
            } else {
                Log.e("Permission error", "You have asked for permission")
                // The rationale dialog appears only when the platform says an explanation is due,
                // and its OK button sends the same request as the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // show the rationale dialog; its button asks for the permission
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("Permission to save the CSV file.")
                    builder.setTitle("Permission required")
                    builder.setPositiveButton("OK", DialogInterface.OnClickListener { _, _ ->
                        ActivityCompat.requestPermissions(
                            this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_CODE
                        )
                    })
                    builder.create().show()
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        REQUEST_CODE
                    )
                }
            }
        } else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error", "You already have the permission")
        }
    }

    /**
     * The answer is only logged. The CSV is not written again here, so the user must tap download
     * once more.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE) {
            // An empty grantResults array, as when the request is cancelled, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("ContentValues", "Permission has been granted by user")
            } else {
                Log.i("ContentValues", "Permission has been denied by user")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
