package input

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/** Enables Calculate only while the loan amount, the rate, and the years or the months are filled. */
class LoanInputWatcher(
	refs: ActivityViewRefs,
	private val loan: EditText,
	private val years: EditText,
	private val months: EditText,
	private val rate: EditText,
	private val button: View
) : TextWatcher {

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable?) {
		// Either tenure field is enough, so the other one may stay blank.
		button.isEnabled = filled(loan) && filled(rate) && (filled(years) || filled(months))
	}
}

/**
 * The text is trimmed, so a field that holds only whitespace counts as empty.
 */
internal fun filled(field: EditText) = field.text.toString().trim() != ""
