package com.pelmelin.core.fragments

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

/** Marker: navigating to it cancels the SDK's activity (RESULT_CANCELED); it is never shown. */
@Keep
class Cancel : Fragment()
