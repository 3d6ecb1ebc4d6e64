/*
 * Declares a final, concrete OrientationReadIDActivity subclass that adds nothing.
 */
package com.pelmelin.core.activities

class LandscapeOnlyReadIDActivity : OrientationReadIDActivity()
