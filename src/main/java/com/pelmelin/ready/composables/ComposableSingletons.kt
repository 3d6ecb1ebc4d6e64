/*
 * Holds composable lambdas as values of nested objects, so each lambda is created once when its
 * object is first used and then shared. They draw the three progress bar variants, an empty tab
 * row slot, and a results card filled with fixed sample entries.
 */
package com.pelmelin.ready.composables

import androidx.compose.runtime.Composable
import com.pelmelin.ready.R

/**
 * Composable lambdas hoisted out of the progress bar, tab row and results card composables.
 */
object ComposableSingletons {

    object ReadyProgressBarKt {

        val progressBarLambda1: @Composable () -> Unit = {
            ReadyCircularProgressBar()
        }

        val progressBarLambda2: @Composable () -> Unit = {
            ReadyIndeterminateLinearProgressBar()
        }

        /**
         * Passes a fixed progress value of 0.5 rather than a live one.
         */
        val progressBarLambda3: @Composable () -> Unit = {
            ReadyLinearProgressBar(0.5f)
        }
    }

    object ReadyTabRowKt {

        // Empty content slot.
        val tabRowLambda: @Composable () -> Unit = {
        }
    }

    object ResultsCardKt
    {

        // Supplies a title string resource and a map from label string resources to hard-coded
        // sample values.
        val resultsCardLambda: @Composable () -> Unit = {
            ResultsCard(
                R.string.board_game,
                mapOf(
                    R.string.first_name to "Foo",
                    R.string.last_name to "Bar",
                    R.string.date_of_birth to "01-01-2001",
                    R.string.document_language to "Dutch",
                ),
            )
        }
    }
}
