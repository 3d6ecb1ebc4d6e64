package com.pelmelin.core.fragments

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

/** Marker: navigating to it finishes the SDK's activity with RESULT_OK; it is never shown. */
@Keep
class Finish : Fragment()
