package app.text.inline

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * Annotation tag that marks the inline content ranges of an annotated string.
 */
internal const val InlineContentTag = "androidx.compose.foundation.text.inlineContent"

/** A [MeasurePolicy] that takes the maximum size and places nothing. */
internal object EmptyMeasurePolicy : MeasurePolicy {
  /**
   * The measurables are never measured, so children are neither sized nor placed. The layout still
   * takes the full maximum constraints.
   */
  override fun MeasureScope.measure(
    measurables: List<Measurable>,
    constraints: Constraints,
  ): MeasureResult = layout(constraints.maxWidth, constraints.maxHeight) { }
}
