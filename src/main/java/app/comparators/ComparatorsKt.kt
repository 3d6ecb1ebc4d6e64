/*
 * Builds comparators that order values by a series of selector functions. Selectors are checked in
 * turn until one gives a non-zero result. Null keys sort before non-null ones, and a natural-order
 * comparator is exposed here as well.
 */
package app.comparators

internal fun <T> compareBy(vararg selectors: (someValue: T) -> Comparable<*>?):
        Comparator<T> {
    require(selectors.isNotEmpty())
    return Comparator { a, b -> compareWith(selectors, a, b) }
}

private fun <T> compareWith(
    functions: Array<out (T) -> Comparable<*>?>,
    a: T, b: T
): Int {
    return compareBySelectors(
        a, b, functions
    )
}

@Suppress("UNCHECKED_CAST")
internal fun compareNullable(a: Comparable<*>?, b: Comparable<*>?): Int {
    return when {
        // Identity is checked first, so two nulls or the same instance compare equal before the
        // null rules apply.
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<Comparable<*>>).compareTo(b)
    }
}

private fun <T> compareBySelectors(
    a: T,
    b: T,
    functions: Array<out (T) -> Comparable<*>?>
): Int {
    for (fn in functions) {
        val (va, vb) = (fn(a) to
                fn(b))
        val diff = compareNullable(va, vb)
        if (diff != 0) {
            return diff
        }
    }
    return 0
}

@Suppress("UNCHECKED_CAST")
fun <T: Comparable<T>> naturalOrder(): Comparator<T> =
    kotlin.comparisons.naturalOrder<T>() as Comparator<T>
