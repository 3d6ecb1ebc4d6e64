/*
 * Models a closed set of values: five payload-free singleton markers and four data-class wrappers
 * around one payload each, all printing as their runtime simple class name, with wrappers adding a
 * space and their payload's text.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session3.FeedbackResult
import com.jallelor.sdk.core.session3.describeException
import com.jallelor.sdk.core.session3.formatTwoDecimals
import com.jallelor.sdk.core.util.describeFeedback
import com.jallelor.sdk.core.util.describeToken

internal sealed class ProtectedValue {
    object DoMarker : ProtectedValue()
    object NewMarker : ProtectedValue()
    object IntMarker : ProtectedValue()
    object IfMarker : ProtectedValue()
    object CaseMarker : ProtectedValue()
    /**
     * Here super.toString() runs the parent's version, whose javaClass is the runtime subclass, so
     * this yields "ValueWrapper " plus the token's description; equals and hashCode stay generated
     * from value.
     */
    data class ValueWrapper(val value: Token) : ProtectedValue() {
        override fun toString(): String {
            return "${super.toString()} ${describeToken(value)}"
        }
    }
    data class DoubleWrapper(val amount: Double) : ProtectedValue() {
        override fun toString(): String {
            return "${super.toString()} ${formatTwoDecimals(amount)}"
        }
    }
    data class RecordWrapper(val record: FeedbackResult) : ProtectedValue() {
        override fun toString(): String {
            return "${super.toString()} ${describeFeedback(record)}"
        }
    }
    data class ExceptionWrapper(val error: JalleLorException) : ProtectedValue() {
        override fun toString(): String {
            return "${super.toString()} ${describeException(error)}"
        }
    }

    // Only the simple class name; the wrappers append their payload.
    override fun toString(): String {
        // Markers print bare, so IfMarker prints as "IfMarker".
        return this.javaClass.simpleName
    }
}
