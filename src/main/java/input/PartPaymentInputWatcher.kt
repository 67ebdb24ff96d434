package input

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlin.jvm.internal.Ref

/** Enables Add only while the part-payment amount, and its year or month, are filled. */
class PartPaymentInputWatcher(
	refs: ActivityViewRefs,
	private val amount: Ref.ObjectRef<View>,
	private val year: Ref.ObjectRef<View>,
	private val month: Ref.ObjectRef<View>,
	private val button: Ref.ObjectRef<View>
) : TextWatcher {

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

	override fun afterTextChanged(s: Editable?) {
		button.element.isEnabled = filled(amount) && (filled(year) || filled(month))
	}
}
