package model

import java.io.Serializable

/** A prepayment in the given month (years * 12 + months); type 1 keeps the EMI, type 2 lowers it. */
data class PartPayment(
	val month: Int,
	val years: Int,
	val months: Int,
	val amount: Double,
	val type: Int
) : Serializable
