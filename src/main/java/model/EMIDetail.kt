package model

import java.io.Serializable

/** The result of a calculation, handed to the result screen and its fragments. */
data class EMIDetail(
	val loanAmount: Double,
	val totalInterest: Double,
	val monthlyEmi: Double,
	val schedule: List<EMIRow>
) : Serializable
