package selection

/** Where the items of a [app.select.BestRankedSelection] were taken from. */
interface SelectionSource
