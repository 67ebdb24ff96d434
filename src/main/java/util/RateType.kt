package util

/** Maps the stored rate type (1 flat, 2 reducing) to the form's radio index (0 Fixed, 1 Reducing). */
fun rateTypeIndex(rateType: Int): Int = rateType - 1
