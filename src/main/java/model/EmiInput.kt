package model

import java.io.Serializable

/** The loan form's input, saved as JSON so that the next start can restore the form. */
data class EmiInput(
	val principal: Double,
	val loanAmountText: String,
	val annualRate: Double,
	val ratePerPeriod: Double,
	val tenureYears: Byte,
	val tenureMonths: Byte,
	val rateType: Int,
	val partPayments: MutableMap<Int, PartPayment>
) : Serializable
