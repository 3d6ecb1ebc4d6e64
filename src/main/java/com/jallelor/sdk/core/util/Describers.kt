package com.jallelor.sdk.core.util

import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session3.FeedbackResult

// How the streamer's values read in log lines (state2.ProtectedValue's toString).

fun describeToken(token: Token): String = "Token: ${token.label}"

fun describeFeedback(record: FeedbackResult): String =
    "Feedback: ${record.feedbackCode} passed=${record.isPassed}"
