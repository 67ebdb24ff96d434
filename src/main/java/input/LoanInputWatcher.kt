package input

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import kotlin.jvm.internal.Ref

/** Enables Calculate only while the loan amount, the rate, and the years or the months are filled. */
class LoanInputWatcher(
	refs: ActivityViewRefs,
	private val loan: Ref.ObjectRef<View>,
	private val years: Ref.ObjectRef<View>,
	private val months: Ref.ObjectRef<View>,
	private val rate: Ref.ObjectRef<View>,
	private val button: Ref.ObjectRef<View>
) : TextWatcher {

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable?) {
		button.element.isEnabled = filled(loan) && filled(rate) && (filled(years) || filled(months))
	}
}

internal fun filled(field: Ref.ObjectRef<View>) = (field.element as EditText).text.toString().trim() != ""
