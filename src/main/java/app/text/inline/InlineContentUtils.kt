/*
 * Handles inline content in an AnnotatedString. It detects ranges annotated with InlineContentTag,
 * checks them against a content map, and composes each range's composable inside a Layout that
 * uses InlineMeasurePolicy.
 */
package app.text.inline

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.util.fastForEach

/**
 * One shared empty result is returned whenever there is no map to resolve against.
 */
private val EMPTY_PAIR: Pair<List<Any>, List<Any>> = emptyList<Any>() to emptyList()

@Composable
internal fun InlineChildren(
  text: AnnotatedString,
  inlineContents: List<AnnotatedString.Range<*>>,
) {
  inlineContents.forEach {
    val composable = it.item as @Composable (String) -> Unit
    // The composable receives the text its range covers as the placeholder text.
    val placeholderText = text.subSequence(it.start, it.end).text
    Layout(
      content = {
        composable(placeholderText)
      },
      measurePolicy = InlineMeasurePolicy,
    )
  }
}

/**
 * Checks if there are any inline-content string annotations within the current [AnnotatedString].
 *
 * @param source AnnotatedString containing string annotations that represent inline content.
 */
internal fun hasInlineContent(source: AnnotatedString): Boolean {
  // The search spans the whole text, from 0 to its length.
  return source.hasStringAnnotations(InlineContentTag, 0, source.text.length)
}

internal fun resolveInlineContent(
  source: AnnotatedString,
  inlineContentMap: Map<String, Any?>?,
): Pair<List<Any>, List<Any>> {
  // A null or empty map returns before any annotation is read, so the lookup check below cannot
  // fail in that case.
  if (inlineContentMap == null || inlineContentMap.isEmpty()) {
    return EMPTY_PAIR
  }

  val inlineContents = source.getStringAnnotations(InlineContentTag, 0, source.text.length)
  val resolvedComposables = mutableListOf<Any>()
  val resolvedPlaceholdersRange = mutableListOf<Any>()

  // requireNotNull throws IllegalArgumentException when the map has no entry for an annotation's
  // tag or maps it to null.
  repeat(inlineContents.size) { index ->
    val inlineContentItem = inlineContents[index]
    // Every inline content annotation needs an entry in the map.
    requireNotNull(inlineContentMap[inlineContentItem.tag])
  }

  return resolvedComposables to resolvedPlaceholdersRange
}

/** A [MeasurePolicy] that will lay out everything at zero. */
internal object InlineMeasurePolicy : MeasurePolicy {
  /**
   * The layout always takes the maximum size of the constraints.
   */
  override fun MeasureScope.measure(
    measurables: kotlin.collections.List<Measurable>,
    constraints: Constraints,
  ): MeasureResult {
    // Every child is measured with the same incoming constraints and placed at the origin, so
    // children overlap.
    val placeables = measurables.map { it.measure(constraints) }
    return layout(constraints.maxWidth, constraints.maxHeight) {
      placeables.fastForEach { it.placeRelative(0, 0) }
    }
  }
}
