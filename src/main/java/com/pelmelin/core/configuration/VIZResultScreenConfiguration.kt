package com.pelmelin.core.configuration

/** Settings of the VIZ result screen. */
class VIZResultScreenConfiguration
