/*
 * Defines one nested object for each screen, and each object renders that screen with fixed
 * arguments. In most objects, a private ComposableLambda field is built by
 * composableLambdaInstance and forwards the Composer and the changed flags to a private
 * renderContent or renderAltContent. That method either skips to the end of the group or renders
 * the screen between a paired traceEventStart and traceEventEnd. Before rendering, each callback
 * the screen needs is read from the Composer's remembered slots inside a
 * startReplaceGroup/endReplaceGroup pair, so the lambda is created once and reused afterwards.
 * ReadyNavHostKt works differently: it exposes a public navigation-content lambda and has no skip
 * check.
 */
package com.pelmelin.ready.composables.screens

import androidx.compose.ui.Modifier
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.internal.ComposableLambda
import androidx.navigation.NavBackStackEntry
import face.CustomerLandingState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll

/**
 * The class declares no members of its own. Each nested object is a Kotlin singleton, so its
 * lambda fields are built once, when that object is first initialized.
 */
internal class ComposableSingletons {
    /**
     * Renders AboutScreen. Its navigateBack argument is a remembered lambda with an empty body, so
     * invoking it has no effect.
     */
    object AboutScreenKt {
        /**
         * The number given to composableLambdaInstance is repeated as the first argument of
         * traceEventStart in renderContent, so change the two together.
         */
        private val aboutScreenContent: ComposableLambda = composableLambdaInstance(2013621190, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        /**
         * The only caller shown is aboutScreenContent. The caller's Composer is passed in, and
         * every group call and remember call in this method goes through it.
         */
        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            // Rendering is skipped only when the low two bits of changed are exactly 2 and
            // current.skipping is true. For example, changed = 6 gives 6 and 3 = 2, while changed =
            // 7 gives 3 and always renders.
            if ((changed and 3) == 2 && current.skipping) {
                // When rendering is skipped, no callback is looked up or created and AboutScreen
                // is not called, so the output from the last pass stays in place.
                current.skipToGroupEnd()
            } else {
                // The traceEventStart call is made only when isTraceInProgress() is true, and the same
                // check guards the closing traceEventEnd(), so the two calls stay paired.
                if (isTraceInProgress()) {
                    traceEventStart(
                        2013621190,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$AboutScreenKt.lambda\$2013621190.<anonymous> (AboutScreen.kt:123)"
                    )
                }

                // Remembered no-op callback
                current.startReplaceGroup(1849434622)
                // The stored value is compared against the sentinel Composer.Empty. A new lambda is
                // created and stored with current.updateRememberedValue only when nothing has been stored yet. Later
                // passes reuse the stored instance, so the callback keeps the same identity.
                var rememberedCallback = current.rememberedValue()
                if (rememberedCallback == Composer.Empty) {
                    rememberedCallback = { }
                    current.updateRememberedValue(rememberedCallback)
                }
                // The cast is unchecked. It holds because the only value this code stores in this
                // slot is the zero-argument lambda created just above.
                val callback = rememberedCallback as Function0<Unit>
                // This closes the group opened by current.startReplaceGroup(1849434622). Every
                // startReplaceGroup call here is matched by exactly one endReplaceGroup call, even when
                // the stored value is reused.
                current.endReplaceGroup()
                // AboutScreen is called after the replace group is closed, so the screen's own
                // composition lies outside that group.
                AboutScreen(navigateBack = callback)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Renders CustomerLandingScreen. Each of its two parameters gets its own remembered callback,
     * and neither callback does anything.
     */
    object CustomerLandingScreenKt {
        private val customerLandingContent: ComposableLambda = composableLambdaInstance(-1886779194, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            // This uses the same skip rule as the other renderContent methods: rendering is
            // skipped only when (changed and 3) == 2 and current.skipping is true.
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1886779194,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$CustomerLandingScreenKt.lambda\$-1886779194.<anonymous> (CustomerLandingScreen.kt:469)"
                    )
                }

                // A new CustomerLandingState is constructed on every pass that is not skipped,
                // because it is not wrapped in a remembered slot.
                val customerLandingState: CustomerLandingState = CustomerLandingState()
                // Remembered no-op callbacks
                current.startReplaceGroup(1849434622)
                // The two remembered callbacks each sit in their own replace group with the same key.
                // They are read and written in a fixed order, so swapping them would pair each
                // slot with the wrong lambda type.
                var rememberedSlideToVerify = current.rememberedValue()
                if (rememberedSlideToVerify == Composer.Empty) {
                    rememberedSlideToVerify = { _: String -> }
                    current.updateRememberedValue(rememberedSlideToVerify)
                }
                // onSlideToVerify takes a String and ignores it, so any destination the screen
                // passes to navigateTo is dropped.
                val onSlideToVerify = rememberedSlideToVerify as Function1<String, Unit>
                current.endReplaceGroup()
                // This group uses the same key as the first one. It starts only after the first
                // group has ended, so the two groups are told apart by their position, not by
                // their key.
                current.startReplaceGroup(1849434622)
                var rememberedInfoPressed = current.rememberedValue()
                if (rememberedInfoPressed == Composer.Empty) {
                    rememberedInfoPressed = { }
                    current.updateRememberedValue(rememberedInfoPressed)
                }
                // onInfoPressed is the zero-argument slot. It fills navigateBackToWelcomeScreen
                // even though the two names differ.
                val onInfoPressed = rememberedInfoPressed as Function0<Unit>
                current.endReplaceGroup()
                // The String callback must go to navigateTo and the zero-argument one to
                // navigateBackToWelcomeScreen, because each parameter's type matches only one of
                // them.
                CustomerLandingScreen(navigateTo = onSlideToVerify, navigateBackToWelcomeScreen = onInfoPressed)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Renders EndScreen with no arguments, so nothing is remembered and no replace group is
     * opened.
     */
    object EndScreenKt {
        private val endScreenContent: ComposableLambda = composableLambdaInstance(1108559494, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            // Worked case: with changed = 2 and current.skipping true, EndScreen is not called.
            // With changed = 0, the low bits are 0, so EndScreen is always called.
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1108559494,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$EndScreenKt.lambda\$1108559494.<anonymous> (EndScreen.kt:156)"
                    )
                }

                // EndScreen is called with its default parameters here. ReadyNavHostKt instead
                // passes a modifier that makes it scroll vertically.
                EndScreen()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Renders FaceAnimationScreen with two no-op callbacks, each kept in its own remembered slot.
     */
    object FaceAnimationScreenKt {
        private val faceAnimationContent: ComposableLambda = composableLambdaInstance(-2133713658, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -2133713658,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$FaceAnimationScreenKt.lambda\$-2133713658.<anonymous> (FaceAnimationScreen.kt:153)"
                    )
                }

                // Remembered no-op callbacks
                current.startReplaceGroup(1849434622)
                // The first slot always receives a zero-argument lambda, so the cast a few lines
                // later matches the stored type on every pass.
                var rememberedFirstCallback = current.rememberedValue()
                if (rememberedFirstCallback == Composer.Empty) {
                    rememberedFirstCallback = { }
                    current.updateRememberedValue(rememberedFirstCallback)
                }
                val firstCallback = rememberedFirstCallback as Function0<Unit>
                current.endReplaceGroup()
                // Both lambdas have the same empty body, but each parameter still gets its own
                // remembered slot. Removing one of the two groups would shift the order of the
                // slots that follow.
                current.startReplaceGroup(1849434622)
                var rememberedSecondCallback = current.rememberedValue()
                if (rememberedSecondCallback == Composer.Empty) {
                    rememberedSecondCallback = { }
                    current.updateRememberedValue(rememberedSecondCallback)
                }
                val secondCallback = rememberedSecondCallback as Function0<Unit>
                current.endReplaceGroup()
                // firstCallback fills navigateToFaceScreen and secondCallback fills
                // navigateBackToWelcomeScreen, so neither navigation request does anything.
                FaceAnimationScreen(navigateToFaceScreen = firstCallback, navigateBackToWelcomeScreen = secondCallback)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Renders OpticalVerificationScreen. Its forward callback and its back callback are both
     * remembered no-ops.
     */
    object OpticalVerificationScreenKt {
        private val opticalVerificationContent: ComposableLambda = composableLambdaInstance(517515142, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            // This uses the same skip rule as the other objects: only the low two bits of changed,
            // together with current.skipping, decide whether to skip.
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        517515142,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$OpticalVerificationScreenKt.lambda\$517515142.<anonymous> (OpticalVerificationScreen.kt:197)"
                    )
                }

                // Remembered no-op callbacks
                current.startReplaceGroup(1849434622)
                var rememberedFirstCallback = current.rememberedValue()
                if (rememberedFirstCallback == Composer.Empty) {
                    rememberedFirstCallback = { }
                    current.updateRememberedValue(rememberedFirstCallback)
                }
                val firstCallback = rememberedFirstCallback as Function0<Unit>
                current.endReplaceGroup()
                // The second slot is read only after the first group closes, so on later passes
                // each slot returns the lambda stored there on the first pass.
                current.startReplaceGroup(1849434622)
                var rememberedSecondCallback = current.rememberedValue()
                if (rememberedSecondCallback == Composer.Empty) {
                    rememberedSecondCallback = { }
                    current.updateRememberedValue(rememberedSecondCallback)
                }
                val secondCallback = rememberedSecondCallback as Function0<Unit>
                current.endReplaceGroup()
                // firstCallback fills navigateToFaceAnimationScreen and secondCallback fills
                // navigateBackToWelcomeScreen, so both navigation requests do nothing.
                OpticalVerificationScreen(
                    navigateToFaceAnimationScreen = firstCallback,
                    navigateBackToWelcomeScreen = secondCallback
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Its lambda is public and takes an AnimatedContentScope receiver and a NavBackStackEntry
     * parameter. This is the shape Navigation Compose expects for a destination's content.
     */
    object ReadyNavHostKt {
        /**
         * The lambda passes this as it, the back stack entry as current, currentComposer as
         * changed, and 0 as i, and renderContent expects them in that order.
         */
        val readyNavHostContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { renderContent(this, it, currentComposer, 0) }

        /**
         * There is no skip check and no replace group here, so every call renders EndScreen.
         */
        @JvmStatic
        @Composable
        private fun renderContent(it: AnimatedContentScope, current: NavBackStackEntry, changed: Composer, i: Int): Unit {
            // The trace id here is i, not the value named changed, because changed holds the Composer
            // instance passed on to EndScreen.
            if (isTraceInProgress()) {
                // When the caller is readyNavHostContent, i is always 0, so the trace records 0 in
                // the position where the other objects record their changed flags.
                traceEventStart(
                    652772689,
                    i,
                    -1,
                    "com.pelmelin.ready.composables.screens.ComposableSingletons\$ReadyNavHostKt.lambda\$652772689.<anonymous> (ReadyNavHost.kt:211)"
                )
            }

            // A new modifier chain is built on every call from Modifier and the Composer instance, and is
            // passed as EndScreen's first argument.
            EndScreen(
                modifier = Modifier.verticalScroll(rememberScrollState())
            )
            // This check is the same isTraceInProgress() test that guards the start call, so both
            // calls are made or neither is.
            if (isTraceInProgress()) {
                traceEventEnd()
            }

        }
    }

    /**
     * Holds two lambdas with different keys. Both bodies render ResultScreen with a remembered
     * no-op for navigateToEndScreen.
     */
    object ResultScreenKt {
        private val resultScreenContent: ComposableLambda = composableLambdaInstance(-2023104734, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }
        /**
         * The key -824220781 is given here and repeated as the first argument of traceEventStart
         * in renderAltContent, so change the two together.
         */
        private val resultScreenAltContent: ComposableLambda = composableLambdaInstance(-824220781, false) @Composable { current: Composer, changed: Int ->
            renderAltContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            // Worked case: changed = 6 gives 6 and 3 = 2, which skips when current.skipping is
            // true. changed = 5 gives 1, which always renders.
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -2023104734,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$ResultScreenKt.lambda\$-2023104734.<anonymous> (ResultScreen.kt:212)"
                    )
                }

                // Remembered no-op callback
                current.startReplaceGroup(1849434622)
                var rememberedCallback = current.rememberedValue()
                if (rememberedCallback == Composer.Empty) {
                    rememberedCallback = { }
                    current.updateRememberedValue(rememberedCallback)
                }
                // The only value stored in this slot is the zero-argument lambda, so the cast to
                // Function0 holds on every pass.
                val callback = rememberedCallback as Function0<Unit>
                current.endReplaceGroup()
                // Calling navigateToEndScreen runs the empty lambda, so the screen stays where it
                // is.
                ResultScreen(navigateToEndScreen = callback)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }

        /**
         * Follows the same steps as renderContent in this object. Only the trace key and the trace
         * name differ.
         */
        @JvmStatic
        @Composable
        private fun renderAltContent(current: Composer, changed: Int): Unit {
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -824220781,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$ResultScreenKt.lambda\$-824220781.<anonymous> (ResultScreen.kt:220)"
                    )
                }

                // Remembered no-op callback
                current.startReplaceGroup(1849434622)
                var rememberedCallback = current.rememberedValue()
                if (rememberedCallback == Composer.Empty) {
                    rememberedCallback = { }
                    current.updateRememberedValue(rememberedCallback)
                }
                val callback = rememberedCallback as Function0<Unit>
                current.endReplaceGroup()
                // Produces the same call as renderContent, so both lambdas in this object render
                // identical screens.
                ResultScreen(navigateToEndScreen = callback)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Holds two lambdas, each rendering ScanQRCodeScreen. Each lambda reads a String-taking slot
     * and then a zero-argument slot in that fixed order.
     */
    object ScanQRCodeScreenKt {
        private val scanQRCodeAltContent: ComposableLambda = composableLambdaInstance(241068518, false) @Composable { current: Composer, changed: Int ->
            renderAltContent(current, changed)
        }
        private val scanQRCodeContent: ComposableLambda = composableLambdaInstance(1508697645, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderAltContent(current: Composer, changed: Int): Unit {
            // This is the same skip rule as elsewhere: skip only when (changed and 3) == 2 and
            // current.skipping is true.
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        241068518,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$ScanQRCodeScreenKt.lambda\$241068518.<anonymous> (ScanQRCodeScreen.kt:447)"
                    )
                }

                // Remembered no-op callbacks
                current.startReplaceGroup(1849434622)
                var rememberedTextCallback = current.rememberedValue()
                if (rememberedTextCallback == Composer.Empty) {
                    rememberedTextCallback = { _: String -> }
                    current.updateRememberedValue(rememberedTextCallback)
                }
                val textCallback = rememberedTextCallback as Function1<String, Unit>
                current.endReplaceGroup()
                // Because the two groups are always entered in this order, the String lambda
                // always sits in the first slot and the zero-argument lambda in the second.
                // Reversing the groups would make each cast read the other lambda type.
                current.startReplaceGroup(1849434622)
                var rememberedCallback = current.rememberedValue()
                if (rememberedCallback == Composer.Empty) {
                    rememberedCallback = { }
                    current.updateRememberedValue(rememberedCallback)
                }
                val callback = rememberedCallback as Function0<Unit>
                current.endReplaceGroup()
                // Only navigateBackToWelcomeScreen is supplied from here, and it receives the
                // zero-argument no-op.
                ScanQRCodeScreen(
                    navigateBackToWelcomeScreen = callback
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }

        /**
         * Matches renderAltContent step for step under key 1508697645, which is also the key given
         * to scanQRCodeContent.
         */
        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            // With changed = 3, the low bits are 3, so the screen is always rendered even when
            // current.skipping is true.
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1508697645,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$ScanQRCodeScreenKt.lambda\$1508697645.<anonymous> (ScanQRCodeScreen.kt:455)"
                    )
                }

                // Remembered no-op callbacks
                current.startReplaceGroup(1849434622)
                var rememberedTextCallback = current.rememberedValue()
                if (rememberedTextCallback == Composer.Empty) {
                    rememberedTextCallback = { _: String -> }
                    current.updateRememberedValue(rememberedTextCallback)
                }
                val textCallback = rememberedTextCallback as Function1<String, Unit>
                current.endReplaceGroup()
                current.startReplaceGroup(1849434622)
                var rememberedCallback = current.rememberedValue()
                if (rememberedCallback == Composer.Empty) {
                    rememberedCallback = { }
                    current.updateRememberedValue(rememberedCallback)
                }
                val callback = rememberedCallback as Function0<Unit>
                current.endReplaceGroup()
                // The screen receives the same no-op back callback as in renderAltContent, so
                // pressing back does nothing in either case.
                ScanQRCodeScreen(
                    navigateBackToWelcomeScreen = callback
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }

    /**
     * Renders WelcomeScreen with authorized fixed to true and a remembered String callback that
     * ignores its argument.
     */
    object WelcomeScreenKt {
        private val welcomeScreenContent: ComposableLambda = composableLambdaInstance(-1485904730, false) @Composable { current: Composer, changed: Int ->
            renderContent(current, changed)
        }

        @JvmStatic
        @Composable
        private fun renderContent(current: Composer, changed: Int): Unit {
            if ((changed and 3) == 2 && current.skipping) {
                current.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1485904730,
                        changed,
                        -1,
                        "com.pelmelin.ready.composables.screens.ComposableSingletons\$WelcomeScreenKt.lambda\$-1485904730.<anonymous> (WelcomeScreen.kt:409)"
                    )
                }

                // Remembered no-op callback
                current.startReplaceGroup(1849434622)
                // This is a single replace group, so this body has one remembered slot in total.
                var rememberedTextCallback = current.rememberedValue()
                if (rememberedTextCallback == Composer.Empty) {
                    rememberedTextCallback = { _: String -> }
                    current.updateRememberedValue(rememberedTextCallback)
                }
                // The cast to Function1<String, Unit> matches the one-parameter lambda stored on
                // the first pass.
                val textCallback = rememberedTextCallback as Function1<String, Unit>
                current.endReplaceGroup()
                // authorized is the literal true, so this body never passes false. Any destination
                // the screen passes to navigateTo is dropped by the empty callback.
                WelcomeScreen(navigateTo = textCallback, authorized = true)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }

            }
        }
    }
}
