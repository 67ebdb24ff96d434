package calc

/** Held by the loan form; the schedule itself is worked out in EMICalcActivity.btnCalculateOnClick. */
class EmiEngine
