package model

import java.io.Serializable

/** One line of the schedule: an instalment, or a part payment (interest 0) for that month. */
data class EMIRow(
	val month: Int,
	val emi: Double,
	val principal: Double,
	val interest: Double,
	val balance: Double
) : Serializable
