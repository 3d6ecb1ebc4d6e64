package com.pelmelin.core.configuration

/** Settings of the VIZ confirmation screen. */
class VIZConfirmationScreenConfiguration
