package app.select

/** An item of a [BestRankedSelection] with the [rank] it was given. */
class RankedItem(val rank: Rank) {
    class Rank(val score: Int)
}
