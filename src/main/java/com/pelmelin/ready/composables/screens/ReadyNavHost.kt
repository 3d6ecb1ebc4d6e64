/*
 * Hosts the app's screen flow in a Navigation Compose graph that starts at WELCOME and gives every
 * route the same four slide transitions, and it also checks the activity for activation links.
 * HandleNewIntent registers a lifecycle observer, and on each ON_RESUME handleLifecycleEvents asks
 * parseActivationIntent to turn the activity's current intent into an ActivationIntent. It then
 * compares that result with the session and flowStatus held on MainActivity to take the link over,
 * ignore it or replace a finished flow. Both take-over branches pop back to WELCOME, and both
 * ignoring branches strip the intent's data so that a later resume parses nothing.
 */
package com.pelmelin.ready.composables.screens

import app.readid.settings.ActivationIntent
import app.readid.settings.IntentState
import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.dropUnlessResumed
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.pelmelin.ready.activities.MainActivity

@Composable
fun ReadyNavHost(navController: NavHostController = rememberNavController()) {
    // The platform's medium animation time, in milliseconds, feeds one tween that all four
    // transitions share, so forward and back moves run equally long.
    val duration = integerResource(android.R.integer.config_mediumAnimTime)
    val animationDuration = tween<IntOffset>(durationMillis = duration)

    // Forward navigation slides the new screen in from the right edge while the old one leaves to
    // the left.
    val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec = animationDuration
        )
    }
    val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Left,
            animationSpec = animationDuration
        )
    }
    // The pop transitions mirror the forward ones, so going back slides the revealed screen in
    // from the left and the popped one out to the right.
    val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec = animationDuration
        )
    }
    val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(
            towards = AnimatedContentTransitionScope.SlideDirection.Right,
            animationSpec = animationDuration
        )
    }

    // This is composed with the host, so the resume observer lives exactly as long as this
    // navigation graph stays in composition.
    HandleNewIntent()

    NavHost(
        navController = navController,
        startDestination = "WELCOME",
    ) {
        composable(
            "WELCOME",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            // The welcome screen picks the route string itself, so any route declared below can be
            // reached from it.
            WelcomeScreen(
                navigateTo = { screen -> navController.navigate(screen) },
                authorized = false,
                modifier = Modifier.verticalScroll(rememberScrollState())
            )
        }
        composable(
            "SCAN_QR",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            // Popping to WELCOME with inclusive false removes every entry above it and keeps
            // WELCOME. If WELCOME is not on the stack, nothing is popped.
            ScanQRCodeScreen(
                navigateBackToWelcomeScreen = {
                    navController.popBackStack("WELCOME", false)
                }
            )
        }
        composable(
            "CUSTOMER_LANDING",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            CustomerLandingScreen(
                navigateTo = { screen ->
                    navController.navigate(screen)
                },
                navigateBackToWelcomeScreen = {
                    navController.popBackStack("WELCOME", false)
                })
        }
        composable(
            "OPTICAL_VERIFICATION",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            OpticalVerificationScreen(
                navigateToFaceAnimationScreen = {
                    navController.navigate("FACE_ANIMATION")
                },
                navigateBackToWelcomeScreen = {
                    navController.popBackStack("WELCOME", false)
                }
            )
        }
        composable(
            "FACE_ANIMATION",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            FaceAnimationScreen(
                // Once only: the face animation sliding out under the face screen is no longer resumed, and its button tapped again would start a second check
                navigateToFaceScreen = dropUnlessResumed {
                    navController.navigate("FACE")
                },
                navigateBackToWelcomeScreen = {
                    navController.popBackStack("WELCOME", false)
                }
            )
        }
        composable(
            "FACE",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            // resetFlow pops back to whichever route the face screen passes and keeps that entry,
            // so the flow restarts at that screen rather than at WELCOME.
            FaceScreen(
                navigateTo = {
                    navController.navigate("RESULT")
                },
                resetFlow = { screen ->
                    navController.popBackStack(screen, false)
                }
            )
        }
        composable(
            "RESULT",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            ResultScreen(
                // Once only: the results sliding out under the end screen are no longer resumed, and their Finish tapped again would open a second end screen
                navigateToEndScreen = dropUnlessResumed {
                    navController.navigate("END")
                },
                modifier = Modifier.verticalScroll(rememberScrollState())
            )
        }
        composable(
            "END",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        , content = ComposableSingletons.ReadyNavHostKt.readyNavHostContent)
        composable(
            "ABOUT",
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {
            AboutScreen(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                // Once only: the screen leaving is no longer resumed, and a second tap at once would pop the one under it
                navigateBack = dropUnlessResumed {
                    // With no arguments this pops only the top entry, returning to whichever
                    // screen opened the about screen.
                    navController.popBackStack()
                }
            )
        }
    }
}

// On resume, takes over an activation link from the activity's intent unless one is already in progress.
private fun handleLifecycleEvents(
    activity: MainActivity?, event: Lifecycle.Event
) {
    // Only ON_RESUME is acted on. A link delivered while the activity was in the background is
    // therefore handled once the activity is shown again.
    if (event == Lifecycle.Event.ON_RESUME) {
        // A null activity (the host is not inside MainActivity) makes every event a no-op.
        activity?.let {
            val intent = parseActivationIntent(it.intent, it)

            if (intent != null) {
                val session = it.session
                // && binds tighter than ||, so the first case reads: session == null || ((failed
                // || (IDLE && validating)) && jwt differs). For example, a failed session with jwt
                // "a" and an incoming link with jwt "b" match it, while the same failed session
                // with an incoming "a" falls through to the second case.
                when {
                    // No session yet, so the link is stored and marked received without
                    // going anywhere but back to WELCOME (from the about or scan screen), whose screen validates it.
                    // A refused code's session (its failure shown there) gives way to another link's.
                    // So does a code the referrer or a scan has not yet had validated, which no session took yet.
                    session == null || (session.failed || it.flowStatus == IntentState.IDLE && session.validating) && session.jwt != intent.jwt -> {
                        // also runs clear() on the old session before the new one is assigned. If
                        // there was no session, session?.clear() does nothing.
                        it.session = intent.also { session?.clear() }
                        it.flowStatus = IntentState.INTENT_RECEIVED
                        it.navController.popBackStack("WELCOME", false)
                    }

                    // This case is reached only when a session exists that the first case did not
                    // replace. Comparing against a non-null jwt keeps two links that both lack a
                    // jwt from counting as the same link.
                    session.jwt != null && session.jwt == intent.jwt -> {
                        Log.i(
                            "ReadyNavHost",
                            "Ignoring incoming intent because it is already handled"
                        )
                        // Dropped, so that once that session is stopped (a referrer's or a scan's, back to the welcome screen) a later resume does not start it again
                        it.intent = Intent(it.intent).setData(null)
                    }

                    // After a finished flow, the new link takes over without clear() being called
                    // on the old session, unlike the first case.
                    it.flowStatus == IntentState.FINISHED -> {
                        it.session = intent
                        it.flowStatus = IntentState.INTENT_RECEIVED
                        // The welcome screen's state of the finished session (its code's success) goes, so the new code is validated
                        it.navController.getBackStackEntry("WELCOME").viewModelStore.clear()
                        it.navController.popBackStack("WELCOME", false)
                    }

                    else -> {
                        Log.i(
                            "ReadyNavHost",
                            "Ignoring incoming intent because another intent is already being handled"
                        )
                        // Dropped, so that a later resume (once that session has finished) does not take it over its results
                        it.intent = Intent(it.intent).setData(null)
                    }
                }
            }
        }
    }
}

@Composable
private fun HandleNewIntent(lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current) {
    // as? yields null instead of throwing when the hosting activity is not a MainActivity.
    val activity = LocalActivity.current as? MainActivity

    // Keyed on lifecycleOwner, the observer is removed and added again only when the owner
    // changes. The activity captured below comes from the composition that started the effect.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            handleLifecycleEvents(activity, event)
        }
        // A lifecycle that is already resumed replays the events up to its current state to a
        // newly added observer. The link is therefore checked right away on first composition, not
        // only on later resumes.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Returns null for a missing intent or URI, an opaque URI, a scheme other than "readidready" or a
 * path without the activation segment. Only the path case is logged as an error.
 */
private fun parseActivationIntent(
    intent: Intent?,
    activity: Activity,
): ActivationIntent? {
    if (intent != null) {
        val data = intent.data
        if (data != null && data.isHierarchical) {
            val scheme = data.scheme
            // The comparison is exact and case-sensitive.
            if (scheme != null && scheme == "readidready") {
                Log.i("ReadyNavHost", "parsing the readidready (intent) link for activation")
                ("/" + data.host + data.path).let {
                    // contains rather than equals, so a path with extra segments before or after
                    // the activation segment is also accepted.
                    if (it.contains("/ready/intermediate/trustid/activate")) {
                        // getQueryParameter returns null when the URI has no jwt parameter, so the
                        // ActivationIntent can carry a null jwt.
                        return ActivationIntent(
                            activity,
                            data.getQueryParameter("jwt")
                        )
                    } else {
                        Log.e(
                            "ReadyNavHost",
                            "ignoring intent path \"$it\" not meant for this application"
                        )
                    }
                }
            }
        }
    }
    return null
}
