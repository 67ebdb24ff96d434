package input

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/** Enables Add only while the part-payment amount, and its year or month, are filled. */
class PartPaymentInputWatcher(
	refs: ActivityViewRefs,
	private val amount: EditText,
	private val year: EditText,
	private val month: EditText,
	private val button: View
) : TextWatcher {

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable?) {
		// Either the year or the month is enough, and whitespace-only text counts as empty, as in
		// filled.
		button.isEnabled = filled(amount) && (filled(year) || filled(month))
	}
}
