/*
 * Holds ranked items from one source and their highest score, which is 0 when the list is empty.
 */
package app.select

import selection.SelectionSource

class BestRankedSelection constructor(
    val source: SelectionSource,
    val items: List<RankedItem>
) {

    val topScore =
        items
            .maxByOrNull { it.rank.score }
            ?.rank
            ?.score
            ?: 0

    companion object
}
