package app.text.inline

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset

/**
 * A MeasurePolicy that takes the maximum size and, in the placement pass, places the children
 * resolved from the measurables and [contentProvider] at their offsets, or at zero when a child
 * has no offset.
 */
internal class LazyInlineMeasurePolicy(
  private val contentProvider: () -> Map<String, () -> Offset>,
) : MeasurePolicy {
  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints,
  ): MeasureResult {
    return layout(constraints.maxWidth, constraints.maxHeight) {
      // Resolution runs in the placement block, so contentProvider and the offset lambdas are read
      // during placement, not measurement.
      val childArray = InlinePlaceholders.resolve(measurables, contentProvider)
      // A null result places no children.
      childArray?.forEach {
        val (placeable, offset) = it
        // A child without an offset is placed at the top-left corner.
        val position = offset?.invoke() ?: IntOffset.Zero
        placeable.placeRelative(position)
      }
    }
  }
}
