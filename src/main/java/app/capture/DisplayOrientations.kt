/*
 * Pairs a screen orientation with a physical one, both fixed at construction.
 */
package app.capture

import nl.galtatia.logging.data.Orientation

class DisplayOrientations(private val screen: Orientation, private val physical: Orientation)
