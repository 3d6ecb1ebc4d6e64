package app.comparators

/** The least of this value and [others]: where this value ranks first, the result is this value. */
fun Int.rankOf(others: IntArray): Int = others.fold(this) { least, value -> minOf(least, value) }
