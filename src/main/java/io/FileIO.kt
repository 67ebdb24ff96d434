package io

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale
import model.EMIDetail

/** Writes the schedule as CSV to the app's Downloads folder, and shares that file. */
class FileIO(private val activity: Activity, private val emiDetail: EMIDetail) {

	/** Writes the CSV file and returns its path. */
	fun writeCsv(): String {
		// getExternalFilesDir returns null when shared storage is unavailable, and then the !!
		// throws.
		val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
		// The name is fixed, so each write replaces the previous schedule.
		val file = File(dir, "emi_schedule.csv")
		file.bufferedWriter().use { out ->
			out.write("Month,EMI,Principal,Interest,Balance\n")
			for (row in emiDetail.schedule) {
				// Locale.US keeps the decimal point a dot, so commas only ever separate columns.
				out.write(String.format(Locale.US, "%d,%.2f,%.2f,%.2f,%.2f\n",
					row.month, row.emi, row.principal, row.interest, row.balance))
			}
		}
		return file.absolutePath
	}

	/** Writes the CSV file and offers it to other apps through a chooser. */
	fun shareCsv() {
		val uri = FileProvider.getUriForFile(activity, "com.briteno.lendme.fileprovider", File(writeCsv()))
		val intent = Intent(Intent.ACTION_SEND)
		intent.type = "text/csv"
		intent.putExtra(Intent.EXTRA_STREAM, uri)
		// Without this grant, the receiving app cannot open the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		activity.startActivity(Intent.createChooser(intent, "Share EMI schedule"))
	}
}
